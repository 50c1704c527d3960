/*
 * Signs a user in either with an email and password typed here or with Facebook credentials
 * already held in ProfileInfoPreference. onCreate prefills the email; when the stored profile mode
 * is "facebook", it calls onLogin at once with the stored id, password and email. The login button
 * calls onLogin after local checks. onLogin posts the credentials with device uid and push token
 * to the login endpoint and passes the reply to LoginFlow, closing this screen only when
 * LoginFlow.onLogin returns true. Back and the action bar button go to TutorialActivity with type
 * "join".
 */
package com.ixdatro.simkoong3.main;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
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

// ACTION:: 로그인하는 화면, 이메일 입력하는 곳
public class LoginActivity extends DefaultActivity implements
        View.OnClickListener {
    private static final String TAG = "LoginActivity";
    /**
     * Read only in onCreate, to detect a stored Facebook profile that should log in without user
     * input.
     */
    private ProfileInfoPreference mProfileInfoPreference;

    private EditText mEmail;
    private EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("LoginActivity");
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName("LoginActivity");
        t.send(new HitBuilders.AppViewBuilder().build());

        findViewById(R.id.login_facebook).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_password_find).setOnClickListener(this);

        mEmail = (EditText) findViewById(R.id.login_email);
        mPassword = (EditText) findViewById(R.id.login_password);

        // A saved email takes priority; only when it is null or empty is the first "com.google"
        // device account used to fill the field.
        String saveEmail = UserInfoPreference.getInstance(this).getEmail();
        if(TextUtils.isEmpty(saveEmail)) {
            AccountManager accountManager = AccountManager.get(this);
            Account[] accounts = accountManager.getAccounts();
            for (Account account : accounts) {
                if ("com.google".equals(account.type)) {
                    mEmail.setText(account.name);
                    break;
                }
            }
        } else {
            mEmail.setText(saveEmail);
        }

        TextView password_find = (TextView) findViewById(R.id.login_password_find);
        // Underlines the whole label, from index 0 to its length, so the password-find text looks
        // like a link; its click goes to onClick.
        SpannableString contentUnderline = new SpannableString(getString(R.string.password_find));
        contentUnderline.setSpan(new UnderlineSpan(), 0, contentUnderline.length(), 0);
        password_find.setText(contentUnderline);

        mActionBar.getBtn().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, TutorialActivity.class);
                        intent.putExtra("type", "join");
                        startActivity(intent);
                        finish();
                    }
                });

        mProfileInfoPreference = ProfileInfoPreference.getInstance(this);
        // With mode "facebook", the stored id, password and email are sent at once with type
        // "facebook", so the form is skipped and loading shows immediately.
        if ("facebook".equals(mProfileInfoPreference.getProfile_Mode())) {
            // 이미 로그인 정보 있으면
            String id = mProfileInfoPreference.getProfile_Id();
            String password = mProfileInfoPreference.getProfile_Password();
            String email = mProfileInfoPreference.getProfile_Email();
            onLogin(id, password, email, "facebook");
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {

            // 페이스북 로그인
            case R.id.login_facebook:
                // FacebookInfo is started with mode "login" and this screen stays on the back
                // stack.
                intent = new Intent(this, FacebookInfo.class);
                intent.putExtra("mode", "login");
                startActivity(intent);
                break;

            // 로그인 버튼 클릭
            case R.id.login_btn:
                final String email = mEmail.getText().toString();
                final String password = mPassword.getText().toString();

                // An empty or invalid email opens a dialog instead of a toast, and its selection
                // callback is empty. A password shorter than 4 characters gets a toast on the
                // application context instead.
                if (TextUtils.isEmpty(email) || !MainUtils.isEmail(email)) {
                    TwoButtonDialog dialog = new TwoButtonDialog(LoginActivity.this, getString(R.string.info), getString(R.string.email_find2), getString(R.string.ok), new TwoButtonDialog.OnSelection() {

                        @Override
                        public void onSelection(boolean flag) {
                        }
                    });

                    dialog.show();
                    return;
                } else if (TextUtils.isEmpty(password) || password.length() < 4) {
                    LogFunc.e(TAG, getString(R.string.login_error2));
                    Toast.makeText(getApplicationContext(), R.string.login_error2,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // For email logins, the typed email is sent as both memId and email, with type
                // "email".
                onLogin(email, password, email, "email");
                break;
            case R.id.login_password_find:
                intent = new Intent(this, PasswordFindActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 로그인하기
     * @param id 아이디
     * @param password 비밀번호
     * @param email 이메일
     * @param type 계정타입
     */
    private void onLogin(final String id, final String password, final String email,
                         final String type) {
        // ACTION:: 로그인하는거
        showLoading();
        // Form parameters: id goes out as memId, and device is always "android"; the uid and push
        // token come from UserInfoPreference.
        Map<String, String> params = new HashMap<String,  String>();
        params.put("memId", id);
        params.put("password", password);
        params.put("type", type);
        params.put("uid", UserInfoPreference.getInstance(this).getUid());
        params.put("device", "android");
        params.put("pushToken", UserInfoPreference.getInstance(this).getPushToken());
        MyClient.getInstance().request("https://www.service.example/login", params, new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {

                try {
                    hideLoading();
                    // LoginFlow gets the raw reply, login type, credentials and email; when its
                    // onLogin returns false, this screen stays open with the form.
                    LoginFlow login = new LoginFlow(LoginActivity.this, response, type, id, password, email, "");
                    dismissLoading();
                    if(login.onLogin()){
                        finish();
                    }
                } catch (RuntimeException e) {
                    // Runtime failures are only printed and the screen stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params,
                                MyClient.ApiCallBack cb) {
                hideLoading();

                // The network error dialog appears only while the activity is not finishing.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(LoginActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After default back handling, the tutorial is started with type "join", as the action bar
        // button does.
        super.onBackPressed();

        Intent intent = new Intent(LoginActivity.this, TutorialActivity.class);
        intent.putExtra("type", "join");
        startActivity(intent);
        finish();
    }

    @Override
    public int getContentRes() {
        return R.layout.activity_login;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.login_title);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
