package com.ixdatro.simkoong3.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.configs.Configs;
import com.ixdatro.simkoong3.utils.LogFunc;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a photo file to the aspect asked for. Extras: "image-path" (the file), "scale" (true keeps
 * the longer side of the result within Configs.IMAGE_MAX_SIZE), "aspectX" and "aspectY". The
 * frame sits in the middle of the photo and is dragged to the part to keep. Save writes the crop
 * as a JPEG over the given file and returns RESULT_OK with its path in "image-path"; cancel or back
 * returns RESULT_CANCELED and leaves the file as it was.
 */
public class CropImage extends Activity {

	private static final String TAG = "CropImage";
	/**
	 * Photos are decoded at most this large on their longer side, to bound the memory used.
	 */
	private static final int MAX_DECODE_SIZE = 2048;

	private String mImagePath;
	private boolean mScale;
	private Bitmap mBitmap;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Intent intent = getIntent();
		mImagePath = intent.getStringExtra("image-path");
		mScale = intent.getBooleanExtra("scale", false);
		int aspectX = intent.getIntExtra("aspectX", 0);
		int aspectY = intent.getIntExtra("aspectY", 0);

		mBitmap = loadBitmap(mImagePath);
		if (mBitmap == null) {
			LogFunc.e(TAG, "no image : " + mImagePath);
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		mCropView = new CropView(this, mBitmap, aspectX, aspectY);
		root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(this);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button save = new Button(this);
		save.setText(R.string.crop_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(save, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/**
	 * Cuts the framed part, scales it down when asked, and writes it over the given file.
	 */
	private void onSave() {
		RectF crop = mCropView.getCrop();
		int x = Math.max(0, Math.round(crop.left));
		int y = Math.max(0, Math.round(crop.top));
		int w = Math.min(mBitmap.getWidth() - x, Math.round(crop.width()));
		int h = Math.min(mBitmap.getHeight() - y, Math.round(crop.height()));
		Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, w, h);

		int max = Math.max(w, h);
		if (mScale && max > Configs.IMAGE_MAX_SIZE) {
			cropped = Bitmap.createScaledBitmap(cropped, w * Configs.IMAGE_MAX_SIZE / max, h * Configs.IMAGE_MAX_SIZE / max, true);
		}

		try {
			FileOutputStream out = new FileOutputStream(mImagePath);
			cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			LogFunc.e(TAG, "save failed : " + e.getMessage());
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		Intent data = new Intent();
		data.putExtra("image-path", mImagePath);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Decodes the file, sampled down to MAX_DECODE_SIZE and turned upright by its EXIF
	 * orientation. Null when the file is missing or not an image.
	 */
	private Bitmap loadBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		return Util.rotateImage(bm, getExifRotateDegree(path));
	}

	/**
	 * The clockwise turn, in degrees, that the EXIF orientation of the JPEG at path asks for. 0
	 * when there is none or the file can't be read.
	 */
	public static int getExifRotateDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			LogFunc.e(TAG, "exif : " + e.getMessage());
		}
		return 0;
	}

	/**
	 * Shows the photo fitted into the view with the crop frame over it; the photo outside the
	 * frame is dimmed. Dragging moves the frame, which always stays inside the photo.
	 */
	private static class CropView extends View {

		private Bitmap mBitmap;
		/**
		 * The frame in photo pixels: the largest one of the asked aspect that fits, centred. With
		 * no aspect it is the whole photo.
		 */
		private RectF mCrop;
		/**
		 * Photo pixels to view pixels.
		 */
		private Matrix mMatrix = new Matrix();
		private float mScale = 0;
		private float mLastX, mLastY;
		private Paint mDim = new Paint();
		private Paint mFrame = new Paint();

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
			super(context);
			mBitmap = bitmap;
			float w = bitmap.getWidth();
			float h = bitmap.getHeight();
			float cropW = w;
			float cropH = h;
			if (aspectX > 0 && aspectY > 0) {
				if (w * aspectY > h * aspectX) {
					cropW = h * aspectX / aspectY;
				} else {
					cropH = w * aspectY / aspectX;
				}
			}
			mCrop = new RectF((w - cropW) / 2, (h - cropH) / 2, (w + cropW) / 2, (h + cropH) / 2);

			mDim.setColor(0x99000000);
			mFrame.setColor(Color.WHITE);
			mFrame.setStyle(Paint.Style.STROKE);
			mFrame.setStrokeWidth(3);
		}

		RectF getCrop() {
			return mCrop;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			mScale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
			mMatrix.setScale(mScale, mScale);
			mMatrix.postTranslate((w - mBitmap.getWidth() * mScale) / 2, (h - mBitmap.getHeight() * mScale) / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, mMatrix, null);
			RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
			RectF frame = new RectF();
			mMatrix.mapRect(image);
			mMatrix.mapRect(frame, mCrop);
			canvas.drawRect(image.left, image.top, image.right, frame.top, mDim);
			canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, mDim);
			canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, mDim);
			canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, mDim);
			canvas.drawRect(frame, mFrame);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					mLastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mScale > 0) {
						float dx = (event.getX() - mLastX) / mScale;
						float dy = (event.getY() - mLastY) / mScale;
						dx = Math.max(-mCrop.left, Math.min(mBitmap.getWidth() - mCrop.right, dx));
						dy = Math.max(-mCrop.top, Math.min(mBitmap.getHeight() - mCrop.bottom, dy));
						mCrop.offset(dx, dy);
						invalidate();
					}
					mLastX = event.getX();
					mLastY = event.getY();
					break;
			}
			return true;
		}
	}
}
