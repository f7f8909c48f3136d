// Stand-in for the 4399 ad SDK (not served by any registry): loadAd hands the listener a plain view
// with the word 广告 in place of a real banner.
package com.mob4399.adunion;

import android.app.Activity;
import android.widget.TextView;

import com.mob4399.adunion.listener.OnAuBannerAdListener;

public class AdUnionBanner {
    private final Activity activity;
    private final OnAuBannerAdListener listener;

    public AdUnionBanner(Activity activity, String posId, OnAuBannerAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        TextView view = new TextView(activity);
        view.setText("广告");
        listener.onBannerLoaded(view);
    }
}
