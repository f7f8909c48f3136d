// Stand-in for the 4399 ad SDK (not served by any registry): the video is loaded as soon as it is made;
// show reports it shown, watched to the end and closed.
package com.mob4399.adunion;

import android.app.Activity;

import com.mob4399.adunion.listener.OnAuVideoAdListener;

public class AdUnionVideo {
    private final OnAuVideoAdListener listener;

    public AdUnionVideo(Activity activity, String posId, OnAuVideoAdListener listener) {
        this.listener = listener;
        listener.onVideoAdLoaded();
    }

    public boolean isReady() {
        return true;
    }

    public void show() {
        listener.onVideoAdShow();
        listener.onVideoAdComplete();
        listener.onVideoAdClosed();
    }
}
