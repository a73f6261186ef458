/*
 * Shows a staggered grid of bundled wallpapers, with a banner and an interstitial ad. Items come
 * from drawables named "a" followed by an index, one per entry in sizes. The grid has two columns
 * in portrait and four in landscape. Tapping set-wallpaper passes the adapter's selected index to
 * CropImageActivity. The interstitial is loaded in onCreate and shown from onPause, throttled by a
 * time stored in the "AdShow" preferences, a file AppSetting uses too.
 */
package com.quametor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.oomglive.sakuralwp.R;

import java.util.ArrayList;
import java.util.List;

public class AppSetWallpaper extends androidx.appcompat.app.AppCompatActivity {
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    String tag = "AppSetWallpaper";
    StaggeredGridLayoutManager layoutManager = null;
    private List<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * Only the array's length is used: it sets how many drawables are looked up, so with length 1
     * only "a0" is loaded.
     */
    int[] sizes = new int[1];
    public LinearLayout adContainer = null;
    SharedPreferences adPrefs;
    private AdView adView = null;
    private InterstitialAd fullAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_set_wallpaper);
        Point size = AppUtils.getScreenSize(this);
        for (int i = 0; i < sizes.length; i++) {
            // getIdentifier returns 0 when no drawable with that name exists, and that 0 is then
            // passed to the item unchanged.
            int resID = getResources().getIdentifier("a" + i, "drawable", getPackageName());
            // Each item gets half the screen height, for example 960 on a 1920-pixel-high screen.
            wallpapers.add(new WallpaperItem(resID, size.y / 2));

        }
        // A screen whose width is not less than its height, square ones included, gets four
        // columns.
        if (size.x < size.y) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        }
        adapter = new WallpaperAdapter(this, wallpapers);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adContainer = findViewById(R.id.ad_top_set_wp);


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

        // An interstitial is attempted every time this screen pauses, including when it opens
        // CropImageActivity, subject to the 20-second throttle.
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

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientations other than landscape and portrait leave the column count as it was.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(4);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutManager.setSpanCount(2);
        }
    }

    public void setWallpaper(View view) {
        // -1 means nothing is selected. Otherwise the grid index is passed as "itemID", so it must
        // match what CropImageActivity expects.
        if (adapter.getSelectedPosition() != -1) {
            int position = adapter.getSelectedPosition();
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("itemID", position);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Error Setting Wallpaper! Please Select a Photo!",
                    Toast.LENGTH_SHORT).show();

        }
    }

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
        // adPrefs is assigned only here, so shouldShowFullAd and showFullAd depend on this having
        // run in onCreate first.
        adPrefs = this.getSharedPreferences("AdShow", MODE_PRIVATE);
        // If the throttle has not elapsed at creation, no interstitial is ever loaded, and
        // showFullAd does nothing for this activity's lifetime.
        if (shouldShowFullAd()) {
            AppUtils.logMessage(tag, "requestAdsFull Google");
            fullAd = new InterstitialAd(this);
            fullAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            fullAd.loadAd(adRequest);

        }
    }

    public void showFullAd() {
        AppUtils.logMessage(tag, "showFullAd");
        if (shouldShowFullAd()) {
            if (fullAd != null && fullAd.isLoaded()) {
                fullAd.show();
                // The time is stored only after a successful show, so a not-yet-loaded ad does not
                // restart the throttle.
                AppUtils.writeValue(adPrefs, "fullTime", System.currentTimeMillis());
            }
        }

    }

    // Interstitials are allowed at most once every 20 seconds
    public boolean shouldShowFullAd() {
        // For example, with a stored fullTime of 100000 and a current time of 115000, the
        // difference of 15000 is not over 20000, so this returns false. The default of 0 makes the
        // first call true.
        long fullTime = AppUtils.readLong(adPrefs, "fullTime", 0L);
        AppUtils.logMessage(tag, " fulltime: " + fullTime);
        return System.currentTimeMillis() - fullTime > 20000;
    }
}
