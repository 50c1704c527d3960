package com.ixdatro.simkoong3.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixdatro.simkoong3.utils.LogFunc;

import java.io.IOException;
import java.util.List;

/**
 * Live preview of one camera. The camera is opened when the view is made, so flash and capture work
 * at once, and released by stop(). The preview starts once the surface exists.
 */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = "CameraPreview";

	/**
	 * FitToParent keeps the aspect ratio of the preview and makes it as large as fits inside the
	 * parent, so the whole picture shows.
	 */
	public enum LayoutMode {
		FitToParent
	}

	private Activity mActivity;
	private Camera mCamera = null;
	private int mCameraId;
	private LayoutMode mLayoutMode;
	/**
	 * Chosen at the first measure from the sizes the camera offers, closest in shape to the parent.
	 */
	private Camera.Size mPreviewSize = null;

	/**
	 * cameraId is CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
	 */
	public CameraPreview(Activity activity, int cameraId, LayoutMode mode) {
		super(activity);
		mActivity = activity;
		mCameraId = cameraId;
		mLayoutMode = mode;

		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		try {
			mCamera = Camera.open(cameraId);
			// The screen starts with the flash off, so the camera does too.
			setFlash(true);
		} catch (RuntimeException e) {
			// The camera is missing or held by another app: the preview stays blank.
			LogFunc.e(TAG, "Camera.open : " + e.getMessage());
		}
	}

	/**
	 * Releases the camera. Called before the view is dropped; calling it again does nothing.
	 */
	public void stop() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Takes the flash state shown before the click: true turns the flash off, false turns it on. A
	 * camera without a flash, such as a front camera, ignores it.
	 */
	public void setFlash(boolean isFlashOn) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		String mode = isFlashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_ON;
		List<String> modes = params.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			params.setFlashMode(mode);
			mCamera.setParameters(params);
		}
	}

	/**
	 * Takes a picture with the given callbacks, as Camera.takePicture does.
	 */
	public void getCapture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (mCamera != null) {
			mCamera.takePicture(shutter, raw, jpeg);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			LogFunc.e(TAG, "setPreviewDisplay : " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null || holder.getSurface() == null) {
			return;
		}
		mCamera.stopPreview();
		if (mPreviewSize != null) {
			Camera.Parameters params = mCamera.getParameters();
			params.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
			mCamera.setParameters(params);
		}
		mCamera.setDisplayOrientation(getDisplayOrientation());
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (mCamera != null && width > 0 && height > 0) {
			// Preview sizes are given for the sensor, which lies sideways when the picture is
			// shown turned by 90 or 270 degrees.
			boolean sideways = getDisplayOrientation() % 180 != 0;
			if (mPreviewSize == null) {
				mPreviewSize = getBestPreviewSize(mCamera.getParameters().getSupportedPreviewSizes(),
						sideways ? height : width, sideways ? width : height);
			}
			if (mPreviewSize != null && mLayoutMode == LayoutMode.FitToParent) {
				float previewWidth = sideways ? mPreviewSize.height : mPreviewSize.width;
				float previewHeight = sideways ? mPreviewSize.width : mPreviewSize.height;
				float ratio = Math.min(width / previewWidth, height / previewHeight);
				width = (int) (previewWidth * ratio);
				height = (int) (previewHeight * ratio);
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * The size whose shape is closest to width:height, the larger one among equals.
	 */
	private Camera.Size getBestPreviewSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null) {
			return null;
		}
		float target = (float) width / height;
		Camera.Size best = null;
		float bestDiff = 0;
		for (Camera.Size size : sizes) {
			float diff = Math.abs((float) size.width / size.height - target);
			if (best == null || diff < bestDiff - 0.01f
					|| (diff <= bestDiff + 0.01f && size.width * size.height > best.width * best.height)) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}

	/**
	 * The turn that shows the preview upright on the current screen rotation, worked out from how
	 * the sensor is mounted. The front preview is mirrored, so its turn runs the other way.
	 */
	private int getDisplayOrientation() {
		int degrees = mActivity.getWindowManager().getDefaultDisplay().getRotation() * 90;
		// Phones mount the back camera turned by 90 degrees; that is assumed when the camera
		// gives no info.
		int sensor = 90;
		boolean front = (mCameraId == CameraInfo.CAMERA_FACING_FRONT);
		try {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			sensor = info.orientation;
			front = (info.facing == CameraInfo.CAMERA_FACING_FRONT);
		} catch (RuntimeException e) {
			LogFunc.e(TAG, "getCameraInfo : " + e.getMessage());
		}
		if (front) {
			return (360 - (sensor + degrees) % 360) % 360;
		}
		return (sensor - degrees + 360) % 360;
	}
}
