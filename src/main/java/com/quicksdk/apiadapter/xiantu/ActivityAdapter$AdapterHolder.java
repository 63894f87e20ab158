package com.quicksdk.apiadapter.xiantu;

/**
 * Holds the lazily created ActivityAdapter singleton.
 */
class ActivityAdapter$AdapterHolder {

    static ActivityAdapter instance;

    static {
        // Runs once, when the holder is first used.
        instance = new ActivityAdapter();
    }

    private ActivityAdapter$AdapterHolder() {
        super();
    }
}
