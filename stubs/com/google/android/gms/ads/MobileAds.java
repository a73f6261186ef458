// Stand-in for Google Mobile Ads, which no registry here serves. There is no ad network:
// nothing is initialised and every load fails (see AdView and InterstitialAd).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
