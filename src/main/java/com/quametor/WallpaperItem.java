/*
 * An immutable pair of a drawable id and a cell height in pixels, read when a gallery cell is
 * bound.
 */
package com.quametor;

/**
 * One picture of the gallery: its drawable id and the height of its cell.
 */
public class WallpaperItem {
    final int resId;
    final int height;

    public WallpaperItem(int resId, int height) {
        this.resId = resId;
        this.height = height;
    }
}
