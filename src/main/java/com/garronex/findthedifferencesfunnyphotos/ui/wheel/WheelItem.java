package com.garronex.findthedifferencesfunnyphotos.ui.wheel;

import android.graphics.Bitmap;

/**
 * One slice of the lucky wheel: its colour, its icon and its text.
 */
public class WheelItem {

    final int color;
    final Bitmap bitmap;
    final String text;

    public WheelItem(int color, Bitmap bitmap, String text) {
        this.color = color;
        this.bitmap = bitmap;
        this.text = text;
    }
}
