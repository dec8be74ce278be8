// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasBannerAdView (com.yodo1.mas), an ad service: a solid block of a banner's size.
package com.yodo1.mas.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class Yodo1MasBannerAdView extends View {
    private Yodo1MasBannerAdListener adListener;

    public Yodo1MasBannerAdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(33, 150, 243));
    }

    public void setAdSize(Yodo1MasBannerAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
    }

    public void setAdListener(Yodo1MasBannerAdListener listener) {
        adListener = listener;
    }

    public void setAdPlacement(String placement) {
    }

    public void loadAd() {
        // Loads at once with no network; the real view fetches an ad.
        adListener.onBannerAdLoaded(this);
    }

    /**
     * Takes the banner off the screen.
     */
    public void destroy() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
