package com.quicksdk.apiadapter.xiantu;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;

/**
 * This channel offers no extended functions.
 */
public class ExtendAdapter implements IExtendAdapter {
    private String tag;

    public ExtendAdapter() {
        super();
        // Copied once when the object is built. A later change to ActivityAdapter.tag is not seen
        // here.
        this.tag = ActivityAdapter.tag;
    }

    public static ExtendAdapter getInstance() {
        return ExtendAdapter$AdapterHolder.instance;
    }

    @Override
    public String callFunction(Activity activity, int method) {
        Log.d(this.tag, "callFunction:" + method);
        // Always returns an empty string, whatever the method is.
        String result = "";

        return result;
    }

    @Override
    public boolean isFunctionSupported(int method) {
        // No method id is supported.
        return false;
    }
}
