/*
 * Shows an event image whose URL comes from the imgUrl2 extra, sizes it to fill the screen width,
 * and acts on a tap according to the eventType extra. A tap opens a web link, a side menu screen
 * or an offer wall, and the activity then finishes whatever the type was. Each creation is logged
 * as a Flurry event and as an Analytics screen view.
 */
package com.ixdatro.simkoong3.blinddate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.sidemenu.HeartFreeActivity;
import com.ixdatro.simkoong3.sidemenu.MyProfileActivity;
import com.ixdatro.simkoong3.sidemenu.NoticeActivity;
import com.ixdatro.simkoong3.sidemenu.SettingActivity;
import com.ixdatro.simkoong3.sidemenu.ShareActivity;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.nextapps.naswall.NASWall;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class BlindEventActivity extends DefaultActivity implements View.OnClickListener {
	public static final String TAG = "BlindEventActivity";
	
	private ImageView mImgView;
	/**
	 * Payload for the tap action: type 01 parses it as a link URI, and type 08 passes it on as the
	 * notice index.
	 */
	private String mResData;
	/**
	 * Two-digit code from the eventType extra, which onClick matches against "01" to "10".
	 */
	private String mEventType;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FlurryAgent.logEvent(TAG);

		Tracker t = ((SimkoongApplication) getApplication()).getTracker(
				SimkoongApplication.TrackerName.APP_TRACKER);
		t.setScreenName(TAG);
		t.send(new HitBuilders.AppViewBuilder().build());
		
		mEventType = getIntent().getStringExtra("eventType");
		mResData = getIntent().getStringExtra("resData");
		String imgUrl = getIntent().getStringExtra("imgUrl2");
		
		mImgView = (ImageView) findViewById(R.id.blindEvent_img);
		mImgView.setOnClickListener(this);
		
		ImageLoader.getInstance().displayImage(imgUrl, mImgView, DisplayUtils.getDefaultDIO(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				int w = loadedImage.getWidth();
				int h = loadedImage.getHeight();
				
				// Scale the image to the screen width, keeping its aspect ratio
				int item_width = DisplayUtils.getSystemWidth(BlindEventActivity.this);
				// The height keeps the image's aspect ratio at full screen width. For example, a
				// 600x400 image on a 1080-pixel-wide screen gets 400*1080/600 = 720. Multiplying
				// before dividing keeps integer precision.
				int layoutHeight = (h * item_width) / w;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, layoutHeight);
				mImgView.setLayoutParams(params);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
	}

	@Override
	public int getContentRes() {
		return R.layout.activity_blindevent;
	}

	@Override
	public String getActionTitle() {
		return getString(R.string.blinddate_event_title);
	}

	@Override
	public void setActionItems(CustomActionBar toolbar) {
	
	}

	@Override
	public View.OnClickListener getNavClickListener() {
		return null;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		
		switch (v.getId()) {
		case R.id.blindEvent_img:
			// Types 03, 04 and 05 leave intent null. Types 04 and 05 open an offer wall
			// themselves, and 05 passes the stored user id.
			if ("01".equals(mEventType)) {
				Uri uri = Uri.parse(mResData);
				intent = new Intent(Intent.ACTION_VIEW, uri);
			} else if ("02".equals(mEventType)) {
				intent = new Intent(this, ShareActivity.class);
			} else if ("03".equals(mEventType)) {
				// no screen is opened for this event type
			} else if ("04".equals(mEventType)) {
				IgawAdpopcorn.openOfferWall(this);
			} else if ("05".equals(mEventType)) {
				NASWall.open(this, UserInfoPreference.getInstance(this).getId());
			} else if ("06".equals(mEventType)) {
				intent = new Intent(this, HeartAddActivity.class);
			} else if ("07".equals(mEventType)) {
				intent = new Intent(this, HeartFreeActivity.class);
			} else if ("08".equals(mEventType)) {
				intent = new Intent(this, NoticeActivity.class);
				intent.putExtra("index", mResData);
			} else if ("09".equals(mEventType)) {
				intent = new Intent(this, MyProfileActivity.class);
			} else if ("10".equals(mEventType)) {
				intent = new Intent(this, SettingActivity.class);
			}
			
			// An unknown or null eventType also leaves intent null, so the tap only closes the
			// screen.
			if (intent != null)
				startActivity(intent);
			
			// Finishing after every tap keeps this event screen from staying behind whatever was
			// opened.
			finish();
			
			break;

		default:
			break;
		}
		
	}

}
