/*
 * Tests the gallery and the crop screen. The gallery's column count follows the orientation
 * without recreating the activity. The set button refuses until a cell is selected, then starts
 * the crop for that position. The crop writes a system wallpaper with the screen's aspect ratio,
 * shows the saved toast and finishes.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.oomglive.sakuralwp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSetWallpaperTest {

    @Test
    public void galleryTurnsInPlaceAndStartsTheCropOfTheSelectedPicture() {
        ActivityController<AppSetWallpaper> controller = Robolectric.buildActivity(AppSetWallpaper.class).setup();
        AppSetWallpaper activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // The grid lays out one cell, and it shows drawable a0.
        assertEquals(1, grid.getChildCount());
        assertEquals(R.drawable.a0, shadowOf(((ImageView) grid.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // +land adds the landscape qualifier. configurationChange keeps the same instance only
        // when the activity handles the change itself, and assertSame checks that.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());
        // The same layout manager goes from 2 spans to 4 in landscape.
        assertEquals(4, layout.getSpanCount());

        // The set button is found by position, as the grid parent's third child, so a change in
        // layout order breaks this line.
        View setButton = ((ViewGroup) grid.getParent()).getChildAt(2);
        setButton.performClick();
        // With selectedPosition still -1, the button starts nothing and only shows the error
        // toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Error Setting Wallpaper! Please Select a Photo!", ShadowToast.getTextOfLatestToast());

        grid.getChildAt(0).performClick();
        // Idling lets the rebinds queued by notifyItemChanged run before the selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((WallpaperAdapter) grid.getAdapter()).getSelectedPosition());
        setButton.performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The adapter position goes to the crop as itemID; position 0 gives drawable a0.
        assertEquals(0, crop.getIntExtra("itemID", -1));
    }

    @Test
    public void cropSetsTheWallpaperAtTheScreensAspect() throws Exception {
        CropImageActivity activity = Robolectric.buildActivity(CropImageActivity.class,
                new Intent().putExtra("itemID", 0)).setup().get();
        activity.findViewById(R.id.crop_button).performClick();

        Bitmap wallpaper;
        // The wallpaper passed to setBitmap is read back as the system wallpaper file.
        try (ParcelFileDescriptor file = WallpaperManager.getInstance(activity).getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
            wallpaper = BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
        }
        Point screen = AppUtils.getScreenSize(activity);
        // The ratios are compared as whole percentages, e.g. 1080x1920 gives 56, so rounding in
        // the crop's integer division does not fail the check.
        assertEquals(screen.x * 100 / screen.y, wallpaper.getWidth() * 100 / wallpaper.getHeight());
        Bitmap a0 = BitmapFactory.decodeResource(activity.getResources(), R.drawable.a0);
        assertEquals(a0.getPixel(0, 0), wallpaper.getPixel(0, 0));
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
