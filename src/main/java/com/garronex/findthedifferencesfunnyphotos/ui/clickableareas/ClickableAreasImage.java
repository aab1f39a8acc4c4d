package com.garronex.findthedifferencesfunnyphotos.ui.clickableareas;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns taps on an ImageView that shows a bitmap into onClickableAreaTouched for the area that
 * holds the tapped pixel, or onMissedClick when none does. Areas are rectangles in the bitmap's own
 * pixels, whatever size the image is shown at.
 */
public class ClickableAreasImage<T> implements View.OnTouchListener {

    private final ImageView imageView;
    private final OnClickableAreaClickedListener<T> listener;
    private final Map<Rect, T> clickableAreas = new LinkedHashMap<>();

    public ClickableAreasImage(ImageView imageView, OnClickableAreaClickedListener<T> listener) {
        this.imageView = imageView;
        this.listener = listener;
        imageView.setOnTouchListener(this);
    }

    public void addClickableArea(Rect area, T item) {
        clickableAreas.put(area, item);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        // From the view's coordinates to the drawable's, through the matrix the ImageView draws with.
        float[] point = {event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop()};
        Matrix inverse = new Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        PixelPosition pixel = ImageUtils.getPixelPosition(point[0] / drawable.getIntrinsicWidth(),
                point[1] / drawable.getIntrinsicHeight(),
                drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());

        for (Map.Entry<Rect, T> area : clickableAreas.entrySet()) {
            if (area.getKey().contains(pixel.getX(), pixel.getY())) {
                listener.onClickableAreaTouched(area.getValue());
                return true;
            }
        }
        listener.onMissedClick();
        return true;
    }
}
