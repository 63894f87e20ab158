/* Stand-in for the host framework that loads this channel adapter (not served by any registry): only the members the adapter calls, plus what a host needs to register notifiers and set its config. */
package com.quicksdk.apiadapter;

public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IExtendAdapter adtExtend();

    IPayAdapter adtPay();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();
}
