// Stand-in for the IronSource ad SDK's IronSourceBannerLayout (com.ironsource.mediationsdk), an ad service: a solid block of a banner's size.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener bannerListener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.width * density));
        setMinimumHeight(Math.round(size.height * density));
        setBackgroundColor(Color.rgb(255, 152, 0));
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
