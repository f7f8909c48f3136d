// Stand-in for the 4399 ad SDK (not served by any registry): show reports the ad loaded, then closed.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuInterstitialAdListener;

public class AdUnionInterstitial {
    private final OnAuInterstitialAdListener listener;

    public AdUnionInterstitial(Activity activity, String posId, OnAuInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        listener.onInterstitialLoaded();
        listener.onInterstitialClosed();
    }
}
