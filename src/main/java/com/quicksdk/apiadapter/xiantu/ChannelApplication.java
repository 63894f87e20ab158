/*
 * Application subclass that adds nothing to Android's Application.
 */
package com.quicksdk.apiadapter.xiantu;

import android.app.Application;

public class ChannelApplication extends Application {

}
