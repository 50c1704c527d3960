package com.ixdatro.simkoong3.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Screen sizes, image-loader options and bitmap helpers.
 */
public class DisplayUtils {

	/** Radius of the blur, in pixels of the quarter-size copy that is blurred. */
	private static final int BLUR_RADIUS = 4;

	public static int pxFromDp(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/** The screen width in px. */
	public static int getSystemWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Photos and banners: cached in memory and on disk, turned by their EXIF data. */
	public static DisplayImageOptions getDefaultDIO() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** Profile photos that get a round mask, so kept with an alpha channel. */
	public static DisplayImageOptions getProfileDIO() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	/** Thumbnails of a photo gallery: sampled down, and the old photo cleared while loading. */
	public static DisplayImageOptions getImageGalleryDIO() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** A copy with corners rounded by radius px. */
	public static Bitmap getradiusBitmap(Bitmap bitmap, int radius) {
		return mask(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius);
	}

	/** The middle square of the bitmap, cut round. */
	public static Bitmap roundedBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		return mask(bitmap, new Rect(left, top, left + size, top + size), size / 2f);
	}

	private static Bitmap mask(Bitmap bitmap, Rect src, float radius) {
		Bitmap output = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF dst = new RectF(0, 0, src.width(), src.height());
		canvas.drawRoundRect(dst, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/** A blurred quarter-size copy, for backgrounds: two box-blur passes in each direction. */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
		int w = Math.max(1, bitmap.getWidth() / 4);
		int h = Math.max(1, bitmap.getHeight() / 4);
		Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			pixels = blurRows(pixels, w, h);
			pixels = blurRows(pixels, h, w);
		}
		small.setPixels(pixels, 0, w, 0, 0, w, h);
		return small;
	}

	/** Averages each pixel of a w x h image with its row neighbours; the result is transposed (h x w). */
	private static int[] blurRows(int[] in, int w, int h) {
		int[] out = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int i = Math.max(0, x - BLUR_RADIUS); i <= Math.min(w - 1, x + BLUR_RADIUS); i++) {
					int c = in[y * w + i];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				out[x * h + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
		return out;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (degrees == 0)
			return bitmap;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The other side after a resize that keeps the proportions: other * newSide / oldSide. */
	public static int getCodi(int oldSide, int newSide, int other) {
		return (int) ((long) other * newSide / oldSide);
	}

	/**
	 * Params (for a LinearLayout parent) of the drawable's own size, shrunk to the screen width
	 * when it is wider.
	 */
	public static LinearLayout.LayoutParams getSize(Context context, int drawableRes) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0)
			return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int screen = getSystemWidth(context);
		if (width > screen) {
			height = getCodi(width, screen, height);
			width = screen;
		}
		return new LinearLayout.LayoutParams(width, height);
	}

	/**
	 * Params (for a LinearLayout parent) that stretch the drawable to the screen width, as wide
	 * as the card, keeping its proportions.
	 */
	public static LinearLayout.LayoutParams getCardSize(Context context, int drawableRes) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
		int screen = getSystemWidth(context);
		int height = drawable.getIntrinsicWidth() <= 0 ? LinearLayout.LayoutParams.WRAP_CONTENT
				: getCodi(drawable.getIntrinsicWidth(), screen, drawable.getIntrinsicHeight());
		return new LinearLayout.LayoutParams(screen, height);
	}

	/** Starts the screen; anim is its enter animation, 0 for the platform's own. */
	public static void startActivity(Activity activity, Intent intent, int anim) {
		activity.startActivity(intent);
		if (anim != 0)
			activity.overridePendingTransition(anim, 0);
	}
}
