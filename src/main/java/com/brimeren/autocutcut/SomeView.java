package com.brimeren.autocutcut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the points touched, in screen pixels, for CutPasteActivity.setCropImg, which reads
 * them from the static list.
 */
public class SomeView extends View {

    public static List<Point> points = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is static, so a new screen must not inherit the last one's points.
        points.clear();
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Point p : points) {
            canvas.drawCircle(p.x, p.y, 5f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        points.add(new Point((int) event.getX(), (int) event.getY()));
        invalidate();
        return true;
    }

    /**
     * The points are already in the screen pixels setCropImg draws at, so both ratios are 1.
     */
    public CutPasteActivity.Crop getCrop() {
        return new CutPasteActivity.Crop() {
            @Override
            public void crop() {
                ((CutPasteActivity) getContext()).setCropImg(true, 1f, 1f, StartActivity.selectedImage.toString());
            }
        };
    }
}
