/*
 * A BitmapDrawable that can spotlight one rectangle. After the bitmap is drawn, the area outside
 * the selected Rect is darkened and a white border is stroked along its edge. Passing null or
 * calling clearSelection returns it to the plain bitmap; the overlay setters only store a bitmap.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.general;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;

public class HintBitmapDrawable extends BitmapDrawable {

    /**
     * In the canvas coordinates draw receives; null means no spotlight.
     */
    private Rect mSelection;
    private Bitmap mOverlay;

    // Constructor
    public HintBitmapDrawable(Resources res, Bitmap image) {
        super(res, image);
    }

    // Region selection methods
    public void selectRegion(Rect region) {
        mSelection = region;
    }

    public void selectRegion(int left, int top, int right, int bottom) {
        selectRegion(new Rect(left, top, right, bottom));
    }

    public void clearSelection() {
        selectRegion(null);
    }

    // Overlay methods
    public void setOverlay(Bitmap overlay) {
        mOverlay = overlay;
    }

    public void setOverlay(Resources res, int resId) {
        setOverlay(BitmapFactory.decodeResource(res, resId));
    }

    public void clearOverlay() {
        setOverlay(null);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mSelection != null) {
            // Set up the paint
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on the edge, so the 40 px width spreads 20 px to each side.
            paint.setStrokeWidth(40);
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);

            // Darken everything outside the selected region; the clip is undone after the frame
            canvas.save();
            // DIFFERENCE leaves only the area outside mSelection drawable, so drawColor shades
            // just that area. The border is drawn under the same clip, so only its outer 20 px
            // show.
            canvas.clipRect(mSelection, Region.Op.DIFFERENCE);
            canvas.drawColor(0x66000000);

            // Draw a rectangle around the selected region
            canvas.drawRect(mSelection, paint);
            canvas.restore();
        }
    }
}
