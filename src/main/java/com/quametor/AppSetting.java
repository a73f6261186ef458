/*
 * Settings screen built from the settings XML inside the sliding panel, with a banner and a
 * throttled interstitial. It listens to the default shared preferences and logs a Firebase select
 * event for each known key change. A language change reapplies the language and recreates the
 * screen. Enabling the custom background or tapping its entry checks the storage permission. Once
 * it is granted, the user picks an image from the gallery, which is saved at the largest screen
 * dimension and flagged in WallpaperState. A denied permission unchecks the custom preference
 * again.
 */
package com.quametor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lang.Lang;
import com.oomglive.sakuralwp.R;
import com.jalvivia.SlidingPanelActivity;

import java.util.Arrays;

/**
 * Sliding is enabled because isSlidingEnabled is not overridden, so opening the pane finishes this
 * screen.
 */
public class AppSetting extends SlidingPanelActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    Context context;
    CheckBoxPreference customPref;
    String tag = "AppSetting";
    LinearLayout adContainer;
    SharedPreferences adPrefs;
    private FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the chosen language is set before the superclass and
        // layouts build their views.
        Lang.applyLanguage(this, "setting_lang_key");
        super.onCreate(savedInstanceState);
        this.context = this;
        // The listener is registered here and removed in onDestroy; any preference write in
        // between, including ones made by this class, reaches onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(this);
        addPreferencesFromResource(R.xml.settings);

        // With readAgain false, defaults from the XML are written only when they have never been
        // applied before.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);

        setContentView(R.layout.settings_adview_banners);
        // The cast assumes "settings_custom_key" is a checkbox; the field is later used to uncheck
        // it after a denied permission.
        customPref = (CheckBoxPreference) findPreference("settings_custom_key");

        analytics = FirebaseAnalytics.getInstance(this);

        adContainer = findViewById(R.id.ad_top_settings);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        loadBannerAd();
        loadFullAd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {

        showFullAd();

        if (adView != null) {
            adView.pause();
        }


        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * For example, ("settings", "ripple_true") logs an event named "select_settings" whose bundle
     * maps "settings" to "ripple_true".
     */
    private void logSelectEvent(String event, String key) {
        Bundle bundle = new Bundle();
        bundle.putString(event, key);
        analytics.logEvent("select_" + event, bundle);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // After recreate the method still runs the switch below, which has no case for the
        // language key.
        if (key.equals("setting_lang_key")) {
            Lang.applyLanguage(this, "setting_lang_key");
            recreate();
        }
        // Any exception, such as a failed number parse, is swallowed, and then no event is logged.
        try {
            switch (key) {
                case "settings_custom_key":
                    // Only switching the option on checks the permission, which may start a
                    // request answered in onRequestPermissionsResult.
                    if (sp.getBoolean("settings_custom_key", false) == true) {
                        checkStoragePermission();
                    }
                    logSelectEvent("settings",
                            "custom_" + Boolean.toString(sp.getBoolean("settings_custom_key", false)));
                    break;
                case "settings_ripple_key":
                    logSelectEvent("settings", "ripple_" + Boolean.toString(sp.getBoolean("settings_ripple_key", true)));
                    break;
                case "settings_parallax_key":
                    logSelectEvent("settings", "parallax_" + Boolean.toString(sp.getBoolean("settings_parallax_key", true)));
                    break;
                case "settings_particle_key":
                    logSelectEvent("settings", "particle_" + Boolean.toString(sp.getBoolean("settings_particle_key", true)));
                    break;
                case "settings_slideshow_key":
                    logSelectEvent("settings", "slideshow_" + Boolean.toString(sp.getBoolean("settings_slideshow_key", false)));
                    break;
                case "settings_items_key":
                    logSelectEvent("settings", "light_" + Boolean.toString(sp.getBoolean("settings_items_key", false)));
                    break;
                case "settings_scroll_key":
                    logSelectEvent("settings", "scroll_" + Boolean.toString(sp.getBoolean("settings_scroll_key", true)));
                    break;
                case "settings_bg_iconselect_key":
                    String str = sp.getString("settings_bg_iconselect_key", "");
                    // The stored value is split on commas and sorted as strings. An empty value
                    // gives [""], and more than one entry also triggers replacement with the
                    // single value "0". For example, "" and "1,2" both log "bg_0", "3" parses to
                    // at least 1 and logs "bg_0", and "0" is kept and logs "bg_0". A non-numeric
                    // single value makes parseInt throw, which skips the log.
                    String[] strArr = str.split(",");
                    Arrays.sort(strArr);
                    if ((strArr[0].equals("")) || (strArr.length > 1)) {
                        strArr = new String[1];
                        for (int i = 0; i < strArr.length; i++) {
                            strArr[i] = Integer.toString(i);
                        }
                    } else if ((Integer.parseInt(strArr[strArr.length - 1]) >= 1)) {
                        strArr = new String[1];
                        for (int i = 0; i < strArr.length; i++) {
                            strArr[i] = Integer.toString(i);
                        }
                    }
                    // The entries are joined with no separator.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < strArr.length; i++) {
                        sb.append(strArr[i]);
                    }
                    logSelectEvent("bg_multiselect", "bg_" + sb.toString());
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Returning true marks the click as handled; any other key, or an exception, returns false
        // and leaves it to the default handling.
        if (preference.getKey() != null) {
            try {
                if (preference.getKey().equals("settings_advanced")) {
                    startActivity(new Intent(this, AppSettingAdvanced.class));
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
            try {
                if (preference.getKey().equals("settings_custom")) {
                    // When the permission is missing, checkStoragePermission starts a request and
                    // the user must tap again after granting it.
                    if (checkStoragePermission()) {
                        pickImage();
                    }
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void pickImage() {

        Intent pickImage = new Intent();
        pickImage.setAction(Intent.ACTION_PICK);
        pickImage.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 198 is matched in onActivityResult to recognise this pick.
        startActivityForResult(pickImage, 198);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning here avoids reading data, which a cancelled pick may leave null.
        if (resultCode == RESULT_CANCELED) {
            AppUtils.showToast(this, "点击取消从相册选择");
            return;
        }
        // The image is saved with the larger screen side as its size limit, for example 1920 on a
        // 1080x1920 screen. On success the shared customBgChanged flag is set.
        if (requestCode == 198) {
            try {
                String filePath = AppUtils.getPathFromUri(this, data.getData());
                Point size = AppUtils.getScreenSize(this);
                int max = Math.max(size.x, size.y);
                if (AppUtils.saveWallpaper(this, filePath, max)) {
                    com.orzapp.alpha.WallpaperState.customBgChanged = true;
                    AppUtils.showToast(context, context.getString(R.string.saved));
                } else {
                    AppUtils.showToast(context, context.getString(R.string.error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.showToast(context, context.getString(R.string.error));
            }
        }
    }

    private boolean checkStoragePermission() {
        // Returns true only if the permission is already granted. Otherwise the runtime request is
        // made only on Android M and later, where code 201 is answered in
        // onRequestPermissionsResult. The toast shows either way, and false is returned.
        int readStoragePermission = getPackageManager().checkPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName());
        boolean success = readStoragePermission == PackageManager.PERMISSION_GRANTED;
        if (!success) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        201);

            }
            AppUtils.showToast(context, context.getString(R.string.allow_permission));
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 201 matches the code used in checkStoragePermission.
        if (requestCode == 201) {
            // An interrupted request returns empty arrays and counts as not granted.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Unchecking persists false, which fires onSharedPreferenceChanged again and logs
                // "custom_false" without another permission check.
                customPref.setChecked(false);
                AppUtils.showToast(context, context.getString(R.string.permission_error));
            }
        }
    }

    /**
     * These fields are set by loadBannerAd and loadFullAd and stay null until then, which the
     * lifecycle null checks allow for.
     */
    private AdView adView = null;
    private InterstitialAd fullAd = null;

    /**
     * Same flow as AppLauncher's banner: it is added at once, then the container is cleared and
     * re-filled when the ad loads.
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
                AppUtils.logMessage(tag, "showBanner onAdLoaded Google");
                if (adContainer != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        });
    }

    private void loadFullAd() {
        // This uses the same "AdShow" file as AppSetWallpaper, so an interstitial shown on either
        // screen restarts the 20-second throttle for both.
        adPrefs = this.getSharedPreferences("AdShow", MODE_PRIVATE);
        if (shouldShowFullAd()) {
            AppUtils.logMessage(tag, "requestAdsFull Google");
            fullAd = new InterstitialAd(this);
            fullAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            fullAd.loadAd(adRequest);

        }
    }

    /**
     * Called from onPause, so it is attempted whenever this screen pauses, including when the
     * gallery picker or the advanced settings open.
     */
    public void showFullAd() {
        AppUtils.logMessage(tag, "showFullAd");
        if (shouldShowFullAd()) {
            if (fullAd != null && fullAd.isLoaded()) {
                fullAd.show();
                AppUtils.writeValue(adPrefs, "fullTime", System.currentTimeMillis());
            }
        }

    }

    // Interstitials are allowed at most once every 20 seconds
    public boolean shouldShowFullAd() {
        // The default of 0 makes the first check true. A stored time under 20000 ms old, such as
        // 5000 ms ago, returns false.
        long fullTime = AppUtils.readLong(adPrefs, "fullTime", 0L);
        AppUtils.logMessage(tag, " fulltime: " + fullTime);
        return System.currentTimeMillis() - fullTime > 20000;
    }
}
