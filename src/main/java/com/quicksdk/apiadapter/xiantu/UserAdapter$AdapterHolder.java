package com.quicksdk.apiadapter.xiantu;

/**
 * Holds the lazily created UserAdapter singleton.
 */
class UserAdapter$AdapterHolder {

    static UserAdapter instance;

    static {
        // Runs once, on first use.
        instance = new UserAdapter();
    }

    private UserAdapter$AdapterHolder() {
        super();
    }
}
