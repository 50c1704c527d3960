/*
 * Robolectric tests of CameraActivity against two fake cameras, a back one and a front one,
 * registered before each test. Each test drives the screen through its flash, mode and capture
 * buttons and then reads the result intent. Robolectric makes no real surface, so shownCamera
 * calls the holder's callbacks itself; only after that is the camera attached to the preview. The
 * angle test sends one orientation sensor event before capture and checks the "angle" extra for
 * each side and camera.
 */
package com.ixdatro.simkoong3.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.ixdatro.simkoong3.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    /**
     * Runs before every test, so the activity can open either facing id: the back camera gets
     * orientation 90 and the front camera 270, and the expected angles in angleBySideAndCamera
     * follow from these two values.
     */
    @Before
    public void cameras() {
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // Without this, ShadowBitmapFactory would refuse to decode the capture bytes, and the
        // capture path would get no bitmap to save.
        ShadowBitmapFactory.setAllowInvalidImageData(true); // the camera's picture is empty bytes
    }

    /** Preview, flash on, switch to the front camera, capture: the photo's path and angle come back. */
    @Test
    public void previewFlashSwitchAndCapture() {
        // setup() runs create, start, resume and visible, so the preview view is already in the
        // layout when shownCamera looks for it.
        Activity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera back = shownCamera(camera);
        // Both flash checks read the same Camera object: flash starts off, and one click on
        // btnFlash sets it to on.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());
        camera.findViewById(R.id.btnFlash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_ON, back.getParameters().getFlashMode());

        // Switching facing must release the back camera before the front one, id
        // CAMERA_FACING_FRONT, is opened; getLastOpenedCameraId shows which id was opened last.
        camera.findViewById(R.id.btnMode).performClick();
        assertTrue(shadowOf(back).isReleased());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // The new camera has no display until surfaceCreated is called again, so shownCamera is
        // needed here a second time.
        shownCamera(camera);
        assertFalse(camera.findViewById(R.id.btnFlash).isClickable()); // no flash at the front

        // A capture finishes the screen with RESULT_OK, and "camera_return" holds the path of a
        // file that was written and is not empty.
        camera.findViewById(R.id.btnCapture).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        File photo = new File(result.getStringExtra("camera_return"));
        assertTrue(photo.length() > 0);
        assertEquals(0, result.getIntExtra("angle", -1)); // no orientation sensor: no side known
        assertTrue(camera.isFinishing());
    }

    /** The angle returned follows the side the device has up and the camera in use. */
    @Test
    public void angleBySideAndCamera() {
        // The pitch and roll values go into a TYPE_ORIENTATION event as {azimuth, pitch, roll}; a
        // pitch of -90 with the back camera gives 90, its info orientation, and with the front
        // camera gives 270.
        assertEquals(90, capture(-90, 0, false));   // top up, back camera
        assertEquals(270, capture(-90, 0, true));   // top up, front camera
        assertEquals(90, capture(90, 0, true));     // bottom up, front camera
        assertEquals(180, capture(0, -90, false));  // left up
    }

    private int capture(float pitch, float roll, boolean front) {
        // The activity is only created here, so the orientation sensor can be added to the
        // SensorManager shadow before start and resume register the screen's listener.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).create();
        CameraActivity camera = controller.get();
        SensorManager sensors = (SensorManager) camera.getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        controller.start().resume().visible();
        // The event is sent after resume, once the listener is registered; sent any earlier, no
        // listener would receive it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[] {0, pitch, roll}).build());
        if (front) camera.findViewById(R.id.btnMode).performClick();
        camera.findViewById(R.id.btnCapture).performClick();
        // The default of -1 tells a missing extra apart from a real angle of 0.
        return shadowOf(camera).getResultIntent().getIntExtra("angle", -1);
    }

    /** The preview is in the screen's layout; its surface, once made, shows the camera's picture. */
    private static Camera shownCamera(Activity activity) {
        // The preview is taken as the first child of R.id.layout.
        CameraPreview preview = (CameraPreview) ((ViewGroup) activity.findViewById(R.id.layout)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated with the fake holder, as a real surface
        // would cause.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // mCamera is read by reflection; its preview display must be this same holder, which
        // proves the callback attached it.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        return camera;
    }
}
