/*
 * Final sign-up step: it lets the user pick a Bdate value, then sends every profile value saved by
 * the earlier steps to the register endpoint. The ProfileInfoPreference singleton is the shared
 * state: onCreate reads the saved Bdate, the list dialog writes a new one, and onRegister reads
 * all fields back. Submitting is refused until a Bdate label replaces the prompt text. The request
 * uploads the files gathered by MainUtils. Its response goes to LoginFlow, and only a successful
 * login moves on to TutorialActivity.
 */
package com.ixdatro.simkoong3.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.LoadingDialog;
import com.ixdatro.simkoong3.dialog.ProfileInfoListDialog;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProfileStep4Activity extends Activity implements View.OnClickListener {
	private final static String TAG = "ProfileStep4Activity";

	private TextView mTime;
	private ArrayList<DataInfoList> mTimeList;

	private ProfileInfoPreference mProfileInfoPreference;
	private LoadingDialog mLoading = null;

	private RelativeLayout mBottom;
	private TextView mPrev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profilestep4);
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.logEvent("ProfileStep4Activity");
		Tracker t = ((SimkoongApplication) getApplication())
				.getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
		t.setScreenName("ProfileStep4Activity");
		t.send(new HitBuilders.AppViewBuilder().build());

		mLoading = new LoadingDialog(this);

		ImageView mImg = (ImageView) findViewById(R.id.step4_img);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.profile_complete);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int item_width = DisplayUtils.getSystemWidth(this);
		// Keeps the image's aspect ratio at full screen width, with integer division truncating; a
		// 720x360 bitmap on a 1080px-wide screen gives a height of 360 * 1080 / 720 = 540.
		int layoutHeight = h * item_width / w;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				item_width, layoutHeight);
		mImg.setLayoutParams(params);

		mTime = (TextView) findViewById(R.id.step4_time_text);

		findViewById(R.id.step4_time).setOnClickListener(this);

		findViewById(R.id.step4_btn).setOnClickListener(this);
		findViewById(R.id.step4_prev).setOnClickListener(this);

		mBottom = (RelativeLayout) findViewById(R.id.step4_bottom);

		mPrev = (TextView) findViewById(R.id.step4_prev);
		mPrev.setOnClickListener(this);
		// Posted so it runs after layout, when the measured width of the previous button is known;
		// it adds a 2px red line of exactly that width at the left of the bottom bar.
		mPrev.post(new Runnable() {
			@Override
			public void run() {
				int mWidth = mPrev.getMeasuredWidth();

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, 2);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				View line = new View(ProfileStep4Activity.this);
				line.setLayoutParams(params);
				line.setBackgroundResource(R.color.text_red);

				mBottom.addView(line);
			}
		});

		mProfileInfoPreference = ProfileInfoPreference.getInstance(this);

		// With no saved Bdate the label keeps its layout text, which the submit check in onClick
		// compares against.
		if (!"".equals(mProfileInfoPreference.getProfile_Bdate()))
			mTime.setText(CommonUtils.getName(this, "bdate", mProfileInfoPreference.getProfile_Bdate()));		
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog is only hidden after each request; its window goes with the screen.
		mLoading.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step4_time:
			mTimeList = new ArrayList<DataInfoList>();

			mTimeList = CommonUtils.getBdate(this);

			ProfileInfoListDialog dialog = new ProfileInfoListDialog(
					ProfileStep4Activity.this,
					R.string.profilestep4_time,
					mTimeList,
					mProfileInfoPreference.getProfile_Bdate(),
					new ProfileInfoListDialog.OnProfileInfo() {

						@Override
						public void OnProfileInfo(int result) {
							// result is an index into mTimeList; the label shows the readable name
							// while the preference stores the code id that is later sent as
							// bdateTime.
							mTime.setText(mTimeList.get(result).getCodeNm());
							mProfileInfoPreference.setProfile_Bdate(mTimeList.get(result).getCodeId());
						}
					});
			dialog.show();
			break;
		case R.id.step4_btn:
			// A label still equal to the profilestep4_content string is treated as "nothing
			// chosen", so the same string is shown as a toast instead of submitting.
			if (getString(R.string.profilestep4_content).equals(
					mTime.getText().toString())) {
				MainUtils.showToast(this, R.string.profilestep4_content);
			} else {
				onRegister();
			}
			break;
		case R.id.step4_prev:
			// CLEAR_TOP reuses step 3 if it is already on the stack and drops what sits above it;
			// finish then removes this screen as well.
			Intent intent = new Intent(this, ProfileStep3Activity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}

	}

	/**
	 * Shows the loading dialog; both callbacks below hide it again. Fields come from the
	 * preference as stored by earlier steps.
	 */
	public void onRegister() {
		mLoading.show();
		final Map<String, String> params = new HashMap<String, String>();
		final String id = mProfileInfoPreference.getProfile_Id();
		final String password = mProfileInfoPreference.getProfile_Password();
		final String email = mProfileInfoPreference.getProfile_Email();

		// Only nickname and lastschool are URL-encoded before going into params; every other value
		// is sent as stored.
		String nickname = URLEncoder.encode(mProfileInfoPreference
				.getProfile_Nickname());
		String gender = mProfileInfoPreference.getProfile_Gender();
		String age = "" + mProfileInfoPreference.getProfile_Age();
		// Blood is stored as an index into R.array.bloodlist, and the entry's text is what gets
		// sent, so index 0 sends the first array entry.
		String blood = MainUtils
				.getArrayList(this, R.array.bloodlist)
				.get(mProfileInfoPreference.getProfile_Blood());
		String area = "" + mProfileInfoPreference.getProfile_Area();
		String religion = "" + mProfileInfoPreference.getProfile_Religion();
		// Job is sent as "group,child", for example group 3 and child 12 become "3,12".
		String job = mProfileInfoPreference.getProfile_Job_Group()
				+ "," + mProfileInfoPreference.getProfile_Job_Child();
		String body = mProfileInfoPreference.getProfile_Body();
		String bdate = mProfileInfoPreference.getProfile_Bdate();
		String uId = UserInfoPreference.getInstance(this).getUid();
		String pushToken = UserInfoPreference.getInstance(this)
				.getPushToken();
		String lastschool = URLEncoder.encode(mProfileInfoPreference
				.getProfile_Lastschool());
		final String type = mProfileInfoPreference.getProfile_Mode();

		params.put("type", type);
		params.put("memId", id);
		params.put("password", password);
		params.put("email", email);
		params.put("nickNm", nickname);
		params.put("gender", gender);
		params.put("birthYear", age);
		params.put("blood", blood);
		params.put("location", area);
		params.put("religion", religion);
		params.put("job", job);
		params.put("figure", body);
		params.put("bdateTime", bdate);
		params.put("uid", uId);
		params.put("device", "android");
		params.put("pushToken", pushToken);
		params.put("lastSchool", lastschool);

		ArrayList<File> files = new ArrayList<File>();
		// getFile fills the list passed in, and the request uploads these files alongside the form
		// params.
		MainUtils.getFile(this, files);

		// The profile mode is sent both as the "type" param and as the last path segment of the
		// URL.
		String url = "https://www.service.example/members/user/register/" + type;
		MyClient.getInstance().requestFile(url, params, files,
				new MyClient.ApiCallBack() {

					@Override
					public void onResponse(String response) {
						// A RuntimeException thrown while handling the response is only printed,
						// leaving the user on this screen.
						try {
							if (mLoading.isShowing()) {
								mLoading.hide();
							}
							LoginFlow login = new LoginFlow(
									ProfileStep4Activity.this, response, type,
									id, password, email, "");
							// The uploaded files are removed after any response, before the login
							// result is known.
							MainUtils
									.removeFiles(ProfileStep4Activity.this);
							// Only a successful login reports the NewUserJoin screen view and
							// opens the tutorial. It passes no "type" extra, so TutorialActivity
							// shows its gender-based pages.
							if (login.onLogin()) {
								Tracker t = ((SimkoongApplication) getApplication())
										.getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
								t.setScreenName("NewUserJoin");
								t.send(new HitBuilders.AppViewBuilder()
										.build());

								Intent intent = new Intent(
										ProfileStep4Activity.this,
										TutorialActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String url, VolleyError error, Map<String, String> params,
							MyClient.ApiCallBack cb) {
						if (mLoading.isShowing()) {
							mLoading.hide();
						}
						// Skips the error dialog once the activity is finishing, since a dialog
						// cannot be shown on a window that is going away. The url, params and
						// callback are handed to the dialog unchanged.
						if (!isFinishing()) {
							AlertDialog dialog = MainUtils.dialogNetError(
									ProfileStep4Activity.this, url, error, params, cb);
							dialog.show();
						}
					}
				});
	}
}
