package com.quicksdk.apiadapter.xiantu;

/**
 * Holds the lazily created PayAdapter singleton.
 */
class PayAdapter$AdapterHolder {

    static PayAdapter instance;

    static {
        // Runs once, on first use.
        instance = new PayAdapter();
    }

    private PayAdapter$AdapterHolder() {
        super();
    }
}
