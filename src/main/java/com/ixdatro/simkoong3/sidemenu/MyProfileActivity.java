/*
 * Runs the screen where signed-in users view and edit their own profile: a charm score with a
 * position bar, up to six profile photos and eight profile fields. onCreate builds the views and,
 * once both storage permissions pass, getData loads the profile into mProfileInfo and setData
 * fills the views from it. Each field row opens a picker dialog whose callback sends the new value
 * through onUpdate and updates the row text at once. A photo tap stores the slot in mStateImage
 * and opens PhotoDialog; album or camera results go through setCropImage to the crop screen and
 * are uploaded from onActivityResult, while the main and delete choices go through onItem. Every
 * photo path ends in onPhotoUpdate, which redraws all six slots from profileImg and allowYn, so
 * the two lists must stay paired index by index.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.configs.Configs;
import com.ixdatro.simkoong3.cropimage.CropImage;
import com.ixdatro.simkoong3.dialog.BloodListDialog;
import com.ixdatro.simkoong3.dialog.ExpandableDialog;
import com.ixdatro.simkoong3.dialog.NumberPickerDialog;
import com.ixdatro.simkoong3.dialog.PhotoDialog;
import com.ixdatro.simkoong3.dialog.ProfileInfoListDialog;
import com.ixdatro.simkoong3.dialog.SchoolDialog;
import com.ixdatro.simkoong3.dialog.SimsaDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends DefaultActivity implements OnClickListener {
	/**
	 * Used as the analytics event name, the tracker screen name and the log tag.
	 */
	private final String TAG = "MyProfileActivity";
	private TextView mMyScore;
	private ImageView mSeekbarState;
	private ImageView mSeekbarIcon;
	private LinearLayout mAge;
	private LinearLayout mBlood;
	private LinearLayout mArea;
	private LinearLayout mReligion;
	private LinearLayout info;
	private TextView mAge_text;
	private TextView mBlood_text;
	private TextView mArea_text;
	private TextView mReligion_text;
	private TextView mJob_text;
	private TextView mBody_text;
	private TextView mHeight_text;
	private TextView mSchool_text;
	private ImageView mAge_img;
	private ImageView mBlood_img;
	private ImageView mArea_img;
	private ImageView mReligion_img;
	private ImageView mJob_img;
	private ImageView mBody_img;
	private ImageView mHeight_img;
	private ImageView mSchool_img;
	/**
	 * The six photo slots in display order; index 0 is the main photo, and the index matches the
	 * positions in profileImg and allowYn.
	 */
	private ArrayList<ImageView> mImg;
	/**
	 * One overlay per slot, shown by onPhotoUpdate when that photo's allowYn entry is "N".
	 */
	private ArrayList<ImageView> mImg_block;
	/**
	 * Zero-based slot of the photo being acted on (0 to 5); requests send it as index + 1, and it
	 * is saved across activity recreation.
	 */
	private int mStateImage;
	/**
	 * Count of non-empty image URLs, recomputed by each onPhotoUpdate; onClick and isPhoto use it
	 * to decide which slots react.
	 */
	private int mPhotoCount;
	private ArrayList<String> mBloodList;
	/**
	 * Replaced with a fresh instance on each getData call, so lists from an earlier load are
	 * discarded.
	 */
	private ProfileInfo mProfileInfo;
	/**
	 * Time in milliseconds of the last accepted photo tap, used by isPhotoClick for a one-second
	 * debounce.
	 */
	private long photoClickTime = 0;
	/**
	 * Temp file that receives the camera output and then holds the copy handed to the crop screen.
	 * Its path is saved in onSaveInstanceState so it survives recreation while another activity is
	 * in front.
	 */
	private File mFileTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs a screen view to Flurry and sends an app view hit to the Analytics tracker, both
		// under TAG.
		FlurryAgent.logEvent(TAG);

		Tracker mTracker = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
		mTracker.setScreenName(TAG);
		mTracker.send(new HitBuilders.AppViewBuilder().build());

		// Restores the photo slot and temp file path that onSaveInstanceState stored, so camera or
		// crop results arriving after recreation still target the right slot and file.
		if(savedInstanceState != null){
			mStateImage = savedInstanceState.getInt("state");
			if(savedInstanceState.getString("temp") != null)
				mFileTemp = new File(savedInstanceState.getString("temp"));
		}

		// Views must be bound before getData, because its callback ends in setData, which writes
		// into them.
		initLayout();

		// If either check fails, nothing is loaded here; onRequestPermissionsResult calls
		// initLayout and getData again when the storage request comes back granted.
		if(MainUtils.getStoragePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
				MainUtils.getStoragePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
			getData();
		}
	}

	private void initLayout(){
		mMyScore = (TextView) findViewById(R.id.my_score);
		mSeekbarState = (ImageView) findViewById(R.id.seekbar_state);
		mSeekbarIcon = (ImageView) findViewById(R.id.seekbar_icon);

		// Sizes the photo frames before the image views inside them are collected.
		initPhotoLayout();
		mImg = new ArrayList<>();
		mImg.add((ImageView) findViewById(R.id.my_img1));
		mImg.add((ImageView) findViewById(R.id.my_img2));
		mImg.add((ImageView) findViewById(R.id.my_img3));
		mImg.add((ImageView) findViewById(R.id.my_img4));
		mImg.add((ImageView) findViewById(R.id.my_img5));
		mImg.add((ImageView) findViewById(R.id.my_img6));
		for(int i=0; i<mImg.size(); i++){
			mImg.get(i).setOnClickListener(this);
		}

		mImg_block = new ArrayList<>();
		mImg_block.add((ImageView) findViewById(R.id.my_img1_block));
		mImg_block.add((ImageView) findViewById(R.id.my_img2_block));
		mImg_block.add((ImageView) findViewById(R.id.my_img3_block));
		mImg_block.add((ImageView) findViewById(R.id.my_img4_block));
		mImg_block.add((ImageView) findViewById(R.id.my_img5_block));
		mImg_block.add((ImageView) findViewById(R.id.my_img6_block));

		mAge = (LinearLayout) findViewById(R.id.my_age);
		mBlood = (LinearLayout) findViewById(R.id.my_blood);
		mArea = (LinearLayout) findViewById(R.id.my_area);
		mReligion = (LinearLayout) findViewById(R.id.my_religion);
		// The four short rows each get half of MainUtils.getWidth() and a 48dp height; with a
		// width of 1080 px each row is 540 px wide. The other four rows keep their layout sizes.
		int width = MainUtils.getWidth() / 2;
		LayoutParams params = new LayoutParams(width, DisplayUtils.pxFromDp(this, 48));
		mAge.setLayoutParams(params);
		mBlood.setLayoutParams(params);
		mArea.setLayoutParams(params);
		mReligion.setLayoutParams(params);
		mAge.setOnClickListener(this);
		mBlood.setOnClickListener(this);
		mArea.setOnClickListener(this);
		mReligion.setOnClickListener(this);
		findViewById(R.id.my_job).setOnClickListener(this);
		findViewById(R.id.my_body).setOnClickListener(this);
		findViewById(R.id.my_height).setOnClickListener(this);
		findViewById(R.id.my_school).setOnClickListener(this);

		mAge_text = (TextView) findViewById(R.id.my_age_text);
		mBlood_text = (TextView) findViewById(R.id.my_blood_text);
		mArea_text = (TextView) findViewById(R.id.my_area_text);
		mReligion_text = (TextView) findViewById(R.id.my_religion_text);
		mJob_text = (TextView) findViewById(R.id.my_job_text);
		mBody_text = (TextView) findViewById(R.id.my_body_text);
		mHeight_text = (TextView) findViewById(R.id.my_height_text);
		mSchool_text = (TextView) findViewById(R.id.my_school_text);

		mAge_img = (ImageView) findViewById(R.id.my_age_img);
		mBlood_img = (ImageView) findViewById(R.id.my_blood_img);
		mArea_img = (ImageView) findViewById(R.id.my_area_img);
		mReligion_img = (ImageView) findViewById(R.id.my_religion_img);
		mJob_img = (ImageView) findViewById(R.id.my_job_img);
		mBody_img = (ImageView) findViewById(R.id.my_body_img);
		mHeight_img = (ImageView) findViewById(R.id.my_height_img);
		mSchool_img = (ImageView) findViewById(R.id.my_school_img);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the photo frame sizes on every resume, not only on creation.
		initPhotoLayout();
	}

	/**
	 * Lays the six frames out as two rows of three squares. Each side is (width - 2 * margin) / 3,
	 * and only the middle frames (2 and 5) get left and right margins, so each row adds up to the
	 * full width. Example: width 1080 px and margin 39 px gives (1080 - 78) / 3 = 334 px, and 3 *
	 * 334 + 78 = 1080.
	 */
	private void initPhotoLayout(){
		RelativeLayout img1_back = (RelativeLayout) findViewById(R.id.my_img1_back);
		RelativeLayout img2_back = (RelativeLayout) findViewById(R.id.my_img2_back);
		RelativeLayout img3_back = (RelativeLayout) findViewById(R.id.my_img3_back);
		RelativeLayout img4_back = (RelativeLayout) findViewById(R.id.my_img4_back);
		RelativeLayout img5_back = (RelativeLayout) findViewById(R.id.my_img5_back);
		RelativeLayout img6_back = (RelativeLayout) findViewById(R.id.my_img6_back);

		int margin = DisplayUtils.pxFromDp(this, 13);
		int width = (MainUtils.getWidth() - (margin*2)) / 3;
		LayoutParams img1Params = new LayoutParams(width, width);
		img1_back.setLayoutParams(img1Params);

		LayoutParams img2Params = new LayoutParams(width, width);
		img2Params.setMargins(margin, 0, margin, 0);
		img2_back.setLayoutParams(img2Params);

		LayoutParams img3Params = new LayoutParams(width, width);
		img3_back.setLayoutParams(img3Params);

		LayoutParams img4Params = new LayoutParams(width, width);
		img4_back.setLayoutParams(img4Params);

		LayoutParams img5Params = new LayoutParams(width, width);
		img5Params.setMargins(margin, 0, margin, 0);
		img5_back.setLayoutParams(img5Params);

		LayoutParams img6Params = new LayoutParams(width, width);
		img6_back.setLayoutParams(img6Params);
	}

	private void getData() {
		// A new ProfileInfo starts with empty photo and approval lists, which the response below
		// fills.
		mProfileInfo = new ProfileInfo();
		showLoading();
		HashMap<String, String> params = new HashMap<>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("userId", UserInfoPreference.getInstance(this).getId());
		// The "me" type asks for the caller's own profile rather than another user's.
		params.put("type", "me");
		MyClient.getInstance().request("https://www.service.example/user/profile", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					// Loading is hidden before parsing, so the spinner closes even if the JSON is
					// malformed or setData throws.
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						// "T" marks success; any other status is passed to MainUtils.onErrorCode
						// with the response's code.
						if ("T".equals(status)) {
							JSONObject obj = json.getJSONObject("profile");
							mProfileInfo.setLocation(MainUtils.getItem(obj, "location"));
							mProfileInfo.setJob(MainUtils.getItem(obj, "job"));
							mProfileInfo.setNickNm(MainUtils.getItem(obj, "nickNm"));
							mProfileInfo.setBlood(MainUtils.getItem(obj, "blood"));
							mProfileInfo.setReligion(MainUtils.getItem(obj, "religion"));
							mProfileInfo.setFigure(MainUtils.getItem(obj, "figure"));
							mProfileInfo.setHeight(MainUtils.getItem(obj, "height"));
							mProfileInfo.setTotCharmScore(MainUtils.getItem(obj, "totCharmScore"));
							mProfileInfo.setUserid(MainUtils.getItem(obj, "userId"));
							mProfileInfo.setAge(MainUtils.getItem(obj, "age"));
							mProfileInfo.setGender(MainUtils.getItem(obj, "gender"));
							// The server's lastSchool field fills the school value.
							mProfileInfo.setSchool(MainUtils.getItem(obj, "lastSchool"));

							String img1 = MainUtils.getItem(obj, "profileImg1");
							String img2 = MainUtils.getItem(obj, "profileImg2");
							String img3 = MainUtils.getItem(obj, "profileImg3");
							String img4 = MainUtils.getItem(obj, "profileImg4");
							String img5 = MainUtils.getItem(obj, "profileImg5");
							String img6 = MainUtils.getItem(obj, "profileImg6");

							// Empty image fields are skipped, so profileImg holds only the filled
							// ones in server order. If image 2 is empty and image 3 is set, image
							// 3 lands at index 1 and is shown in slot 2.
							if (!"".equals(img1)) {
								// The server returns only a file name, which is turned into a full
								// URL by adding the storage prefix.
								mProfileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img1);
							}
							if (!"".equals(img2)) {
								mProfileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img2);
							}
							if (!"".equals(img3)) {
								mProfileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img3);
							}
							if (!"".equals(img4)) {
								mProfileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img4);
							}
							if (!"".equals(img5)) {
								mProfileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img5);
							}
							if (!"".equals(img6)) {
								mProfileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img6);
							}

							String allowYn1 = MainUtils.getItem(obj, "allowYn1");
							String allowYn2 = MainUtils.getItem(obj, "allowYn2");
							String allowYn3 = MainUtils.getItem(obj, "allowYn3");
							String allowYn4 = MainUtils.getItem(obj, "allowYn4");
							String allowYn5 = MainUtils.getItem(obj, "allowYn5");
							String allowYn6 = MainUtils.getItem(obj, "allowYn6");
							// Approval flags follow the same skip rule. onPhotoUpdate reads
							// allowYn at each profileImg index, so each filled image needs a
							// filled flag at the same position.
							if (!"".equals(allowYn1)) {
								mProfileInfo.allowYn.add(allowYn1);
							}
							if (!"".equals(allowYn2)) {
								mProfileInfo.allowYn.add(allowYn2);
							}
							if (!"".equals(allowYn3)) {
								mProfileInfo.allowYn.add(allowYn3);
							}
							if (!"".equals(allowYn4)) {
								mProfileInfo.allowYn.add(allowYn4);
							}
							if (!"".equals(allowYn5)) {
								mProfileInfo.allowYn.add(allowYn5);
							}
							if (!"".equals(allowYn6)) {
								mProfileInfo.allowYn.add(allowYn6);
							}
							// Runs inside the try, so a parse error in setData is caught by the
							// handlers below instead of crashing the activity.
							setData();
						} else {
							// 에러상황
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(MyProfileActivity.this, code);
						}
					}
				} catch (JSONException e) {
					// Both JSON errors and runtime errors (such as a bad number in setData) are
					// printed and dropped; the screen stays as far as it got.
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String tag, VolleyError error, Map<String, String> returnParams, MyClient.ApiCallBack apiCallBack) {
				// The dialog is skipped once the activity is finishing. It receives the request
				// tag, parameters and callback of the failed call.
				hideLoading();
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(MyProfileActivity.this, tag, error, returnParams, apiCallBack);
					dialog.show();
				}
			}
		});
	}

	private void setData(){
		// An empty or zero score shows the in-progress text and hides the bar and its icon.
		if (!"".equals(mProfileInfo.getTotCharmScore())) {
			// A non-numeric score throws NumberFormatException here, which the RuntimeException
			// handler in getData catches.
			float point = Float.parseFloat(mProfileInfo.getTotCharmScore());
			if (point == 0) {
				mSeekbarState.setVisibility(View.GONE);
				mSeekbarIcon.setVisibility(View.GONE);
				mMyScore.setText(R.string.mypoint_ing);
			} else {
				setSeekbar(point);
				String defult = getString(R.string.mypoint_default) + point;
				// The message is the default prefix, the score, a band text and a closing text.
				// Branches are tested in order, so a boundary value takes the first band that
				// contains it: 2.0 gives step1 and 2.75 gives step2. Example: 3.5 skips the first
				// three tests and gets step4. A score above 5 or below 1 adds no band text.
				if ( (1 <= point)&& (point <=2) ) {
					defult += getString(R.string.mypoint_step1);
				} else if ( (1 <= point) && (point <= 2.75) ) {
					defult += getString(R.string.mypoint_step2);
				} else if ( (2.75 <= point) && (point <= 3.25) ) {
					defult += getString(R.string.mypoint_step3);
				} else if ( (3.25 <= point) && (point <= 3.75) ) {
					defult += getString(R.string.mypoint_step4);
				} else if ( (3.75 <= point) && (point <= 5) ) {
					defult += getString(R.string.mypoint_step5);
				}
				defult += getString(R.string.mypoint_default2);
				mMyScore.setText(defult);
			}
		} else {
			mSeekbarState.setVisibility(View.GONE);
			mSeekbarIcon.setVisibility(View.GONE);
			mMyScore.setText(R.string.mypoint_ing);
		}

		// Draws the photos and sets mPhotoCount before the field rows are filled. It also hides
		// the loading indicator.
		onPhotoUpdate();

		// Age, blood, area, religion, job and body always get the check icon, even when the stored
		// value is empty.
		mAge_text.setText(mProfileInfo.getAge() + getString(R.string.age_count));
		mAge_img.setBackgroundResource(R.drawable.check_ico);
		mBlood_text.setText(mProfileInfo.getBlood() + getString(R.string.bloodtype));
		mBlood_img.setBackgroundResource(R.drawable.check_ico);
		// CommonUtils.getName turns a stored code into a display label for the given category
		// ("loc" here, "rel" for religion).
		mArea_text.setText(CommonUtils.getName(this, "loc", mProfileInfo.getLocation()));
		mArea_img.setBackgroundResource(R.drawable.check_ico);
		mReligion_text.setText(CommonUtils.getName(this, "rel", mProfileInfo.getReligion()));
		mReligion_img.setBackgroundResource(R.drawable.check_ico);
		// Job is stored as "groupCode,childCode", the same format the job dialog sends. With no
		// comma, job[1] throws and setData stops inside getData's catch.
		String[] job = mProfileInfo.getJob().split(",");
		mJob_text.setText(CommonUtils.getJobName(this, job[0], job[1]));
		mJob_img.setBackgroundResource(R.drawable.check_ico);
		String mode;
		// "M" selects the male body list; any other gender value, including empty, selects the
		// female list.
		if("M".equals(mProfileInfo.getGender())){
			mode = "mbody";
		} else {
			mode = "fbody";
		}
		mBody_text.setText(CommonUtils.getName(this, mode, mProfileInfo.getFigure()));
		mBody_img.setBackgroundResource(R.drawable.check_ico);
		// Height is filled only when it is neither empty nor "0"; otherwise the row keeps its
		// layout text, which the height tap handler compares against R.string.choice.
		if(!"".equals(mProfileInfo.getHeight()) && !"0".equals(mProfileInfo.getHeight())){
			mHeight_text.setText(mProfileInfo.getHeight() + "cm");
			mHeight_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mHeight_img.setBackgroundResource(R.drawable.check_ico);
			mHeight_img.setVisibility(View.VISIBLE);
		}
		// With an empty school the row keeps its default text and icon state.
		if(!"".equals(mProfileInfo.getSchool())){
			mSchool_text.setText(mProfileInfo.getSchool());
			mSchool_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mSchool_img.setBackgroundResource(R.drawable.check_ico);
			mSchool_img.setVisibility(View.VISIBLE);
		}
	}

	private void setSeekbar(float index){
		if(index != 0){
			// The bar covers scores 1 to 5 across the screen width in four equal units. Note that
			// getWidth() / 4 is integer division before it becomes a float.
			float oneScore =  MainUtils.getWidth()/4;
			// (1~2)단계 구간
			float avgScore, fScore, tempScore;
			// For a score of 3.5 on a 1080 px screen, oneScore is 270 and tempScore is 2.5 * 270 =
			// 675, so the bar ends up 675 px long.
			avgScore = index-1;
			fScore = avgScore*100 / 100f;
			tempScore = (oneScore)*fScore;
			// (2~5)단계 구간
			avgScore = avgScore*100 - fScore*100;
			float eScore = (oneScore / 100f)*avgScore;
			// 합계 점수
			float barLength = tempScore + eScore;

			// The bar is barLength wide and 6dp tall, centered vertically in its parent.
			RelativeLayout.LayoutParams seekStateParams = new RelativeLayout.LayoutParams((int)barLength, DisplayUtils.pxFromDp(this, 6));
			seekStateParams.addRule(RelativeLayout.CENTER_VERTICAL);
			mSeekbarState.setLayoutParams(seekStateParams);

			RelativeLayout.LayoutParams seekIconParams = new RelativeLayout.LayoutParams(DisplayUtils.pxFromDp(this, 22), DisplayUtils.pxFromDp(this, 23));
			seekIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The icon is 22dp wide and shifted left by 11dp, so its center sits on the end of the
			// bar.
			seekIconParams.leftMargin = (int) (barLength - (DisplayUtils.pxFromDp(this, 11)));
			mSeekbarIcon.setLayoutParams(seekIconParams);

			mSeekbarState.setVisibility(View.VISIBLE);
			mSeekbarIcon.setVisibility(View.VISIBLE);
		}
	}

	private void onImageLoad(String path, ImageView imgview){
		// Uses the Universal Image Loader's shared instance with the app's default options. Only
		// completion is handled; a failed or cancelled load leaves the slot background that
		// onPhotoUpdate set.
		ImageLoader.getInstance().displayImage(path, imgview, DisplayUtils.getDefaultDIO(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String path, View view, Bitmap bitmap) {
				// The loaded bitmap is replaced by a copy with corners rounded by 5dp before it is
				// shown.
				Bitmap roundedBitmap = DisplayUtils.getradiusBitmap(bitmap, DisplayUtils.pxFromDp(MyProfileActivity.this, 5));
				ImageView img = (ImageView) view;
				img.setImageBitmap(roundedBitmap);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.my_img1 :
				// Slot 1 always reacts. Every photo tap shows loading first, and onPhotoShow hides
				// it once the dialog is up.
				if(isPhotoClick()) { showLoading(); mStateImage = 0; onPhotoShow("default", isPhoto()); }
				break;
			case R.id.my_img2 :
				// Slot k (k from 2 to 6) reacts only if mPhotoCount > k - 2, which means it holds
				// a photo or is the first empty slot. Example: with 2 photos, slots 1 to 3 react
				// and slots 4 to 6 do nothing. isPhotoClick comes second, so taps on inactive
				// slots don't reset the debounce timer.
				if(mPhotoCount > 0 && isPhotoClick()) { showLoading(); mStateImage = 1; onPhotoShow("sub", isPhoto()); }
				break;
			case R.id.my_img3 :
				if(mPhotoCount > 1 && isPhotoClick()) { showLoading(); mStateImage = 2; onPhotoShow("etc", isPhoto()); }
				break;
			case R.id.my_img4 :
				if(mPhotoCount > 2 && isPhotoClick()) { showLoading(); mStateImage = 3; onPhotoShow("etc", isPhoto()); }
				break;
			case R.id.my_img5 :
				if(mPhotoCount > 3 && isPhotoClick()) { showLoading(); mStateImage = 4; onPhotoShow("etc", isPhoto()); }
				break;
			case R.id.my_img6 :
				if(mPhotoCount > 4 && isPhotoClick()) { showLoading(); mStateImage = 5; onPhotoShow("etc", isPhoto()); }
				break;

			case R.id.my_age :
				// Shows information only; the selection callback does nothing, so age can't be
				// edited here.
				TwoButtonDialog dialog = new TwoButtonDialog(this, getString(R.string.mypoint_age_title), getString(R.string.mypoint_age_content), getString(R.string.ok), new TwoButtonDialog.OnSelection() {
					@Override
					public void onSelection(boolean onSelection) {
					}
				});
				dialog.show();
				break;

			case R.id.my_blood :
				mBloodList = new ArrayList<>();
				// The list from resources replaces the empty list created on the line above.
				mBloodList = MainUtils.getArrayList(this, R.array.bloodlist);

				int index = 0;
				// Finds the current blood type's position to pass to the dialog; if no entry
				// matches, position 0 is used.
				for(int i=0; i<mBloodList.size(); i++){
					if(mBloodList.get(i).equals(mProfileInfo.getBlood())){
						index = i;
						break;
					}
				}

				BloodListDialog blood_dialog = new BloodListDialog(this, R.string.blood, mBloodList, index, new BloodListDialog.OnStringSelection() {
					@Override
					public void OnStringSelection(int position) {
						// The request is sent and the row and model are updated at once, without
						// waiting for the server; a failed update shows an error but leaves the
						// new value on screen.
						onUpdate("blood", mBloodList.get(position));
						mBlood_text.setText(mBloodList.get(position) + getString(R.string.bloodtype));
						mProfileInfo.setBlood(mBloodList.get(position));
					}
				});
				blood_dialog.show();
				break;

			case R.id.my_area :
				// The dialog receives the location list and the current location code. The
				// callback reads the list again and uses the chosen position in it.
				ProfileInfoListDialog area_dialog = new ProfileInfoListDialog(this, R.string.area, CommonUtils.getLocal(this), mProfileInfo.getLocation(), new ProfileInfoListDialog.OnProfileInfo() {
					@Override
					public void OnProfileInfo(int position) {
						// The code id is sent and stored, and the code name is displayed.
						onUpdate("location", CommonUtils.getLocal(MyProfileActivity.this).get(position).getCodeId());
						mArea_text.setText(CommonUtils.getLocal(MyProfileActivity.this).get(position).getCodeNm());
						mProfileInfo.setLocation(CommonUtils.getLocal(MyProfileActivity.this).get(position).getCodeId());
					}
				});
				area_dialog.show();
				break;

			case R.id.my_religion :
				ProfileInfoListDialog religion_dialog = new ProfileInfoListDialog(this, R.string.religion, CommonUtils.getReligion(this), mProfileInfo.getReligion(), new ProfileInfoListDialog.OnProfileInfo() {
					@Override
					public void OnProfileInfo(int position) {
						onUpdate("religion", CommonUtils.getReligion(MyProfileActivity.this).get(position).getCodeId());
						mReligion_text.setText(CommonUtils.getReligion(MyProfileActivity.this).get(position).getCodeNm());
						mProfileInfo.setReligion(CommonUtils.getReligion(MyProfileActivity.this).get(position).getCodeId());
					}
				});
				religion_dialog.show();
				break;

			case R.id.my_job :
				ExpandableDialog job_dialog = new ExpandableDialog(this, CommonUtils.getJobGroup(this), CommonUtils.getJobChild(this), new ExpandableDialog.OnJobSelection() {
					@Override
					public void OnJobSelection(int group, int child) {
						// Sends "groupCode,childCode", the format setData splits on a comma, and
						// displays the two names joined by ", ".
						onUpdate("job", CommonUtils.getJobGroup(MyProfileActivity.this).get(group).getCodeId() + "," + CommonUtils.getJobChild(MyProfileActivity.this).get(group).get(child).getCodeId());
						mJob_text.setText(CommonUtils.getJobGroup(MyProfileActivity.this).get(group).getCodeNm() + ", " + CommonUtils.getJobChild(MyProfileActivity.this).get(group).get(child).getCodeNm());
					}
				});
				job_dialog.show();
				break;

			case R.id.my_body :
				ProfileInfoListDialog body_dialog  = new ProfileInfoListDialog(this, R.string.body, CommonUtils.getBodyList(this), mProfileInfo.getFigure(), new ProfileInfoListDialog.OnProfileInfo() {
					@Override
					public void OnProfileInfo(int position) {
						ArrayList<DataInfoList> mBodylist = new ArrayList<>();
						// The body list is read afresh from CommonUtils for the chosen position.
						mBodylist = CommonUtils.getBodyList(MyProfileActivity.this);
						onUpdate("figure", mBodylist.get(position).getCodeId());
						mBody_text.setText(mBodylist.get(position).getCodeNm());
						mProfileInfo.setFigure(mBodylist.get(position).getCodeId());
					}
				});
				body_dialog.show();
				break;

			case R.id.my_height :
				// The picker starts at 165 unless the row already shows a height. In that case the
				// first three characters are parsed, so "172cm" gives 172. The picker range
				// arguments are 210 and 140, and both ends have three digits.
				int defult = 165;
				String height = mHeight_text.getText().toString();
				if(!getString(R.string.choice).equals(height) && height.length() > 3){
					defult = Integer.parseInt((String) height.subSequence(0, 3));
				}
				NumberPickerDialog heightdialog = new NumberPickerDialog(this, R.string.height, 210, 140, defult, new NumberPickerDialog.OnNumberSelection() {
					@Override
					public void OnNumberSelection(int result) {
						// Only positive picker results are sent and shown.
						if(result > 0){
							onUpdate("height", result + "");
							mHeight_text.setText(result + "cm");
							mHeight_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
							mHeight_img.setBackgroundResource(R.drawable.check_ico);
							mHeight_img.setVisibility(View.VISIBLE);
						}
					}
				});
				heightdialog.show();
				break;

			case R.id.my_school :
				// The row's current text is passed to the dialog, whether that is a saved school
				// or the default text.
				String school = mSchool_text.getText().toString();
				final SchoolDialog school_dialog = new SchoolDialog(this, school, new SchoolDialog.OnSave() {
					@Override
					public void OnSave(String mSchool) {
						onUpdate("school", mSchool);
						mSchool_text.setText(mSchool);
						mSchool_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
						mSchool_img.setBackgroundResource(R.drawable.check_ico);
						mSchool_img.setVisibility(View.VISIBLE);
					}
				});
				school_dialog.show();
				break;

			default : break;
		}
	}

	/**
	 * True when the acted-on slot holds a photo, false when it is the first empty slot. Example:
	 * with 3 photos, slots 0 to 2 give true and slot 3 gives false.
	 */
	private boolean isPhoto() {
		return mPhotoCount != mStateImage ? true : false;
	}

	// 사진 메뉴 다이얼로그
	public void onPhotoShow(String mode, boolean isphoto){
		// The dialog reports an option id: 0 opens the album, 1 the camera, 2 makes the photo the
		// main one, 3 deletes it.
		PhotoDialog dialog = new PhotoDialog(this, mode, isphoto, new PhotoDialog.OnPhoto() {
			@Override
			public void OnPhoto(int id) {
				switch(id){
					case 0 :
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_PICK);
						// Any image type may be picked; the result is handled under FROM_ALBUM in
						// onActivityResult.
						intent.setType("image/*");
						startActivityForResult(intent, Configs.FROM_ALBUM);
						break;

					case 1 :
						Intent cameraIntent = new Intent();
						cameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the photo into a new temp file, as its result carries
						// no data URI.
						mFileTemp = MainUtils.createFile();
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
						startActivityForResult(cameraIntent, Configs.FROM_CAMERA);
						break;

					case 2 :
						// A photo whose approval flag is "N" can't become the main photo;
						// SimsaDialog is shown and no request is made.
						if("N".equals(mProfileInfo.allowYn.get(mStateImage))) {
							SimsaDialog dialog = new SimsaDialog(MyProfileActivity.this);
							dialog.show();
						}
						else
							onItem("main");
						break;

					case 3 :
						onItem("delete");
						break;

					default : break;
				}
			}
		});
		dialog.show();
		// Closes the loading indicator that onClick opened before the dialog.
		hideLoading();
	}

	private boolean isPhotoClick(){
		boolean isTrue = false;
		// A tap counts only if more than 1000 ms have passed since the last accepted tap; rejected
		// taps don't move the timer. Example: accepted at 0 ms, a tap at 800 ms is rejected, a tap
		// at 1001 ms is accepted.
		if (System.currentTimeMillis() > photoClickTime + 1000) {
			photoClickTime = System.currentTimeMillis();
			isTrue = true;
		} else if (System.currentTimeMillis() <= photoClickTime + 1000) {
		}
		return isTrue;
	}

	// index 는 1~6 까지
	private void onItem(final String type){
		showLoading();
		HashMap<String, String> params = new HashMap<>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("type", type);
		// The server uses 1-based slot numbers, so slot 0 is sent as "1".
		params.put("index", "" + (mStateImage+1));
		// Goes to the same endpoint as the photo upload, but with no files attached.
		MyClient.getInstance().requestFile("https://www.service.example/user/profile/updateImg", params, null, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {
							// The local lists change only after the server reports success, so a
							// failed request leaves the displayed order as it was.
							if("delete".equals(type)) {
								onImageDelete();
							} else if("main".equals(type)) {
								onMainChange();
							}
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(MyProfileActivity.this, code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String tag, VolleyError error, Map<String, String> returnParams, MyClient.ApiCallBack apiCallBack) {
				hideLoading();
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(MyProfileActivity.this, tag, error, returnParams, apiCallBack);
					dialog.show();
				}
			}
		});
	}

	// 프로필 이미지 업로드
	private void onImageUpload(String img){
		String url;
		// An empty name gives an empty URL, which onPhotoUpdate counts as no photo.
		if("".equals(img)){
			url = "";
		} else {
			url = "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img;
		}
		LogFunc.e(TAG, "img : " + url);
		// A slot within the list replaces its entry; a slot past the end appends. Example: with 2
		// images, slot 1 is replaced and slot 2 is appended. Either way the new photo's flag is
		// "N", so it shows the block overlay.
		if(mStateImage < mProfileInfo.profileImg.size()){
			LogFunc.e(TAG, "mStateImage < mProfileInfo.profileImg.size()");
			mProfileInfo.profileImg.set(mStateImage, url);
			mProfileInfo.allowYn.set(mStateImage, "N");
		} else {
			LogFunc.e(TAG, "else");
			mProfileInfo.profileImg.add(url);
			mProfileInfo.allowYn.add("N");
		}
		onPhotoUpdate();
	}

	// 메인 이미지 변경
	private void onMainChange(){
		// Swaps the chosen slot with slot 0 in both lists, so each flag stays with its photo.
		String main = mProfileInfo.profileImg.get(0);
		mProfileInfo.profileImg.set(0, mProfileInfo.profileImg.get(mStateImage));
		// At this point slot 0 already holds the chosen URL and the chosen slot hasn't been
		// overwritten yet, so both reads give the new main photo, which is saved to preferences.
		UserInfoPreference.getInstance(this).setPhoto(mProfileInfo.profileImg.get(mStateImage));
		mProfileInfo.profileImg.set(mStateImage, main);

		String mainAllowYn = mProfileInfo.allowYn.get(0);
		mProfileInfo.allowYn.set(0, mProfileInfo.allowYn.get(mStateImage));
		mProfileInfo.allowYn.set(mStateImage, mainAllowYn);
		onPhotoUpdate();
	}

	// 이미지 삭제
	private void onImageDelete(){
		// Removing shifts every later photo and flag one slot to the left.
		mProfileInfo.profileImg.remove(mStateImage);
		mProfileInfo.allowYn.remove(mStateImage);
		onPhotoUpdate();
	}

	// 이미지 업데이트
	private void onPhotoUpdate(){
		// All six slots are reset first, so slots beyond the current list are cleared of earlier
		// images and overlays.
		for(int i=0; i<mImg.size(); i++){
			mImg.get(i).setBackgroundResource(R.drawable.photo_nonessential_normal);
			mImg.get(i).setImageBitmap(null);
			mImg_block.get(i).setVisibility(View.GONE);
		}

		int photoMax = mProfileInfo.profileImg.size();
		mPhotoCount = 0;
		// Slot i shows list entry i, so the list can hold at most six entries. Empty entries are
		// not loaded and not counted in mPhotoCount, but their flag still controls the overlay.
		for(int i=0; i<photoMax; i++){
			if(!"".equals(mProfileInfo.profileImg.get(i))){
				onImageLoad(mProfileInfo.profileImg.get(i), mImg.get(i));
				mPhotoCount++;
			}
			if("N".equals(mProfileInfo.allowYn.get(i))){
				mImg_block.get(i).setVisibility(View.VISIBLE);
			} else {
				mImg_block.get(i).setVisibility(View.GONE);
			}
		}
		// When there are fewer than six entries, the first free slot gets the pressed background
		// to mark where the next photo goes.
		if(photoMax < 6){
			mImg.get(photoMax).setBackgroundResource(R.drawable.photo_nonessential_pressed);
		}
		// Closes any loading left open by the getData, onItem, upload or tap paths that lead here.
		hideLoading();
	}

	/**
	 * 학력 업데이트
	 */
	private void onSchoolUpdate(final String value){
		// Sends only the school value; this call shows no loading indicator.
		HashMap<String, String> params = new HashMap<>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("school", value);
		MyClient.getInstance().request("https://www.service.example/user/profile/chgSchool", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {
							// On success, the heart value returned by the server is stored in
							// preferences, and the school row shows the lock icon instead of the
							// check icon.
							String heart = MainUtils.getItem(json, "heart");
							UserInfoPreference.getInstance(MyProfileActivity.this).setHeart(heart);
							mSchool_text.setText(value);
							mSchool_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
							mSchool_img.setBackgroundResource(R.drawable.profile_lock_ico);
							mSchool_img.setVisibility(View.VISIBLE);
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(MyProfileActivity.this, code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String tag, VolleyError error, Map<String, String> returnParams, MyClient.ApiCallBack apiCallBack) {
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(MyProfileActivity.this, tag, error, returnParams, apiCallBack);
					dialog.show();
				}
			}
		});
	}

	// 정보 업데이트
	private void onUpdate(final String type, String value) {
		showLoading();
		HashMap<String, String> params = new HashMap<>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("type", type);
		params.put("value", value);
		MyClient.getInstance().request("https://www.service.example/user/profile/update", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if (!"T".equals(status)) {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(MyProfileActivity.this, code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String tag, VolleyError error, Map<String, String> returnParams, MyClient.ApiCallBack apiCallBack) {
				hideLoading();
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(MyProfileActivity.this, tag, error, returnParams, apiCallBack);
					dialog.show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled crop deletes the temp file that setCropImage copied the picture into. All
		// non-OK results return early without calling super.
		if(resultCode != RESULT_OK){
			if (requestCode == Configs.FROM_CROP) {
				LogFunc.e(TAG, "path : " + mFileTemp.getPath());
				MainUtils.removeFile(mFileTemp.getPath());
			}
			return;
		}
		switch(requestCode){
			case Configs.FROM_ALBUM :
				LogFunc.e(TAG, "requestCode = FROM_ALBUM");
			// Album results fall through to here, so both sources go through setCropImage and the
			// crop screen. A camera shot is handed on as the file the camera was given.
			case Configs.FROM_CAMERA :
				LogFunc.e(TAG, "requestCode = FROM_CAMERA");
				showLoading();
				// The camera result is rebuilt as an intent carrying the file URI that was given
				// to the camera; album results pass the picker's intent as it came.
				setCropImage(requestCode == Configs.FROM_CAMERA ? new Intent().setData(Uri.fromFile(mFileTemp)) : data);
				break;

			case Configs.FROM_CROP :
				LogFunc.e(TAG, "requestCode = FROM_CROP");
				// The crop screen returns the cropped file path in this extra; without it the
				// result is ignored.
				final String path = data.getStringExtra("image-path");
				if (path == null) {
					return;
				}
				List<File> file = new ArrayList<>();
				file.add(new File(path));
				showLoading();
				HashMap<String, String> params = new HashMap<>();
				params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
				params.put("type", "upload");
				// Uploads the cropped file for the same 1-based slot that onItem uses.
				params.put("index", "" + (mStateImage+1));
				MyClient.getInstance().requestFile("https://www.service.example/user/profile/updateImg", params, file, new MyClient.ApiCallBack() {
					@Override
					public void onResponse(String response) {
						try {
							hideLoading();
							if (!TextUtils.isEmpty(response)) {
								LogFunc.e(TAG, "response : " + response);
								JSONObject json = new JSONObject(response);
								String status = MainUtils.getItem(json, "status");
								if ("T".equals(status)) {
									String img = MainUtils.getItem(json, "profileImg");
									// The server returns the stored file name, which onImageUpload
									// places into the tapped slot.
									onImageUpload(img);
									// The cropped file is deleted only after a successful upload.
									MainUtils.removeFile(path);
									TwoButtonDialog dialog = new TwoButtonDialog(MyProfileActivity.this, getString(R.string.mypoint_photo_title), getString(R.string.mypoint_photo_content), getString(R.string.ok), new TwoButtonDialog.OnSelection() {
										@Override
										public void onSelection(boolean onSelection) {
										}
									});
									dialog.show();
								} else {
									String code = MainUtils.getItem(json, "code");
									MainUtils.onErrorCode(MyProfileActivity.this, code);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String tag, VolleyError error, Map<String, String> returnParams, MyClient.ApiCallBack apiCallBack) {
						hideLoading();
						if (!isFinishing()) {
							AlertDialog dialog = MainUtils.dialogNetError(MyProfileActivity.this, tag, error, returnParams, apiCallBack);
							dialog.show();
						}
					}
				});
				break;
		}

		// Reached only for OK results that did not return early above.
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 크롭이미지 사용
	 */
	public void setCropImage(Intent data) {
		// Copies the picture at the intent's URI into a new temp file, so the crop screen always
		// works on a local copy. mFileTemp now points to that copy.
		try {
			if (data.getData() != null) {
				mFileTemp = MainUtils.createFile();
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
				try {
					MainUtils.copyStream(inputStream, fileOutputStream);
				} finally {
					fileOutputStream.close();
					inputStream.close();
				}
				// The Handler is created on the UI thread, so the crop screen starts there 300 ms
				// later with a 1:1 aspect and scaling on; its result comes back as FROM_CROP.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						Intent intent = new Intent(MyProfileActivity.this, CropImage.class);
						intent.putExtra("image-path", mFileTemp.getPath());
						intent.putExtra("scale", true);
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						startActivityForResult(intent, Configs.FROM_CROP);
					}
				}, 300);

			} else {
				// Without a data URI there is nothing to copy; loading is dismissed, a toast is
				// shown and the intent's contents are logged.
				dismissLoading();
				MainUtils.showToast(this, "카메라 어플 버그입니다. 이 문제가 계속 된다면 사진 앨범으로 사진을 올리세요.");
				LogFunc.e(TAG, "DataString : " + data.getDataString());
				LogFunc.e(TAG, "data.getStringExtra : " + data.getStringExtra("image-path"));
			}

		} catch (Exception e) {
			// Any failure while creating, opening or copying the file dismisses loading and shows
			// R.string.photo_error.
			dismissLoading();
			MainUtils.showToast(this, R.string.photo_error);
			Log.e(TAG, "Error while creating temp file", e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the slot and temp file path that onCreate restores after recreation.
		outState.putInt("state", mStateImage);
		if (mFileTemp != null) outState.putString("temp", mFileTemp.getPath());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case Configs.STORAGE_PERMISSION_REQUEST_CODE:
				// Only the first grant result is checked; both permissions are then checked again
				// before the layout is rebuilt and the profile loaded. A denial shows a toast and
				// closes the screen.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(MainUtils.getStoragePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)&&
							MainUtils.getStoragePermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						initLayout();
						getData();
					}
				} else {
					MainUtils.showToast(this, R.string.permission_error);
					finish();
				}
				break;
		}
	}

	@Override
	public int getContentRes() {
		return R.layout.activity_myprofile;
	}

	@Override
	public String getActionTitle() {
		return getString(R.string.myprofile);
	}

	@Override
	public void setActionItems(CustomActionBar toolbar) {

	}

	@Override
	public OnClickListener getNavClickListener() {
		return null;
	}
}
