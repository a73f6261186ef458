/*
 * Ties an interstitial ad to the exit of one activity. The constructor starts loading and
 * registers for lifecycle callbacks of every activity in the application. onActivityPaused shows
 * the ad when that activity is finishing, and the ad listener passes a load failure or a close on
 * to the callback. release() unregisters; until then, the application keeps this helper and its
 * activity referenced.
 */
package com.quametor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial when created and shows it once its activity is left for good. The
 * callback hears whether the ad failed to load or was closed; release() stops both.
 */
public class ExitAdHelper implements Application.ActivityLifecycleCallbacks {

    public interface ExitAdCallback {
        void onExitAdClosed();

        void onExitAdFailed();
    }

    private final Activity activity;
    private final InterstitialAd exitAd;
    /**
     * Not final, because release() clears it so that later ad events reach nobody.
     */
    private ExitAdCallback callback;

    public ExitAdHelper(Activity activity, ExitAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
        exitAd = new InterstitialAd(activity);
        exitAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        exitAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Checked on every event because release() may have cleared the callback while the
                // request was still pending.
                if (ExitAdHelper.this.callback != null) {
                    ExitAdHelper.this.callback.onExitAdFailed();
                }
            }

            @Override
            public void onAdClosed() {
                if (ExitAdHelper.this.callback != null) {
                    ExitAdHelper.this.callback.onExitAdClosed();
                }
            }
        });
        exitAd.loadAd(new AdRequest.Builder().build());
        // Callbacks arrive for every activity in the app, hence the identity check in
        // onActivityPaused.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void release() {
        callback = null;
        exitAd.setAdListener(null);
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityPaused(Activity a) {
        // isFinishing tells leaving for good apart from a pause for another screen or a rotation;
        // an ad still loading at that moment is not shown.
        if (a == activity && a.isFinishing() && exitAd.isLoaded()) {
            exitAd.show();
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity a) {
    }
}
