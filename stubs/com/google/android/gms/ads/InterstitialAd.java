// Stand-in for Google Mobile Ads' interstitial, which no registry here serves. No ad is ever
// loaded: every load ends in onAdFailedToLoad, isLoaded() stays false and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final AdLoader loader = new AdLoader();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    /**
     * Always loads, unlike the SDK, which throws without an ad unit ID.
     */
    public void loadAd(AdRequest request) {
        loader.load();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
