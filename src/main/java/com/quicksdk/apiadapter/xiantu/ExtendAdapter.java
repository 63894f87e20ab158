/*
 * Reports that no extended functions exist: isFunctionSupported always returns false, and
 * callFunction only logs the method number and returns an empty string.
 */
package com.quicksdk.apiadapter.xiantu;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {
    private String tag;

    public ExtendAdapter() {
        // Copies the tag once, so it keeps whatever ActivityAdapter.tag held when the singleton
        // was created.
        this.tag = ActivityAdapter.tag;
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity activity, int method) {
        Log.d(this.tag, "callFunction:" + method);
        return "";
    }

    @Override
    public boolean isFunctionSupported(int method) {
        return false;
    }

    private static class AdapterHolder {

        static ExtendAdapter instance;

        static {
            instance = new ExtendAdapter();
        }

        private AdapterHolder() {
        }
    }
}
