package com.weldatra.paysdk.bean;

/**
 * Set once the pay-control check has ended its screen.
 */
public class FlagControl {
    /**
     * Static and not synchronized; false until something sets it.
     */
    public static boolean flag;
}
