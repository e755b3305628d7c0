package com.brimeren.autocutcut.Sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.brimeren.autocutcut.R;

/**
 * One sticker layer. It fills its parent and draws its bitmap through a Matrix. In edit mode a
 * frame is drawn around the bitmap, with a delete handle on the top-left corner and a
 * resize-and-rotate handle on the bottom-right one. Touches outside the sticker are not consumed,
 * so they reach the views below.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    // What the current gesture started on.
    private static final int NONE = 0, DELETE = 1, RESIZE = 2, DRAG = 3;

    private Bitmap mBitmap;
    private final Bitmap deleteBitmap, resizeBitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix downMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isInEdit;
    // False until the bitmap has been centred in a view of known size.
    private boolean placed;
    private OperationListener operationListener;

    private int mode = NONE;
    private float lastX, lastY, downDistance, downAngle;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_resize);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            place();
        }
    }

    /**
     * Centres the bitmap, scaled down (never up) so that it and the handles on its corners fit.
     * Waits for the view's size, and for a bitmap.
     */
    private void place() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
        float scale = Math.min(1f, Math.min((getWidth() - deleteBitmap.getWidth()) / bw,
                (getHeight() - deleteBitmap.getHeight()) / bh));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
        placed = true;
    }

    /**
     * The bitmap's corners on screen: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] corners() {
        float[] pts = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            canvas.drawBitmap(deleteBitmap, p[0] - deleteBitmap.getWidth() / 2f, p[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(resizeBitmap, p[4] - resizeBitmap.getWidth() / 2f, p[5] - resizeBitmap.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                if (isInEdit && onHandle(deleteBitmap, p[0], p[1], x, y)) {
                    mode = DELETE;
                } else if (isInEdit && onHandle(resizeBitmap, p[4], p[5], x, y)) {
                    mode = RESIZE;
                    downMatrix.set(matrix);
                    float[] c = centre();
                    downDistance = (float) Math.hypot(x - c[0], y - c[1]);
                    downAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                } else if (inBitmap(x, y)) {
                    mode = DRAG;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE && downDistance > 0) {
                    float[] c = centre();
                    float scale = (float) Math.hypot(x - c[0], y - c[1]) / downDistance;
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])) - downAngle;
                    matrix.set(downMatrix);
                    matrix.postScale(scale, scale, c[0], c[1]);
                    matrix.postRotate(angle, c[0], c[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DELETE && operationListener != null) {
                    operationListener.onDeleteClick();
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The bitmap's centre on screen. Scaling and turning about it keep it in place.
     */
    private float[] centre() {
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    private static boolean onHandle(Bitmap handle, float cx, float cy, float x, float y) {
        return Math.abs(x - cx) <= handle.getWidth() / 2f && Math.abs(y - cy) <= handle.getHeight() / 2f;
    }

    /**
     * Maps the point back into the bitmap's own coordinates, so a turned sticker is hit-tested
     * on its real quad.
     */
    private boolean inBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }
}
