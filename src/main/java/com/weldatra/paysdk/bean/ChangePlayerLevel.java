/*
 * Sends a role level change for the logged-in account and turns the request's reply, delivered as
 * a Handler message, into a callback code of "0" or "1".
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.paysdk.http.process.ChangePlayerLevelProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangePlayerLevel {
	String type;
	String role_level;
	ChangePlayerLevelCallback plca;
	public static final String TAG = "ChangePlayerLevel";

	public ChangePlayerLevel(String type, String role_level,
			ChangePlayerLevelCallback plca) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");

		}
		this.role_level = role_level;
		this.plca = plca;

	}

	/**
	 * Proceeds only when PersonalCenterModel holds a channel-and-game record with a non-empty
	 * account; otherwise it just logs, and the callback is never called.
	 */
	public void change() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame
						.getAccount())) {

			MCLog.w(TAG, "#type" + type);

			ChangePlayerLevelProcess cplp = new ChangePlayerLevelProcess();
			cplp.setRole_level(role_level);
			cplp.setType(2);
			cplp.post(mHandler);
		} else {
			MCLog.w(TAG, "请登录");

		}

	}

	/**
	 * Returns the callback given to the constructor, which may be null.
	 */
	public ChangePlayerLevelCallback getPlca() {
		if (this.plca != null) {
			return this.plca;
		}
		return null;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so that
	 * thread needs one. What 86 yields "0", 85 yields "1", and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 86:// 成功的回调
				if (getPlca() != null) {
					getPlca().callback("0");

				}
				break;

			case 85:// 失败的回调
				if (getPlca() != null) {
					getPlca().callback("1");
				}
				break;
			}

		}
	};

}
