/*
 * Runs the wallpaper engine against a proxy surface to check which picture it paints in three
 * stages. First the built-in picture, then a saved and chosen custom image, then the built-in
 * picture again after the preference is switched off. Native graphics mode gives real pixels, so
 * colours can be compared.
 */
package com.orzapp.alpha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.oomglive.sakuralwp.R;
import com.quametor.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

    @Test
    public void drawsTheBuiltInPictureUntilACustomOneIsSavedAndChosen() throws Exception {
        LiveWallpaper service = Robolectric.setupService(LiveWallpaper.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        Bitmap screen = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // A dynamic proxy implements SurfaceHolder. lockCanvas returns a canvas over screen, and
        // every other method, unlockCanvasAndPost included, does nothing and returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(screen) : null);
        // Reference colour: pixel (0,0) of the built-in drawable, checked against the last screen
        // pixel (99,199) after each draw.
        int builtIn = BitmapFactory.decodeResource(service.getResources(), R.drawable.a0).getPixel(0, 0);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 100, 200);
        assertEquals(builtIn, screen.getPixel(99, 199));

        File image = new File(service.getCacheDir(), "blue.png");
        Bitmap blue = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 470 exceeds the 30x40 image's longer edge, so the image is saved unscaled and stays
        // solid blue.
        assertTrue(AppUtils.saveWallpaper(service, image.getPath(), 470));
        // The flag and the preference together make loadBackground decode the new file; the
        // assertions after the draw show that it also clears the flag.
        WallpaperState.customBgChanged = true;
        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("settings_custom_key", true).commit();
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 100, 200);
        assertEquals(Color.BLUE, screen.getPixel(99, 199));
        assertFalse(WallpaperState.customBgChanged);

        PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("settings_custom_key", false).commit();
        // Turning the preference off changes useCustom, which on its own triggers the reload of
        // the built-in picture.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 100, 200);
        assertEquals(builtIn, screen.getPixel(99, 199));
    }
}
