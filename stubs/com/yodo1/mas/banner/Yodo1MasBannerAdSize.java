// Stand-in for the Yodo1 MAS ad SDK's Yodo1MasBannerAdSize (com.yodo1.mas), an ad service: a banner's size in dp.
package com.yodo1.mas.banner;

public enum Yodo1MasBannerAdSize {
    Banner(320, 50);

    final int width;
    final int height;

    Yodo1MasBannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
