// Stand-in for Google Mobile Ads' banner, which no registry here serves: an empty view that the
// screens add to their containers. It shows no ad; every load ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdLoader loader = new AdLoader();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    /**
     * Always loads, unlike the SDK, which throws when the ad unit ID or size is unset.
     */
    public void loadAd(AdRequest request) {
        loader.load();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loader.listener = null;
    }
}
