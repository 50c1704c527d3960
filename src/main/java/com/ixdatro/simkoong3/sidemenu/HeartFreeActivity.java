/*
 * Shows the free-heart screen: a header image and up to six tab images, each stretched to the full
 * screen width with its height kept in the drawable's aspect ratio. The stored gender decides
 * which drawable each tab shows and which tabs are hidden. onClick checks the same gender to open
 * ShareActivity or to send the assessment broadcast. An IgawCommon session starts in onResume and
 * ends in onPause, so it covers only the time this screen is in front.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;

/**
 *Heart Free Activity
 */
public class HeartFreeActivity extends DefaultActivity implements View.OnClickListener {

    private final String TAG = "HeartFreeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent(TAG);



        // Get tracker.
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        ImageView tab = (ImageView) findViewById(R.id.heart_tab);
        ImageView tab1 = (ImageView) findViewById(R.id.heart_tab1);
        ImageView tab2 = (ImageView) findViewById(R.id.heart_tab2);
        ImageView tab3 = (ImageView) findViewById(R.id.heart_tab3);
        ImageView tab4 = (ImageView) findViewById(R.id.heart_tab4);
        ImageView tab5 = (ImageView) findViewById(R.id.heart_tab5);
        ImageView tab6 = (ImageView) findViewById(R.id.heart_tab6);


        //getting the original image size
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.heartfree_tap);

        int w = bitmap.getWidth(), h = bitmap.getHeight(), layoutHeight;
        int item_width = DisplayUtils.getSystemWidth(HeartFreeActivity.this);

        //get the ratio of the image for the layout heigh;
        layoutHeight = (h * item_width / w);

        //size the header tab to the screen width
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, layoutHeight);
        tab.setLayoutParams(params);

        // All six tabs take their height from heartfree_tap1_normal's ratio and share one
        // LayoutParams object, so every tab row is the same height whatever drawable it shows.
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.heartfree_tap1_normal);
        w = bitmap.getWidth();
        layoutHeight = (bitmap.getHeight() * item_width / w);

        params = new LinearLayout.LayoutParams(item_width, layoutHeight);
        tab1.setLayoutParams(params);
        tab2.setLayoutParams(params);
        tab3.setLayoutParams(params);
        tab4.setLayoutParams(params);
        tab5.setLayoutParams(params);
        tab6.setLayoutParams(params);

        UserInfoPreference mUserInfoPreference = UserInfoPreference.getInstance(this);

        //for User Gender
        if ("F".equals(mUserInfoPreference.getGender())) {
            tab1.setBackgroundResource(R.drawable.heartfree_tap1_normal);//set image
            tab2.setBackgroundResource(R.drawable.heartfree_tap5_normal);
            tab3.setBackgroundResource(R.drawable.heartfree_tap2_normal);
            tab4.setBackgroundResource(R.drawable.heartfree_tap4_btn);
            tab2.setVisibility(View.GONE);
            tab4.setVisibility(View.GONE);
            tab5.setVisibility(View.GONE);
        } else if ("M".equals(mUserInfoPreference.getGender())) {
            tab1.setBackgroundResource(R.drawable.heartfree_tap2_normal);//set image
            tab2.setBackgroundResource(R.drawable.heartfree_tap4_btn);
            tab5.setBackgroundResource(R.drawable.heartfree_tap5_normal);
            tab2.setVisibility(View.GONE);
            tab3.setVisibility(View.GONE);
            tab4.setVisibility(View.GONE);
            tab5.setVisibility(View.GONE);
            tab6.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session opened here is closed in onPause, so each resume/pause pair opens and closes
        // exactly one session.
        IgawCommon.startSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        IgawCommon.endSession();
    }

    /**
     * Acts on the view id and on the gender read fresh from UserInfoPreference. Ids not listed,
     * and gender values other than the ones a case checks, do nothing.
     */
    @Override
    public void onClick(View v) {
        String isGender;
        Intent intent;

        isGender = UserInfoPreference.getInstance(this).getGender(); //session gender user

        switch (v.getId()) {
            case R.id.heart_tab2:
                if ("M".equals(isGender)) { //share tab
                    intent = new Intent(HeartFreeActivity.this, ShareActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.heart_tab3:
                // For F, tab3 sends a broadcast with the action action_assessment and then
                // finishes this screen.
                if ("F".equals(isGender)) { //for the assessment tab
                    intent = new Intent("action_assessment");
                    sendBroadcast(intent);
                    finish();
                } else if ("M".equals(isGender)) {

                }
                break;

            case R.id.heart_tab4:
                // For F, tab4 opens ShareActivity; for M the same screen is opened from tab2.
                if ("F".equals(isGender)) { //share tab
                    intent = new Intent(HeartFreeActivity.this, ShareActivity.class);
                    startActivity(intent);
                } else if ("M".equals(isGender)) {

                }
                break;

            case R.id.heart_tab6:
                if ("F".equals(isGender)) {

                }
                break;
        }


    }

    @Override
    public int getContentRes() {
        return R.layout.activity_heartfree;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.heartfree);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
