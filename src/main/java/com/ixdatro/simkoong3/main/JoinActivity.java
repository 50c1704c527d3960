/*
 * Lets a new user choose between joining with a Facebook account and joining with an email and
 * password, and opens the terms and privacy pages in a web view. onCreate wires the buttons to
 * onClick. When the shared ProfileInfoPreference already holds the "facebook" mode, onCreate runs
 * onIdCheck with the stored id straight away, without a tap. onIdCheck posts that id with the
 * device uid to the member-exists endpoint. Status "T" moves on to ProfileStep1Activity; code
 * ERR0010 removes files and falls through to onFacrbookLogin, which posts the stored credentials
 * to the login endpoint and hands the reply to LoginFlow. Back and the action bar button both
 * return to TutorialActivity with type "join".
 */
package com.ixdatro.simkoong3.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.FacebookInfo;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 회원가입 방법(페이스북, 이메일)을 선택하는 곳
public class JoinActivity extends DefaultActivity implements
        View.OnClickListener {
    private static final String TAG = "JoinActivity";

    /**
     * Shared profile store holding the signup mode, id, password, email and current profile page;
     * read here to decide whether a Facebook signup is already under way.
     */
    private ProfileInfoPreference mProfileInfoPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports this screen to both analytics services before any UI wiring; the tracker comes
        // from the application object, so the cast throws a ClassCastException unless the
        // Application is a SimkoongApplication.
        FlurryAgent.logEvent("JoinActivity");
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName("JoinActivity");
        t.send(new HitBuilders.AppViewBuilder().build());

        mProfileInfoPreference = ProfileInfoPreference.getInstance(this);

        findViewById(R.id.join_facebook).setOnClickListener(this);
        findViewById(R.id.join_btn).setOnClickListener(this);

        // The same text view shows the provision title and also acts as a button, and onClick
        // routes its id to the terms page.
        TextView provision = (TextView) findViewById(R.id.join_provision);
        provision.setText(getString(R.string.provision));
        provision.setOnClickListener(this);

        TextView information = (TextView) findViewById(R.id.join_information);
        information.setText(getString(R.string.personal_information));
        information.setOnClickListener(this);

        // The action bar button replaces this screen with the tutorial instead of just closing,
        // using the same intent and "join" extra that onBackPressed builds.
        mActionBar.getBtn().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(JoinActivity.this, TutorialActivity.class);
                        intent.putExtra("type", "join");
                        startActivity(intent);
                        finish();
                    }
                });


        // Page 0 is written on every creation; onIdCheck raises it to 1 only after the server
        // answers "T". A stored mode of "facebook" starts the id check immediately, so the user
        // sees loading before touching anything.
        mProfileInfoPreference.setProfile_Page(0);
        if ("facebook".equals(mProfileInfoPreference.getProfile_Mode())) {
            onIdCheck(mProfileInfoPreference.getProfile_Id());
        }
    }

    /**
     * Opens ProfileStep2Activity only when both the stored id and the stored password are
     * non-empty strings; otherwise it does nothing.
     */
    public void onPreference() {
        // ACTION:: 프리퍼런스 데이터 가져오는곳

        if (!"".equals(mProfileInfoPreference.getProfile_Id())
                && !"".equals(mProfileInfoPreference.getProfile_Password())) {

            Intent intent = new Intent(this, ProfileStep2Activity.class);
            startActivity(intent);

        }

    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {

            // 페이스북 계정연동
            case R.id.join_facebook:
                // FacebookInfo is started with mode "join" and this screen stays on the back
                // stack, unlike the email path below, which finishes it.
                intent = new Intent(this, FacebookInfo.class);
                intent.putExtra("mode", "join");
                startActivity(intent);
                break;

            // 이메일과 비밀번호 입력해서 회원가입하는 곳으로 이동
            case R.id.join_btn:
                // Finishing here means the email screen must recreate JoinActivity on back, which
                // JoinEmailActivity does in both its back handler and its action bar button.
                intent = new Intent(this, JoinEmailActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.join_provision:
                // The terms and privacy links share WebViewActivity and differ only in the title
                // string and page address passed as extras.
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.provision));
                intent.putExtra("url", "https://www.service.example/article/terms.html");
                startActivity(intent);
                break;

            case R.id.join_information:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.personal_information));
                intent.putExtra("url", "https://www.service.example/article/privacy.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server whether the given id exists, sending it as memId together with the device
     * uid; the loading indicator shown here is hidden in both callbacks.
     */
    private void onIdCheck(String id) {
        // ACTION:: 아이디 확인
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("memId", id);
        params.put("uid", UserInfoPreference.getInstance(this).getUid());
        MyClient.getInstance().request("https://www.service.example/members/user/exist", params, new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {

                try {
                    hideLoading();

                    // An empty reply is ignored: loading is already hidden and the user simply
                    // stays on this screen.
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        // On status "T", page 1 is stored before ProfileStep1Activity starts, and
                        // this screen is finished so back does not lead to it.
                        if ("T".equals(status)) {
                            mProfileInfoPreference.setProfile_Page(1);
                            Intent intent = new Intent(JoinActivity.this, ProfileStep1Activity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            // Code ERR0010 removes files through MainUtils and then tries a
                            // Facebook login with the stored credentials instead of continuing
                            // signup; every other code goes to MainUtils.onErrorCode.
                            if ("ERR0010".equals(code)) {
                                MainUtils.removeFiles(JoinActivity.this);
                                onFacrbookLogin();
                            } else {
                                MainUtils.onErrorCode(JoinActivity.this, code);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Parse and runtime failures are only printed, leaving the user here with
                    // loading hidden.
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params,
                                MyClient.ApiCallBack cb) {
                hideLoading();

                // The retry dialog is shown only while the activity is not finishing; it receives
                // the failed url, params and this callback.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(JoinActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Logs in as a Facebook user with the id and password held in the profile store, plus device
     * uid, platform "android" and push token. LoginFlow receives the raw reply, and this screen
     * closes only when LoginFlow.onLogin returns true.
     */
    private void onFacrbookLogin() {
        // ACTION:: 페이스북 계정으로 로그인하기
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("memId", mProfileInfoPreference.getProfile_Id());
        params.put("password", mProfileInfoPreference.getProfile_Password());
        params.put("type", "facebook");
        params.put("uid", UserInfoPreference.getInstance(this).getUid());
        params.put("device", "android");
        params.put("pushToken", UserInfoPreference.getInstance(this).getPushToken());
        MyClient.getInstance().request("https://www.service.example/login", params, new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {

                try {
                    hideLoading();
                    LoginFlow login = new LoginFlow(JoinActivity.this, response,
                            "facebook",
                            mProfileInfoPreference.getProfile_Id(),
                            mProfileInfoPreference
                                    .getProfile_Password(),
                            mProfileInfoPreference.getProfile_Email(),
                            ""
                    );
                    if (login.onLogin()) {
                        finish();
                    }

                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params,
                                MyClient.ApiCallBack cb) {
                hideLoading();

                // Same guard as the id check: no dialog once the activity is finishing.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(JoinActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the tutorial is started explicitly with type
        // "join", so back leads there rather than to whatever lies below in the stack.
        super.onBackPressed();

        Intent intent = new Intent(JoinActivity.this, TutorialActivity.class);
        intent.putExtra("type", "join");
        startActivity(intent);
        finish();
    }

    @Override
    public int getContentRes() {
        return R.layout.activity_join;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.join_title);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
