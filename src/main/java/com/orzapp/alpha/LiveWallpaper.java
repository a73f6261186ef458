/*
 * A wallpaper service whose engine paints one bitmap, stretched over the whole surface, whenever
 * the surface changes or becomes visible. Before every paint, loadBackground picks the decoded
 * custom file or the a0 drawable. It reads the settings_custom_key preference and the shared
 * WallpaperState flag, and it decodes again only when that choice or the flag has changed.
 */
package com.orzapp.alpha;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.oomglive.sakuralwp.R;
import com.quametor.AppUtils;

import java.io.File;

/**
 * The live wallpaper: draws the built-in picture, or the custom background while it is chosen,
 * scaled to fill the surface. The animated effects belong to a renderer that is not part of it.
 */
public class LiveWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine {
        /**
         * Cached decoded picture; it is null only before the first draw, which forces the first
         * decode.
         */
        private Bitmap background;
        /**
         * Records whether background came from the custom file, so that a switch in either
         * direction is noticed.
         */
        private boolean custom;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            draw(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // A surface that becomes visible is repainted, so changes made while it was hidden
            // show at once.
            if (visible) {
                draw(getSurfaceHolder());
            }
        }

        private void loadBackground() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(LiveWallpaper.this);
            File file = getFileStreamPath(AppUtils.CUSTOM_BG_FILE);
            boolean useCustom = prefs.getBoolean("settings_custom_key", false) && file.exists();
            // Example: the preference is on but the file is gone, so useCustom is false and the
            // built-in picture is used. The flag is cleared here so that one save causes one
            // reload.
            if (background == null || useCustom != custom || WallpaperState.customBgChanged) {
                WallpaperState.customBgChanged = false;
                custom = useCustom;
                background = useCustom ? BitmapFactory.decodeFile(file.getPath()) : null;
                // A custom file that fails to decode falls back to a0, so background is never null
                // once this method returns.
                if (background == null) {
                    background = BitmapFactory.decodeResource(getResources(), R.drawable.a0);
                }
            }
        }

        private void draw(SurfaceHolder holder) {
            loadBackground();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas returns null when the surface is not ready; nothing is drawn then, and
            // unlockCanvasAndPost is skipped because no canvas was locked.
            if (canvas == null) {
                return;
            }
            try {
                // A null source rect takes the whole bitmap, and it is stretched to the canvas
                // without keeping its aspect ratio.
                canvas.drawBitmap(background, null,
                        new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
