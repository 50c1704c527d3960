/*
 * Runs a full-screen camera screen whose buttons exit, toggle the flash, switch between the back
 * and front cameras, and take a picture. An OrientationManager reports which device side is up,
 * and each change redraws the buttons from icons pre-rotated in setBtn. The CameraPreview is
 * rebuilt in onResume and on each camera switch, and torn down in onPause. A taken JPEG is rotated
 * by the angle for the current side and camera, written to a file, and returned with that angle to
 * the caller through the result Intent.
 */
package com.ixdatro.simkoong3.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.MainUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements View.OnClickListener, OrientationListener{

	@Override
	protected void onResume() {
		super.onResume();
		// Sensor listening is only started when an orientation sensor exists, so onPause checks
		// isListening before stopping.
		if(mManager.isSupported())
			mManager.startListening(this);

		createCameraPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preview is recreated in every onResume, so the old one is stopped and dropped here
		// rather than kept across pauses.
		mPreview.stop();
		mLayout.removeView(mPreview);
		mPreview = null;
		if(mManager.isListening())
			mManager.stopListening();
	}

	private void createCameraPreview() {
		mPreview = new CameraPreview(this, mCameraFacing, CameraPreview.LayoutMode.FitToParent);
		LayoutParams previewLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		// Index 0 puts the preview first among the layout's children, so it is drawn beneath the
		// buttons.
		mLayout.addView(mPreview, 0, previewLayoutParams);
	}

	private RelativeLayout mLayout;
	private ImageButton btnExit, btnFlash, btnMode, btnCapture;
	private Bitmap[] mFlashOn;
	private Bitmap[] mFlashOff;
	private Bitmap[] mFlashDis;
	private Bitmap[] mMode;
	private Bitmap[] mCapture;
	/**
	 * The back camera is the default; the mode button flips this, and setIcon and the capture
	 * angle both read it.
	 */
	private int mCameraFacing = CameraInfo.CAMERA_FACING_BACK;
	private boolean isFlashOn = false;

	private CameraPreview  mPreview;
	private OrientationManager mManager = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        mManager = new OrientationManager(this);

        btnExit = (ImageButton)findViewById(R.id.btnExit);
        btnFlash = (ImageButton)findViewById(R.id.btnFlash);
        btnMode = (ImageButton)findViewById(R.id.btnMode);
        btnCapture = (ImageButton)findViewById(R.id.btnCapture);
        btnExit.setOnClickListener(this);
        btnFlash.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnCapture.setOnClickListener(this);

        setBtn();
        mLayout = (RelativeLayout)findViewById(R.id.layout);
    }

    public void setBtn(){
        // Each array holds one icon per device side, indexed 0 to 3 for 0, 90, 180 and 270
        // degrees, matching the index chosen in setIcon.
        mFlashOn = new Bitmap[4];
        mFlashOff = new Bitmap[4];
        mFlashDis = new Bitmap[4];
        mMode = new Bitmap[4];
        mCapture = new Bitmap[4];

        // pre-rotate every button icon for each of the four device sides
        for(int i=0; i<4; i++){
			int ori = i*90;
			BitmapDrawable flashOn, flashOff, flashDis, changeMode, capture;
			flashOn = (BitmapDrawable)getResources().getDrawable(R.drawable.camera_flash_on);
			mFlashOn[i] = GetRotatedBitmap(flashOn.getBitmap(), ori);

			flashOff = (BitmapDrawable)getResources().getDrawable(R.drawable.camera_flash_off);
			mFlashOff[i] = GetRotatedBitmap(flashOff.getBitmap(), ori);

			flashDis = (BitmapDrawable)getResources().getDrawable(R.drawable.camera_flash_disable);
			mFlashDis[i] = GetRotatedBitmap(flashDis.getBitmap(), ori);

			changeMode = (BitmapDrawable)getResources().getDrawable(R.drawable.camera_change);
			mMode[i] = GetRotatedBitmap(changeMode.getBitmap(), ori);

			capture = (BitmapDrawable)getResources().getDrawable(R.drawable.camera_btn_normal);
			mCapture[i] = GetRotatedBitmap(capture.getBitmap(), ori);
		}
	}

	/**
	 * Rotates about the bitmap's centre and returns the input unchanged when degrees is 0, the
	 * bitmap is null, or createBitmap runs out of memory, so callers always get a usable or null
	 * bitmap back.
	 */
	private static synchronized Bitmap GetRotatedBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

			try {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				if (bitmap != rotated) {
					bitmap = rotated;
				}
			}
			catch (OutOfMemoryError ex) {
			}
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnExit:
			finish();
			break;
		case R.id.btnFlash:
			// The preview gets the flag as it stood before this click; the flag then flips and the
			// icon is redrawn from the new value.
			mPreview.setFlash(isFlashOn);
			if(!isFlashOn)	isFlashOn = true;
			else            isFlashOn = false;
			setIcon();
			break;
		case R.id.btnMode:
			// The preview must be stopped and removed before mCameraFacing changes, because
			// createCameraPreview at the end builds a new one for the other camera.
			mPreview.stop();
			mLayout.removeView(mPreview);
			if(mCameraFacing == CameraInfo.CAMERA_FACING_BACK){
				mCameraFacing = CameraInfo.CAMERA_FACING_FRONT;
                // Switching to the front camera clears the flash flag and makes the flash button
                // unclickable, and setIcon shows the disabled flash icon while facing front.
                isFlashOn = false;
				if(mManager.isSupported()){
					if(mManager.getCurrentSide().equals("TOP")){
						angle = 270;
					}
					else if(mManager.getCurrentSide().equals("BOTTOM")){
						angle = 90;
					}
				}
                btnFlash.setClickable(false);
				
			}
			else{
				mCameraFacing = CameraInfo.CAMERA_FACING_BACK;
				if(mManager.isSupported()){
					if(mManager.getCurrentSide().equals("TOP")){
						angle = 90;
					}
					else if(mManager.getCurrentSide().equals("BOTTOM")){
						angle = 270;
					}
				}
                btnFlash.setClickable(true);
			}
			setIcon();
			createCameraPreview();
			break;
		case R.id.btnCapture:
			mPreview.getCapture(null, null, jpegCallback);
			break;

		}
	}
    /**
     * Holds the last rotation chosen for a capture; jpegCallback recomputes it for every known
     * side, so it only keeps an older value when no side has been read yet.
     */
    private int angle;

   

    @SuppressWarnings("deprecation")
	public void setIcon(){
		Bitmap flash = null;
        Bitmap mode,capture;
        int value=0;

        // Maps the side facing up to an icon index: TOP 0, RIGHT 1, BOTTOM 2, LEFT 3, so with the
        // right side up the 90-degree icons are used; before any sensor reading the side is empty
        // and index 0 stays.
        if (mManager.getCurrentSide().equals("TOP")){
            value = 0;
        }
        else if(mManager.getCurrentSide().equals("BOTTOM")){
            value = 2;
        }
        else if(mManager.getCurrentSide().equals("RIGHT")){
            value = 1;
        }
        else if(mManager.getCurrentSide().equals("LEFT")){
            value = 3;
        }

		if(isFlashOn)	        flash = mFlashOn[value];
		else if(!isFlashOn)	    flash = mFlashOff[value];
		// Front facing overrides the on/off choice above, so the flash icon always shows as
		// disabled for the front camera.
		if(mCameraFacing == CameraInfo.CAMERA_FACING_FRONT) 	flash = mFlashDis[value];

        mode = mMode[value];
        capture = mCapture[value];

		btnFlash.setImageBitmap(flash);
		btnMode.setImageBitmap(mode);
        btnCapture.setImageBitmap(capture);

	}
    
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        public void onPictureTaken(final byte[] data, android.hardware.Camera camera) {
            // rotation of the saved picture depends on the side facing up and the camera in use
            {
				// Top or bottom up swap their angle between cameras, for example TOP gives 90 for
				// the back camera and 270 for the front; RIGHT and LEFT use 0 and 180 for both.
				if (mManager.getCurrentSide().equals("TOP")){
					if(mCameraFacing == CameraInfo.CAMERA_FACING_FRONT){
						angle = 270;
					}
					else{
						angle = 90;
					}
				}
				else if(mManager.getCurrentSide().equals("BOTTOM")){
					if(mCameraFacing == CameraInfo.CAMERA_FACING_FRONT){
						angle = 90;
					}
					else{
						angle = 270;
					}
				}
				else if(mManager.getCurrentSide().equals("RIGHT")){
					angle = 0;
				}
				else if(mManager.getCurrentSide().equals("LEFT")){
					angle = 180;
				}
			}
            Bitmap capBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            capBitmap = GetRotatedBitmap(capBitmap,angle);
            String file_nm = "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg";
			File file = MainUtils.createFile();

			OutputStream out = null;
			try{
				file.createNewFile();
				out = new FileOutputStream(file);
				capBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                Intent result = new Intent();
                // The caller receives the saved file path and the same angle used to rotate the
                // image.
                result.putExtra("camera_return", file.getPath());
                result.putExtra("angle",angle);

                setResult(Activity.RESULT_OK,result);
                finish();
			}catch(IOException e){
				e.printStackTrace();
				finish();
			}finally{
				try{
					out.close();
				}catch(IOException e){
					e.printStackTrace();
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
        }
    };

	@Override
	public void onOrientationChanged(float azimuth, float pitch, float roll) {
	}

	@Override
	public void onTopUp() {
		setIcon();
	}

	@Override
	public void onBottomUp() {
		setIcon();
	}

	@Override
	public void onRightUp() {
		setIcon();
	}

	@Override
	public void onLeftUp() {
		setIcon();
	}
}
