/*
 * Tests the settings screen end to end: logging of changes made on it and on the advanced screen
 * it opens, and rebuilding after a language change. Also covers the refused storage permission,
 * saving a picked image scaled to the screen, and finishing when the sliding pane opens. open()
 * builds a fresh AppSetting before every test.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.slidingpanelayout.widget.SlidingPaneLayout;

import com.google.android.gms.ads.AdView;
import com.oomglive.sakuralwp.R;
import com.orzapp.alpha.WallpaperState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSettingTest {
    /**
     * Kept so that a test can drive the lifecycle and fetch the recreated instance after a
     * language change.
     */
    private ActivityController<AppSetting> controller;
    private AppSetting activity;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(AppSetting.class).setup();
        activity = controller.get();
    }

    /** Clicks the preference's row in the list, as a tap does. */
    private void click(PreferenceActivity screen, String key) {
        // Idling first applies pending list updates before the rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = screen.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity with the Preference object, and performItemClick runs
            // the same click and change handling as a tap.
            if (list.getItemAtPosition(i) == screen.findPreference(key)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails when no row holds that preference.
        throw new AssertionError(key + " is not listed");
    }

    private String lastEvent() {
        // Analytics events are read back from the log under the FirebaseAnalytics tag, with the
        // newest entry last.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void eachChangeIsLoggedAlsoFromTheAdvancedScreen() {
        // The count covers every entry the preference list shows, so adding or hiding a preference
        // changes it.
        assertEquals(7, activity.getListView().getCount());
        assertTrue(((LinearLayout) activity.findViewById(R.id.ad_top_settings)).getChildAt(0) instanceof AdView);
        // Each checkbox starts checked, so one click turns it off and logs name_false.
        for (String name : new String[]{"ripple", "parallax", "particle"}) {
            click(activity, "settings_" + name + "_key");
            assertEquals("select_settings Bundle[{settings=" + name + "_false}]", lastEvent());
        }

        click(activity, "settings_advanced");
        Intent advanced = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSettingAdvanced.class.getName(), advanced.getComponent().getClassName());
        // The advanced screen is built from the captured intent; the next check shows that opening
        // it already logs the bg_multiselect value.
        AppSettingAdvanced screen = Robolectric.buildActivity(AppSettingAdvanced.class, advanced).setup().get();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(
                l -> l.msg.equals("select_bg_multiselect Bundle[{bg_multiselect=bg_0}]")));
        click(screen, "settings_slideshow_key");
        assertEquals("select_settings Bundle[{settings=slideshow_true}]", lastEvent());
        // settings_items_key is logged under the name light, so event names don't always follow
        // their keys.
        click(screen, "settings_items_key");
        assertEquals("select_settings Bundle[{settings=light_true}]", lastEvent());
        click(screen, "settings_scroll_key");
        assertEquals("select_settings Bundle[{settings=scroll_false}]", lastEvent());
    }

    @Test
    public void choosingChineseRebuildsTheScreenInChinese() {
        ListPreference lang = (ListPreference) activity.findPreference("setting_lang_key");
        assertEquals("中文", lang.getEntries()[2]);
        // setValue stores "zh"; after idling, the controller holds a new instance, which shows
        // that the screen recreated itself.
        lang.setValue("zh");
        shadowOf(Looper.getMainLooper()).idle();
        AppSetting rebuilt = controller.get();
        assertNotSame(activity, rebuilt);
        // On the recreated screen the title comes from the Chinese resources.
        assertEquals("自定义背景", rebuilt.findPreference("settings_custom_key").getTitle());
    }

    @Test
    public void refusedPermissionUnchecksTheCustomBackground() {
        // Emptying the requested permissions in the package info leaves the storage permission
        // ungranted, so ticking the box has to request it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[0];
        click(activity, "settings_custom_key");
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(activity.getString(R.string.allow_permission), ShadowToast.getTextOfLatestToast());

        // A denial under request code 201 must untick the box, show the error toast and log
        // custom_false.
        activity.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(((CheckBoxPreference) activity.findPreference("settings_custom_key")).isChecked());
        assertEquals(activity.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
        assertEquals("select_settings Bundle[{settings=custom_false}]", lastEvent());
    }

    @Test
    public void pickedImageIsSavedCutToTheScreen() throws Exception {
        // The settings_custom row, separate from the settings_custom_key checkbox, opens the image
        // picker.
        click(activity, "settings_custom");
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The gallery answers with a content: Uri whose MediaStore DATA column names the file.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "big.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            // Example: on a 480x800 screen the limit is 800, so this 1000x2000 image is saved as
            // 1000*800/2000 = 400 by 800.
            Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared first, so the later assertion proves that this save set it.
        WallpaperState.customBgChanged = false;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
        assertTrue(WallpaperState.customBgChanged);
        Bitmap saved = BitmapFactory.decodeFile(activity.getFileStreamPath(AppUtils.CUSTOM_BG_FILE).getPath());
        int longer = Math.max(AppUtils.getScreenSize(activity).x, AppUtils.getScreenSize(activity).y);
        // The height equals the screen's longer edge and the width is half of it, keeping the 1:2
        // ratio.
        assertEquals(longer, saved.getHeight());
        assertEquals(longer / 2, saved.getWidth());

        // A file: Uri to a file that does not exist can't be decoded, which gives the error toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.png"))));
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // A cancelled pick with no data shows a fixed toast text.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("点击取消从相册选择", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingTheSlidingPaneFinishesTheScreen() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        SlidingPaneLayout pane = (SlidingPaneLayout) decor.getChildAt(0);
        // isSlideable is true only when the panes can't both fit side by side, so this depends on
        // the default screen width.
        assertTrue(pane.isSlideable());
        pane.openPane();
        // Frames drive the slide: each one scrolls the pane a step further.
        for (int frame = 0; frame < 100 && !activity.isFinishing(); frame++) {
            // Each step advances the clock 16 ms, about one frame; the cap of 100 makes a pane
            // that never opens fail instead of looping forever.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll carries the settle scroll forward; the screen finishes once the pane
            // is fully open.
            pane.computeScroll();
        }
        assertTrue(activity.isFinishing());
    }
}
