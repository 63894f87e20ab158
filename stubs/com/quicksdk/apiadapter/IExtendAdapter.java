/* Stand-in for the host framework that loads this channel adapter (not served by any registry): only the members the adapter calls, plus what a host needs to register notifiers and set its config. */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface IExtendAdapter {
    String callFunction(Activity activity, int method);

    boolean isFunctionSupported(int method);
}
