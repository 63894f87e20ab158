package com.quicksdk.apiadapter.xiantu;

/**
 * Holds the lazily created ExtendAdapter singleton.
 */
class ExtendAdapter$AdapterHolder {

    static ExtendAdapter instance;

    static {
        // Runs once, on first use of the holder.
        instance = new ExtendAdapter();
    }

    private ExtendAdapter$AdapterHolder() {
        super();
    }
}
