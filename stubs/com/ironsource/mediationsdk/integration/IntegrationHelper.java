// Stand-in for the IronSource ad SDK's IntegrationHelper (com.ironsource.mediationsdk), an ad service: nothing to validate here.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
