// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasBannerAdListener (com.yodo1.mas), an ad service.
package com.yodo1.mas.banner;

import com.yodo1.mas.error.Yodo1MasError;

public interface Yodo1MasBannerAdListener {
    void onBannerAdLoaded(Yodo1MasBannerAdView ad);

    void onBannerAdFailedToLoad(Yodo1MasBannerAdView ad, Yodo1MasError error);

    void onBannerAdOpened(Yodo1MasBannerAdView ad);

    void onBannerAdFailedToOpen(Yodo1MasBannerAdView ad, Yodo1MasError error);

    void onBannerAdClosed(Yodo1MasBannerAdView ad);
}
