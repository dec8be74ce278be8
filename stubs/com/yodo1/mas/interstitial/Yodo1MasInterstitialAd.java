// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasInterstitialAd (com.yodo1.mas), an ad service: loads at once; shown, it opens and closes.
package com.yodo1.mas.interstitial;

import android.app.Activity;

import com.yodo1.mas.error.Yodo1MasError;

/**
 * Loads at once and, when shown, fires opened then closed with nothing on screen, unlike the real
 * SDK.
 */
public class Yodo1MasInterstitialAd {
    private static Yodo1MasInterstitialAd INSTANCE;
    private Yodo1MasInterstitialAdListener adListener;
    private boolean loaded = false;

    public static Yodo1MasInterstitialAd getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Yodo1MasInterstitialAd();
        }
        return INSTANCE;
    }

    public void setAdListener(Yodo1MasInterstitialAdListener listener) {
        adListener = listener;
    }

    public void loadAd(Activity activity) {
        loaded = true;
        if (adListener != null) {
            adListener.onInterstitialAdLoaded(this);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity, String placement) {
        if (!loaded) {
            adListener.onInterstitialAdFailedToOpen(this, new Yodo1MasError("no interstitial loaded"));
            return;
        }
        loaded = false;
        adListener.onInterstitialAdOpened(this);
        adListener.onInterstitialAdClosed(this);
    }
}
