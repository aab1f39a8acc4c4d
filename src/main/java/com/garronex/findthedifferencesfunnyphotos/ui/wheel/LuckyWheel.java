package com.garronex.findthedifferencesfunnyphotos.ui.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of equal slices, in list order clockwise from the pointer at the top. The whole view
 * turns (its rotation), and the pointer is drawn turned back, so it stays fixed on the screen.
 */
public class LuckyWheel extends View {

    private static final int FULL_TURNS = 4;
    private static final long TURN_MILLIS = 4000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF wheelBounds = new RectF();
    private final RectF iconBounds = new RectF();
    private List<WheelItem> wheelItems = new ArrayList<>();
    private OnLuckyWheelReachTheTarget onLuckyWheelReachTheTarget;

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        this.wheelItems = wheelItems;
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget onLuckyWheelReachTheTarget) {
        this.onLuckyWheelReachTheTarget = onLuckyWheelReachTheTarget;
    }

    /**
     * Turns the wheel a few whole turns clockwise, then on until slice number (1-based list
     * position) sits under the pointer, and calls the listener once.
     */
    public void rotateWheelTo(int number) {
        float sliceAngle = 360f / wheelItems.size();
        // Slice k spans [k * sliceAngle, (k + 1) * sliceAngle) clockwise from the pointer; turning
        // the wheel by minus its middle angle brings that middle under the pointer.
        float target = 360f - (number - 0.5f) * sliceAngle;
        float start = getRotation() % 360f;
        setRotation(start);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ROTATION, start, 360f * FULL_TURNS + target);
        animator.setDuration(TURN_MILLIS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onLuckyWheelReachTheTarget != null) onLuckyWheelReachTheTarget.onReachTarget();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wheelItems.isEmpty()) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 4;
        wheelBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sliceAngle = 360f / wheelItems.size();
        paint.setTextSize(radius / 9);

        for (int i = 0; i < wheelItems.size(); i++) {
            WheelItem item = wheelItems.get(i);
            paint.setColor(item.color);
            // Canvas angles start at three o'clock; -90 is the top, under the pointer.
            canvas.drawArc(wheelBounds, -90 + i * sliceAngle, sliceAngle, true, paint);

            canvas.save();
            canvas.rotate((i + 0.5f) * sliceAngle, cx, cy);
            if (item.bitmap != null) {
                // Each icon is fitted to a square of a third of the radius, whatever its size.
                float half = radius / 6;
                iconBounds.set(cx - half, cy - radius * 0.7f - half, cx + half, cy - radius * 0.7f + half);
                canvas.drawBitmap(item.bitmap, null, iconBounds, null);
            }
            paint.setColor(Color.WHITE);
            canvas.drawText(item.text, cx, cy - radius * 0.35f, paint);
            canvas.restore();
        }

        // The pointer, turned back by the view's rotation so it stays at the top of the screen.
        canvas.save();
        canvas.rotate(-getRotation(), cx, cy);
        Path pointer = new Path();
        pointer.moveTo(cx - radius / 8, cy - radius);
        pointer.lineTo(cx + radius / 8, cy - radius);
        pointer.lineTo(cx, cy - radius * 0.75f);
        pointer.close();
        paint.setColor(Color.RED);
        canvas.drawPath(pointer, paint);
        canvas.restore();
    }
}
