/*
 * Shows one member's profile screen: it loads the profile from the server, fills the photos and
 * detail rows, and offers rating, like, pass, reply, report and paid actions whose heart balances
 * come back from the server. onCreate reads the intent extras, builds the layout and starts
 * getData; that response fills mProfileInfo and runs setData, which in turn runs setCharm and may
 * run getAddCard and setAddCard. Every later handler reads mProfileInfo and the fields mType,
 * mMode and mCardType. Each paid action checks the cached heart balance first, confirms with a
 * dialog, sends a request and stores the new balance.
 */
package com.ixdatro.simkoong3.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.CheckPopupDialog;
import com.ixdatro.simkoong3.dialog.LikeMeResponseDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog.OnSelection;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.IxdatroScrollview;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MainUtils.LikeCallBack;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity instance shows one user's profile; it opens further instances of itself for
 * recommended cards, so several can sit on the back stack at once.
 */
public class ProfileDetails extends DefaultActivity implements View.OnClickListener {

    /**
     * Used as the analytics event name, the tracker screen name and the log tag, so renaming it
     * changes the reported screen name.
     */
    private static final String TAG = "ProfileDetails";
    /**
     * Target user's id from the "userId" extra; it is sent only by getData, while later requests
     * use the id the server returns in the profile.
     */
    private String mId;

    /**
     * Null until the profile response arrives. onBack, the scroll handler and the broadcast
     * receiver all check for null, because they can run before that.
     */
    private ProfileInfo mProfileInfo;

    /**
     * Large photo on the screen; thumbnail clicks reload other photos into it, and onImageLoad
     * compares against it to pick display options.
     */
    private ImageView mainimg;
    /**
     * Thumbnail views in slot order, so index i matches profileImg index i.
     */
    private ArrayList<ImageView> mSubImg;
    /**
     * Overlays for thumbnail slots 3 to 6 only; slot i (0-based) maps to element i - 2.
     */
    private ArrayList<ImageView> mSubImgSub;

    private TextView message;

    private TextView mAge;
    private TextView mBody;
    private TextView mHeight;
    private TextView mReligion;
    private TextView mJob;
    private TextView mSchool;
    private TextView mBlood;

    private LinearLayout height_layout;
    private LinearLayout school_layout;

    /**
     * List or card source named by the caller's "type" extra. It selects messages, action items,
     * prices and endpoints, and is also sent to the server as "type".
     */
    private String mType;
    /**
     * Name of the calling screen from the "mode" extra. "AssessmentFragment" and
     * "ChattingDetailActivity" suppress the message and the action items, and
     * "ChattingDetailActivity" also hides the rating block.
     */
    private String mMode;
    /**
     * Rating stars inside the lock overlay; they mirror mCardStarList index by index and share its
     * click handling. Both lists are created in setData.
     */
    private ArrayList<CheckBox> mCardStarLockList;
    private ArrayList<CheckBox> mCardStarList;

    /**
     * Recommended cards from the recommendation request; onAddCardOpen changes payYn in place
     * after a card is bought.
     */
    private ArrayList<ProfileInfo> mRecCardList;

    private UserInfoPreference mUserInfoPreference;

    private IxdatroScrollview mScrollView;

    /**
     * Card kind from the "cardtype" extra. It is read only when mType is "bdate" and is used only
     * for like pricing and the dialog title prefix.
     */
    private String mCardType;

    /**
     * Set by setStar just before it submits a rating, so that the recommendation cards that load
     * afterwards scroll into view. setAddCard and getAddCard clear it.
     */
    private boolean isSetStar = false;

    /**
     * Logs the screen view, reads the extras, builds views and starts the profile request.
     * initLayout must run before getData because the response callback writes into the views it
     * finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Both analytics calls report the same TAG string, one through Flurry and one through the
        // app's Google Analytics tracker.
        FlurryAgent.logEvent(TAG);
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        // Shared preference wrapper for the viewer's token, gender and heart balance; every
        // request below reads the token from it.
        mUserInfoPreference = UserInfoPreference.getInstance(ProfileDetails.this);

        // All three extras may be null. mId then goes into the request as is, and null mType or
        // mMode simply match none of the string comparisons.
        mId = getIntent().getStringExtra("userId");
        mMode = getIntent().getStringExtra("mode");
        mType = getIntent().getStringExtra("type");

        // Card kind is only read for blind-date entries; for other types mCardType stays null and
        // the bdate pricing branch is never reached.
        if ("bdate".equals(mType))
            mCardType = getIntent().getStringExtra("cardtype");

        // Shows the attendance popup only when the caller passed "attend" and the stored viewer
        // gender is "F". The callback ignores the choice.
        if ("attend".equals(getIntent().getStringExtra("attend")) && "F".equals(mUserInfoPreference.getGender())) {
            CheckPopupDialog dialog = new CheckPopupDialog(ProfileDetails.this, getString(R.string.attendance_title2), "", "attend", new CheckPopupDialog.onCheck() {
                @Override
                public void onCheck(boolean flag) {

                }
            });
            dialog.show();
        }

        // Views must exist before the back button and the data request are wired, since both paths
        // touch them.
        initLayout();

        // Routes the action bar's navigation button through onBack, so it gets the same
        // rate-before-leaving prompt as the hardware back key.
        mActionBar.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBack();
            }
        });

        // Runs asynchronously. Until its response arrives mProfileInfo is null, and the rating
        // star listeners are not yet attached.
        getData();

        // Listens for the report-done broadcast so the report item can switch to its pressed
        // state. onDestroy unregisters it, so the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_expose");
        registerReceiver(mReceiver, filter);

    }

    /**
     * Finds the views and sizes the main photo and the six thumbnails from the width MainUtils
     * reports; no data is read here.
     */
    private void initLayout() {

        mScrollView = (IxdatroScrollview) findViewById(R.id.profilederails_scrollview);
        mScrollView.setHandler(new ScrollHandler());

        message = (TextView) findViewById(R.id.profilederails_message);

        mainimg = (ImageView) findViewById(R.id.profilederails_mainimg);
        // Main photo is square at full reported width, with an 18dp top margin.
        int width =  MainUtils.getWidth();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width);
        param.topMargin = DisplayUtils.pxFromDp(ProfileDetails.this, 18);

        mainimg.setLayoutParams(param);

        // Order of adds fixes the index mapping used by setData and onClick: element 0 is img1,
        // element 5 is img6.
        mSubImg = new ArrayList<ImageView>();
        mSubImg.add((ImageView) findViewById(R.id.profilederails_img1));
        mSubImg.add((ImageView) findViewById(R.id.profilederails_img2));
        mSubImg.add((ImageView) findViewById(R.id.profilederails_img3));
        mSubImg.add((ImageView) findViewById(R.id.profilederails_img4));
        mSubImg.add((ImageView) findViewById(R.id.profilederails_img5));
        mSubImg.add((ImageView) findViewById(R.id.profilederails_img6));

        // Overlays exist only for slots 3 to 6, so element 0 is img3_sub and element 3 is
        // img6_sub.
        mSubImgSub = new ArrayList<ImageView>();
        mSubImgSub.add((ImageView) findViewById(R.id.profilederails_img3_sub));
        mSubImgSub.add((ImageView) findViewById(R.id.profilederails_img4_sub));
        mSubImgSub.add((ImageView) findViewById(R.id.profilederails_img5_sub));
        mSubImgSub.add((ImageView) findViewById(R.id.profilederails_img6_sub));

        // Six thumbnails share the width with five gaps of 5dp between them.
        int margin = DisplayUtils.pxFromDp(ProfileDetails.this, 5.0f);

        // Integer division gives each square thumbnail's side. For example, width 1080px and
        // margin 15px gives (1080 - 75) / 6 = 167px.
        width = (MainUtils.getWidth() - margin*5) / 6;

        LinearLayout.LayoutParams subparam1 = new LinearLayout.LayoutParams(width, width);
        LinearLayout.LayoutParams subparam2 = new LinearLayout.LayoutParams(width, width);
        subparam2.setMargins(margin, 0, 0, 0);

        // Only the first thumbnail has no left margin; the other five get the gap so that the row
        // fits the width computed above.
        findViewById(R.id.profilederails_img1_layout).setLayoutParams(subparam1);
        findViewById(R.id.profilederails_img2_layout).setLayoutParams(subparam2);
        findViewById(R.id.profilederails_img3_layout).setLayoutParams(subparam2);
        findViewById(R.id.profilederails_img4_layout).setLayoutParams(subparam2);
        findViewById(R.id.profilederails_img5_layout).setLayoutParams(subparam2);
        findViewById(R.id.profilederails_img6_layout).setLayoutParams(subparam2);

        mAge = (TextView) findViewById(R.id.profileDetails_age_text);
        mBody = (TextView) findViewById(R.id.profileDetails_body_text);
        mHeight = (TextView) findViewById(R.id.profileDetails_height_text);
        mReligion = (TextView) findViewById(R.id.profileDetails_religion_text);
        mJob = (TextView) findViewById(R.id.profileDetails_job_text);
        mSchool = (TextView) findViewById(R.id.profileDetails_school_text);
        mBlood = (TextView) findViewById(R.id.profileDetails_blood_text);

        height_layout = (LinearLayout) findViewById(R.id.profileDetails_height);
        school_layout = (LinearLayout) findViewById(R.id.profileDetails_school);

    }

    /**
     * Requests the profile and copies the response into a fresh ProfileInfo, then calls setData.
     * On an empty response, a non-"T" status, a parse error or a runtime error the activity
     * finishes.
     */
    private void getData() {

        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the viewer's token, the target id and the list type.
        params.put("accessToken", mUserInfoPreference.getToken());
        params.put("userId", mId);
        params.put("type", mType);

        // hideLoading runs first in both callbacks, so the spinner clears whatever the outcome.
        MyClient.getInstance().request("https://www.api-server.example/user/profile", params,
                new MyClient.ApiCallBack() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            hideLoading();

                            // An empty body closes the screen with no message, unlike the
                            // error-code branch.
                            if (!TextUtils.isEmpty(response)) {

                                LogFunc.e(TAG, "response : " + response);

                                JSONObject json = new JSONObject(response);
                                // Status "T" means success here and in every other response
                                // handler below; any other value is routed by its "code" field.
                                String status = MainUtils.getItem(json, "status");

                                if ("T".equals(status)) {

                                    mProfileInfo = new ProfileInfo();

                                    // Detail fields come from the nested "profile" object, while
                                    // charmScore is read from the top level of the response.
                                    JSONObject profile = json.getJSONObject("profile");

                                    // charmScore is stored as a string and later parsed with
                                    // Integer.parseInt in setCharm, onStar, getAddCard and onBack,
                                    // so the server must send digits here.
                                    mProfileInfo.setCharmScore(MainUtils.getItem(json, "charmScore"));

                                    mProfileInfo.setViewImgCnt(MainUtils.getItem(profile, "viewImgCnt"));
                                    mProfileInfo.setLocation(MainUtils.getItem(profile, "location"));
                                    mProfileInfo.setJob(MainUtils.getItem(profile, "job"));
                                    mProfileInfo.setNickNm(MainUtils.getItem(profile, "nickNm"));
                                    mProfileInfo.setBlood(MainUtils.getItem(profile, "blood"));
                                    mProfileInfo.setLikeYn(MainUtils.getItem(profile, "likeYn"));
                                    mProfileInfo.setReligion(MainUtils.getItem(profile, "religion"));
                                    mProfileInfo.setFigure(MainUtils.getItem(profile, "figure"));
                                    mProfileInfo.setHeight(MainUtils.getItem(profile, "height"));
                                    mProfileInfo.setExposeYn(MainUtils.getItem(profile, "exposeYn"));
                                    mProfileInfo.setUserid(MainUtils.getItem(profile, "userId"));
                                    mProfileInfo.setAge(MainUtils.getItem(profile, "age"));
                                    mProfileInfo.setGender(MainUtils.getItem(profile, "gender"));
                                    mProfileInfo.setPassYn(MainUtils.getItem(profile, "passYn"));
                                    mProfileInfo.setSchool(MainUtils.getItem(profile, "lastSchool"));
                                    mProfileInfo.setLinkYn(MainUtils.getItem(profile, "linkYn"));
                                    mProfileInfo.setRegDt(MainUtils.getItem(profile, "regDt"));
                                    mProfileInfo.setBoastId(MainUtils.getItem(profile, "boastId"));

                                    // Six slots are always added, in order, so profileImg indexes
                                    // line up with the thumbnail views even when some photos are
                                    // missing.
                                    String img1 = MainUtils.getItem(profile, "profileImg1");
                                    String img2 = MainUtils.getItem(profile, "profileImg2");
                                    String img3 = MainUtils.getItem(profile, "profileImg3");
                                    String img4 = MainUtils.getItem(profile, "profileImg4");
                                    String img5 = MainUtils.getItem(profile, "profileImg5");
                                    String img6 = MainUtils.getItem(profile, "profileImg6");
                                    // Missing photo names stay "" instead of getting the storage
                                    // prefix; setData skips "" entries, so an empty slot shows no
                                    // image and gets no listeners.
                                    mProfileInfo.profileImg.add("".equals(img1) ? "" :  "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img1);
                                    mProfileInfo.profileImg.add("".equals(img2) ? "" :  "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img2);
                                    mProfileInfo.profileImg.add("".equals(img3) ? "" :  "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img3);
                                    mProfileInfo.profileImg.add("".equals(img4) ? "" :  "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img4);
                                    mProfileInfo.profileImg.add("".equals(img5) ? "" :  "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img5);
                                    mProfileInfo.profileImg.add("".equals(img6) ? "" :  "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img6);

                                    // Runs only after every field above is set, because setData
                                    // reads them without null checks.
                                    setData();

                                } else {

                                    // Server error codes are handed to MainUtils.onErrorCode
                                    // before the screen closes.
                                    String code = MainUtils.getItem(json, "code");
                                    MainUtils.onErrorCode(ProfileDetails.this, code);
                                    finish();
                                }
                            } else {

                                // No response body: close the screen.
                                finish();
                            }

                        } catch (JSONException e) {
                            // Parse and runtime failures, including those thrown inside setData,
                            // close the screen as an empty response does.
                            e.printStackTrace();
                            finish();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            finish();
                        }

                    }

                    // Network failure keeps the screen open; the error dialog gets the failed url,
                    // params and callback.
                    @Override
                    public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                        hideLoading();
                        // Skips the dialog when the activity is already finishing, such as after
                        // an earlier finish() call.
                        if (!isFinishing()) {
                            AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                            dialog.show();
                        }
                    }
                });

    }

    /**
     * Fills the title, the status message, the action items, the photos, the detail rows and the
     * rating block from mProfileInfo. It ends with setCharm, which needs the star lists built just
     * before it.
     */
    private void setData() {

        setTitle(mProfileInfo.getNickNm());

        // From these two calling screens there are no action items and no message, so the whole
        // branch that adds like, pass, reply or report items is skipped.
        if ("AssessmentFragment".equals(mMode) || "ChattingDetailActivity".equals(mMode)) {

            message.setVisibility(View.GONE);

        } else {

            // Span offsets below are the nickname length plus fixed character positions in the
            // resource string appended after it, so editing those strings moves the red text.
            int nameSize = mProfileInfo.getNickNm().length();

            // An earlier like or pass decision only sets the message and adds no pass or like
            // items. The message shown depends on likeYn first and then passYn.
            if ("Y".equals(mProfileInfo.getLikeYn()) || "Y".equals(mProfileInfo.getPassYn())) {

                if ("Y".equals(mProfileInfo.getLikeYn())) {
                    SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_likeyou));
                    // Colours three characters starting four after the nickname, the range
                    // nameSize+4 to nameSize+7, with the exclusive end.
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 4, nameSize + 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message.setText(sp);
                } else if ("Y".equals(mProfileInfo.getPassYn())) {
                    SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_passme));
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 3, nameSize + 5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    message.setText(sp);
                }

            } else {

                message.setVisibility(View.GONE);

                // These list types get no pass item, and any pass item already present is hidden.
                // All other types get one.
                if ("charmYou".equals(mType) || "bdate".equals(mType) || "random".equals(mType) || "recommand".equals(mType) || "passBest".equals(mType)
                        || "charmMe".equals(mType)) {
                    if (mActionBar.getActionItem(R.drawable.pass_btn) != null)
                        mActionBar.getActionItem(R.drawable.pass_btn).setVisibility(View.GONE);
                } else {
                    mActionBar.setActionItem(R.drawable.pass_btn, click);
                }

                // likeMe and relikeMe use the free-like button image; every other type uses the
                // regular like button. Both go to the same click case.
                if ("relikeMe".equals(mType) || "likeMe".equals(mType))
                    mActionBar.setActionItem(R.drawable.greenheart_free_btn, click);
                else
                    mActionBar.setActionItem(R.drawable.greenheart_btn, click);

            }


            // This block runs after the branch above and can overwrite its message. For likeYou it
            // is chosen by linkYn: "W" waits, "Y" accepted, "N" starts the countdown and adds the
            // reply item.
            if ("likeYou".equals(mType)) {

                // "W" reuses the like-you text and colours the same three-character range.
                if ("W".equals(mProfileInfo.getLinkYn())) {
                    SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_likeyou));

                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 4, nameSize + 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    message.setText(sp);
                    message.setVisibility(View.VISIBLE);
                } else if ("Y".equals(mProfileInfo.getLinkYn())) {
                    SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_okyou));

                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 3, nameSize + 7,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    message.setText(sp);
                    message.setVisibility(View.VISIBLE);
                } else if ("N".equals(mProfileInfo.getLinkYn())) {

                    // Deadline is regDt plus seven days (604,800,000 ms). Subtracting the current
                    // time leaves the milliseconds remaining.
                    long time = MainUtils.getTime(mProfileInfo.getRegDt());
                    time += 7 * 24 * 60 * 60 * 1000;
                    time -= System.currentTimeMillis();

                    // Splits the remaining time into whole days, hours and minutes. For example,
                    // 90,061,000 ms gives d = 1, then 3,661,000 ms left gives h = 1, then 61,000
                    // ms left gives m = 1.
                    int d = (int) (time / (1000 * 60 * 60 * 24));
                    int h = (int) (time - d * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    int m = (int) (time - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60)) / (1000 * 60);

                    SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_passyou) + " " + d + getString(R.string.time_d) + " "
                            + h + getString(R.string.time_h) + " " + m + getString(R.string.time_m));

                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 4, nameSize + 6,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Second span colours from a fixed offset 28 after the nickname to the end,
                    // which takes in the appended countdown whatever its digit count.
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 28, sp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    message.setText(sp);
                    message.setVisibility(View.VISIBLE);
                    mActionBar.setActionItem(R.drawable.reok_btn, click);
                }
            } else if ("charmMe".equals(mType)) {
                SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_charmme));

                sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 9, nameSize + 14,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                message.setText(sp);
                message.setVisibility(View.VISIBLE);
            } else if ("relikeMe".equals(mType) || "likeMe".equals(mType)) {

                // likeMe text is two resources; the fixed ranges 11–13 and 19–21 are coloured in
                // the second part before the append, so the offsets count from that string's own
                // start.
                SpannableStringBuilder sp = new SpannableStringBuilder(getString(R.string.profile_likeme1));
                SpannableStringBuilder sp2 = new SpannableStringBuilder(getString(R.string.profile_likeme2));

                sp2.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), 11, 13,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sp2.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), 19, 21,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                sp.append(sp2);
                message.setText(sp);
                message.setVisibility(View.VISIBLE);
            }

            LogFunc.e(TAG, "mType : " + mType);

            // Report item is added only for blind-date entries that are not yet linked ("Y") or
            // passed ("N"), and its pressed form is used when exposeYn is "Y".
            if (!"Y".equals(mProfileInfo.getLinkYn()) && !"N".equals(mProfileInfo.getLinkYn()) && "bdate".equals(mType)) {

                if ("Y".equals(mProfileInfo.getExposeYn())) {
                    mActionBar.setActionItem(R.drawable.report_pressed, click);
                } else {
                    mActionBar.setActionItem(R.drawable.report_btn, click);
                }

            }
        }

        // Photos are set up only when viewImgCnt is present. It is parsed as the number of slots
        // the viewer may see for free.
        if (!"".equals(mProfileInfo.getViewImgCnt())) {

            onImageLoad(mProfileInfo.profileImg.get(0),mainimg);

            // Slots at index viewImgCnt or higher are covered. For example, viewImgCnt "3" with
            // six photos covers indexes 3, 4 and 5, which are overlays img4_sub to img6_sub.
            int myPhotoMax = Integer.parseInt(mProfileInfo.getViewImgCnt());

            for (int i = 0; i < mProfileInfo.profileImg.size(); i++) {

                if (!"".equals(mProfileInfo.profileImg.get(i))) {

                    onImageLoad(mProfileInfo.profileImg.get(i),mSubImg.get(i));

                    // Overlay index is i - 2 because the overlay list starts at slot 3 (index 2).
                    if (myPhotoMax <= i) {
                        mSubImgSub.get(i - 2).setVisibility(View.VISIBLE);
                        mSubImgSub.get(i - 2).setOnClickListener(this);
                    }

                    mSubImg.get(i).setOnClickListener(this);

                }
            }
        }

        // Age text joins MainUtils.getAge of the parsed age with the location name that
        // CommonUtils looks up in its "loc" table.
        mAge.setText(MainUtils.getAge(Integer.parseInt(mProfileInfo.getAge())) + getString(R.string.profile_age1) + " " + CommonUtils.getName(this, "loc", mProfileInfo.getLocation())
                + getString(R.string.profile_age2));

        // Job is a comma-joined pair; the first two parts are passed to CommonUtils.getJobName.
        String[] job = mProfileInfo.getJob().split(",");
        mJob.setText(CommonUtils.getJobName(this, job[0], job[1]) + getString(R.string.here_is));

        if ("".equals(mProfileInfo.getSchool())) {
            school_layout.setVisibility(View.GONE);
        } else {
            mSchool.setText(mProfileInfo.getSchool()+ getString(R.string.profile_school));
        }

        // Body wording comes from a table chosen by the viewer's own stored gender: "M" reads
        // "fbody", and any other value, null included, reads "mbody".
        String bodyType;
        if ("M".equals(mUserInfoPreference.getGender())) {
            bodyType = "fbody";
        } else {
            bodyType = "mbody";
        }

        String body = CommonUtils.getName(this, bodyType, mProfileInfo.getFigure()) + getString(R.string.profile_body);
        mBody.setText(body);

        // Height "" or "0" hides the whole row; otherwise the value is shown with "cm".
        if("".equals(mProfileInfo.getHeight()) || "0".equals(mProfileInfo.getHeight())) {
            height_layout.setVisibility(View.GONE);
        } else {
            mHeight.setText(getString(R.string.profile_height) + " " + mProfileInfo.getHeight() + "cm "
                    + getString(R.string.here_is));
        }

        mReligion.setText(getString(R.string.profile_religion) + " " + CommonUtils.getName(this, "rel", mProfileInfo.getReligion() ) + " " + getString(R.string.here_is));

        String blood = getString(R.string.profile_blood) + " " + mProfileInfo.getBlood() +  getString(R.string.bloodtype) + " " + getString(R.string.here_is);
        mBlood.setText(blood);

        // Rating block is hidden for passBest, likeMe and chat callers. onBack, setCharm and
        // ScrollHandler test the same three conditions.
        if ("passBest".equals(mType) || "likeMe".equals(mType) || "ChattingDetailActivity".equals(mMode))
            findViewById(R.id.profileDetails_assessment).setVisibility(View.GONE);
        else
            findViewById(R.id.profileDetails_assessment).setVisibility(View.VISIBLE);

        // Star lists are rebuilt on each setData call; setCharm and onStar index both lists in
        // parallel, so each must keep five entries in matching order.
        mCardStarList = new ArrayList<CheckBox>();
        mCardStarList.add((CheckBox) findViewById(R.id.assessment_star1));
        mCardStarList.add((CheckBox) findViewById(R.id.assessment_star2));
        mCardStarList.add((CheckBox) findViewById(R.id.assessment_star3));
        mCardStarList.add((CheckBox) findViewById(R.id.assessment_star4));
        mCardStarList.add((CheckBox) findViewById(R.id.assessment_star5));

        mCardStarLockList = new ArrayList<CheckBox>();
        mCardStarLockList.add((CheckBox) findViewById(R.id.assessment_lock_star1));
        mCardStarLockList.add((CheckBox) findViewById(R.id.assessment_lock_star2));
        mCardStarLockList.add((CheckBox) findViewById(R.id.assessment_lock_star3));
        mCardStarLockList.add((CheckBox) findViewById(R.id.assessment_lock_star4));
        mCardStarLockList.add((CheckBox) findViewById(R.id.assessment_lock_star5));

        // Must come after the star lists exist, since setCharm loops over them.
        setCharm();
    }

    /**
     * Shows either the score already given or the reward for rating, and sets the stars to match.
     * When a score exists it also starts the recommendation request. setStar calls it again after
     * a new rating is accepted.
     */
    private void setCharm() {

        int charm = Integer.parseInt(mProfileInfo.getCharmScore());

        TextView content = (TextView) findViewById(R.id.profileDetails_assessment_content);
        SpannableStringBuilder sp;
        // A positive score means the viewer has already rated this profile; 0 or less means not
        // yet.
        if(charm > 0) {
            sp = new SpannableStringBuilder(getString(R.string.profile_assessment_complete) + " " + charm + getString(R.string.point_now2));
            // Colours two characters right after the completion text: the space and the first
            // digit of the score.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), getString(R.string.profile_assessment_complete).length(), getString(R.string.profile_assessment_complete).length() + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            findViewById(R.id.profileDetails_assessment_lock).setVisibility(View.GONE);

            getAddCard();
        }
        else {

            // Reward amount is looked up under the code CHG0001. The red span starts at index 12
            // and covers the amount plus four more characters.
            String heart = CommonUtils.getHeartAdd(ProfileDetails.this, "CHG0001");
            sp = new SpannableStringBuilder(getString(R.string.profile_assessment_content1) + " " + heart + getString(R.string.profile_assessment_content2));
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), 12, 12 + heart.length() + 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Lock overlay shows only where the rating block itself is visible.
            if (!"passBest".equals(mType) && !"likeMe".equals(mType) && !"ChattingDetailActivity".equals(mMode))
            findViewById(R.id.profileDetails_assessment_lock).setVisibility(View.VISIBLE);

        }

        content.setText(sp);

        // Star i is checked when the score exceeds i; a score of 3 checks stars 0 to 2. Lock stars
        // are only cleared here, never set.
        for (int i = 0; i < mCardStarList.size(); i++) {

            if (charm > i) {
                mCardStarList.get(i).setChecked(true);
            } else {
                mCardStarList.get(i).setChecked(false);
                mCardStarLockList.get(i).setChecked(false);
            }

            mCardStarList.get(i).setOnClickListener(this);
            mCardStarLockList.get(i).setOnClickListener(this);
        }
    }

    /**
     * Asks for recommendation cards only when the score clears a threshold set by the viewer's
     * gender: "M" needs at least 4 and "F" at least 3. Any other gender value always sends the
     * request. Below the threshold it clears isSetStar.
     */
    private void getAddCard() {

        int charm = Integer.parseInt(mProfileInfo.getCharmScore());

        String gender = mUserInfoPreference.getGender();

        // For example, a score of 3 sends no request for an "M" viewer but does for an "F" viewer.
        if ("M".equals(gender) && charm < 4) {
            isSetStar = false;
        } else if ("F".equals(gender) && charm < 3) {
            isSetStar = false;
        }else {
            showLoading();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("accessToken", mUserInfoPreference.getToken());
            params.put("userId", mProfileInfo.getUserid());
            params.put("type", mType);

            // Errors in this request keep the screen open. Unlike getData, failures here are only
            // logged or routed to onErrorCode.
            MyClient.getInstance().request("https://www.api-server.example/profile/recommandcard", params, new MyClient.ApiCallBack() {

                @Override
                public void onResponse(String response) {

                    try {

                        hideLoading();

                        if (!TextUtils.isEmpty(response)) {
                            LogFunc.e(TAG, "response : " + response);
                            JSONObject json = new JSONObject(response);

                            String status = MainUtils.getItem(json, "status");

                            if ("T".equals(status)) {

                                // Each card keeps only the first photo, the name, the payment flag
                                // and cardSeq, which is all that initThreeCard and the card clicks
                                // read.
                                mRecCardList = new ArrayList<ProfileInfo>();
                                JSONArray list = json.getJSONArray("recCardList");

                                for (int i = 0; i < list.length(); i++) {

                                    JSONObject item = list.getJSONObject(i);

                                    ProfileInfo profileInfo = new ProfileInfo();
                                    profileInfo.setAge(MainUtils.getItem(item, "age"));
                                    profileInfo.setUserid(MainUtils.getItem(item, "userId"));
                                    profileInfo.setNickNm(MainUtils.getItem(item, "nickNm"));
                                    profileInfo.setPayYn(MainUtils.getItem(item, "payYn"));
                                    profileInfo.setCardSeq(MainUtils.getItem(item, "cardSeq"));

                                    String img = MainUtils.getItem(item, "profileImg1");
                                    profileInfo.profileImg.add("".equals(img) ? "" : "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img);

                                    mRecCardList.add(profileInfo);
                                }

                                // An empty list adds no cards and leaves isSetStar as it was.
                                if (mRecCardList.size() > 0)
                                    setAddCard();

                            } else {
                                String code = MainUtils.getItem(json, "code");
                                MainUtils.onErrorCode(ProfileDetails.this, code);
                            }

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                    hideLoading();
                    if (!isFinishing()) {
                        AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Loads a photo into a view with the image loader and rounds its corners by 5dp once it
     * arrives. Failures and cancels leave the view as it was.
     */
    private void onImageLoad(String path, final ImageView imgview) {

        DisplayImageOptions DIO;

        // Main photo and thumbnails use different display option sets, chosen by identity with
        // mainimg.
        if(mainimg.equals(imgview))
            DIO = DisplayUtils.getDefaultDIO();
        else
            DIO = DisplayUtils.getImageGalleryDIO();

        ImageLoader.getInstance().displayImage(path, imgview, DIO,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                    }

                    // Replaces the loaded bitmap with a rounded copy. The radius is converted from
                    // 5dp at this activity's density.
                    @Override
                    public void onLoadingComplete(String path, View view,
                                                  Bitmap oldbitmap) {

                        ImageView img = (ImageView) view;

                        Bitmap rounded = DisplayUtils.getradiusBitmap(oldbitmap, DisplayUtils.pxFromDp(ProfileDetails.this, 5.0f));

                        img.setImageBitmap(rounded);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

    }

    /**
     * Handles clicks on the thumbnails, their paid overlays and both sets of rating stars.
     * Thumbnails show their photo in the main view, overlays start onPhotoSub, and stars pass a
     * 0-based index to onStar.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.profilederails_img1:
                onImageLoad(mProfileInfo.profileImg.get(0),mainimg);
                break;

            case R.id.profilederails_img2:
                onImageLoad(mProfileInfo.profileImg.get(1),mainimg);
                break;

            case R.id.profilederails_img3:
                onImageLoad(mProfileInfo.profileImg.get(2), mainimg);
                break;

            // Every overlay click runs the same purchase; onPhotoSub removes the first visible
            // overlay, not necessarily the one tapped.
            case R.id.profilederails_img3_sub:
                onPhotoSub();
                break;

            case R.id.profilederails_img4:
                onImageLoad(mProfileInfo.profileImg.get(3),mainimg);
                break;

            case R.id.profilederails_img4_sub:
                onPhotoSub();
                break;

            case R.id.profilederails_img5:
                onImageLoad(mProfileInfo.profileImg.get(4),mainimg);
                break;

            case R.id.profilederails_img5_sub:
                onPhotoSub();
                break;

            case R.id.profilederails_img6:
                onImageLoad(mProfileInfo.profileImg.get(5),mainimg);
                break;

            case R.id.profilederails_img6_sub:
                onPhotoSub();
                break;

            // A normal star and its lock twin share one case, so tapping either picks the same
            // score.
            case R.id.assessment_star1:
            case R.id.assessment_lock_star1:
                onStar(0);
                break;

            case R.id.assessment_star2:
            case R.id.assessment_lock_star2:
                onStar(1);
                break;

            case R.id.assessment_star3:
            case R.id.assessment_lock_star3:
                onStar(2);
                break;

            case R.id.assessment_star4:
            case R.id.assessment_lock_star4:
                onStar(3);
                break;

            case R.id.assessment_star5:
            case R.id.assessment_lock_star5:
                onStar(4);
                break;

            default:
                break;
        }

    }

    /**
     * Takes a 0-based star index. If a score exists it restores the stars and says rating is no
     * longer possible. Otherwise it previews point+1 stars and asks for confirmation before
     * setStar.
     */
    private void onStar(final int point) {

        int charm = Integer.parseInt(mProfileInfo.getCharmScore());

        // Already rated: the click's checkbox toggle is undone by re-checking both lists from the
        // stored score.
        if (charm > 0) {

            for (int i = 0; i < mCardStarList.size(); i++) {

                if (charm > i) {
                    mCardStarList.get(i).setChecked(true);
                    mCardStarLockList.get(i).setChecked(true);
                } else {
                    mCardStarList.get(i).setChecked(false);
                    mCardStarLockList.get(i).setChecked(false);
                }

            }

            TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, getString(R.string.info), getString(R.string.profile_assessment_error), getString(R.string.ok), new OnSelection() {

                @Override
                public void onSelection(boolean flag) {

                }
            });
            dialog.show();

        } else {

            // Unrated: stars 0 to point are checked as a preview; point 2 checks three stars.
            for (int i = 0; i < mCardStarList.size(); i++) {

                if (point >= i) {
                    mCardStarList.get(i).setChecked(true);
                    mCardStarLockList.get(i).setChecked(true);
                } else {
                    mCardStarList.get(i).setChecked(false);
                    mCardStarLockList.get(i).setChecked(false);
                }

            }

            TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, getString(R.string.profile_assessment_ok_title), getString(R.string.profile_assessment_ok), getString(R.string.cancel),
                    getString(R.string.appraisal), true, new OnSelection() {

                @Override
                public void onSelection(boolean flag) {

                    // Confirm submits the rating; cancel clears every star in both lists.
                    if (flag) {
                        setStar(point);
                    } else {
                        for (int i = 0; i < mCardStarList.size(); i++) {

                            mCardStarList.get(i).setChecked(false);
                            mCardStarLockList.get(i).setChecked(false);
                        }
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Submits point+1 as the score. On success it stores the score and the new heart balance and
     * reruns setCharm, which hides the lock and may load the recommendation cards. ERR0045 gets
     * its own dialog, and other codes go to onErrorCode.
     */
    private void setStar(int point) {

        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", mUserInfoPreference.getToken());
        params.put("toUserId", mProfileInfo.getUserid());
        // Index 0 to 4 becomes score "1" to "5"; it is final so the response callback can store
        // it.
        final String charm = (point + 1) + "";
        params.put("charmScore", charm);
        // Only blind-date entries send their type; all others send an empty type.
        if ("bdate".equals(mType))
            params.put("type", mType);
        else
            params.put("type", "");

        // Set before the request so the card load triggered by setCharm on success scrolls the
        // page down. It stays set if that request fails.
        isSetStar = true;

        MyClient.getInstance().request("https://www.api-server.example/profile/assesscharm", params,new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {

                try {

                    hideLoading();

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {

                            String heart = MainUtils.getItem(json, "heart");
                            // Score is stored before setCharm runs, because setCharm parses it to
                            // choose the rated layout.
                            mProfileInfo.setCharmScore(charm);
                            mUserInfoPreference.setHeart(heart);
                            setCharm();

                            String content = getString(R.string.heart) + " " + CommonUtils.getHeartAdd(ProfileDetails.this,  "CHG0001")
                                    + getString(R.string.adpopcorn_content2);

                            TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, "매력평가 완료", content, getString(R.string.ok), new OnSelection() {

                                @Override
                                public void onSelection(boolean select) {
                                }
                            });
                            dialog.show();

                        } else {
                            String code = MainUtils.getItem(json, "code");

                            // ERR0045 shows the same "cannot rate" text that onStar uses; other
                            // codes go to the shared handler.
                            if ("ERR0045".equals(code)) {
                                new TwoButtonDialog(ProfileDetails.this, getString(R.string.title_section2), getString(R.string.profile_assessment_error), getString(R.string.ok), new OnSelection() {

                                    @Override
                                    public void onSelection(boolean flag) {

                                    }
                                }).show();
                            } else {
                                MainUtils.onErrorCode(ProfileDetails.this, code);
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
            public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });

    }

    /**
     * Reveals the card row and adds one view per recommended card. Paid cards confirm a heart
     * charge before onAddCardOpen, and free cards open their profile at once. After a fresh rating
     * the page scrolls to the bottom.
     */
    private void setAddCard() {

        findViewById(R.id.profileDetails_addcard_layout).setVisibility(View.VISIBLE);

        LinearLayout addCardLayout = (LinearLayout) findViewById(R.id.profileDetails_addcard);

        boolean isSecond = false;

        for (int i = 0; i < mRecCardList.size(); i++) {

            // Only the card at index 1 gets side margins, which spaces a row of three; isSecond is
            // reset after each card.
            if (i == 1)
                isSecond = true;

            View view = initThreeCard(mRecCardList.get(i),isSecond);

            // Each listener reads its ProfileInfo from the view tag rather than from the loop
            // variable.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ProfileInfo profileInfo = (ProfileInfo) v.getTag(R.id.id_object);

                    // payYn "Y" means opening costs hearts, using the price for code USE0032;
                    // otherwise the card opens without a charge.
                    if ("Y".equals(profileInfo.getPayYn())) {

                        int heart = MainUtils.getHeart(ProfileDetails.this);
                        int userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0032");

                        // Balance check uses the cached heart count; the server's response after
                        // purchase supplies the new balance.
                        if (heart >= userHeart) {

                            String content = ProfileDetails.this.getString(R.string.heart) + " " + userHeart + ProfileDetails.this.getString(R.string.heart_use);

                            TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, ProfileDetails.this.getString(R.string.profile_addcard), content, ProfileDetails.this.getString(R.string.cancel),
                                    ProfileDetails.this.getString(R.string.ok), true, new OnSelection() {

                                @Override
                                public void onSelection(boolean flag) {

                                    if (flag) {
                                        onAddCardOpen(profileInfo);
                                    }

                                }
                            });
                            dialog.show();

                        } else {
                            String title = ProfileDetails.this.getString(R.string.profile_addcard_error) + " " + userHeart + ProfileDetails.this.getString(R.string.heart_short);
                            String content = ProfileDetails.this.getString(R.string.myheartcount) + heart + ProfileDetails.this.getString(R.string.count);
                            TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, title, content, ProfileDetails.this.getString(R.string.cancel),
                                    ProfileDetails.this.getString(R.string.heartadd), true, new OnSelection() {

                                @Override
                                public void onSelection(boolean flag) {
                                    if (flag) {
                                        Intent intent = new Intent(ProfileDetails.this, HeartAddActivity.class);
                                        startActivity(intent);
                                    }

                                }
                            });
                            dialog.show();
                        }
                    } else {
                        // Free card: opens a new instance of this activity in "recommand" mode on
                        // top of the current one.
                        Intent intent = new Intent(ProfileDetails.this, ProfileDetails.class);
                        intent.putExtra("userId", profileInfo.getUserid());
                        intent.putExtra("mode", "ProfileDetails");
                        intent.putExtra("type", "recommand");
                        ProfileDetails.this.startActivity(intent);
                    }
                }
            });

            // Reset so that only index 1 keeps the middle-card margins.
            isSecond =false;

            addCardLayout.addView(view);
        }

        addCardLayout.invalidate();

        // Scrolls 400 ms later, after the added views have been laid out, and only when a rating
        // was just submitted. The flag is cleared so later loads don't scroll.
        if (isSetStar) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    mScrollView.fullScroll(ScrollView.FOCUS_DOWN);

                }
            }, 400);

            isSetStar = false;
        }

    }

    /**
     * Buys one recommended card by its cardSeq. On success it stores the balance, marks the first
     * card with the same userId as paid (payYn "N") so further taps skip the charge, and opens
     * that profile.
     */
    private void onAddCardOpen(final ProfileInfo profileInfo) {

        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", mUserInfoPreference.getToken());
        params.put("cardSeq", profileInfo.getCardSeq());

        MyClient.getInstance().request("https://www.api-server.example/profile/openrecommandcard", params,new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {

                try {

                    hideLoading();

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {
                            String heart = MainUtils.getItem(json, "heart");

                            mUserInfoPreference.setHeart(heart);

                            // Stops at the first card whose userId matches; duplicates after it
                            // stay marked as paid.
                            for (int i = 0; i < mRecCardList.size(); i++) {
                                if (mRecCardList.get(i).getUserid().equals(profileInfo.getUserid())) {
                                    mRecCardList.get(i).setPayYn("N");
                                    break;
                                }
                            }

                            // Same extras as a free card, so the purchased profile opens in
                            // "recommand" mode.
                            Intent intent = new Intent(ProfileDetails.this, ProfileDetails.class);
                            intent.putExtra("userId", profileInfo.getUserid());
                            intent.putExtra("mode", "ProfileDetails");
                            intent.putExtra("type", "recommand");
                            ProfileDetails.this.startActivity(intent);

                        } else {

                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(ProfileDetails.this, code);
                        }
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });

    }

    /**
     * Inflates one recommended-card view sized to a third of the usable width, shows its first
     * photo and nickname, and tags the view with its ProfileInfo for the click handler.
     */
    private View initThreeCard(ProfileInfo profileInfo, boolean isSecond) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_threecard, null);

        // Usable width is the screen width minus 18dp, shared by three cards and two 14dp gaps.
        int width = DisplayUtils.getSystemWidth(this) - DisplayUtils.pxFromDp(this, 18);
        int margin = DisplayUtils.pxFromDp(this, 14);

        // For example, 1080px with 18dp = 54px and 14dp = 42px gives (1026 - 84) / 3 = 314px per
        // card.
        width = (width - margin * 2) / 3;

        int w = 208;
        int h = 295;

        // Height keeps the 208:295 width-to-height ratio: 314 * 295 / 208 = 445 after integer
        // division.
        int layoutHeight = width * h / w;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, layoutHeight);

        if (isSecond) {
            params.leftMargin = margin;
            params.rightMargin = margin;
        }
        view.setLayoutParams(params);

        RelativeLayout img_view = (RelativeLayout) view.findViewById(R.id.threecard_view);
        // Image area is about 80% of the card height, rounded down to a multiple of 8: (445 / 10)
        // * 8 = 352.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((layoutHeight / 10) * 8));
        img_view.setLayoutParams(params1);

        ImageView img = (ImageView) view.findViewById(R.id.threecard_img);
        ImageLoader.getInstance().displayImage(profileInfo.profileImg.get(0), img, DisplayUtils.getDefaultDIO());

        view.findViewById(R.id.threecard_dday).setVisibility(View.GONE);

        TextView name = (TextView) view.findViewById(R.id.threecard_name);
        name.setText(profileInfo.getNickNm());

        // The click listener in setAddCard reads this tag back, so the key and the value type must
        // match there.
        view.setTag(R.id.id_object, profileInfo);

        return view;
    }

    /**
     * Unlocks one hidden photo for the price under code USE0027. A short balance offers the heart
     * shop. Otherwise a confirm sends the request to the bdate or card endpoint, then stores the
     * balance and hides the first visible overlay.
     */
    private void onPhotoSub() {

        int heart = MainUtils.getHeart(ProfileDetails.this);
        final int userHeart = CommonUtils.getHeart(ProfileDetails.this,  "USE0027");

        // Cached balance below the price: show the shortfall and a shortcut to HeartAddActivity.
        if (heart < userHeart) {
            String title = getString(R.string.profile_photo_etc1) + " " + userHeart + getString(R.string.heart_short);
            String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);
            TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, title, getString(R.string.profile_photo_etc2), content, getString(R.string.cancel),
                    getString(R.string.heartadd), new OnSelection() {

                @Override
                public void onSelection(boolean flag) {

                    if (flag) {
                        Intent intent = new Intent(ProfileDetails.this, HeartAddActivity.class);
                        startActivity(intent);
                    }

                }
            });
            dialog.show();
        } else {
            String content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);
            new TwoButtonDialog(ProfileDetails.this, getString(R.string.profile_photo_etc3), getString(R.string.profile_photo_etc2), content, getString(R.string.cancel),
                    getString(R.string.profile_photo_etc4), new OnSelection() {

                @Override
                public void onSelection(boolean flag) {
                    if (flag) {

                        showLoading();

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("accessToken", mUserInfoPreference.getToken());
                        params.put("userId", mProfileInfo.getUserid());

                        String url;

                        // Blind-date entries use their own unlock endpoint; every other type uses
                        // the card endpoint.
                        if ("bdate".equals(mType)) {

                            url = "https://www.api-server.example/bdate/profile/viewImg";
                        } else {

                            url = "https://www.api-server.example/card/profile/viewImg";
                        }

                        MyClient.getInstance().request(url, params,new MyClient.ApiCallBack() {

                            @Override
                            public void onResponse(String response) {

                                try {

                                    hideLoading();

                                    if (!TextUtils.isEmpty(response)) {
                                        LogFunc.e(TAG, "response : " + response);
                                        JSONObject json = new JSONObject(response);
                                        String status = MainUtils.getItem(json, "status");

                                        if ("T".equals(status)) {
                                            String heart = MainUtils.getItem(json, "heart");
                                            mUserInfoPreference.setHeart(heart);

                                            // One purchase removes one overlay, the lowest visible
                                            // slot first; with img4 to img6 covered, img4_sub is
                                            // hidden.
                                            for (int i = 0; i < mSubImgSub.size(); i++) {
                                                if(mSubImgSub.get(i).getVisibility() == View.VISIBLE) {
                                                    mSubImgSub.get(i).setVisibility(View.GONE);
                                                    break;
                                                }
                                            }
                                        } else {
                                            String code = MainUtils.getItem(json, "code");
                                            MainUtils.onErrorCode(ProfileDetails.this, code);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                                hideLoading();
                                if (!isFinishing()) {
                                    AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                                    dialog.show();
                                }
                            }
                        });

                    }
                }
            }).show();
        }
    }

    /**
     * Resets the action bar after a like or pass succeeds. It hides the pass item and whichever
     * like item was added. For blind-date entries it also hides the current report item and adds
     * it again, the pressed form when exposeYn is "Y".
     */
    private void initActionbar() {
        if (mActionBar.getActionItem(R.drawable.pass_btn) != null)
            mActionBar.getActionItem(R.drawable.pass_btn).setVisibility(View.GONE);
        if ("relikeMe".equals(mType) || "likeMe".equals(mType)) {
            if (mActionBar.getActionItem(R.drawable.greenheart_free_btn) != null)
                mActionBar.getActionItem(R.drawable.greenheart_free_btn).setVisibility(View.GONE);
        } else {
            if (mActionBar.getActionItem(R.drawable.greenheart_btn) != null)
                mActionBar.getActionItem(R.drawable.greenheart_btn).setVisibility(View.GONE);
        }
        // The hide step is skipped when getActionItem returns null, which happens when setData
        // never added that item.
        if ("bdate".equals(mType)) {
            if ("Y".equals(mProfileInfo.getExposeYn())) {
                if (mActionBar.getActionItem(R.drawable.report_pressed) != null)
                    mActionBar.getActionItem(R.drawable.report_pressed).setVisibility(View.GONE);
            } else {
                if (mActionBar.getActionItem(R.drawable.report_btn) != null)
                    mActionBar.getActionItem(R.drawable.report_btn).setVisibility(View.GONE);
            }
        }
        // The report item is added again after being hidden; which form is chosen follows exposeYn
        // at this moment.
        if ("bdate".equals(mType)) {
            if ("Y".equals(mProfileInfo.getExposeYn()))
                mActionBar.setActionItem(R.drawable.report_pressed, click);
            else
                mActionBar.setActionItem(R.drawable.report_btn, click);
        }
    }

    /**
     * Handles every action bar item added with setActionItem. The switch compares the view id with
     * drawable ids, so the drawable passed to setActionItem is what selects the case.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Cases: pass, like (free or paid), boast, reply, report, and already reported.
            switch (v.getId()) {

                case R.drawable.pass_btn: // 패스

                    TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, getString(R.string.blinddate_pass_title), getString(R.string.blinddate_pass_content), getString(R.string.cancel),
                            getString(R.string.pass), true, new OnSelection() {

                        @Override
                        public void onSelection(boolean flag) {
                            if (flag) {

                                // Non-blind-date passes go through onListLike, which finishes the
                                // screen on success. Blind-date passes use MainUtils.onLike and
                                // finish in its callback.
                                if (!"bdate".equals(mType)) {

                                    onListLike(false);

                                } else {

                                    // After a successful blind-date pass the message is set just
                                    // before finish(), using the same pass text and span as
                                    // setData.
                                    MainUtils.onLike(ProfileDetails.this, mProfileInfo.getUserid(), "pass", new LikeCallBack() {

                                        @Override
                                        public void onHeart(boolean flag, String heart) {

                                            if (flag) {

                                                initActionbar();

                                                int nameSize = mProfileInfo.getNickNm().length();
                                                SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_passme));
                                                sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 3, nameSize + 5,
                                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                message.setText(sp);
                                                message.setVisibility(View.VISIBLE);

                                                finish();

                                            }

                                        }
                                    });

                                }
                            }
                        }
                    });
                    dialog.show();

                    break;
                case R.drawable.greenheart_free_btn: // 무료 좋아요
                case R.drawable.greenheart_btn: // 좋아요
                    // With a subscription, liking skips the price lookup and the confirm dialog
                    // and sends at once.
                    if (MainUtils.isSubscription(ProfileDetails.this)) {

                        if (!"bdate".equals(mType)) {
                            onListLike(true);
                        } else {
                            MainUtils.onLike(ProfileDetails.this, mProfileInfo.getUserid(), "like", new LikeCallBack() {

                                @Override
                                public void onHeart(boolean flag, String heart) {

                                    if (flag) {
                                        mUserInfoPreference.setHeart(heart);

                                        initActionbar();
                                            LogFunc.e(TAG, "greenheart_btn");
                                            MainUtils.onLikePopup(ProfileDetails.this);

                                        int nameSize = mProfileInfo.getNickNm().length();

                                        SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_likeyou));

                                        sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 4, nameSize + 7,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                        message.setText(sp);
                                        message.setVisibility(View.VISIBLE);
                                    }

                                }
                            });

                        }
                    } else {

                        // Without a subscription the price is looked up by list type, or by card
                        // kind for blind dates, then checked against the cached balance.
                        int heart = MainUtils.getHeart(ProfileDetails.this);

                        // Starts at 0. A type or card kind matching no branch keeps it at 0, so
                        // the balance check passes and the confirm dialog shows a zero price.
                        int userHeart = 0;

                        if (!"bdate".equals(mType)) {
                            if ("relikeMe".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0029");
                            else if ("likeMe".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0028");
                            else if ("likeYou".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0026");
                            else if ("charmYou".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0021");
                            else if ("charmMe".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0020");
                            else if ("passBest".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0025");
                            else if ("random".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0037");
                            else if ("recommand".equals(mType))
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0038");
                        } else {
                            // Blind-date prices follow mCardType. "general"/"addGeneral" share one
                            // code and "super"/"addSuper" share another.
                            if ("fate0001".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0013");
                            } else if ("fate0002".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0014");
                            } else if ("fate0003".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0015");
                            } else if ("fate0004".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0016");
                            } else if ("fate0005".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0017");
                            } else if ("general".equals(mCardType) || "addGeneral".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0001");
                            } else if ("super".equals(mCardType) || "addSuper".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0002");
                            } else if ("ads".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0023");
                            } else if ("best".equals(mCardType)) {
                                userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0005");
                            }

                        }

                        // Same balance rule as the other paid actions: equal counts are enough.
                        if (heart >= userHeart) {
                            String content;

                            // likeMe and relikeMe dialogs leave out the extra blind-date like
                            // text.
                            if ("relikeMe".equals(mType) || "likeMe".equals(mType))
                                content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);
                            else
                                content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use) + getString(R.string.blinddate_like_content);
                            TwoButtonDialog dialog2 = new TwoButtonDialog(ProfileDetails.this, getString(R.string.blinddate_like_title), content, getString(R.string.cancel), getString(R.string.like_ok),
                                    true, new OnSelection() {

                                @Override
                                public void onSelection(boolean flag) {
                                    if (flag) {
                                        if (!"bdate".equals(mType))
                                        {
                                            onListLike(true);
                                        } else {
                                            MainUtils.onLike(ProfileDetails.this, mProfileInfo.getUserid(),
                                                    "like", new LikeCallBack() {

                                                        @Override
                                                        public void onHeart(boolean flag, String heart) {

                                                            if (flag) {
                                                                mUserInfoPreference.setHeart(heart);

                                                                initActionbar();
                                                                LogFunc.e(TAG, "greenheart_btn");
                                                                MainUtils.onLikePopup(ProfileDetails.this);

                                                                int nameSize = mProfileInfo.getNickNm().length();

                                                                SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm()
                                                                        + getString(R.string.profile_likeyou));

                                                                sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))),
                                                                        nameSize + 4, nameSize + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                                message.setText(sp);
                                                                message.setVisibility(View.VISIBLE);

                                                            }

                                                        }
                                                    });

                                        }
                                    }

                                }

                            });
                            dialog2.show();
                        } else {
                            String title = getString(R.string.blinddate_like_error) + " " + userHeart
                                    + getString(R.string.heart_short);

                            // Best and super cards prefix the shortfall title with their own
                            // label.
                            if ("best".equals(mCardType)) {
                                title = getString(R.string.tobest) + " " + title;
                            } else if ("super".equals(mCardType)) {
                                title = getString(R.string.tosuper) + " " + title;
                            }

                            String content = getString(R.string.myheartcount) + " " + heart
                                    + getString(R.string.count);

                            TwoButtonDialog dialog2 = new TwoButtonDialog(ProfileDetails.this, title, content,
                                    getString(R.string.cancel), getString(R.string.heartadd), true, new OnSelection() {

                                @Override
                                public void onSelection(boolean flag) {

                                    if (flag) {
                                        Intent intent = new Intent(ProfileDetails.this, HeartAddActivity.class);
                                        startActivity(intent);
                                    }

                                }
                            });
                            dialog2.show();
                        }
                    }

                    break;

                case R.drawable.boast_btn:// 자랑하기

                    MainUtils.showToast(ProfileDetails.this, "자랑하기!!");

                    break;

                // Reply to a pending likeYou card, priced under code USE0026, sent to the like
                // endpoint with eval "relike". On success it hides the reply item, resets the
                // action bar, shows the like-you message and the like popup.
                case R.drawable.reok_btn://응답하기

                    int heart = MainUtils.getHeart(ProfileDetails.this);
                    int userHeart = CommonUtils.getHeart(ProfileDetails.this, "USE0026");

                    if (heart >= userHeart) {

                        String content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);

                        new TwoButtonDialog(ProfileDetails.this, getString(R.string.cardlist_relike_title), content, getString(R.string.cancel),
                                getString(R.string.like_ok), true, new OnSelection() {

                            @Override
                            public void onSelection(boolean flag) {
                                if (flag) {


                                    showLoading();

                                    HashMap<String, String> params = new HashMap<String, String>();
                                    // Token is read from a fresh preference lookup here, not from
                                    // mUserInfoPreference; both come from
                                    // UserInfoPreference.getInstance with this activity.
                                    params.put("accessToken", UserInfoPreference.getInstance(ProfileDetails.this).getToken());
                                    params.put("userId", mProfileInfo.getUserid());
                                    params.put("type", mType);
                                    params.put("eval", "relike");

                                    MyClient.getInstance().request("https://www.api-server.example/card/like", params,new MyClient.ApiCallBack() {

                                        @Override
                                        public void onResponse(String response) {

                                            try {

                                                hideLoading();

                                                if (!TextUtils.isEmpty(response)) {

                                                    LogFunc.e(TAG, "response : " + response);

                                                    JSONObject json = new JSONObject(response);

                                                    String status = MainUtils.getItem(json, "status");

                                                    if ("T".equals(status)) {

                                                        String heart = MainUtils.getItem(json, "heart");
                                                        mUserInfoPreference.setHeart(heart);
                                                        // Reply item is hidden before initActionbar, since
                                                        // initActionbar does not handle it.
                                                        mActionBar.getActionItem(R.drawable.reok_btn).setVisibility(View.GONE);

                                                        initActionbar();

                                                        int nameSize = mProfileInfo.getNickNm().length();

                                                        SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_likeyou));

                                                        sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 4, nameSize + 7,
                                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                                        message.setText(sp);
                                                        message.setVisibility(View.VISIBLE);

                                                        MainUtils.onLikePopup(ProfileDetails.this);

                                                    } else {

                                                        String code = MainUtils.getItem(json, "code");
                                                        MainUtils.onErrorCode(ProfileDetails.this, code);

                                                    }
                                                }

                                            } catch (JSONException e) {

                                                e.printStackTrace();

                                            } catch (RuntimeException e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        @Override
                                        public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                                            hideLoading();
                                            if (!isFinishing()) {
                                                AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                                                dialog.show();
                                            }
                                        }
                                    });
                                }

                            }
                        }).show();

                    } else {
                        String title = getString(R.string.blinddate_like_error) + " " + userHeart
                                + getString(R.string.heart_short);

                        String content = getString(R.string.myheartcount) + " " + heart
                                + getString(R.string.count);

                        TwoButtonDialog dialog2 = new TwoButtonDialog(ProfileDetails.this, title, content,
                                getString(R.string.cancel), getString(R.string.heartadd), true, new OnSelection() {

                            @Override
                            public void onSelection(boolean flag) {

                                if (flag) {
                                    Intent intent = new Intent(ProfileDetails.this, HeartAddActivity.class);
                                    startActivity(intent);
                                }

                            }
                        });
                        dialog2.show();
                    }
                    break;

                // Reporting opens ExposeActivity with the target id; the report state here changes
                // only when the "action_expose" broadcast arrives.
                case R.drawable.report_btn: // 신고하기
                    Intent intent = new Intent(ProfileDetails.this, ExposeActivity.class);
                    intent.putExtra("userId", mProfileInfo.getUserid());
                    startActivity(intent);
                    break;

                // Already reported: only a toast is shown.
                case R.drawable.report_pressed: // 이미 신고한 상대
                    MainUtils.showToast(ProfileDetails.this, "이미 신고하셨습니다.");
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * Sends a like or pass for non-blind-date lists to the like endpoint with the list type. A
     * like updates the balance, resets the action bar and shows the like-you message; a pass
     * finishes the screen.
     */
    public void onListLike(final boolean isLike) {
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(ProfileDetails.this).getToken());
        params.put("userId", mProfileInfo.getUserid());
        params.put("type", mType);

        if (isLike) // like
        {
            params.put("eval", "like");

        } else // pass
        {
            params.put("eval", "pass");
        }

        MyClient.getInstance().request("https://www.api-server.example/card/like", params,new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {

                try {

                    hideLoading();

                    if (!TextUtils.isEmpty(response)) {

                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {
                            // likeMe and relikeMe show a success dialog; other types show the
                            // shared like popup instead.
                            if (isLike) {
                                if ("relikeMe".equals(mType) || "likeMe".equals(mType)) {

                                    TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, getString(R.string.profile_success_title),
                                            getString(R.string.profile_success_content), getString(R.string.ok), new OnSelection() {

                                        @Override
                                        public void onSelection(boolean flag) {
                                        }
                                    });
                                    dialog.show();

                                } else {

                                    MainUtils.onLikePopup(ProfileDetails.this);
                                }
                                String heart = MainUtils.getItem(json, "heart");
                                mUserInfoPreference.setHeart(heart);

                                initActionbar();

                                int nameSize = mProfileInfo.getNickNm().length();

                                SpannableStringBuilder sp = new SpannableStringBuilder(mProfileInfo.getNickNm() + getString(R.string.profile_likeyou));

                                sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize + 4, nameSize + 7,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                message.setText(sp);
                                message.setVisibility(View.VISIBLE);
                            } else // pass
                            {
                                // A successful pass closes the profile; no balance update is read
                                // from the response.
                                finish();
                            }
                        } else {

                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(ProfileDetails.this, code);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });

    }

    /**
     * Shows the like-me response dialog and at the same time requests a heart charge with code
     * CHG0006. The dialog's callback boasts the profile for a like and finishes the screen
     * otherwise, whatever the request returns.
     */
    private void onLikeMeResponse(final boolean isLike) {
        LikeMeResponseDialog dialog;
        dialog = new LikeMeResponseDialog(ProfileDetails.this, getString(R.string.likemeresponse_title),
                getString(R.string.likemeresponse_content), new LikeMeResponseDialog.onCheck() {

            @Override
            public void onCheck(boolean flag) {

                if (isLike) {
                    MainUtils.onBoastShow(ProfileDetails.this, mProfileInfo, "like");
                } else {
                    ProfileDetails.this.finish();
                }
            }
        });
        dialog.show();

        // Charge request runs without the loading spinner; its success only stores the new
        // balance.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(ProfileDetails.this).getToken());
        params.put("code", "CHG0006");

        MyClient.getInstance().request("https://www.api-server.example/heart/charge", params, new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {

                            String heart = MainUtils.getItem(json, "heart");
                            UserInfoPreference.getInstance(ProfileDetails.this).setHeart(heart);
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(ProfileDetails.this, code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, com.android.volley.VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(ProfileDetails.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });

    }

    /**
     * Reacts to the report-done broadcast by marking the profile exposed and swapping the report
     * item for its pressed form.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("action_expose")) {
                // Broadcasts that arrive before the profile has loaded are ignored, so the report
                // state then comes from the server response.
                if(mProfileInfo != null) {
                    mProfileInfo.setExposeYn("Y");
                    mActionBar.setActionItem(R.drawable.report_pressed, click);
                    mActionBar.getActionItem(R.drawable.report_btn).setVisibility(View.GONE);
                }
            }

        }

    };

    /**
     * Receives messages from the scroll view. Message 0 shows the rating lock overlay and 1 hides
     * it, and both act only while the score is still "0".
     */
    class ScrollHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Before the profile has loaded there is no rating to lock.
            if (mProfileInfo == null)
                return;

            switch (msg.what) {
                case 0:

                    // Showing the lock uses the same three visibility conditions as the rating
                    // block, so it never appears where that block is hidden.
                    if ("0".equals(mProfileInfo.getCharmScore()) && !"passBest".equals(mType) && !"likeMe".equals(mType) && !"ChattingDetailActivity".equals(mMode))
                        findViewById(R.id.profileDetails_assessment_lock).setVisibility(View.VISIBLE);

                    break;
                case 1:
                    // Hiding needs only the unrated check, because GONE is harmless where the
                    // block is already hidden.
                    if ("0".equals(mProfileInfo.getCharmScore()))
                        findViewById(R.id.profileDetails_assessment_lock).setVisibility(View.GONE);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Unregisters the receiver registered in onCreate. Skipping this would leave the receiver
     * attached to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);
    }

    /**
     * Layout resource the parent DefaultActivity inflates for this screen.
     */
    @Override
    public int getContentRes() {
        return R.layout.activity_profiledetails;
    }

    @Override
    public String getActionTitle() {
        return null;
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }

    /**
     * Hardware back follows the same path as the action bar button.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * Leaves at once once the profile has been rated or where rating does not apply. Otherwise it
     * asks once more, showing the reward for rating.
     */
    private void onBack() {

        // Before the profile has loaded there is nothing to rate, so the screen just closes.
        if (mProfileInfo == null) {
            finish();
            return;
        }

        int score = Integer.parseInt(mProfileInfo.getCharmScore());

        // A score of 0 or less with the rating block visible triggers the prompt; a rated profile
        // closes straight away.
        if (score <= 0 && !"passBest".equals(mType) && !"likeMe".equals(mType) && !"ChattingDetailActivity".equals(mMode)) {

            String content = getString(R.string.profile_assessment_content3) + " " + CommonUtils.getHeartAdd(ProfileDetails.this,  "CHG0001")
                    + getString(R.string.profile_assessment_content2);

            TwoButtonDialog dialog = new TwoButtonDialog(ProfileDetails.this, getString(R.string.profile_assessment_title), content, getString(R.string.exit),
                    getString(R.string.appraisal), true, new OnSelection() {

                @Override
                public void onSelection(boolean select) {
                    // Only the exit choice closes the screen; the rate choice keeps it open so the
                    // viewer can tap a star.
                    if (!select)
                        finish();
                }
            });
            dialog.show();

        } else {
            finish();
        }
    }

}
