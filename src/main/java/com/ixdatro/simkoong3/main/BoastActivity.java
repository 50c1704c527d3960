/*
 * Shows a screen that turns profile details from the launching intent (location, age, job, body
 * type, blood type, height and gender) into one sentence, and scales its image and button to the
 * screen width while keeping each drawable's aspect ratio. Tapping the button first records the
 * boast through MainUtils.onSetBoast and then posts a charge request to the server. The reply
 * either stores the new heart count or hands its error code to MainUtils.onErrorCode, and both
 * outcomes close the screen. A network failure keeps the screen open and shows the dialog built by
 * MainUtils.dialogNetError.
 */
package com.ixdatro.simkoong3.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoastActivity extends DefaultActivity implements OnClickListener{
	private static final String TAG = "BoastActivity";
	/**
	 * mId holds the "boastId" extra that the click handler passes to onSetBoast; mContent holds
	 * the composed sentence.
	 */
	private String mId, mContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.logEvent("BoastActivity");
		Intent intent = getIntent();

		//Analytics Tracker 설정 
		Tracker t = ((SimkoongApplication) getApplication()).getTracker(
				SimkoongApplication.TrackerName.APP_TRACKER);

		t.setScreenName("BoastActivity");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		mId = intent.getStringExtra("boastId");
		LogFunc.e(TAG, "mId : "+ mId);
		
		ImageView img = (ImageView) findViewById(R.id.boast_img);
		// Both gender images get the size measured from the _m drawable, so the two variants need
		// matching proportions.
		img.setLayoutParams(onSize(R.drawable.receiveheart_m));
		// This is the signed-in user's gender from preferences, not the intent's "gender" extra,
		// which describes the profile in the sentence.
		if("M".equals(UserInfoPreference.getInstance(this).getGender()))
			img.setBackgroundResource(R.drawable.receiveheart_m);
		else img.setBackgroundResource(R.drawable.receiveheart_w);
		
		TextView btn = (TextView) findViewById(R.id.boast_btn);
		
		// The bitmap is decoded only to read its width and height for the aspect ratio.
		android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.receiveheart_btn_normal);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		int margin = DisplayUtils.pxFromDp(this, 46);
		
		// Reads a width stored by MainUtils.setWidth, which DefaultActivity calls in onResume,
		// after onCreate.
		int item_width = MainUtils.getWidth() - margin;
		// Height keeps the drawable's ratio with integer truncation: a 600x120 bitmap at
		// item_width 1000 gives 120*1000/600 = 200.
		int layoutHeight = (h * item_width) / w;
		LayoutParams params = new LayoutParams(item_width, layoutHeight);
		btn.setLayoutParams(params);
		btn.setOnClickListener(this);
		
		TextView text = (TextView) findViewById(R.id.boast_text);
		params = new LayoutParams(item_width, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DisplayUtils.pxFromDp(this, 25), 0, DisplayUtils.pxFromDp(this, 10));
		text.setLayoutParams(params);
		
		String location = CommonUtils.getName(this, "loc", intent.getStringExtra("location"));
		//직업 대분류, 소분류
		String[] jobCodes = intent.getStringExtra("job").split(",");
		String job = CommonUtils.getJobName(this, jobCodes[0], jobCodes[1]);
		String mode = "";
		// Chooses which body-type code group the "figure" code is looked up in, based on the
		// profile's gender.
		if("M".equals(intent.getStringExtra("gender")))
			mode = "mbody";
		else mode = "fbody";
		String figure = CommonUtils.getName(this, mode, intent.getStringExtra("figure")) + getString(R.string.body);
		String height = intent.getStringExtra("height");
		
		//키가 0 일 경우
		if("".equals(height) || "0".equals(height))
			height = " ";
		else height = ", " + intent.getStringExtra("height") + "cm ";
		
		String gender = "";
		if("M".equals(intent.getStringExtra("gender")))
			gender = getString(R.string.man);
		else gender = getString(R.string.woman);
		
		//위치, 나이, 직업, 체형, 혈액형, 키(0 일경우 생략), 성별로 문구를 만든다
		mContent = location + getString(R.string.boast_1)
				+ ", " + MainUtils.getAge(Integer.parseInt(intent.getStringExtra("age"))) + ", " + job + ", " + figure
				+ ", " + intent.getStringExtra("blood") + getString(R.string.bloodtype)
				+ height + gender + getString(R.string.boast_2);
		
		text.setText(mContent);
		
		TextView sub = (TextView) findViewById(R.id.boast_sub);
		String count = "";
		// The count only goes into the subtitle text: "3" for a male user and "1" for everyone
		// else. It is not sent with the charge request.
		if("M".equals(UserInfoPreference.getInstance(this).getGender()))
			count = "3";
		else count = "1";
		
		sub.setText(getString(R.string.boast_3) + " " + count + getString(R.string.boast_4));
	}
	
	/**
	 * Scales a drawable to the full system width, keeping its ratio: a 720x360 image on a
	 * 1080px-wide screen gives 1080x540.
	 */
	private LayoutParams onSize(int drawable) {
		android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				drawable);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int item_width = DisplayUtils.getSystemWidth(this);
		int layoutHeight = (h * item_width) / w;
		return new LayoutParams(item_width, layoutHeight);
	}
	
	@Override
	public int getContentRes() {
		return R.layout.activity_boast;
	}

	@Override
	public String getActionTitle() {
		return getString(R.string.boast_title);
	}

	@Override
	public void setActionItems(CustomActionBar toolbar) {
		
	}

	@Override
	public OnClickListener getNavClickListener() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		//자랑하기를 누르면 하트를 충전하고 화면을 닫는다.
		case R.id.boast_btn : 
			// The boast is recorded before the charge request and whatever its result, so a failed
			// charge does not undo it.
			MainUtils.onSetBoast(this, mId, null, "");
			sendHeart();
			break;
		}
		
	}
	
	/**
	 * Posts the access token with the fixed code "CHG0022" to the heart charge endpoint. The
	 * callback runs after the request completes.
	 */
	private void sendHeart() {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(BoastActivity.this).getToken());
		params.put("code", "CHG0022");
		String url = "https://www.app-server.example/heart/charge";
		MyClient.getInstance().request(url, params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					// An empty response hides the loading dialog but leaves the screen open.
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {
							String heart = MainUtils.getItem(json, "heart");
							UserInfoPreference.getInstance(BoastActivity.this).setHeart(heart);
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(BoastActivity.this, code);
						}
						// Reached both on success and after an error code is handled, so the
						// screen closes once any parsed reply arrives.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
				} catch (RuntimeException e) {
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
				
				hideLoading();
				// The dialog is skipped when the activity is already finishing, so nothing is
				// attached to a closing window. It receives the url, params and callback of the
				// failed request.
				if(!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(BoastActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

}
