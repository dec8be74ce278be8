// Stand-in for the IronSource ad SDK's IronSourceError (com.ironsource.mediationsdk), an ad service: why an ad failed.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final String message;

    public IronSourceError(String message) {
        this.message = message;
    }
}
