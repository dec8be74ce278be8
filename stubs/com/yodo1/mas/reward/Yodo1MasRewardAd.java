// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasRewardAd (com.yodo1.mas), an ad service: loads at once; shown, it opens, is earned and closes.
package com.yodo1.mas.reward;

import android.app.Activity;

import com.yodo1.mas.error.Yodo1MasError;

/**
 * Loads at once and, when shown, fires opened, earned and closed together with nothing on screen,
 * unlike the real SDK.
 */
public class Yodo1MasRewardAd {
    private static Yodo1MasRewardAd INSTANCE;
    private Yodo1MasRewardAdListener adListener;
    private boolean loaded = false;

    public static Yodo1MasRewardAd getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Yodo1MasRewardAd();
        }
        return INSTANCE;
    }

    public void setAdListener(Yodo1MasRewardAdListener listener) {
        adListener = listener;
    }

    public void loadAd(Activity activity) {
        loaded = true;
        if (adListener != null) {
            adListener.onRewardAdLoaded(this);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity, String placement) {
        if (!loaded) {
            adListener.onRewardAdFailedToOpen(this, new Yodo1MasError("no reward ad loaded"));
            return;
        }
        loaded = false;
        adListener.onRewardAdOpened(this);
        adListener.onRewardAdEarned(this);
        adListener.onRewardAdClosed(this);
    }
}
