package com.ixdatro.simkoong3.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap helpers for the crop screen and the screens that show picked photos.
 */
public class Util {

	/**
	 * Turns the bitmap clockwise by degrees about its centre. The source is recycled when a new
	 * bitmap is made. 0 degrees, a null bitmap or a failed copy gives the input back.
	 */
	public static Bitmap rotateImage(Bitmap b, int degrees) {
		if (degrees % 360 != 0 && b != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
			try {
				Bitmap rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
				if (b != rotated) {
					b.recycle();
					b = rotated;
				}
			} catch (OutOfMemoryError ex) {
			}
		}
		return b;
	}
}
