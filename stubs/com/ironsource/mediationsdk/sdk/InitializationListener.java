// Stand-in for the IronSource ad SDK's InitializationListener (com.ironsource.mediationsdk), an ad service.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
