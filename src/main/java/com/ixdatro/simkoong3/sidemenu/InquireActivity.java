/*
 * Runs a screen where the user writes a question, can attach a photo from the album or camera, and
 * sends both to an inquiry endpoint. Tapping the image opens PhotoDialog, which starts a gallery
 * pick or a camera capture. onActivityResult decodes the returned picture, shrinks it if either
 * side exceeds Configs.IMAGE_MAX_SIZE, writes it as JPEG to a fresh temp file and stores that path
 * in mFilePath, and setImage then shows it. The send button checks the text and uploads it through
 * MyClient, together with the file at mFilePath if there is one. mFilePath and mFileTemp are the
 * shared state, saved and restored when the activity is recreated.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.configs.Configs;
import com.ixdatro.simkoong3.cropimage.CropImage;
import com.ixdatro.simkoong3.cropimage.Util;
import com.ixdatro.simkoong3.dialog.PhotoDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InquireActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Used as the Flurry event name, the analytics screen name and the log tag.
     */
    private final String TAG = "InquireActivity";
    private EditText mEditText;
    private ImageView mImageView;

    /**
     * Path of the resized JPEG to attach to the upload; null until a picture has been processed,
     * and then the request carries no file.
     */
    private String mFilePath;
    /**
     * File handed to the camera, then replaced by a new file that receives the resized JPEG; both
     * come from MainUtils.createFile.
     */
    private File mFileTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each creation, recreation included, logs one Flurry event and one analytics screen view
        // under TAG.
        FlurryAgent.logEvent(TAG);
        // 구글 애널리틱스
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(
                SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        // The views are looked up right after super.onCreate, so the layout from getContentRes
        // must already be set by then.
        mImageView = (ImageView) findViewById(R.id.inquire_img);
        mEditText = (EditText) findViewById(R.id.inquire_edit);

        mImageView.setOnClickListener(this);
        findViewById(R.id.inquire_btn).setOnClickListener(this);
        // On recreation both paths are restored and the attached image is drawn again; on a fresh
        // start nothing is attached.
        if(savedInstanceState != null){
            mFilePath = savedInstanceState.getString("path");
            if(savedInstanceState.getString("temp") != null)
                mFileTemp = new File(savedInstanceState.getString("temp"));
            setImage();
        }else{
            mFilePath = null;
            LogFunc.e(TAG, "mFilePath = null");
        }

        if(MainUtils.getStoragePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
                MainUtils.getStoragePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
        }
    }

    /**
     * Handles two clicks: the image view opens the photo chooser and the button sends the
     * question.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inquire_img:
                // The second argument is MainUtils.isPhoto's result for the image view, passed on
                // to PhotoDialog unchanged.
                onPhotoShow("default", MainUtils.isPhoto(mImageView));
                break;
            case R.id.inquire_btn:
                String text = mEditText.getText().toString();
                // Text that is empty or equal to the hint string counts as no question, so a
                // notice dialog is shown and nothing is sent; its callback does nothing and the
                // user stays on the screen.
                if (getString(R.string.inquire_hint).equals(text)|| "".equals(text)) {
                    TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this, getString(R.string.inquire_title), getString(R.string.inquire_content), getString(R.string.ok), new TwoButtonDialog.OnSelection() {

                        @Override
                        public void onSelection(boolean isLeft) {

                        }
                    });
                    twoButtonDialog.show();
                } else {
                    // Text that fails MainUtils.checkFormValid2 only gets a toast, and break
                    // leaves the switch before any loading indicator or request.
                    if(!MainUtils.checkFormValid2(text)){
                        MainUtils.showToast(this, R.string.checkFormValid);
                        break;
                    }
                    // file stays null when no image was attached, and requestFile receives that
                    // null.
                    List<File> file  = null;
                    if(mFilePath != null) {
                        file = new ArrayList<>();
                        file.add(new File(mFilePath));
                    }
                    // Both callbacks below hide this loading indicator first.
                    showLoading();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
                    // Only the question is URL-encoded, through the overload that uses the
                    // platform default charset; the token and version are sent as stored.
                    params.put("question", URLEncoder.encode(text));
                    params.put("androidVer", UserInfoPreference.getInstance(this).getV_Name());
                    MyClient.getInstance().requestFile("https://www.inquiry-service.example/qna/regist", params, file, new MyClient.ApiCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                hideLoading();
                                // An empty response only hides the loading indicator and shows no
                                // dialog.
                                if(!TextUtils.isEmpty(response)) {
                                    LogFunc.e(TAG, "response : " + response);
                                    JSONObject json = new JSONObject(response);
                                    String status = MainUtils.getItem(json, "status");
                                    // A status of "T" is success, and the dialog's callback
                                    // finishes the activity whichever side is chosen. Any other
                                    // status passes the code field to MainUtils.onErrorCode.
                                    if("T".equals(status)){
                                        TwoButtonDialog dialog = new TwoButtonDialog(InquireActivity.this, getString(R.string.info), getString(R.string.inquire_complete), getString(R.string.ok), new TwoButtonDialog.OnSelection() {

                                            @Override
                                            public void onSelection(boolean isLeft) {
                                                InquireActivity.this.finish();
                                            }
                                        });
                                        dialog.show();
                                    }else{
                                        String code = MainUtils.getItem(json, "code");
                                        MainUtils.onErrorCode(InquireActivity.this, code);
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse and runtime errors are only printed; loading was already
                                // hidden before parsing.
                                e.printStackTrace();
                            }catch(RuntimeException e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack callBack) {
                            hideLoading();
                            // The network-error dialog is skipped once the activity is finishing.
                            // It receives the url, params and callback of the failed request.
                            if (!isFinishing()) {
                                AlertDialog dialog = MainUtils.dialogNetError(InquireActivity.this, url, error, params, callBack);
                                dialog.show();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens PhotoDialog. A callback number of 0 starts a gallery pick under FROM_ALBUM, 1 starts a
     * camera capture under FROM_CAMERA, and any other number does nothing. profile and isPhoto are
     * only passed on to the dialog.
     */
    public void onPhotoShow(String profile, boolean isPhoto) {
        // 사진 눌렀을때 띄우는 다이얼로그
        PhotoDialog photo = new PhotoDialog(this, profile, isPhoto, new PhotoDialog.OnPhoto() {
            @Override
            public void OnPhoto(int number) {
                switch (number) {
                    case 0:
                        // 앨범 호출
                        Intent intent = new Intent();

                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, Configs.FROM_ALBUM);
                        break;
                    case 1:
                        // 카메라 호출
                        Intent cameraIntent = new Intent();

                        cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes the photo into a new temp file, as its result carries
                        // no data URI.
                        mFileTemp = MainUtils.createFile();
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                        // onActivityResult reads the photo back from mFileTemp, so nothing may
                        // reassign it before the result arrives.
                        startActivityForResult(cameraIntent, Configs.FROM_CAMERA);
                        break;
                    default:
                        break;
                }
            }
        });
        photo.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, which leaves any earlier attachment in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // FROM_ALBUM has no break and falls into the FROM_CAMERA case, so both share one
                // decode path and the ternary below picks the source.
                case Configs.FROM_ALBUM:
                    LogFunc.e(TAG, "requestCode = FROM_ALBUM");
                case Configs.FROM_CAMERA:
                    LogFunc.e(TAG, "requestCode = FROM_CAMERA");
                    try {
                        showLoading();
                        Uri picture = requestCode == Configs.FROM_CAMERA ? Uri.fromFile(mFileTemp) : data.getData();
                        // The source URI is taken before this reassignment because, for a camera
                        // shot, it points at the old mFileTemp. The new file becomes the target of
                        // the resized JPEG.
                        mFileTemp = MainUtils.createFile();
                        // An album pick reads the picture from the returned intent's data URI, a
                        // camera shot from the file the camera was given. Any failure here or in
                        // decoding goes to the catch below, which hides the loading indicator, tells
                        // the user and logs it.
                        InputStream in = getContentResolver().openInputStream(
                                picture);
                        BitmapFactory.Options o = new BitmapFactory.Options();

                        // decodeStream returns null for data it cannot decode, and the getWidth
                        // call below then throws into the catch.
                        Bitmap bm = BitmapFactory.decodeStream(in, null, o);
                        in.close();

                        int w = bm.getWidth();
                        int h = bm.getHeight();
                        LogFunc.e(TAG, "1. Width : " + w);
                        LogFunc.e(TAG, "1. Height : " + h);
                        // Only oversized pictures are scaled: the longer side becomes
                        // Configs.IMAGE_MAX_SIZE and DisplayUtils.getCodi gives the other side. A
                        // picture within the limit on both sides keeps its size, and a square one
                        // takes the else branch.
                        if (w > Configs.IMAGE_MAX_SIZE || h > Configs.IMAGE_MAX_SIZE) {
                            if (w > h) {
                                bm = Bitmap.createScaledBitmap(bm, Configs.IMAGE_MAX_SIZE,
                                        DisplayUtils.getCodi(w,Configs.IMAGE_MAX_SIZE, h), false);
                            } else {
                                bm = Bitmap.createScaledBitmap(bm,
                                        DisplayUtils.getCodi(h,w, Configs.IMAGE_MAX_SIZE), Configs.IMAGE_MAX_SIZE,
                                        false);
                            }

                        }

                        OutputStream out = new FileOutputStream(mFileTemp);
                        // The picture is re-encoded as JPEG at quality 100, whatever its source
                        // format.
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();

                        // mFilePath is set only after the file is fully written, so a failure
                        // above leaves the earlier attachment path as it was.
                        mFilePath = mFileTemp.getPath();

                        // The preview is drawn 200 ms later through this thread's looper, and the
                        // loading indicator stays up until then.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable(){

                            @Override
                            public void run() {
                                if(mFilePath == null) {
                                    hideLoading();
                                    LogFunc.e(TAG, "mFileTemp == null");
                                } else {
                                    setImage();
                                    hideLoading();
                                }
                            }

                        }, 200);
                    } catch (Exception e) {
                        hideLoading();
                        MainUtils.showToast(this, R.string.photo_error);
                        Log.e("InquireActivity", "Error while creating temp file", e);
                    }
                    break;
            }
        }
    }

    /**
     * Draws the file at mFilePath into the image view, rotated by the EXIF angle that CropImage
     * reads from that file. With no path it does nothing and leaves the view as it was.
     */
    private void setImage(){
        if (mFilePath != null){
            int idegree = CropImage.getExifRotateDegree(mFilePath);
            Bitmap bm = MainUtils.getFiletoBipmap(mFilePath);
            bm = Util.rotateImage(bm, idegree);
            mImageView.setImageBitmap(bm);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The chosen image path survives activity recreation, for example while the camera or
        // gallery is in front. onCreate reads it back under the same "path" key, and the file the
        // camera writes to under "temp".
        outState.putString("path", mFilePath);
        if (mFileTemp != null) outState.putString("temp", mFileTemp.getPath());
        super.onSaveInstanceState(outState);
    }

    /**
     * Only the first grant result is checked. A denial or an empty result array shows a toast and
     * closes the screen, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Configs.STORAGE_PERMISSION_REQUEST_CODE: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (MainUtils.getStoragePermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            MainUtils.getStoragePermission(this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    }
                }else {
                    MainUtils.showToast(this, R.string.permission_error);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * This layout must contain inquire_img, inquire_edit and inquire_btn, which onCreate uses
     * without null checks.
     */
    @Override
    public int getContentRes() {
        return R.layout.activity_inquire;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.inquire);
    }

    /**
     * Adds no items to the action bar.
     */
    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    /**
     * Returns null, so no navigation click listener is given to DefaultActivity.
     */
    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
