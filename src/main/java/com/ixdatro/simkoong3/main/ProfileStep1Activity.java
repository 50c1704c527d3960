/*
 * First screen of the profile registration flow. It starts analytics, sizes the intro image from a
 * drawable through DisplayUtils.getSize, and draws an underline beneath the back link once it has
 * been measured. The next button moves to ProfileStep2Activity and finishes this screen. The back
 * link and Back both discard the draft, by removing files and resetting ProfileInfoPreference,
 * then return to the tutorial in join mode.
 */
package com.ixdatro.simkoong3.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ProfileStep1Activity extends Activity implements View.OnClickListener {
	private final static String TAG = "ProfileStep1Activity";

	private RelativeLayout				mBottom;
	private TextView		            mPrev;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profilestep1);
		
		// Analytics is initialised here with its logging off. Its sessions are opened in onStart
		// and closed in onStop.
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "FLURRY_API_KEY");
		FlurryAgent.logEvent(TAG);
		
		Tracker t = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

		ImageView mImg = (ImageView)findViewById(R.id.step1_img);
		// The image view takes the size that DisplayUtils.getSize computes for the
		// profileregister_page drawable.
		mImg.setLayoutParams(DisplayUtils.getSize(this, R.drawable.profileregister_page));
		findViewById(R.id.step1_btn).setOnClickListener(this);

        mBottom = (RelativeLayout)findViewById(R.id.step1_bottom);
        mPrev = (TextView)findViewById(R.id.step1_prev);
        mPrev.setOnClickListener(this);
        // Runs after measuring so the 2-pixel line gets the link's real width. ALIGN_PARENT_LEFT
        // places it at the left edge of mBottom.
        mPrev.post(new Runnable() {
            @Override
            public void run() {
                int mWidth = mPrev.getMeasuredWidth();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, 2);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                View line = new View(ProfileStep1Activity.this);
                line.setLayoutParams(params);
                line.setBackgroundResource(R.color.text_white);

                mBottom.addView(line);
            }
        });
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");

		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);

		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed() {
		onClose();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.step1_btn: {
				// CLEAR_TOP plus finish keeps step 1 off the back stack once step 2 opens.
				Intent intent = new Intent(this, ProfileStep2Activity.class);
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        finish();
		    }
			break;
			case R.id.step1_prev: {
                onClose();
            }
            break;
		}
	}

    /**
     * Order matters: saved files and the profile draft are cleared before the tutorial starts.
     * Unlike the step 2 navigation, no CLEAR_TOP flag is set here.
     */
    private void onClose() {
        MainUtils.removeFiles(this);
        ProfileInfoPreference.getInstance(this).reset();

        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra("type", "join");
        startActivity(intent);
        finish();
    }
}
