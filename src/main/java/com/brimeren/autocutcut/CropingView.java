package com.brimeren.autocutcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture at its own size from the top-left corner, so touch points are picture pixels,
 * and records the outline the finger draws around the area to keep.
 */
public class CropingView extends View {

    private Bitmap bitmap;
    private final List<Point> points = new ArrayList<>();
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean feather;
    private String url;

    public CropingView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5f);
        linePaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * The outline's points in the order they were touched.
     */
    public List<Point> getPoints() {
        return points;
    }

    /**
     * Forgets the outline; the picture is shown alone again.
     */
    public void resetBitmap() {
        points.clear();
        path.reset();
        invalidate();
    }

    /**
     * true gives the cut a soft (blurred) edge, false a hard one.
     */
    public void setFeater(boolean feather) {
        this.feather = feather;
    }

    /**
     * Path of the PNG written by the last successful cropBitmap.
     */
    public String getUrl() {
        return url;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Down, move and up all extend the same outline; only resetBitmap starts a new one.
        if (points.isEmpty()) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        points.add(new Point(x, y));
        invalidate();
        return true;
    }

    /**
     * Returns the picture inside the closed outline on a transparent background, cut to the
     * outline's bounds clamped to the picture, and saves it as a PNG in the cache dir. Returns
     * null when there is no picture, fewer than 3 points, bounds with no area inside the picture,
     * or the file cannot be written.
     */
    public Bitmap cropBitmap() {
        if (bitmap == null || points.size() < 3) {
            return null;
        }
        int left = bitmap.getWidth(), top = bitmap.getHeight(), right = 0, bottom = 0;
        for (Point p : points) {
            left = Math.min(left, p.x);
            top = Math.min(top, p.y);
            right = Math.max(right, p.x);
            bottom = Math.max(bottom, p.y);
        }
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        right = Math.min(right, bitmap.getWidth());
        bottom = Math.min(bottom, bitmap.getHeight());
        if (right <= left || bottom <= top) {
            return null;
        }

        // The filled outline is drawn first; SRC_IN then keeps the picture only where it lies.
        Bitmap full = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(full);
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (feather) {
            maskPaint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));
        }
        Path outline = new Path(path);
        outline.close();
        canvas.drawPath(outline, maskPaint);
        Paint picturePaint = new Paint();
        picturePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, picturePaint);
        Bitmap cut = Bitmap.createBitmap(full, left, top, right - left, bottom - top);

        File file = new File(getContext().getCacheDir(), "crop.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        url = file.getAbsolutePath();
        return cut;
    }
}
