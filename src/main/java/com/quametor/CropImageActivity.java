/*
 * Shows a bundled drawable chosen by the itemID extra. On the button, it crops the picture about
 * its centre to the screen's aspect ratio and hands it to the system WallpaperManager. The
 * activity then closes whatever the outcome. resId is looked up by name in onCreate and decoded
 * again at click time.
 */
package com.quametor;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.oomglive.sakuralwp.R;

import java.io.IOException;

/**
 * Shows the gallery picture "a" + itemID and sets it, cut about its centre to the screen's
 * aspect, as the system wallpaper.
 */
public class CropImageActivity extends Activity {
    /**
     * Drawable id found by name; getIdentifier gives 0 when no drawable has that name.
     */
    private int resId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        int itemID = getIntent().getIntExtra("itemID", 0);
        resId = getResources().getIdentifier("a" + itemID, "drawable", getPackageName());
        ((ImageView) findViewById(R.id.crop_image)).setImageResource(resId);
        findViewById(R.id.crop_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
    }

    private void setWallpaper() {
        Bitmap picture = BitmapFactory.decodeResource(getResources(), resId);
        Point screen = AppUtils.getScreenSize(this);
        try {
            int width = picture.getWidth();
            int height = picture.getHeight();
            // Keep the whole height where the picture is wider than the screen, else the width.
            if ((long) width * screen.y > (long) height * screen.x) {
                // The products above are compared as long. Example: a 1000x1000 picture on a
                // 1080x1920 screen gives 1,920,000 > 1,080,000, so width becomes 1000*1080/1920 =
                // 562 and the crop starts at x = (1000-562)/2 = 219.
                width = height * screen.x / screen.y;
            } else {
                height = width * screen.y / screen.x;
            }
            Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                    (picture.getHeight() - height) / 2, width, height);
            WallpaperManager.getInstance(this).setBitmap(cropped);
            AppUtils.showToast(this, getString(R.string.saved));
        } catch (IOException | RuntimeException e) {
            AppUtils.showToast(this, getString(R.string.error));
        }
        // Runs after both the success and the error toast.
        finish();
    }
}
