package com.garronex.findthedifferencesfunnyphotos.ui.clickableareas;

public class ImageUtils {

    /**
     * Access a position in an image using relative coordinates in [0; 1[ and a specific image size.
     *
     * @param xRatio relative x coordinate.
     * @param yRatio relative y coordinate.
     * @param imageWidth image width.
     * @param imageHeight image height.
     * @return the corresponding pixel position.
     */
    public static PixelPosition getPixelPosition(float xRatio, float yRatio, int imageWidth, int imageHeight) {
        // Truncation means 0.5 of 800 gives 400, and 0.9995 of 800 gives 799, the last pixel index.
        int x = (int) (imageWidth * xRatio);
        int y = (int) (imageHeight * yRatio);
        return new PixelPosition(x, y);
    }

}
