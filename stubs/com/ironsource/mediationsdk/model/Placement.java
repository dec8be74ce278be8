// Stand-in for the IronSource ad SDK's Placement (com.ironsource.mediationsdk), an ad service: where an ad was shown.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
