// Stand-in for the 4399 ad SDK (not served by any registry): the banner listener that GameActivity implements.
package com.mob4399.adunion.listener;

import android.view.View;

public interface OnAuBannerAdListener {
    void onBannerLoaded(View bannerView);

    void onBannerFailed(String reason);

    void onBannerClicked();

    void onBannerClosed();
}
