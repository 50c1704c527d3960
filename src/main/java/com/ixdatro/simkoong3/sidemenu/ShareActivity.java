/*
 * Shows the user's sharing progress and records new shares. The progress is a count from 0 to 6,
 * drawn as one of seven heart images, and a number of completed sets, marked at milestones 1, 3, 7
 * and 15. Both values live in SharePreference, and onResume rebuilds every view from them. A tap
 * on either share button goes through setCount, which advances the count or rolls it into a new
 * set. At certain counts and sets, setCount posts a charge code through sendHeart and stores the
 * returned heart value in UserInfoPreference. Each screen view and each share tap is also logged
 * to Flurry and Google Analytics.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.FacebookInfo;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.SharePreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends DefaultActivity implements View.OnClickListener {

    private static final String TAG = "ShareActivity";


    /**
     * Holds the share count, the set number and the last accepted share time. initCount reads
     * these values and setCount both reads and writes them.
     */
    private SharePreference mSharePreference;


    private ImageView mScoreImg;
    private TextView mScoreText;
    /**
     * Four milestone markers, one for each set number at which setCount sends a charge code. Each
     * marker shows either success_heart or fail_heart.
     */
    private ImageView mSet1Img;
    private ImageView mSet3Img;
    private ImageView mSet7Img;
    private ImageView mSet15Img;


    /**
     * Sends one Flurry event and one Analytics screen view named by TAG, then caches
     * SharePreference. The views are filled in onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent(TAG);

        Tracker t = ((SimkoongApplication) getApplication()).getTracker(
                SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());


        mSharePreference = SharePreference.getInstance(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        LogFunc.e(TAG, "onResume");

        // Rebuilding on every resume keeps the screen current after returning from FacebookInfo,
        // because the share_facebook branch updates the stored count without redrawing.
        onLayoutInit();

    }


    private void onLayoutInit() {
        findViewById(R.id.share_kakao).setOnClickListener(this);
        findViewById(R.id.share_facebook).setOnClickListener(this);

        TextView content = (TextView) findViewById(R.id.share_content);
        content.setText(new SpannableStringBuilder(getString(R.string.share_content)));


        initCount();

    }


    private void initCount() {

        mScoreImg = (ImageView) findViewById(R.id.share_score_img);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shareheart_0);

        // Scales shareheart_0 to the screen width minus 38dp while keeping its aspect ratio.
        // Multiplying before dividing avoids losing precision in integer math. Example: a 600x300
        // bitmap on an item_width of 1042 gives 300*1042/600 = 521.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int item_width = DisplayUtils.getSystemWidth(this) - DisplayUtils.pxFromDp(this, 38);
        int layoutHeight = h * item_width / w;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, layoutHeight);

        params.topMargin = DisplayUtils.pxFromDp(this, 28);

        mScoreImg.setLayoutParams(params);

        // A count outside 0 to 6 matches no case and leaves the image's current background
        // unchanged. setCount keeps the count within that range.
        switch (mSharePreference.getCount()) {
            case 0:
                mScoreImg.setBackgroundResource(R.drawable.shareheart_0);
                break;
            case 1:
                mScoreImg.setBackgroundResource(R.drawable.shareheart_1);
                break;

            case 2:
                mScoreImg.setBackgroundResource(R.drawable.shareheart_2);
                break;

            case 3:
                mScoreImg.setBackgroundResource(R.drawable.shareheart_3);
                break;

            case 4:
                mScoreImg.setBackgroundResource(R.drawable.shareheart_4);
                break;

            case 5:
                mScoreImg.setBackgroundResource(R.drawable.shareheart_5);
                break;

            case 6:
                mScoreImg.setBackgroundResource(R.drawable.shareheart_6);
                break;
        }


        mScoreText = (TextView) findViewById(R.id.share_score_text);

        String scoreText = getString(R.string.share_set_title1) + " " +
                mSharePreference.getSet() + getString(R.string.share_set_title2);

        // two-digit set numbers shift the highlighted ranges by one character
        int shift = mSharePreference.getSet() > 9 ? 1 : 0;

        // The fixed offsets depend on the lengths of the share_set_title strings. With set 5, the
        // first span covers characters 3 to 5 and the second runs from 16 to the end. With set 12,
        // they become 3 to 6 and 17 to the end. setCount stops at 15 sets, so the set number never
        // needs three digits.
        SpannableStringBuilder sp = new SpannableStringBuilder(scoreText);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), 3,
                shift + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))),
                shift + 16, scoreText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mScoreText.setText(sp);


        mSet1Img = (ImageView) findViewById(R.id.share_set1_img);
        mSet3Img = (ImageView) findViewById(R.id.share_set3_img);
        mSet7Img = (ImageView) findViewById(R.id.share_set7_img);
        mSet15Img = (ImageView) findViewById(R.id.share_set15_img);

        // The thresholds >0, >2, >6 and >14 mean set 1, 3, 7 or 15 has been reached. These are the
        // same set numbers at which setCount sends CHG0010 to CHG0013.
        if (mSharePreference.getSet() > 0)
            mSet1Img.setBackgroundResource(R.drawable.success_heart);
        else
            mSet1Img.setBackgroundResource(R.drawable.fail_heart);


        if (mSharePreference.getSet() > 2)
            mSet3Img.setBackgroundResource(R.drawable.success_heart);
        else
            mSet3Img.setBackgroundResource(R.drawable.fail_heart);


        if (mSharePreference.getSet() > 6)
            mSet7Img.setBackgroundResource(R.drawable.success_heart);
        else
            mSet7Img.setBackgroundResource(R.drawable.fail_heart);


        if (mSharePreference.getSet() > 14)
            mSet15Img.setBackgroundResource(R.drawable.success_heart);
        else
            mSet15Img.setBackgroundResource(R.drawable.fail_heart);


        // Each label is built from the same code that setCount sends when the matching set is
        // reached.
        TextView set1 = (TextView) findViewById(R.id.share_set1_text);
        set1.setText(CommonUtils.getHeartAdd(this, "CHG0010"));

        TextView set3 = (TextView) findViewById(R.id.share_set3_text);
        set3.setText(CommonUtils.getHeartAdd(this, "CHG0011"));

        TextView set7 = (TextView) findViewById(R.id.share_set7_text);
        set7.setText(CommonUtils.getHeartAdd(this, "CHG0012"));

        TextView set15 = (TextView) findViewById(R.id.share_set15_text);
        set15.setText(CommonUtils.getHeartAdd(this, "CHG0013"));


    }


    /**
     * The share_kakao branch records the share and redraws at once. The share_facebook branch
     * opens FacebookInfo in "share" mode and records the share at the moment of the tap, not after
     * FacebookInfo finishes. The redraw then happens in onResume.
     */
    @Override
    public void onClick(View v) {

        String message = "";

        switch (v.getId()) {

            case R.id.share_kakao:

                message = "Kakao Share";

                setCount();

                initCount();

                break;

            case R.id.share_facebook:

                message = "Facebook Share";

                Intent intent = new Intent(this, FacebookInfo.class);
                intent.putExtra("mode", "share");
                startActivity(intent);

                setCount();

                break;

        }

        // Only the two share buttons set message, so taps on any other view are not logged.
        if (!"".equals(message)) {
            FlurryAgent.logEvent(message);
            Tracker t = ((SimkoongApplication) getApplication()).getTracker(
                    SimkoongApplication.TrackerName.APP_TRACKER);
            t.setScreenName(message);
            t.send(new HitBuilders.AppViewBuilder().build());
        }

    }


    // counts at most one share per hour; rewards are granted at certain counts and sets
    private void setCount() {

        // Once 15 sets are reached, nothing more is recorded. This caps the set number at 15.
        if (mSharePreference.getSet() < 15) {

            int hour = 1 * 60 * 60 * 1000;

            long currentTime = System.currentTimeMillis();

            String time = mSharePreference.getTime();

            // An empty stored time means no share has been accepted yet. It is read as 0, and the
            // "" test below accepts it unconditionally.
            long saveTime = "".equals(time) ? 0 : Long.parseLong(time);

            // A share counts only if at least 3,600,000 ms have passed since the stored time.
            // Example: saved at 1,000,000 and tapped at 4,000,000 gives a gap of 3,000,000, so the
            // tap is ignored with no feedback. Tapped at 4,600,000, it is accepted.
            if ("".equals(time) || (currentTime - saveTime) >= hour) {

                // Saving the time before touching the count means every accepted share restarts
                // the waiting period.
                mSharePreference.setTime(currentTime + "");


                // A count of 6 is the full state. The next accepted share resets the count to 0
                // and adds a set, so one set takes seven accepted shares. That rollover share
                // sends only a set code, and only at a milestone set.
                if (mSharePreference.getCount() == 6) {

                    mSharePreference.setCount(0);

                    mSharePreference.setSet(mSharePreference.getSet() + 1);

                    // Switches on the new set number. Sets 1, 3, 7 and 15 each send their own
                    // code, and other set numbers send nothing.
                    switch (mSharePreference.getSet()) {
                        case 1:
                            sendHeart("CHG0010");
                            break;
                        case 3:
                            sendHeart("CHG0011");
                            break;
                        case 7:
                            sendHeart("CHG0012");
                            break;
                        case 15:
                            sendHeart("CHG0013");
                            break;
                    }

                } else {

                    mSharePreference.setCount(mSharePreference.getCount() + 1);

                    // Switches on the new count. Counts 1, 3 and 6 send CHG0007 to CHG0009, and
                    // counts 2, 4 and 5 send nothing.
                    switch (mSharePreference.getCount()) {
                        case 1:
                            sendHeart("CHG0007");
                            break;
                        case 3:
                            sendHeart("CHG0008");
                            break;
                        case 6:
                            sendHeart("CHG0009");
                            break;
                    }
                }


            }
        }
    }


    /**
     * Posts the access token and the code through MyClient. On status "T", it stores the returned
     * heart string in UserInfoPreference; on any other status, it passes the server's code to
     * MainUtils.onErrorCode. An empty response only hides the loading indicator.
     */
    private void sendHeart(String code) {

        showLoading();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
        params.put("code", code);

        MyClient.getInstance().request("https://www.app-server.example/heart/charge", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {

                try {

                    // Hiding the loading indicator first means it disappears even when parsing
                    // later fails. Those failures are only printed.
                    hideLoading();

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {

                            String heart = MainUtils.getItem(json, "heart");
                            UserInfoPreference.getInstance(ShareActivity.this).setHeart(heart);

                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(ShareActivity.this, code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {

                hideLoading();

                // Avoids showing a dialog on an activity that is already closing. The dialog
                // receives the url, params and callback of the failed call.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(ShareActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });

    }


    @Override
    public int getContentRes() {
        return R.layout.activity_share;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.share_title);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
