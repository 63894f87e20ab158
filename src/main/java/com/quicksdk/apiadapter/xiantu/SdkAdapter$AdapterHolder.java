package com.quicksdk.apiadapter.xiantu;

/**
 * Holds the lazily created SdkAdapter singleton.
 */
class SdkAdapter$AdapterHolder {

    static SdkAdapter instance;

    static {
        // Runs once, on first use.
        instance = new SdkAdapter();
    }

    private SdkAdapter$AdapterHolder() {
        super();
    }
}
