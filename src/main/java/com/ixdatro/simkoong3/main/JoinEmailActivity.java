package com.ixdatro.simkoong3.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.EmailCheckDialog;
import com.ixdatro.simkoong3.net.MyClient;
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

// 회원가입하는 곳
 public class JoinEmailActivity extends DefaultActivity implements
        View.OnClickListener{
    private static final String TAG = "JoinEmailActivity";

    /**
     * Profile store shared with JoinActivity and the profile steps; it is written only after the
     * server answers status "T".
     */
    private ProfileInfoPreference mProfileInfoPreference;

    private EditText mEmail;
    private EditText mPassword;
    private EditText mPasswordCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("JoinEmailActivity");
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName("JoinEmailActivity");
        t.send(new HitBuilders.AppViewBuilder().build());

        mProfileInfoPreference = ProfileInfoPreference.getInstance(this);

        mEmail = (EditText) findViewById(R.id.join_email);
        mPassword = (EditText) findViewById(R.id.join_password);
        mPasswordCheck = (EditText) findViewById(R.id.join_password_check);

        findViewById(R.id.join_btn).setOnClickListener(this);

        // Prefills the email with the first device account of type "com.google"; if there is none,
        // the field stays empty. The user can still edit it.
        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccounts();
        for(Account account : accounts) {
            if("com.google".equals(account.type)){
                mEmail.setText(account.name);
                break;
            }
        }

        // Recreates JoinActivity, which was finished when this screen opened, and closes this one.
        mActionBar.getBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinEmailActivity.this, JoinActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 회원가입
            case R.id.join_btn:
                // Checks run in order and stop at the first failure with a toast. The email must
                // be non-empty and pass MainUtils.isEmail. The password needs at least 4
                // characters, so "abc" fails and "abcd" passes. The confirmation must match
                // exactly, and no value is trimmed, so spaces count.
                final String email = mEmail.getText().toString();
                final String password = mPassword.getText().toString();
                String passwordcheck = mPasswordCheck.getText().toString();

                if (TextUtils.isEmpty(email) || !MainUtils.isEmail(email)) {
                    LogFunc.e(TAG, getString(R.string.login_error1));
                    MainUtils.showToast(this, R.string.login_error1);
                    return;
                } else if (TextUtils.isEmpty(password) || password.length() < 4) {
                    LogFunc.e(TAG, getString(R.string.login_error3));
                    MainUtils.showToast(this, R.string.login_error3);
                    return;
                } else if(!password.equals(passwordcheck)){
                    LogFunc.e(TAG, getString(R.string.login_error4));
                    MainUtils.showToast(this, R.string.login_error4);
                    return;
                }

                // 맞는지 확인 다이얼로그
                EmailCheckDialog dialog = new EmailCheckDialog(this, email, new EmailCheckDialog.OnSelection() {

                    @Override
                    public void onSelection(boolean isChange) {
                        if (isChange) {
                            onIdCheck(email);
                        }
                    }
                });
                dialog.show();

                break;
        }
    }

    /**
     * Same member-exists request as in JoinActivity; id is final because the success handler
     * stores it as both profile id and email.
     */
    private void onIdCheck(final String id) {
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

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            // 페이스북 계정으로 회원가입 한거가 아니면
                            if (!"facebook".equals(mProfileInfoPreference.getProfile_Mode())) {
                                mProfileInfoPreference.setProfile_Mode("email");
                                mProfileInfoPreference.setProfile_Id(id);
                                mProfileInfoPreference.setProfile_Email(id);
                                mProfileInfoPreference.setProfile_Password(mPassword.getText()
                                        .toString());
                                mProfileInfoPreference.setProfile_PasswordCheck(mPasswordCheck.getText()
                                        .toString());
                            }

                            // Page 1 is stored before ProfileStep1Activity starts, and this screen
                            // is finished so back skips it.
                            mProfileInfoPreference.setProfile_Page(1);
                            Intent intent = new Intent(JoinEmailActivity.this, ProfileStep1Activity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            // ERR0010 resets the whole profile store and opens LoginActivity;
                            // after that branch, onErrorCode still runs for ERR0010, as it does
                            // for every other failing code.
                            if ("ERR0010".equals(code)) {
                                mProfileInfoPreference.reset();

                                Intent intent = new Intent(JoinEmailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            MainUtils.onErrorCode(JoinEmailActivity.this, code);
                        }
                    }
                } catch (JSONException e) {
                    // Parse and runtime failures are only printed, leaving the form on screen with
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

                // The network error dialog appears only while the activity is not finishing.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(JoinEmailActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After default back handling, JoinActivity is started again, because it was finished when
        // this screen opened.
        super.onBackPressed();

        Intent intent = new Intent(this, JoinActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public int getContentRes() {
        return R.layout.activity_joinemail;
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
