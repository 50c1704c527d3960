/*
 * Runs step 3 of sign-up, where the user fills up to six profile photo slots whose file paths are
 * kept in ProfileInfoPreference. A slot tap passes the one-second throttle and opens PhotoDialog,
 * which picks a gallery image, opens the camera, swaps the photo into slot 0 or deletes it. Picked
 * or shot images become a file in mFileTemp, setCropImage sends it to CropImage, and the cropped
 * path comes back into profileImg at index mStateImage. onPhotoUpdate then writes profileImg to
 * the preference and redraws every slot. Next is allowed only with at least two photos.
 */
package com.ixdatro.simkoong3.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.camera.CameraActivity;
import com.ixdatro.simkoong3.cropimage.CropImage;
import com.ixdatro.simkoong3.dialog.PhotoDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 회원가입 - 3페이지
 *
 */
public class ProfileStep3Activity extends DefaultActivity implements View.OnClickListener {
    private static final String TAG = "ProfileStep3Activity";

    // 액티비티 요청 코드
    private static final int FROM_ALBUM = 1;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; FROM_CROP results
     * come from the CropImage screen that setCropImage opens.
     */
    private static final int FROM_CAMERA = 2;
    private static final int FROM_CROP = 3;

    // 저장소 권한 요청 코드
    private static final int PERMISSIONS_REQUEST_STORAGE = 1;

    private RelativeLayout mBottom;

    private TextView mPrev;
    private TextView mNext;

    // 갤러리 및 카메라 관련
    private File mFileTemp;
    /**
     * True from a camera result until its crop returns or is cancelled; onSaveInstanceState uses
     * it to decide whether mFileTemp's path must survive recreation.
     */
    private boolean isCamera;
    /**
     * Index 0 to 5 of the slot last tapped; the crop result, swap and delete all act on this
     * index, and it is saved under "state".
     */
    private int mStateImage;
    /**
     * Number of photos currently drawn, recounted by onPhotoUpdate; it decides which slots react
     * to taps and whether Next may proceed.
     */
    private int mPhotoCount;
    /**
     * Time in milliseconds of the last slot tap that isPhotoClick accepted.
     */
    private long photoClickTime = 0L;

    private ProfileInfoPreference mProfileInfoPreference;

    /**
     * The six slot views in screen order; index i shows profileImg entry i.
     */
    private ArrayList<ImageView> mImg;
    /**
     * Photo paths in slot order with no gaps, so a list of size n fills slots 0 to n-1.
     */
    public ArrayList<String> profileImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("ProfileStep3Activity");

        // [START shared_tracker]
        // Obtain the shared Tracker instance.
        SimkoongApplication application = (SimkoongApplication) getApplication();
        Tracker mTracker = application.getTracker(SimkoongApplication.TrackerName.APP_TRACKER);

        // Reports a screen view for this activity to the shared analytics tracker.
        mTracker.setScreenName("ProfileStep3Activity");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
        // [END shared_tracker]

        mProfileInfoPreference = ProfileInfoPreference.getInstance(this);
        profileImg = new ArrayList<String>();

        // The action bar button goes back to step 2 without FLAG_ACTIVITY_CLEAR_TOP, unlike the
        // Prev button.
        mActionBar.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileStep3Activity.this, ProfileStep2Activity.class);
                startActivity(intent);
                finish();
            }
        });

        // Reset before any restore; the restore path below leaves isCamera false even though it
        // reopens a crop.
        isCamera = false;
        mPhotoCount = 0;
        // After recreation the selected slot is restored, and a saved "cropimg" path means a
        // camera photo was still waiting for its crop, so the crop is started again on that file.
        if(savedInstanceState != null) {
            mStateImage = savedInstanceState.getInt("state");
            String mCropImg = savedInstanceState.getString("cropimg");

            if (!TextUtils.isEmpty(mCropImg) &&  mCropImg != null) {
                LogFunc.e(TAG, "mCropImg : " + mCropImg);
                mFileTemp = new File(mCropImg);
                setCropImage();
            }
        }

        // Must run before getDatabase, because onPhotoUpdate indexes into the mImg list built
        // here.
        initLayout();

        // 저장 권한 체크
        if (MainUtils.getStoragePermission(ProfileStep3Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                MainUtils.getStoragePermission(ProfileStep3Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // When either permission check fails, photos are loaded later from
            // onRequestPermissionsResult once the storage request is granted.
            getDatabase();
        }
    }

    /**
     * 화면 구성 초기화
     * 성별에 따라 가이드 이미지를 다르게 구성한다.
     */
    private void initLayout() {
        // The guide view keeps the male guide bitmap's aspect ratio at nearly full screen width.
        // For example, a 600x300 bitmap on a 1080 px screen with 17 dp = 51 px gives width 1029
        // and height 300*1029/600 = 514 after integer division. Both gender images are sized from
        // these dimensions.
        ImageView img = (ImageView) findViewById(R.id.imageguide);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.step3_guide_m);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int margin =  DisplayUtils.pxFromDp(this, 17);
        int item_width = MainUtils.getWidth() - (margin);
        int layoutHeight = h*item_width/w;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width,layoutHeight);
        params.setMargins(0, margin, 0, margin/2);
        img.setLayoutParams(params);

        // "M".equals tolerates a null gender; any value other than "M", null included, shows the
        // female guide.
        if("M".equals(ProfileInfoPreference.getInstance(this).getProfile_Gender())) {
            img.setBackgroundResource(R.drawable.step3_guide_m);
        } else {
            img.setBackgroundResource(R.drawable.step3_guide_f);
        }


        // The order here fixes slot indices 0 to 5, which onClick, mStateImage and profileImg all
        // rely on.
        mImg = new ArrayList<ImageView>();
        mImg.add((ImageView) findViewById(R.id.step3_img1));
        mImg.add((ImageView) findViewById(R.id.step3_img2));
        mImg.add((ImageView) findViewById(R.id.step3_img3));
        mImg.add((ImageView) findViewById(R.id.step3_img4));
        mImg.add((ImageView) findViewById(R.id.step3_img5));
        mImg.add((ImageView) findViewById(R.id.step3_img6));

        initPhotoLayout();

        mBottom = (RelativeLayout)findViewById(R.id.step3_bottom);
        mPrev = (TextView) findViewById(R.id.step3_prev);
        mNext = (TextView) findViewById(R.id.step3_next);

        mPrev.setOnClickListener(this);
        mNext.setOnClickListener(this);

        // Posting defers the work until after layout, so getMeasuredWidth returns the real width.
        // A 2 px red line as wide as Prev is added at the left of the bottom bar, and one as wide
        // as Next at the right.
        mPrev.post(new Runnable() {
            @Override
            public void run() {
                int mWidth = mPrev.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,2);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                View line = new View(ProfileStep3Activity.this);
                line.setLayoutParams(params);
                line.setBackgroundResource(R.color.text_red);
                mBottom.addView(line);
            }
        });
        mNext.post(new Runnable() {
            @Override
            public void run() {
                int mWidth = mNext.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth,2);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                View line = new View(ProfileStep3Activity.this);
                line.setLayoutParams(params);
                line.setBackgroundResource(R.color.text_red);
                mBottom.addView(line);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies slot sizes and listeners on every resume; on first start this repeats the
        // call already made in initLayout.
        initPhotoLayout();
    }

    /**
     * 화면 너비를 3등분하여 정사각형 사진 칸을 형성한다.
     */
    private void initPhotoLayout(){
        // Each square slot is one third of the width left after two margins. For example, with
        // 1080 px and 13 dp = 39 px: (1080 - 78) / 3 = 334 px.
        int margin = DisplayUtils.pxFromDp(this, 13);
        int width = (MainUtils.getWidth() - (margin*2)) / 3;

        for(int i=0; i<mImg.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,width);
            // Indices 1 and 4, the middle of each group of three, carry the horizontal margins
            // that separate the three columns.
            if(i == 1 || i == 4) {
                params.setMargins(margin, 0, margin, 0);
            }
            mImg.get(i).setLayoutParams(params);
            mImg.get(i).setOnClickListener(this);
        }
    }

    /**
     * 프리퍼런스에 저장된 이미지 Path를 불러오기
     */
    public void getDatabase(){
        // Non-empty stored paths are appended in Photo1 to Photo6 order, skipping blanks. If only
        // Photo1 and Photo3 are set, the list becomes [Photo1, Photo3], which onPhotoUpdate then
        // writes back as Photo1 and Photo2.
        mPhotoCount = 0;
        if(!TextUtils.isEmpty(mProfileInfoPreference.getProfile_Photo1())) {
            profileImg.add(mProfileInfoPreference.getProfile_Photo1());
        }

        if(!TextUtils.isEmpty(mProfileInfoPreference.getProfile_Photo2())) {
            profileImg.add(mProfileInfoPreference.getProfile_Photo2());
        }

        if(!TextUtils.isEmpty(mProfileInfoPreference.getProfile_Photo3())) {
            profileImg.add(mProfileInfoPreference.getProfile_Photo3());
        }

        if(!TextUtils.isEmpty(mProfileInfoPreference.getProfile_Photo4())) {
            profileImg.add(mProfileInfoPreference.getProfile_Photo4());
        }

        if(!TextUtils.isEmpty(mProfileInfoPreference.getProfile_Photo5())) {
            profileImg.add(mProfileInfoPreference.getProfile_Photo5());
        }

        if(!TextUtils.isEmpty(mProfileInfoPreference.getProfile_Photo6())) {
            profileImg.add(mProfileInfoPreference.getProfile_Photo6());
        }
        onPhotoUpdate();
    }

    /**
     * 사진 목록을 프리퍼런스에 저장하고 화면에 표시한다.
     */
    private void onPhotoUpdate() {
        int i;

        // First pass: blank every slot and persist the list, writing entry i to PhotoN+1 and "" to
        // every preference past the list's end, so the stored photos always match profileImg.
        for(i=0; i<mImg.size(); i++) {
            mImg.get(i).setBackgroundResource(R.drawable.photo_nonessential_normal);
            mImg.get(i).setImageBitmap(null);

            if(profileImg.size() > i) {
                // 요건 변경시 디비에 데이터 저장해야함
                switch (i){
                    case 0:
                        mProfileInfoPreference.setProfile_Photo1(profileImg.get(i));
                        break;
                    case 1:
                        mProfileInfoPreference.setProfile_Photo2(profileImg.get(i));
                        break;
                    case 2:
                        mProfileInfoPreference.setProfile_Photo3(profileImg.get(i));
                        break;
                    case 3:
                        mProfileInfoPreference.setProfile_Photo4(profileImg.get(i));
                        break;
                    case 4:
                        mProfileInfoPreference.setProfile_Photo5(profileImg.get(i));
                        break;
                    case 5:
                        mProfileInfoPreference.setProfile_Photo6(profileImg.get(i));
                        break;
                }
            } else {
                // 요건 변경시 디비에 데이터 저장해야함
                switch (i){
                    case 0:
                        mProfileInfoPreference.setProfile_Photo1("");
                        break;
                    case 1:
                        mProfileInfoPreference.setProfile_Photo2("");
                        break;
                    case 2:
                        mProfileInfoPreference.setProfile_Photo3("");
                        break;
                    case 3:
                        mProfileInfoPreference.setProfile_Photo4("");
                        break;
                    case 4:
                        mProfileInfoPreference.setProfile_Photo5("");
                        break;
                    case 5:
                        mProfileInfoPreference.setProfile_Photo6("");
                        break;
                }
            }
        }

        // Second pass: decode each path, round its corners by 5 dp, show it and count it into
        // mPhotoCount. Then, while fewer than six photos exist, the first empty slot (index = list
        // size) gets the pressed background that marks where the next photo goes.
        int photoMax = profileImg.size();
        mPhotoCount = 0;
        for(i=0; i<photoMax; i++) {
            Bitmap photo = MainUtils.getFiletoBipmap(profileImg.get(i));
            photo = DisplayUtils.getradiusBitmap(photo, DisplayUtils.pxFromDp(this, 5));
            mImg.get(i).setImageBitmap(photo);
            mImg.get(i).setBackgroundDrawable(null);
            mPhotoCount++;
        }
        // 마지막 사진업로드 부분
        if(photoMax < 6)
            mImg.get(photoMax).setBackgroundResource(R.drawable.photo_nonessential_pressed);

        // Ends the loading indicator shown by swap, delete and the album and camera results.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Slot k reacts only when mPhotoCount > k - 1, so filled slots and the first empty slot
        // respond. The count is checked before isPhotoClick, so a blocked tap does not move the
        // throttle timestamp. Slot 0 opens the dialog in "default" mode, slot 1 in "sub" and the
        // rest in "etc".
        switch (v.getId()){
            case R.id.step3_img1:
                if(isPhotoClick()) {
                    // 대표 사진 업로드
                    mStateImage = 0;
                    onPhotoShow("default", isPhoto());
                }
                break;
            case R.id.step3_img2:
                if(mPhotoCount > 0 && isPhotoClick()) {
                    // 추가 사진 업로드
                    mStateImage = 1;
                    onPhotoShow("sub", isPhoto());
                }
                break;
            case R.id.step3_img3:
                if(mPhotoCount > 1 && isPhotoClick()) {
                    // 추가 사진 업로드
                    mStateImage = 2;
                    onPhotoShow("etc", isPhoto());
                }
                break;
            case R.id.step3_img4:
                if(mPhotoCount > 2 && isPhotoClick()) {
                    // 추가 사진 업로드
                    mStateImage = 3;
                    onPhotoShow("etc", isPhoto());
                }
                break;
            case R.id.step3_img5:
                if(mPhotoCount > 3 && isPhotoClick()) {
                    // 추가 사진 업로드
                    mStateImage = 4;
                    onPhotoShow("etc", isPhoto());
                }
                break;
            case R.id.step3_img6:
                if(mPhotoCount > 4 && isPhotoClick()) {
                    // 추가 사진 업로드
                    mStateImage = 5;
                    onPhotoShow("etc", isPhoto());
                }
                break;

            // CLEAR_TOP reuses an existing step 2 instance in the back stack instead of stacking a
            // new one.
            case R.id.step3_prev:
            {
                intent = new Intent(ProfileStep3Activity.this, ProfileStep2Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.step3_next:
                // With two or more photos a confirmation dialog is shown; on confirm, page 3 is
                // recorded as done in the preference and step 4 opens. Otherwise an error toast is
                // shown.
                if(mPhotoCount >= 2) {
                    TwoButtonDialog dialog = new TwoButtonDialog(this, getString(R.string.profilestep3_next_title), getString(R.string.profilestep3_next_content), new TwoButtonDialog.OnSelection() {
                        @Override
                        public void onSelection(boolean isSelect) {
                            if(isSelect) {
                                mProfileInfoPreference.setProfile_Page(3);

                                Intent intent = new Intent(ProfileStep3Activity.this, ProfileStep4Activity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    MainUtils.showToast(this, R.string.profilestep3_error);
                }
                break;
        }
    }


    /**
     * 올라가있는 사진 인원을 체크하여 사진을 추가 시킬지 사진을 수정할지 결정한다.
     */
    private boolean isPhoto() {
        // Since taps beyond the first empty slot are ignored, mStateImage is at most mPhotoCount.
        // Equality means the empty add slot was tapped, giving false; anything else is a filled
        // slot, giving true. With 2 photos, tapping index 2 gives false and tapping index 1 gives
        // true.
        return !(mPhotoCount == mStateImage);
    }

    /**
     * 대표 사진 / 추가사진을 구분하여 사진 추가 다이얼로그를 출력한다.
     * @param Mode 다이얼로그 구분 ("default", "sub", "etc")
     * @param isPhoto 선택한 칸에 이미 사진이 있는지 여부
     */
    public void onPhotoShow(String Mode, boolean isPhoto) {
        // PhotoDialog reports the chosen action as 0 gallery, 1 camera, 2 swap with the main
        // photo, or 3 delete; which of these it offers is decided by its mode and isPhoto
        // arguments.
        PhotoDialog dialog = new PhotoDialog(this, Mode, isPhoto ,new PhotoDialog.OnPhoto() {
            @Override
            public void OnPhoto(int mode) {
                switch (mode) {
                    case 0:
                        // 갤러리 인텐트
                        Intent intent = new Intent();
                        // The picked content Uri comes back under FROM_ALBUM and is copied to a
                        // file there.
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        startActivityForResult(intent, FROM_ALBUM);
                        break;
                    case 1:
                        // 카메라 인텐트
                        Intent cameraIntent = new Intent(ProfileStep3Activity.this, CameraActivity.class);
                        startActivityForResult(cameraIntent,FROM_CAMERA);
                        break;
                    case 2:
                        // 메인 사진으로 교환
                        onMainChange();
                        break;
                    case 3:
                        // 사진삭제
                        onImageDelete();
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 클릭 딜레이를 위한 시간처리 부분
     */
    private boolean isPhotoClick() {
        // A tap is accepted only when more than 1000 ms have passed since the last accepted one,
        // and only accepted taps update the timestamp. Accepted at t, a tap at t+1000 is refused
        // and one at t+1001 is accepted.
        boolean isPhotoClick = false;
        if(System.currentTimeMillis() > photoClickTime + 1000) {
            photoClickTime = System.currentTimeMillis();
            isPhotoClick = true;
        } else if(System.currentTimeMillis() <= photoClickTime + 1000) {
            isPhotoClick = false;
        }
        return isPhotoClick;
    }

    /**
     * 현재 사진과 메인사진을 교환한다.
     */
    private void onMainChange() {
        // Swaps entry 0 with the selected entry, then persists and redraws; with mStateImage 0 the
        // list is unchanged.
        showLoading();
        String main = profileImg.get(0);
        profileImg.set(0, profileImg.get(mStateImage));
        profileImg.set(mStateImage, main);
        onPhotoUpdate();
    }

    /**
     * 이미지를 삭제시킨다.
     */
    private void onImageDelete(){
        showLoading();
        // Removes the file on disk, then the list entry, so later photos shift down one slot.
        // Deleting index 1 of [a, b, c] leaves [a, c].
        File file = new File(profileImg.get(mStateImage));
        file.delete();
        profileImg.remove(mStateImage);
        onPhotoUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancelled crop removes the temp file and clears isCamera; other cancelled
        // requests just return.
        if (resultCode != Activity.RESULT_OK) {
            if(requestCode == FROM_CROP && mFileTemp != null) {
                MainUtils.removeFile(mFileTemp.getPath());
                isCamera = false;
            }
            return;
        }

        switch (requestCode) {
            case FROM_ALBUM:
                if (data != null) {
                    LogFunc.e(TAG, "requestCode = FROM_ALBUM");
                    showLoading();
                    try {
                        // The picked Uri is copied through the content resolver into a new file,
                        // so CropImage gets a file path. The finally block closes both streams
                        // even if the copy throws, and any exception hides the loading indicator
                        // and skips the crop.
                        mFileTemp = MainUtils.createFile();
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());

                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        try {
                            MainUtils.copyStream(inputStream, fileOutputStream);
                        } finally {
                            fileOutputStream.close();
                            inputStream.close();
                        }
                        setCropImage();
                    } catch (Exception e) {
                        dismissLoading();
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                }
                break;

            case FROM_CAMERA:
                if (data != null) {
                    LogFunc.e(TAG, "requestCode = FROM_CAMERA");
                    showLoading();
                    // isCamera is set so a rotation before the crop returns saves this path. The
                    // crop opens here only when "angle" is 90, with 0 used when the extra is
                    // absent.
                    mFileTemp = new File(data.getStringExtra("camera_return"));
                    isCamera = true;

                    if(data.getIntExtra("angle", 0) == 90)
                        setCropImage();
                }
                break;
            case FROM_CROP:
                LogFunc.e(TAG, "requestCode = FROM_CROP");
                // The camera photo is cropped now; a later save must not reopen the crop for it.
                isCamera = false;

                // When adding, mStateImage equals the list size, so the path is appended into the
                // tapped slot; otherwise it replaces the existing entry. A null path returns
                // before anything is updated.
                String path = data.getStringExtra("image-path");

                if(path != null) {
                    if(profileImg.size() > mStateImage) {
                        profileImg.set(mStateImage, path);
                    } else {
                        profileImg.add(path);
                    }
                    onPhotoUpdate();
                } else {
                    return;
                }
                break;

        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 이미지 크롭으로 영역 설정후 CropImage 화면으로 이동한다.
     */
    public void setCropImage() {
        // The no-argument Handler uses the calling thread's looper, the UI thread here. After 200
        // ms the loading indicator is hidden and CropImage opens with a 1:1 aspect on mFileTemp,
        // which is read when the Runnable runs rather than when it is posted.
        Handler h = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                dismissLoading();
                Intent intent = new Intent(ProfileStep3Activity.this, CropImage.class);
                intent.putExtra("image-path", mFileTemp.getPath());
                intent.putExtra("scale", true);
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                startActivityForResult(intent, FROM_CROP);
            }
        };

        h.postDelayed(r, 200);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "cropimg" is written only after a camera result whose crop has not come back yet;
        // otherwise mFileTemp may still be null.
        outState.putInt("state", mStateImage);

        if (isCamera) {
            LogFunc.e(TAG, "mFileTemp.getPath() : " + mFileTemp.getPath());
            outState.putString("cropimg", mFileTemp.getPath());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_STORAGE: { // 사진 권한 요청.
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Both storage permissions are checked again, because only the first grant
                    // result is examined. If both are held, the layout is rebuilt and the stored
                    // photos are loaded; on denial a toast is shown and the screen closes.
                    if (MainUtils.getStoragePermission(ProfileStep3Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            MainUtils.getStoragePermission(ProfileStep3Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        initLayout();
                        getDatabase();
                    }
                } else {
                    // permission denied
                    MainUtils.showToast(ProfileStep3Activity.this, R.string.permission_error);
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes this activity, step 2 is started explicitly.
        super.onBackPressed();
        Intent intent = new Intent(ProfileStep3Activity.this, ProfileStep2Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Layout inflated for this screen by DefaultActivity.
     */
    @Override
    public int getContentRes() {
        return R.layout.activity_profilestep3;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.profilestep3_title);
    }

    /**
     * Adds no extra action bar items.
     */
    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    /**
     * Returns null, so no navigation click listener is supplied here; the action bar button gets
     * its own listener in onCreate.
     */
    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
