/*
 * Holds one volatile flag that is read and written across threads without locking.
 */
package com.orzapp.alpha;

/**
 * Set by AppSetting after it saves a custom background; LiveWallpaper loads the image again and
 * clears it.
 */
public class WallpaperState {
    public static volatile boolean customBgChanged = false;
}
