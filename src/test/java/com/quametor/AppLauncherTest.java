/*
 * Checks the launcher screen's button labels and the intents the buttons start. Also checks how
 * exit-ad outcomes are counted in the AppShow preferences over repeated launches that each end by
 * finishing the activity.
 */
package com.quametor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import com.oomglive.sakuralwp.R;
import com.orzapp.alpha.LiveWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    /**
     * Clicks the view and returns the next intent the activity started, or null when none was
     * started since the last read.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherIntentShowsTheButtonsThatStartEachPart() throws Exception {
        Activity activity = LauncherScreenshot.launch();
        assertTrue(activity instanceof AppLauncher);
        assertEquals("Set live wallpaper", ((Button) activity.findViewById(R.id.main_use_btn)).getText());
        assertEquals("Settings", ((Button) activity.findViewById(R.id.main_setting_btn)).getText());
        assertEquals("Wallpaper gallery", ((Button) activity.findViewById(R.id.set_wp)).getText());
        assertEquals(StoreLinks.getDevName(), ((Button) activity.findViewById(R.id.app_devid)).getText());

        assertEquals(AppSetting.class.getName(), click(activity, R.id.main_setting_btn).getComponent().getClassName());
        assertEquals(AppSetWallpaper.class.getName(), click(activity, R.id.set_wp).getComponent().getClassName());
        // The live wallpaper button asks the system's live wallpaper chooser to show this app's
        // LiveWallpaper service.
        Intent preview = click(activity, R.id.main_use_btn);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, LiveWallpaper.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // The developer button opens the store page for this package through a market: link.
        assertEquals("market://details?id=com.oomglive.sakuralwp",
                click(activity, R.id.app_devid).getDataString());
        // With no app for market: links, the click does nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent with no matching activity fail, so a null
        // intent and an unfinished screen show that this failure is absorbed.
        assertNull(click(activity, R.id.app_devid));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitAdOutcomesAreCountedAcrossLaunches() {
        // The AppShow file is shared by every instance, so an unlaunched activity is enough to
        // read it.
        SharedPreferences prefs = Robolectric.buildActivity(AppLauncher.class).get()
                .getSharedPreferences("AppShow", 0);
        // Each launch and exit here records one failure; longTime is absent after the first and is
        // written on the second.
        launchAndLeave();
        assertEquals(1, prefs.getInt("failed", 0));
        assertFalse(prefs.contains("longTime"));
        launchAndLeave();
        assertEquals(2, prefs.getInt("failed", 0));
        assertTrue(System.currentTimeMillis() - prefs.getLong("longTime", 0) < 60000);
        // Within the minute no exit ad is set up at all.
        assertNull(launchAndLeave().exitAdHelper);
        // The unchanged count shows that the skipped launch recorded nothing.
        assertEquals(2, prefs.getInt("failed", 0));
    }

    private AppLauncher launchAndLeave() {
        ActivityController<AppLauncher> controller = Robolectric.buildActivity(AppLauncher.class).setup();
        // Runs posted main-thread work, such as ad listener callbacks, before the activity is
        // left.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AppLauncher launcher = controller.get();
        // finish() comes before pause so that isFinishing is true when ExitAdHelper's
        // onActivityPaused runs, which is the exit it watches for.
        launcher.finish();
        controller.pause().stop().destroy();
        return launcher;
    }
}
