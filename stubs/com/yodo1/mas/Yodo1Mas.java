// Stand-in for the Yodo1 MAS ad SDK's Yodo1Mas (com.yodo1.mas), an ad service: set up at once, with no network.
package com.yodo1.mas;

import android.app.Activity;

import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.helper.model.Yodo1MasAdBuildConfig;

public class Yodo1Mas {
    private static Yodo1Mas INSTANCE;

    public static Yodo1Mas getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Yodo1Mas();
        }
        return INSTANCE;
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
    }

    public void init(Activity activity, String appKey, InitListener listener) {
        // Always succeeds at once; the real SDK can fail.
        listener.onMasInitSuccessful();
    }

    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(Yodo1MasError error);
    }
}
