/*
 * Drives the second step of profile sign-up, where the user picks gender, age, blood type, area,
 * religion, job and body type and enters a nickname. On creation the screen loads the option lists
 * and then fills each field from ProfileInfoPreference, turning stored code ids back into display
 * names. Each picker dialog writes its choice into both the on-screen text and the preference
 * store. The "next" handler checks the fields in a fixed order and then asks the server whether
 * the nickname is free before moving on to step 3. "Prev", the action bar button and the back key
 * all return to step 1.
 */
package com.ixdatro.simkoong3.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.BloodListDialog;
import com.ixdatro.simkoong3.dialog.ExpandableDialog;
import com.ixdatro.simkoong3.dialog.NumberPickerDialog;
import com.ixdatro.simkoong3.dialog.ProfileInfoListDialog;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on every field and nav button through one switch in onClick. Field state
 * lives in two places: the TextViews, which "next" reads for the placeholder checks, and
 * ProfileInfoPreference, which survives leaving the screen.
 */
public class ProfileStep2Activity extends DefaultActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	private final static String TAG = "ProfileStep2Activity";
	private LinearLayout info;
	private LinearLayout mGender;
	private LinearLayout mAge;
	private LinearLayout mBlood;
	private LinearLayout mArea;
	private LinearLayout mReligion;
	private LinearLayout mTabContainer;
	/**
	 * Not assigned or read anywhere in this class.
	 */
	private String mType;
	// 회원가입 정보 sharedpreferences
	private ProfileInfoPreference mProfileInfoPreference;

	// 저장을 위한 변수들, step2
	private String isGender;

	// 하단
	private RelativeLayout mBottom;
	private TextView mPrev;
	private TextView mNext;

	// text
	private TextView mAge_text;
	private TextView mBlood_text;
	private TextView mArea_text;
	private TextView mReligion_text;
	private TextView mJob_text;
	private EditText mNickname_text;
	private TextView mBody_text;
	private ImageView mBody_img;

	// img
	private ImageView mAge_img;
	private ImageView mBlood_img;
	private ImageView mArea_img;
	private ImageView mReligion_img;
	private ImageView mJob_img;
	private ImageView mNickname_img;

	// 리스트 데이터
	private ArrayList<String> mBloodList;
	private ArrayList<DataInfoList> mAreaList;
	private ArrayList<DataInfoList> mReligionList;
	private ArrayList<DataInfoList> mGroupList;
	private ArrayList<ArrayList<DataInfoList>> mChildList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first; the layout and mActionBar this method relies on appear to
		// come from DefaultActivity via getContentRes.
		super.onCreate(savedInstanceState);
		FlurryAgent.logEvent(TAG);

		// Google Analytics
		Tracker t = ((SimkoongApplication)getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());

		// The preference store must exist before initLayout, because initLayout ends by reading
		// saved values through getListData and getDatabase.
		mProfileInfoPreference = ProfileInfoPreference.getInstance(this);

		mActionBar.getBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes back to step 1 without FLAG_ACTIVITY_CLEAR_TOP, unlike the bottom "prev"
				// button, and finishes this screen.
				Intent intent = new Intent(ProfileStep2Activity.this, ProfileStep1Activity.class);
				startActivity(intent);
				finish();
			}
		});

		initLayout();
	}

	private void initLayout() {
		mGender = (LinearLayout) findViewById(R.id.step2_gender);

		// Decodes the unchecked gender image only to read its size, so the gender row can be given
		// the same aspect ratio.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profilestep2_nocheck);

		int width = MainUtils.getWidth();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Scales the image height to the full width, keeping the aspect ratio. For example, a
		// 600x200 bitmap at width 1080 gives 200*1080/600 = 360. Multiplying before dividing keeps
		// integer truncation to the final step.
		int height = h*width/w;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.setMargins(DisplayUtils.pxFromDp(this, 18.0f), DisplayUtils.pxFromDp(this, 19.0f), DisplayUtils.pxFromDp(this, 18.0f), DisplayUtils.pxFromDp(this, 19.0f));
		mGender.setLayoutParams(params);
		mGender.setBackgroundResource(R.drawable.profilestep2_nocheck);
		findViewById(R.id.step2_man).setOnClickListener(this);
		findViewById(R.id.step2_woman).setOnClickListener(this);

		// 나이, 혈액, 지역, 종교
		mAge = (LinearLayout) findViewById(R.id.step2_age);
		mBlood = (LinearLayout) findViewById(R.id.step2_blood);
		mArea = (LinearLayout) findViewById(R.id.step2_area);
		mReligion = (LinearLayout) findViewById(R.id.step2_religion);

		width = MainUtils.getWidth();
		// Each of the four cells gets half the width from MainUtils.getWidth and a fixed height of
		// 48dp. One params object is shared by all four views.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width/2, DisplayUtils.pxFromDp(this, 48f));
		mAge.setLayoutParams(params1);
		mBlood.setLayoutParams(params1);
		mArea.setLayoutParams(params1);
		mReligion.setLayoutParams(params1);
		mAge.setOnClickListener(this);
		mBlood.setOnClickListener(this);
		mArea.setOnClickListener(this);
		mReligion.setOnClickListener(this);
		findViewById(R.id.step2_body).setOnClickListener(this);
		findViewById(R.id.step2_job).setOnClickListener(this);

		mAge_text = (TextView) findViewById(R.id.step2_age_text);
		mBlood_text = (TextView) findViewById(R.id.step2_blood_text);
		mArea_text = (TextView) findViewById(R.id.step2_area_text);
		mReligion_text = (TextView) findViewById(R.id.step2_religion_text);
		mJob_text = (TextView) findViewById(R.id.step2_job_text);
		mBody_text = (TextView) findViewById(R.id.step2_body_text);
		mNickname_text = (EditText) findViewById(R.id.step2_nickname_text);

		mAge_img = (ImageView) findViewById(R.id.step2_age_img);
		mBlood_img = (ImageView) findViewById(R.id.step2_blood_img);
		mArea_img = (ImageView) findViewById(R.id.step2_area_img);
		mReligion_img = (ImageView) findViewById(R.id.step2_religion_img);
		mJob_img = (ImageView) findViewById(R.id.step2_job_img);
		mBody_img = (ImageView) findViewById(R.id.step2_body_img);
		mNickname_img = (ImageView) findViewById(R.id.step2_nickname_img);

		mBottom = (RelativeLayout) findViewById(R.id.step2_bottom);
		mPrev = (TextView) findViewById(R.id.step2_prev);
		mNext = (TextView) findViewById(R.id.step2_next);
		mPrev.setOnClickListener(this);
		mNext.setOnClickListener(this);

		// post defers this until the view has been laid out, so getMeasuredWidth returns the real
		// width rather than 0. The result is a 2px red underline, as wide as "prev", pinned to the
		// left edge of the bottom bar.
		mPrev.post(new Runnable() {

			@Override
			public void run() {
				int mWidth = mPrev.getMeasuredWidth();
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, 2);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				View line = new View(ProfileStep2Activity.this);
				line.setLayoutParams(params);
				line.setBackgroundResource(R.color.text_red);
				mBottom.addView(line);
			}
		});

		// Same as the "prev" underline, but sized to "next" and pinned to the right edge of the
		// bottom bar.
		mNext.post(new Runnable() {

			@Override
			public void run() {
				int mWidth = mNext.getMeasuredWidth();
				final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, 2);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				View line = new View(ProfileStep2Activity.this);
				line.setLayoutParams(params);
				line.setBackgroundResource(R.color.text_red);
				mBottom.addView(line);
			}
		});

		// Must come after all findViewById calls, since getDatabase writes straight into the text
		// and image views.
		getListData();
	}
	
	/*
	 * DB에서 리스트 데이터를 가져온다.
	 */
	public void getListData() {
		// Loads every option list before getDatabase runs, because getDatabase maps stored code
		// ids to names by searching these lists.
		mBloodList = new ArrayList<String>();
		mAreaList = new ArrayList<DataInfoList>();
		mReligionList = new ArrayList<DataInfoList>();
		mGroupList = new ArrayList<DataInfoList>();
		mChildList = new ArrayList<ArrayList<DataInfoList>>();

		mBloodList = MainUtils.getArrayList(this, R.array.bloodlist);
		mAreaList = CommonUtils.getLocal(this);
		mReligionList = CommonUtils.getReligion(this);

		mGroupList = CommonUtils.getJobGroup(this);
		mChildList = CommonUtils.getJobChild(this);

		// getDatabase is reached only through this call, so the restore step always sees freshly
		// loaded lists.
		getDatabase();
	}

	/*
	 * 프로필 1, 2 쉐어드 프리퍼런스에서 이전에 체크한 내용들을 DB에서 가져온데이터와 매칭시켜준다.
	 */
	public void getDatabase() {
		// Reapplying the stored gender through setGenderBtn also writes it back to the preference
		// and sets the matching gender background.
		isGender = mProfileInfoPreference.getProfile_Gender();
		LogFunc.e(TAG, "isGender : "+isGender);
		setGenderBtn(isGender);
		if(!"".equals(mProfileInfoPreference.getProfile_Age())) { // 생년월일에서 나이를 가져옴.
			// The stored age value goes through MainUtils.getYearDateToAge before it is shown. The
			// age picker callback runs the picked number through the same call before storing it.
			int index = Integer.parseInt(mProfileInfoPreference.getProfile_Age());
			index = MainUtils.getYearDateToAge(index);
			mAge_text.setText(""+index);
			mAge_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			// 충족/미충족
			if(17 <= index && index <= 60) {
				mAge_img.setBackgroundResource(R.drawable.check_ico);
			} else {
				mAge_img.setBackgroundResource(R.drawable.error_ico);
			}
			mAge_img.setVisibility(View.VISIBLE);
		}
		int index = mProfileInfoPreference.getProfile_Blood();
		if(index != -1) { // 초기값은 -1.
			// The stored value is an index into mBloodList, so it must stay within the list loaded
			// from R.array.bloodlist.
			mBlood_text.setText(mBloodList.get(index)+getString(R.string.bloodtype));
			mBlood_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mBlood_img.setBackgroundResource(R.drawable.check_ico);
			mBlood_img.setVisibility(View.VISIBLE);
		}
		// area
		String temp = mProfileInfoPreference.getProfile_Area();
		
		// Replaces the stored code id with its display name. If no entry matches, the raw id is
		// shown unchanged, but the field is still marked as checked.
		if(!TextUtils.isEmpty(temp)) {
			for(int i=0; i<mAreaList.size(); i++) {
				if(mAreaList.get(i).getCodeId().equals(temp)) {
					temp = mAreaList.get(i).getCodeNm();
					break;
				}
			}
			
			mArea_text.setText(temp);
			mArea_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mArea_img.setBackgroundResource(R.drawable.check_ico);
			mArea_img.setVisibility(View.VISIBLE);
		}
		
		// religion
		temp = mProfileInfoPreference.getProfile_Religion();
		if(!TextUtils.isEmpty(temp)) {
			for(int i=0; i<mReligionList.size(); i++) {
				if(mReligionList.get(i).getCodeId().equals(temp)) {
					temp = mReligionList.get(i).getCodeNm();
					break;
				}
			}
			mReligion_text.setText(temp);
			mReligion_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mReligion_img.setBackgroundResource(R.drawable.check_ico);
			mReligion_img.setVisibility(View.VISIBLE);
		}
		
		// job
		temp = mProfileInfoPreference.getProfile_Job_Group();
		String temp2 = mProfileInfoPreference.getProfile_Job_Child();
		if(!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(temp2)) {
			for(int i=0; i<mGroupList.size(); i++) {
				if(mGroupList.get(i).getCodeId().equals(temp)) {
					temp = mGroupList.get(i).getCodeNm();
					// The child id is searched only inside the child list at the same index as the
					// matched group, so mChildList must be ordered like mGroupList. If the group
					// id is not found, both raw ids are shown joined by ", ".
					for(int j=0; j<mChildList.get(i).size(); j++) {
						if(mChildList.get(i).get(j).getCodeId().equals(temp2)) {
							temp2 = mChildList.get(i).get(j).getCodeNm();
						}
					}
					break;
				}
			}
			
			mJob_text.setText(temp+", "+temp2);
			mJob_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mJob_img.setBackgroundResource(R.drawable.check_ico);
			mJob_img.setVisibility(View.VISIBLE);
		}

		// Body
		temp = mProfileInfoPreference.getProfile_Body();
		if (!TextUtils.isEmpty(temp)) {
			ArrayList<DataInfoList> mBodylist = new ArrayList<DataInfoList>();
			// Body codes are looked up in the male or female list according to the restored
			// gender. Any value other than "M", including "", falls through to the female list.
			mBodylist = "M".equals(isGender) ? CommonUtils.getmBody(this) : CommonUtils.getfBody(this);

			for (int i = 0; i < mBodylist.size(); i++) {
				if (mBodylist.get(i).getCodeId().equals(temp)) {
					temp = mBodylist.get(i).getCodeNm();
					break;
				}
			}

			mBody_text.setText(temp);
			mBody_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mBody_img.setBackgroundResource(R.drawable.check_ico);
			mBody_img.setVisibility(View.VISIBLE);
		}

		// nickname
		if(!"".equals(mProfileInfoPreference.getProfile_Nickname())) {
			mNickname_text.setText(mProfileInfoPreference.getProfile_Nickname());
			mNickname_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
			mNickname_img.setBackgroundResource(R.drawable.check_ico);
			mNickname_img.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step2_man:
			// Changing gender clears the body type on screen and in the preference, since body
			// codes come from a gender-specific list. Tapping the already selected gender does
			// nothing.
			if(!isGender.equals("M")) {
				isGender = "M";
				setGenderBtn(isGender);

				// 체형 리셋.
				mBody_text.setText(R.string.choice);
				mBody_text.setTextColor(Color.parseColor(getString(R.color.line)));
				mBody_img.setVisibility(View.GONE);
				mProfileInfoPreference.setProfile_Body("");
			}
			break;
		case R.id.step2_woman:
			if(!isGender.equals("F")) {
				isGender = "F";
				setGenderBtn(isGender);

				// 체형 리셋.
				mBody_text.setText(R.string.choice);
				mBody_text.setTextColor(Color.parseColor(getString(R.color.line)));
				mBody_img.setVisibility(View.GONE);
				mProfileInfoPreference.setProfile_Body("");
			}
			break;
		case R.id.step2_age: {
			String agetext = mAge_text.getText().toString();
			int agedefault;
			// Opens the picker on the currently shown age, or on 24 when the field still shows the
			// placeholder or is empty. For example, text "30" opens at 30.
			if(!getString(R.string.choice).equals(agetext) && !"".equals(agetext))
				agedefault = Integer.parseInt(agetext);
			else
				agedefault = 24;

			NumberPickerDialog age_dialog = new NumberPickerDialog(this, 60, 17, agedefault, new NumberPickerDialog.OnNumberSelection() {
				@Override
				public void OnNumberSelection(int number) {
					// Only positive numbers are accepted. The "next" check later reads the age
					// back from the preference, not from this text.
					if (number > 0) {
						mAge_text.setText("" + number);
						mAge_text.setTextColor(Color.parseColor(getString(R.color.text_main)));

						if (17 <= number && number <= 60) {
							mAge_img.setBackgroundResource(R.drawable.check_ico);
						} else {
							mAge_img.setBackgroundResource(R.drawable.error_ico);
						}

						mAge_img.setVisibility(View.VISIBLE);
						mProfileInfoPreference.setProfile_Age("" + MainUtils.getYearDateToAge(number));
					}

				}
			});

			age_dialog.show();

			break;
		}
		case R.id.step2_blood: {
			// 다시 클릭시 기본 포커스 재설정
			BloodListDialog blood_dialog = new BloodListDialog(this, R.string.blood, mBloodList, mProfileInfoPreference.getProfile_Blood(), new BloodListDialog.OnStringSelection() {
				@Override
				public void OnStringSelection(int result) {
					mBlood_text.setText(mBloodList.get(result)+getString(R.string.bloodtype));
					mBlood_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
					mBlood_img.setBackgroundResource(R.drawable.check_ico);
					mBlood_img.setVisibility(View.VISIBLE);
					mProfileInfoPreference.setProfile_Blood(result);
				}
			});
			blood_dialog.show();
			break;
		}
		case R.id.step2_area: {
			// 다시 클릭시 기본 포커스 재설정
			ProfileInfoListDialog area_dialog = new ProfileInfoListDialog(this, R.string.area, mAreaList, mProfileInfoPreference.getProfile_Area(), new ProfileInfoListDialog.OnProfileInfo() {
				@Override
				public void OnProfileInfo(int result) {
					mArea_text.setText(mAreaList.get(result).getCodeNm());
					mArea_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
					mArea_img.setBackgroundResource(R.drawable.check_ico);
					mArea_img.setVisibility(View.VISIBLE);
					mProfileInfoPreference.setProfile_Area(mAreaList.get(result).getCodeId());
				}

			});

			area_dialog.show();
			break;
		}
		case R.id.step2_religion: {
			// 다시 클릭시 기본 포커스 재설정
			ProfileInfoListDialog religion_dialog = new ProfileInfoListDialog(this, R.string.religion, mReligionList, mProfileInfoPreference.getProfile_Religion(), new ProfileInfoListDialog.OnProfileInfo() {
				@Override
				public void OnProfileInfo(int result) {
					mReligion_text.setText(mReligionList.get(result).getCodeNm());
					mReligion_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
					mReligion_img.setBackgroundResource(R.drawable.check_ico);
					mReligion_img.setVisibility(View.VISIBLE);
					mProfileInfoPreference.setProfile_Religion(mReligionList.get(result).getCodeId());
				}

			});

			religion_dialog.show();
			break;
		}
		case R.id.step2_job: {
			// The callback returns a group index and a child index within that group. Both code
			// ids are stored, and the text shows "group, child" names.
			ExpandableDialog dialog = new ExpandableDialog(this, mGroupList, mChildList, new ExpandableDialog.OnJobSelection() {

				@Override
				public void OnJobSelection(int group, int child) {
					LogFunc.e(TAG, "result : "+mGroupList.get(group).getCodeNm()+", "+mChildList.get(group).get(child).getCodeNm());
					mJob_text.setText(mGroupList.get(group).getCodeNm()+", "+mChildList.get(group).get(child).getCodeNm());
					mJob_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
					mJob_img.setBackgroundResource(R.drawable.check_ico);
					mJob_img.setVisibility(View.VISIBLE);
					mProfileInfoPreference.setProfile_Job_Group(mGroupList.get(group).getCodeId());
					mProfileInfoPreference.setProfile_Job_Child(mChildList.get(group).get(child).getCodeId());
				}

			});

			dialog.show();
			break;
		}
		case R.id.step2_body:
			// Body type needs a gender first, because the option list depends on it.
			if("".equals(isGender)) {
				String message = getString(R.string.profilestep2_gender_choice);
				MainUtils.showToast(this, message);
			} else {
				// 체형 스트링 배열 파일에서 가져오기.
				ArrayList<DataInfoList> mBodylist = new ArrayList<DataInfoList>();
				if ("M".equals(isGender)) {
					mBodylist = CommonUtils.getmBody(this);
				} else {
					mBodylist = CommonUtils.getfBody(this);
				}

				// 다시 클릭시 기본 포커스 재설정
				ProfileInfoListDialog body_dialog = new ProfileInfoListDialog(this, R.string.body, mBodylist, mProfileInfoPreference.getProfile_Body(), new ProfileInfoListDialog.OnProfileInfo() {

					@Override
					public void OnProfileInfo(int result) {

						ArrayList<DataInfoList> mBodylist = new ArrayList<DataInfoList>();
						// The list is rebuilt from isGender when the callback fires, so the result
						// index must fit the same gender list the dialog was opened with.
						mBodylist = "M".equals(isGender) ? CommonUtils.getmBody(ProfileStep2Activity.this) : CommonUtils.getfBody(ProfileStep2Activity.this);
						mBody_text.setText(mBodylist.get(result).getCodeNm());
						mBody_text.setTextColor(Color.parseColor(getString(R.color.text_main)));
						mBody_img.setBackgroundResource(R.drawable.check_ico);
						mBody_img.setVisibility(View.VISIBLE);
						LogFunc.e(TAG, "mBodylist.get(result).getCodeId() : "+mBodylist.get(result).getCodeId());

						mProfileInfoPreference.setProfile_Body(mBodylist.get(result).getCodeId());
					}
				});

				body_dialog.show();
			}

			break;
		case R.id.step2_prev: {
			// 다시 프로필 step1으로 돌아가는 코드
			Intent intent = new Intent(this, ProfileStep1Activity.class);
			// Unlike the action bar button, this clears any activities above an existing step 1
			// instance before finishing this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
		case R.id.step2_next: {
			// 다음 3번 Activity로 넘어가는 코드
			int index = 0;
			String gender = mProfileInfoPreference.getProfile_Gender();
			String age = mAge_text.getText().toString();
			String blood = mBlood_text.getText().toString();
			String area = mArea_text.getText().toString();
			String religion = mReligion_text.getText().toString();
			String job = mJob_text.getText().toString();
			String body = mBody_text.getText().toString();
			String nickname = mNickname_text.getText().toString();

			String choice = getString(R.string.choice);
			String important = getString(R.string.important);

			String message = "";

			// The age is recomputed from the preference rather than parsed from the text. If
			// nothing is stored, index stays 0 and fails the range check below.
			if(!"".equals(mProfileInfoPreference.getProfile_Age())) {
				index = Integer.parseInt(mProfileInfoPreference.getProfile_Age());
				index = MainUtils.getYearDateToAge(index);
			}

			// The checks run in this fixed order and only the first failure is reported, with a
			// toast and, for most fields, an error icon. A field counts as missing while its text
			// still equals the R.string.choice placeholder.
			if("".equals(gender)) { // 성별 선택 필수
				message = getString(R.string.profilestep2_gender_choice);
				MainUtils.showToast(this, message);
			} else if(choice.equals(age) || 17 > index || index > 60) { // 만나이
				// Chooses the age message. For an age of 15 with a value shown, the message is
				// "17" plus age_min; for 65 it is "61" plus age_max. When the placeholder is still
				// shown (index 0), the first branch is skipped because the text equals the
				// placeholder, and the "age is required" message is used instead.
				if(17 > index && !choice.equals(age)) {
					message = "17"+getString(R.string.age_min);
				} else if(index > 60) {
					message = "61"+getString(R.string.age_max);
				}else if(choice.equals(age)) {
					message = getString(R.string.age) + important;
				}
				MainUtils.showToast(this, message);
				mAge_img.setBackgroundResource(R.drawable.error_ico);
				mAge_img.setVisibility(View.VISIBLE);
			} else if(choice.equals(blood)) { // 혈액
				message = getString(R.string.blood) + important;
				MainUtils.showToast(this, message);
				mBlood_img.setBackgroundResource(R.drawable.error_ico);
				mBlood_img.setVisibility(View.VISIBLE);
			} else if(choice.equals(area)) { // 지역
				message = getString(R.string.area) + important;
				MainUtils.showToast(this, message);
				mArea_img.setBackgroundResource(R.drawable.error_ico);
				mArea_img.setVisibility(View.VISIBLE);
			} else if(choice.equals(religion)){ // 종교
				message = getString(R.string.religion) + important;
				MainUtils.showToast(this, message);
				mReligion_img.setBackgroundResource(R.drawable.error_ico);
				mReligion_img.setVisibility(View.VISIBLE);
			} else if(choice.equals(job)) { // 직업
				message = getString(R.string.job) + important;
				MainUtils.showToast(this, message);
				mJob_img.setBackgroundResource(R.drawable.error_ico);
				mJob_img.setVisibility(View.VISIBLE);
			} else if(choice.equals(body)) { // 체형
				message = getString(R.string.body) + important;
				MainUtils.showToast(this, message);
				mBody_img.setBackgroundResource(R.drawable.error_ico);
				mBody_img.setVisibility(View.VISIBLE);
			} else if(TextUtils.isEmpty(nickname)) { // 닉네임
				message = getString(R.string.nickname) + important;
				MainUtils.showToast(this, message);
				mNickname_img.setBackgroundResource(R.drawable.error_ico);
				mNickname_img.setVisibility(View.VISIBLE);
			} else if(nickname.length() > 6) { // 닉네임 - 6자 제한
				message = getString(R.string.nickname_error);
				MainUtils.showToast(this, message);
			} else if(!MainUtils.checkFormValid2(nickname)) { // 닉네임 특수문자 불가
				message = getString(R.string.nickname)+"은 "+getString(R.string.checkFormValid);
				MainUtils.showToast(this, message);
			} else { // 닉네임 중복 체크
				// All local checks passed. The nickname is sent URL-encoded as a query parameter
				// to the server, which reports whether it is still available. The loading
				// indicator stays up until a callback hides it.
				showLoading();
				String url = "https://www.dating-service.example/members/user/nickNameChk";

				url = url + "?nickName=" + URLEncoder.encode(nickname);

				MyClient.getInstance().requestGET(url, null, new MyClient.ApiCallBack() {

					@Override
					public void onResponse(String response) {
						try {
							// The loading indicator is hidden before parsing, so it also goes away
							// when the response is empty or cannot be parsed.
							hideLoading();
							String status;
							String message;
							String code;
							if(!TextUtils.isEmpty(response)) { // 응답이 비어있지 않으면
								LogFunc.e(TAG, "response : "+response);
								JSONObject json = new JSONObject(response);
								status = MainUtils.getItem(json, "status");
								message = MainUtils.getItem(json, "message");
								code = MainUtils.getItem(json, "code");
								// Status "T" means the nickname was accepted. The nickname and a
								// page value of 2 are saved before step 3 starts. The nickname is
								// saved only here, after this check, and not while the user types.
								if("T".equals(status)) {
									// 닉네임과 진행 페이지 저장
									mProfileInfoPreference.setProfile_Nickname(nickname);
									mProfileInfoPreference.setProfile_Page(2); // 완료가 아니므로 2로.
									Intent intent = new Intent(ProfileStep2Activity.this, ProfileStep3Activity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								} else if("F".equals(status)) {
									// With status "F", only code ERR0013 shows a message; other
									// codes, other statuses and an empty response leave the user
									// on this screen without feedback.
									if ("ERR0013".equals(code)) {
										MainUtils.showToast(ProfileStep2Activity.this, R.string.ERR0013);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(final String url, VolleyError error, Map<String, String>params, final MyClient.ApiCallBack cb) {
						hideLoading();
						AlertDialog dialog;
						// Skips the network error dialog when the activity is already finishing.
						// The original url, params and callback are handed to the dialog helper.
						if(!isFinishing()) {
							dialog = MainUtils.dialogNetError(ProfileStep2Activity.this, url, error, params, cb);
							dialog.show();
						}
					}
				});
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Sets the gender row background and writes the same value to the preference, so the
	 * preference always matches what is shown. Any value other than "M" or "F", including null, is
	 * stored as "" and shows the unchecked image.
	 */
	private void setGenderBtn(String gender) {
		if("M".equals(gender)) {
			mProfileInfoPreference.setProfile_Gender("M");
			mGender.setBackgroundResource(R.drawable.profilestep2_m);
		} else if("F".equals(gender)) {
			mProfileInfoPreference.setProfile_Gender("F");
			mGender.setBackgroundResource(R.drawable.profilestep2_w);
		} else {
			mProfileInfoPreference.setProfile_Gender("");
			mGender.setBackgroundResource(R.drawable.profilestep2_nocheck);
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}

	@Override
	public void onBackPressed() {
		// Runs the default back behaviour and then explicitly opens step 1, so leaving step 2
		// backwards always lands on step 1.
		super.onBackPressed();
		Intent intent = new Intent(this, ProfileStep1Activity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public int getContentRes() {
		// The layout resource used for this screen.
		return R.layout.activity_profilestep2;
	}

	@Override
	public String getActionTitle() {
		return getString(R.string.profilestep2_title);
	}

	@Override
	public void setActionItems(CustomActionBar toolbar) {

	}

	@Override
	public View.OnClickListener getNavClickListener() {
		return null;
	}
}
