package com.telvatra.lovephotoframes.util;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Turns touch events into the photo's image matrix: a drag moves the photo by how far the finger
 * has gone since it came down, on from where the last drag left it.
 */
public class CreateMatrix {
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final PointF start = new PointF();

	public Matrix onTouchMove(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			break;
		}
		return matrix;
	}
}
