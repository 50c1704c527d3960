/*
 * Turns the body of a login reply into stored session data and the next screen. onLogin parses the
 * JSON. When status is "T", it writes the fields it reads into UserInfoPreference, along with the
 * caller's type, id, password and email. It then clears ProfileInfoPreference, sets the main
 * popup's view flag, and opens MainActivity only for certain joinYn values. Any other status is
 * routed by its error code to the login screen, a dialog, finishing, or the tutorial join flow.
 * After that, every code except ERR0015 is also passed to MainUtils.onErrorCode. No state is
 * shared between calls beyond what the preference stores hold.
 */
package com.ixdatro.simkoong3.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainPopupPreference;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries the inputs of one login reply; nothing resets the fields, so a new
 * instance is built for each reply handled.
 */
public class LoginFlow {
    private final static String		TAG	= "LoginFlow";

    private Activity                        activity;

    private String                          response;
    private String                          type;
    private String                          id;
    private String                          password;

    private String                          email;
    private String                          pushType;

    /**
     * response is the reply body and may be empty. type, id, password and email are saved as
     * given, and only on the success path. pushType is only forwarded to MainActivity as the
     * PUSHTYPE extra.
     */
    public LoginFlow(Activity activity, String response, String type, String id, String password, String email, String pushType) {
        this.activity = activity;

        this.response = response;
        this.type = type;
        this.id = id;
        this.password = password;
        this.email = email;
        this.pushType = pushType;
    }

    /**
     * Returns true only when MainActivity has just been started. Every other outcome returns
     * false: an empty body, a parse failure, an unlisted joinYn, or any error code. On error paths
     * this method may already have started another screen or finished the host, so false does not
     * mean that nothing happened.
     */
    public boolean onLogin() {
        try {
            if (!TextUtils.isEmpty(response)) {
                // the response carries the access token, so only its arrival is logged
                LogFunc.e(TAG, "response received");
                JSONObject json = new JSONObject(response);
                String status = MainUtils.getItem(json, "status");
                // Only the exact string "T" counts as success; any other status value takes the
                // error branch below.
                if ("T".equals(status)) {
                    String token = MainUtils.getItem(json, "accessToken");
                    String myid = MainUtils.getItem(json, "myId");
                    String name = MainUtils.getItem(json, "nickNm");
                    String gender = MainUtils.getItem(json, "gender");
                    String imgcnt = MainUtils.getItem(json, "profileImgCnt");

                    String img = MainUtils.getItem(json, "mainProfilImg");
                    String photo = "";
                    // A blank image name leaves photo as an empty string instead of storing the
                    // bare path prefix. For example, img "a.jpg" stores the prefix followed by
                    // a.jpg.
                    if (!"".equals(img)) {
                        photo = "https://images.example/profile/" + img;
                    }

                    String heart = MainUtils.getItem(json, "heart");
                    String alarmcard = MainUtils.getItem(json, "alarmCard");
                    String alarmlike = MainUtils.getItem(json, "alarmLike");
                    String alarmmsg = MainUtils.getItem(json, "alarmMsg");
                    String joinYn = MainUtils.getItem(json, "joinYn");	// 프로필등록여부
                    String reviewYn = MainUtils.getItem(json, "reviewYn");	// 스토어리뷰작성여부
                    String charmAfterPopYn = MainUtils.getItem(json, "charmAfterPopYn");
                    String location = MainUtils.getItem(json, "location");
                    String popup = MainUtils.getItem(json, "popup");
                    String heartAttend = MainUtils.getItem(json, "heartAttend");
                    String regDt = MainUtils.getItem(json, "regDt");
                    String myCharmPayYn = MainUtils.getItem(json, "myCharmPayYn");
                    String likeFreeItem = MainUtils.getItem(json, "likeFreeItem");
                    String purchaseDate = MainUtils.getItem(json, "purchaseDate");
                    String expiresDate = MainUtils.getItem(json, "expiresDate");

                    // All fields are written before joinYn is read back below, so the routing
                    // check sees the value just stored from this reply.
                    UserInfoPreference mUserInfoPreference = UserInfoPreference.getInstance(activity);
                    mUserInfoPreference.setType(type);
                    mUserInfoPreference.setMemId(id);
                    mUserInfoPreference.setPassword(password);
                    mUserInfoPreference.setEmail(email);
                    mUserInfoPreference.setToken(token);
                    mUserInfoPreference.setId(myid);
                    mUserInfoPreference.setName(name);
                    mUserInfoPreference.setGender(gender);
                    mUserInfoPreference.setImgcnt(imgcnt);
                    mUserInfoPreference.setPhoto(photo);
                    mUserInfoPreference.setHeart(heart);
                    mUserInfoPreference.setAlarmCard(alarmcard);
                    mUserInfoPreference.setAlarmLike(alarmlike);
                    mUserInfoPreference.setAlarmMsg(alarmmsg);
                    mUserInfoPreference.setJoinYn(joinYn);
                    mUserInfoPreference.setReviewYn(reviewYn);
                    mUserInfoPreference.setPopup(popup);
                    mUserInfoPreference.setHeartAttend(heartAttend);
                    mUserInfoPreference.setCharmAfterPopYn(charmAfterPopYn);
                    mUserInfoPreference.setLocation(location);
                    mUserInfoPreference.setRegDt(regDt);
                    mUserInfoPreference.setMyCharmPayYn(myCharmPayYn);
                    mUserInfoPreference.setLikeFreeItem(likeFreeItem);
                    mUserInfoPreference.setPurchaseDate(purchaseDate);
                    mUserInfoPreference.setExpiresDate(expiresDate);

                    String bdateTime = MainUtils.getItem(json, "bdateTime");
                    UserInfoPreference.getInstance(activity).setAlarmTime(bdateTime);

                    // Cleared on every successful login, before routing, so it happens even when
                    // joinYn leads to no screen at all.
                    ProfileInfoPreference.getInstance(activity).reset();
                    MainPopupPreference.getInstance(activity).setPopupView(true);

                    // Y, S, W, U and C all open the main screen with CLEAR_TOP, and the host
                    // activity is not finished here. N and B, like any unlisted value, fall
                    // through to return false with nothing started.
                    if ("Y".equals(mUserInfoPreference.getJoinYn()) || "S".equals(mUserInfoPreference.getJoinYn()) ||
                            "W".equals(mUserInfoPreference.getJoinYn()) || "U".equals(mUserInfoPreference.getJoinYn()) ||
                            "C".equals(mUserInfoPreference.getJoinYn())) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("PUSHTYPE", pushType);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        return true;
                    } else if ("N".equals(mUserInfoPreference.getJoinYn())) {
                        // 처리 없음
                    } else if ("B".equals(mUserInfoPreference.getJoinYn())) {
                        // 처리 없음
                    }
                } else {
                    // Error routing is chosen by the server's code. Each branch except ERR0015
                    // leaves this screen.
                    String code = MainUtils.getItem(json, "code");
                    if ("ERR0004".equals(code) ||
                            "ERR0010".equals(code) ||
                            "ERR0016".equals(code)) {
                        // These three codes clear the profile draft and restart LoginActivity,
                        // closing the current host.
                        ProfileInfoPreference.getInstance(activity).reset();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    } else if ("ERR0015".equals(code)) {
                        // For ERR0015 the host stays open. The dialog's selection callback does
                        // nothing, so dismissing it has no further effect.
                        TwoButtonDialog dialog = new TwoButtonDialog(activity, activity.getString(R.string.info),
                                activity.getString(R.string.email_find2), activity.getString(R.string.ok), new TwoButtonDialog.OnSelection() {
                            @Override
                            public void onSelection(boolean yes) {
                            }
                        });
                        dialog.show();
                    } else if ("ERR0049".equals(code)) {
                        // Broadcasts action_finish so that registered receivers can close, then
                        // finishes the host itself.
                        activity.sendBroadcast(new Intent("action_finish"));
                        activity.finish();
                    } else {
                        // Any other code, whatever its value, sends the user to the tutorial in
                        // join mode with the profile draft cleared.
                        ProfileInfoPreference.getInstance(activity).reset();
                        Intent intent = new Intent(activity, TutorialActivity.class);
                        intent.putExtra("type", "join");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    // ERR0015 is kept out because its dialog above is its only feedback. Every
                    // other code is still handed to onErrorCode, even after the navigation above
                    // has already been started.
                    if (!"ERR0015".equals(code)) {
                        MainUtils.onErrorCode(activity, code);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
