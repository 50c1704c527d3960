/*
 * Shows the signed-in user's charm screen: the profile photo with a blurred copy as backdrop, the
 * name, a five-star score and two comparison averages. When the stored pay flag is "Y", only the
 * locked card is set up, and its button asks the user to spend hearts. Confirming calls
 * onCharmOpen, which posts the payment, stores the new heart count, sets the flag to "N" and then
 * calls getData. With any other flag, getData runs at once. getData fetches the scores and passes
 * a successful reply to setData, which fills the views and swaps the locked card for the result
 * view.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.ixdatro.simkoong3.utils.MaskingImageLoadingListener;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCharmActivity extends DefaultActivity {

    private final static String TAG = "MyCharmActivity";

    /**
     * Locked-card container that setData hides once the scores are shown.
     */
    private LinearLayout mCharmDefault;
    /**
     * Score text; setData overwrites the "?" placeholder only when the reply carries avgScore.
     */
    private TextView mPoint;
    /**
     * Kept as a field so the loader callback below can set the processed bitmap on it.
     */
    private ImageView mBlur;

    /**
     * The five star views in display order; setData lights the first N of them.
     */
    private ArrayList<ImageView> mStar = new ArrayList<ImageView>();

    /**
     * Logs the screen to Flurry and to the app's Analytics tracker, then builds the layout, which
     * also starts loading or waits for payment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.logEvent(TAG);
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(
                SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        initLayout();
    }

    private void initLayout() {
        UserInfoPreference mUserInfoPreference = UserInfoPreference.getInstance(this);
        ImageView photo = (ImageView) findViewById(R.id.mycharm_photo);
        ImageLoader.getInstance().displayImage(mUserInfoPreference.getPhoto(), photo,
                DisplayUtils.getProfileDIO(), new MaskingImageLoadingListener());

        mBlur = (ImageView) findViewById(R.id.mycharm_back);
        // The same photo is loaded a second time with a raw listener so that the bitmap can be
        // processed before display. A failed or cancelled load leaves the backdrop unchanged.
        ImageLoader.getInstance().displayImage( mUserInfoPreference.getPhoto(), mBlur, new ImageLoadingListener() {
            @Override public void onLoadingStarted(String s, View view) { }
            @Override public void onLoadingFailed(String s, View view, FailReason failReason) { }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // DisplayUtils.blurBitmap is used only from API 18 (JELLY_BEAN_MR2) upward; older
                // devices show the sharp photo as backdrop.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                    mBlur.setImageBitmap(bitmap);
                else
                    mBlur.setImageBitmap(DisplayUtils.blurBitmap(MyCharmActivity.this, bitmap));
            }

            @Override public void onLoadingCancelled(String s, View view) { }
        } );

        TextView name = (TextView) findViewById(R.id.mycharm_name);
        name.setText(mUserInfoPreference.getName());

        mPoint = (TextView) findViewById(R.id.mycharm_point);
        // Stays visible if the reply has no avgScore, because setData skips that block.
        mPoint.setText("?");

        mStar.add((ImageView) findViewById(R.id.mycharm_star1));
        mStar.add((ImageView) findViewById(R.id.mycharm_star2));
        mStar.add((ImageView) findViewById(R.id.mycharm_star3));
        mStar.add((ImageView) findViewById(R.id.mycharm_star4));
        mStar.add((ImageView) findViewById(R.id.mycharm_star5));

        mCharmDefault = ((LinearLayout) findViewById(R.id.mycharm_default));

        // Only the exact string "Y" shows the locked card; "N", null or anything else goes
        // straight to getData.
        if ("Y".equals(UserInfoPreference.getInstance(this).getMyCharmPayYn())) {
            // Scales the card to the screen width minus 18dp, keeping the drawable's aspect ratio.
            int width = DisplayUtils.getSystemWidth(this) - DisplayUtils.pxFromDp(this, 18);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_my_appeal);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Integer math, with the multiply before the divide. For example, a 1080px screen at
            // density 3 gives width 1080-54=1026; a 500x300 decoded drawable then gives
            // 300*1026/500 = 615 (615.6 truncated).
            int height = h * width / w;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            ImageView default_card = (ImageView) findViewById(R.id.mycharm_default_card);
            default_card.setLayoutParams(params);

            findViewById(R.id.mycharm_default_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the user's current heart count with the amount looked up under
                    // "USE0033". An equal count is enough to proceed.
                    int heart = MainUtils.getHeart(MyCharmActivity.this);
                    final int userHeart = CommonUtils.getHeart(MyCharmActivity.this, "USE0033");
                    if (heart >= userHeart) {
                        // The confirm dialog shows the required amount; only the positive button
                        // (flag true) starts the payment.
                        String content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);
                        TwoButtonDialog dialog = new TwoButtonDialog(MyCharmActivity.this,
                                getString(R.string.mycharm_open),
                                content,
                                getString(R.string.cancel),
                                getString(R.string.ok),
                                true,
                                new TwoButtonDialog.OnSelection() {
                                    @Override
                                    public void onSelection(boolean flag) {
                                        if (flag) {
                                            onCharmOpen();
                                        }
                                    }
                                });
                        dialog.show();
                    } else {
                        // When the user is short, the title shows the required amount and the body
                        // shows the current count; the positive button opens HeartAddActivity
                        // instead of paying.
                        String title = getString(R.string.mycharm_open_error) + " " + userHeart + getString(R.string.heart_short);
                        String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);
                        TwoButtonDialog dialog = new TwoButtonDialog(MyCharmActivity.this,
                                title,
                                content,
                                getString(R.string.cancel),
                                getString(R.string.heartadd),
                                true,
                                new TwoButtonDialog.OnSelection() {
                                    @Override
                                    public void onSelection(boolean flag) {
                                        if (flag) {
                                            Intent intent = new Intent(MyCharmActivity.this,
                                                    HeartAddActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                        dialog.show();
                    }
                }
            });
        } else
            getData();
    }

    /**
     * The loading indicator opened here is deliberately left up on success, because getData checks
     * isShowLoading and reuses it; its reply then closes it. Every failure path here closes it
     * itself.
     */
    private void onCharmOpen() {
        showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());

        MyClient.getInstance().request("https://www.app-service.example/charm/pay/heart/mycharm", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String value = MainUtils.getItem(json, "status");
                        // On "T", the server's new heart count is stored and the flag is set to
                        // "N" before fetching. A later visit therefore skips the locked card and
                        // calls getData directly.
                        if ("T".equals(value)) {
                            String heart = MainUtils.getItem(json, "heart");
                            UserInfoPreference.getInstance(MyCharmActivity.this).setHeart(heart);
                            UserInfoPreference.getInstance(MyCharmActivity.this).setMyCharmPayYn("N");

                            getData();
                        } else {
                            // Guarded because the indicator may already be gone by the time the
                            // reply arrives.
                            if (isShowLoading())
                                dismissLoading();
                            String code = MainUtils.getItem(json, "code");
                            LogFunc.e(TAG, "code : " + code);
                            // "ERR0046" gets its own toast; every other code is handed to
                            // MainUtils.onErrorCode.
                            if ("ERR0046".equals(code)) {
                                MainUtils.showToast(MyCharmActivity.this, R.string.mycharm_open_error2);
                            } else
                                MainUtils.onErrorCode(MyCharmActivity.this, code);
                        }
                    } else
                        dismissLoading();

                } catch (JSONException e) {
                    // An unparsable reply only closes the loading indicator; the locked card stays
                    // and the flag is unchanged.
                    e.printStackTrace();
                    dismissLoading();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    dismissLoading();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                if (isShowLoading())
                    dismissLoading();
                // Skips the dialog when the activity is finishing, since showing a dialog on a
                // finishing window fails.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(MyCharmActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });

    }

    /**
     * Shows the indicator only if none is up, so a call coming from onCharmOpen continues the same
     * one.
     */
    private void getData() {
        if (!isShowLoading())
            showLoading();
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(MyCharmActivity.this).getToken());

        MyClient.getInstance().request("https://www.app-service.example/charm/viewmycharm", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so every outcome closes it. An empty reply then
                    // leaves the screen as it was.
                    if (isShowLoading())
                        dismissLoading();

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String value = MainUtils.getItem(json, "status");
                        if ("T".equals(value)) {
                            setData(json);
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            LogFunc.e(TAG, "code : " + code);
                            // A non-"T" status leaves the locked card or "?" placeholder in place;
                            // only the error code is acted on.
                            MainUtils.onErrorCode(MyCharmActivity.this, code);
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
                if (isShowLoading())
                    dismissLoading();
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(MyCharmActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Each block runs only when its field is non-empty, so missing fields keep the layout
     * defaults. The swap to the result view at the end still happens unless a parse exception
     * jumps to the catch first.
     */
    private void setData(JSONObject json) {
        try {
            String avgScore = MainUtils.getItem(json, "avgScore");
            String avgGenderScore = MainUtils.getItem(json, "avgGenderScore");
            String avgGenderScoreByAge = MainUtils.getItem(json, "avgGenderScoreByAge");
            String charmDegree = MainUtils.getItem(json, "charmDegree");
            String ageRange = MainUtils.getItem(json, "ageRange");

            if (!TextUtils.isEmpty(avgScore)) {
                mPoint.setText(avgScore);
                // Truncates toward zero: "3.7" lights stars 1 to 3. Only five star views exist, so
                // a value above 5 throws inside the loop; the catch below then stops setData with
                // the earlier stars already lit.
                int max = (int) Float.parseFloat(avgScore);
                for (int i = 0; i < max; i++) {
                    mStar.get(i).setBackgroundResource(R.drawable.star_pressed);
                }
            }

            if (!TextUtils.isEmpty(charmDegree)) {
                TextView up = (TextView) findViewById(R.id.mycharm_up_content);
                up.setText(charmDegree);
                final SeekBar seekBar = (SeekBar) findViewById(R.id.mycharm_up_seekbar);
                // The bar shows 100 minus the degree: "12.5" becomes 12, giving progress 88.
                final int degree = 100 - (int) Float.parseFloat(charmDegree);
                seekBar.setProgress(degree);
                // The seek bar only displays the degree; any user change is reset
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        seekBar.setProgress(degree);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        seekBar.setProgress(degree);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        seekBar.setProgress(degree);
                    }
                });
            }

            String gender;
            // Any gender other than exactly "M", including null, is labelled with the woman
            // string.
            if ("M".equals(UserInfoPreference.getInstance(this).getGender())) {
                gender = getString(R.string.man);
            } else {
                gender = getString(R.string.woman);
            }

            if (!TextUtils.isEmpty(avgGenderScore)) {
                TextView gender_avg_title = (TextView) findViewById(R.id.mycharm_gender_avg_title);
                String title = gender + " " + getString(R.string.avg);
                gender_avg_title.setText(title);

                TextView gender_avg_content = (TextView) findViewById(R.id.mycharm_gender_avg_content);
                // Built so that the score comes immediately before the mycharm_avg_content suffix,
                // which is the layout onContentColor expects.
                String content = gender + " " + getString(R.string.mycharm_avg) + " " + avgGenderScore + getString(R.string.mycharm_avg_content);
                gender_avg_content.setText(onContentColor(content, avgGenderScore));
            }

            if (!TextUtils.isEmpty(avgGenderScoreByAge)) {
                TextView age_avg_title = (TextView) findViewById(R.id.mycharm_age_avg_title);
                // ageRange is inserted as returned, without its own empty check; only
                // avgGenderScoreByAge gates this block.
                String title = gender + " " + ageRange + getString(R.string.mycharm_age_count) + " " + getString(R.string.avg);
                age_avg_title.setText(title);

                TextView age_avg_content = (TextView) findViewById(R.id.mycharm_age_avg_content);
                String content = ageRange + getString(R.string.mycharm_age_count) + " " + gender + " " + getString(R.string.mycharm_avg) + " " + avgGenderScoreByAge + getString(R.string.mycharm_avg_content);
                age_avg_content.setText(onContentColor(content, avgGenderScoreByAge));
            }

            // Reached only if nothing above threw, so a bad number leaves the locked card visible.
            mCharmDefault.setVisibility(View.GONE);
            findViewById(R.id.mycharm_view).setVisibility(View.VISIBLE);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // Colors the score, which sits right before the trailing avg-content text
    private SpannableStringBuilder onContentColor(String content, String score) {
        // Counts back from the end of the string. For example, with a 30-character content, a
        // 5-character suffix and score "3.8", size is 30-5-3=22, so characters 22 to 25 are
        // coloured. If the suffix is not at the very end, the wrong range is coloured.
        int size = content.length() - getString(R.string.mycharm_avg_content).length() - score.length();
        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), size, size + score.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Layout handed to DefaultActivity; it holds every id that initLayout and setData look up.
     */
    @Override
    public int getContentRes() {
        return R.layout.activity_mycharm;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.mycharm);
    }

    @Override
    public void setActionItems(CustomActionBar customActionBar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
