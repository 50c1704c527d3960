/*
 * Shows a screen that asks the user to leave a store review and rewards them for it. onCreate
 * records the screen with Flurry and Google Analytics, then stretches the header image and the
 * review button to the full screen width. Tapping the button opens a confirmation dialog that
 * shows the reward for code "CHG0016". Confirming opens the store page and then calls onHeartAdd,
 * which sends the same code to the server. On success the review flag is stored and the screen
 * closes; otherwise a server error handler or a network retry dialog takes over.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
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

public class ReviewActivity extends DefaultActivity implements View.OnClickListener {
    /**
     * Used as the Flurry event name, the analytics screen name and the log tag.
     */
    private final String TAG = "ReviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //GA
        FlurryAgent.logEvent(TAG);
        Tracker mTracker = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        ImageView img = (ImageView)findViewById(R.id.review_text);
        img.setLayoutParams(onSize(R.drawable.review_text));

        Button reviewBtn = (Button)findViewById(R.id.review_btn);
        LinearLayout.LayoutParams params = onSize(R.drawable.review3_btn_normal);
        // The 24dp gap is set after onSize, so the button keeps its scaled width and height.
        params.topMargin = DisplayUtils.pxFromDp(this, 24f);
        reviewBtn.setLayoutParams(params);
        reviewBtn.setOnClickListener(this);
    }

    /**
     * Decodes the drawable only to read its pixel size, then scales the height to the screen width
     * to keep the aspect ratio. For example, a 720x180 bitmap on a 1080px-wide screen gives
     * 180*1080/720 = 270. Integer division drops any fraction.
     */
    private LinearLayout.LayoutParams onSize(int drawable) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawable);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int item_width = DisplayUtils.getSystemWidth(this);
        int layoutHeight = (h * item_width) / w;

        return new LinearLayout.LayoutParams(item_width, layoutHeight);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.review_btn:
                //@@ 다이얼로그 OK 후에 구글 마켓으로 이동 후 루비 증가.
                String content = getString(R.string.review_alarm_content1_1) + " " + CommonUtils.getHeartAdd(this, "CHG0016") + getString(R.string.review_alarm_content1_2);

                // The reward amount is looked up with the same "CHG0016" code that onHeartAdd
                // sends, so the amount shown matches the one requested.
                TwoButtonDialog dialog = new TwoButtonDialog(this, getString(R.string.review_alarm_title), content, getString(R.string.ok), new TwoButtonDialog.OnSelection() {
                    @Override
                    public void onSelection(boolean flag) {
                        // A false flag means the dialog was dismissed without confirming, so
                        // nothing happens.
                        if(flag) {
                            String url = UserInfoPreference.getInstance(ReviewActivity.this).getMarketURL();
                            // An empty or missing stored market URL falls back to this app's store page.
                            if(TextUtils.isEmpty(url)) {
                                url = "market://details?id=com.ixdatro.simkoong3";
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);

                            //@@ 루비 증가
                            onHeartAdd();
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * 서버에서 하트 증가.
     */
    private void onHeartAdd() {
        // The loading indicator stays up until either onResponse or onError hides it.
        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
        params.put("code", "CHG0016");

        MyClient.getInstance().request("https://www.datingapp.example/heart/charge", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // Hidden before parsing, so the indicator is cleared even when the JSON is
                    // malformed and the exception is caught below.
                    hideLoading();

                    // An empty response does nothing else: no error is shown and the screen stays
                    // open.
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");
                        // Only the exact status "T" counts as success. Any other value, including
                        // a missing one, goes to the error branch.
                        if ("T".equals(status)) {
                            //success
                            UserInfoPreference.getInstance(ReviewActivity.this).setReviewYn("Y");
                            finish();

                        } else {
                            //failure
                            String code = MainUtils.getItem(json, "code");
                            // The server's error code is passed to the shared handler, which
                            // decides what the user sees.
                            MainUtils.onErrorCode(ReviewActivity.this, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch(RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();

                // No dialog is shown if the activity is already closing.
                if(!isFinishing()) {
                    //재연결, 종료 다이얼로그
                    AlertDialog dialog = MainUtils.dialogNetError(ReviewActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public int getContentRes() {
        return R.layout.activity_review;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.review);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        // Returns null, so this screen supplies no navigation click handler of its own.
        return null;
    }
}
