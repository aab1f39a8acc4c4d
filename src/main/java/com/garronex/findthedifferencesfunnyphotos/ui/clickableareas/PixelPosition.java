package com.garronex.findthedifferencesfunnyphotos.ui.clickableareas;

/**
 * A pixel of an image, in the image's own pixels.
 */
public class PixelPosition {

    private final int x;
    private final int y;

    public PixelPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
