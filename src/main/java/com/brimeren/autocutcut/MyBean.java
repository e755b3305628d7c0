/*
 * Keeps one drawing step as copies of a path, matrix and paint made at construction, so later
 * changes to the caller's objects leave it unchanged.
 */
package com.brimeren.autocutcut;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class MyBean {

	Path path;
	Matrix matrix;
	Paint paint;

	/**
	 * The getters hand out these copies themselves, so changes made through them do change the
	 * stored step.
	 */
	public MyBean(final Path path, final Matrix matrix, final Paint paint) {
		this.path = new Path(path);
		this.matrix = new Matrix(matrix);
		this.paint = new Paint(paint);
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Paint getPaint() {
		return paint;
	}

	public Path getPath() {
		return path;
	}
}
