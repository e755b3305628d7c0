package com.uvstudio.him.photofilterlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in for the PhotoFilter library (not served by any registry): sixteen colour filters, one()
 * to sixteen(). Each returns a new, filtered copy of the bitmap; the input is left unchanged.
 */
public class PhotoFilter {

    /** Sepia. */
    public Bitmap one(Context context, Bitmap bitmap) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(1f, 0.95f, 0.82f, 0));
        return filter(bitmap, matrix);
    }

    /** Grey. */
    public Bitmap two(Context context, Bitmap bitmap) {
        return filter(bitmap, saturation(0));
    }

    /** Negative. */
    public Bitmap three(Context context, Bitmap bitmap) {
        return filter(bitmap, scale(-1f, -1f, -1f, 255));
    }

    /** Vivid. */
    public Bitmap four(Context context, Bitmap bitmap) {
        return filter(bitmap, saturation(2));
    }

    /** Faded. */
    public Bitmap five(Context context, Bitmap bitmap) {
        return filter(bitmap, saturation(0.4f));
    }

    /** Bright. */
    public Bitmap six(Context context, Bitmap bitmap) {
        return filter(bitmap, scale(1f, 1f, 1f, 50));
    }

    /** Dark. */
    public Bitmap seven(Context context, Bitmap bitmap) {
        return filter(bitmap, scale(0.6f, 0.6f, 0.6f, 0));
    }

    /** High contrast. */
    public Bitmap eight(Context context, Bitmap bitmap) {
        return filter(bitmap, scale(1.5f, 1.5f, 1.5f, -64));
    }

    /** Warm. */
    public Bitmap nine(Context context, Bitmap bitmap) {
        return filter(bitmap, scale(1.15f, 1f, 0.8f, 0));
    }

    /** Cool. */
    public Bitmap ten(Context context, Bitmap bitmap) {
        return filter(bitmap, scale(0.8f, 1f, 1.15f, 0));
    }

    /** Hue turned a sixth of the way round. */
    public Bitmap eleven(Context context, Bitmap bitmap) {
        return filter(bitmap, hue(60));
    }

    /** Hue turned a third of the way round. */
    public Bitmap twelve(Context context, Bitmap bitmap) {
        return filter(bitmap, hue(120));
    }

    /** Hue turned two thirds of the way round. */
    public Bitmap thirteen(Context context, Bitmap bitmap) {
        return filter(bitmap, hue(240));
    }

    /** Red and blue swapped. */
    public Bitmap fourteen(Context context, Bitmap bitmap) {
        return filter(bitmap, new ColorMatrix(new float[]{
                0, 0, 1, 0, 0,
                0, 1, 0, 0, 0,
                1, 0, 0, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Red only. */
    public Bitmap fifteen(Context context, Bitmap bitmap) {
        return filter(bitmap, scale(1f, 0f, 0f, 0));
    }

    /** Hard black and white. */
    public Bitmap sixteen(Context context, Bitmap bitmap) {
        ColorMatrix matrix = saturation(0);
        matrix.postConcat(scale(2f, 2f, 2f, -128));
        return filter(bitmap, matrix);
    }

    private static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }

    /** Each colour channel times its factor, plus offset (0 to 255). */
    private static ColorMatrix scale(float red, float green, float blue, float offset) {
        return new ColorMatrix(new float[]{
                red, 0, 0, 0, offset,
                0, green, 0, 0, offset,
                0, 0, blue, 0, offset,
                0, 0, 0, 1, 0});
    }

    /** Turns the colours about the grey axis by the given degrees. */
    private static ColorMatrix hue(float degrees) {
        ColorMatrix matrix = new ColorMatrix();
        double angle = Math.toRadians(degrees);
        float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
        float third = (1 - cos) / 3, root = (float) Math.sqrt(1 / 3.0) * sin;
        matrix.set(new float[]{
                cos + third, third - root, third + root, 0, 0,
                third + root, cos + third, third - root, 0, 0,
                third - root, third + root, cos + third, 0, 0,
                0, 0, 0, 1, 0});
        return matrix;
    }

    private static Bitmap filter(Bitmap bitmap, ColorMatrix matrix) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
