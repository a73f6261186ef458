/*
 * Shows the launcher screen with buttons for settings, the wallpaper gallery, applying the live
 * wallpaper and the developer's store page, plus a banner ad. One shared click listener dispatches
 * on view id. The banner is created in onCreate, and the lifecycle methods pause, resume and
 * destroy it. An exit-ad helper is created only when the time stored in the "AppShow" preferences
 * is more than a minute old. Its callbacks update a failure count and that stored time, which
 * decides whether the helper is created on the next launch.
 */
package com.quametor;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lang.Lang;
import com.oomglive.sakuralwp.R;
import com.orzapp.alpha.LiveWallpaper;

public class AppLauncher extends Activity {
    public LinearLayout adContainer = null;
    /**
     * All four buttons share this listener and it switches on the clicked view's id. Any exception
     * from starting an activity is swallowed, so a failed launch does nothing visible.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            try {
                switch (id) {
                    case R.id.main_setting_btn:
                        startActivity(new Intent(AppLauncher.this, AppSetting.class));
                        break;
                    case R.id.set_wp:
                        startActivity(new Intent(AppLauncher.this, AppSetWallpaper.class));
                        break;
                    case R.id.main_use_btn:
                        // From Jelly Bean on, the live-wallpaper picker is opened directly on this
                        // app's LiveWallpaper component. Older systems only get the generic
                        // chooser.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            Intent goTOLive = new Intent();
                            ComponentName cn = new ComponentName(AppLauncher.this,
                                    LiveWallpaper.class);
                            goTOLive.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                            goTOLive.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                    cn);
                            startActivity(goTOLive);
                        } else {
                            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
                        }
                        break;
                    case R.id.app_devid:
                        try {
                            // Opens the store page built from this app's package name. The inner
                            // catch returns silently if no activity can handle the link.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StoreLinks
                                    .getStoreLink(packageName))));
                        } catch (Exception e) {
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                return;
            }
        }
    };
    String tag = "AppLauncher";
    Button useButton, settingButton, devButton, wallpaperButton;
    Context context;
    String packageName;
    int screenWidth, screenHeight;
    /**
     * Preference key for the time of the last exit-ad outcome, read in onCreate to throttle the
     * helper.
     */
    final String longTimeKey = "longTime";
    ExitAdHelper exitAdHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Lang.applyLanguage(this, "setting_lang_key");
        super.onCreate(savedInstanceState);

        this.context = this;

        packageName = getPackageName();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        setContentView(R.layout.app_launcher);

        settingButton = findViewById(R.id.main_setting_btn);
        useButton = findViewById(R.id.main_use_btn);
        devButton = findViewById(R.id.app_devid);
        wallpaperButton = findViewById(R.id.set_wp);

        String devName = StoreLinks.getDevName();
        devButton.setText(devName);

        useButton.setOnClickListener(clickListener);
        useButton.setVisibility(View.VISIBLE);
        settingButton.setOnClickListener(clickListener);
        settingButton.setVisibility(View.VISIBLE);
        devButton.setOnClickListener(clickListener);
        devButton.setVisibility(View.VISIBLE);

        wallpaperButton.setOnClickListener(clickListener);
        wallpaperButton.setVisibility(View.VISIBLE);


        // adContainer must be assigned before loadBannerAd, which adds the banner to it.
        adContainer = findViewById(R.id.ad_bottom_main);
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        loadBannerAd();

        // Private preferences file holding the throttle time and the exit-ad failure count.
        final SharedPreferences prefs = AppLauncher.this.getSharedPreferences("AppShow", MODE_PRIVATE);


        final long longTime = AppUtils.readLong(prefs, longTimeKey, 0L);
        final int failedCount = AppUtils.readInt(prefs, "failed", 0);
        // Only set up the exit ad when more than a minute has passed since the stored time
        if (System.currentTimeMillis() - longTime > 60000) {
            // failedCount is captured once here, so both callbacks work on the value read at
            // launch. For example, with failed=0 a failure writes 1 but no time, so the next
            // launch builds the helper again. A second failure writes 2 and the time, which blocks
            // the helper for a minute. A later close with failedCount 2 resets the count to 0.
            exitAdHelper = new ExitAdHelper(this, new ExitAdHelper.ExitAdCallback() {
                @Override
                public void onExitAdClosed() {
                    if (failedCount >= 2) {
                        AppUtils.writeValue(prefs, "failed", 0);
                    }
                    AppUtils.writeValue(prefs, longTimeKey, System.currentTimeMillis());
                }

                @Override
                public void onExitAdFailed() {
                    AppUtils.writeValue(prefs, "failed", failedCount + 1);
                    // Only the second and later consecutive failures record the time; a first
                    // failure leaves the next launch free to try again.
                    if (failedCount >= 1)
                        AppUtils.writeValue(prefs, longTimeKey, System.currentTimeMillis());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {

        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }


    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // The helper exists only if the time check passed in onCreate, hence the null check.
        if (exitAdHelper != null) {
            exitAdHelper.release();
        }
        super.onDestroy();
    }






    /**
     * Set by loadBannerAd; it stays null until then, which the lifecycle null checks allow for.
     */
    private AdView adView = null;

    /**
     * The banner is added to the container at once. When the ad loads, the container is cleared
     * and the banner re-added, leaving it as the only child.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adContainer != null) {
                    // Clearing first detaches the banner, which is already a child here; adding a
                    // view that still has a parent would throw.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        });
    }


}
