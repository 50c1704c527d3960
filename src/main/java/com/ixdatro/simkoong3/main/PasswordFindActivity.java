/*
 * Screen where the user enters an email to request a password reset. It prefills the field from
 * the stored email and, after layout, draws an underline beneath the email-find link. On the
 * button tap, an address that passes MainUtils.isEmail is sent through MyClient with a loading
 * indicator shown. On success the server's message is shown as a toast; otherwise the code goes to
 * MainUtils.onErrorCode. A network failure shows the error dialog from MainUtils.dialogNetError,
 * which receives the url, params and callback. Layout and action bar settings come from the
 * DefaultActivity getters overridden at the end.
 */
package com.ixdatro.simkoong3.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.net.MyClient;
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

public class PasswordFindActivity extends DefaultActivity implements View.OnClickListener {
    private final static String TAG	= "PasswordFindActivity";

    private EditText                        mEmail;

    private LinearLayout                    mEmailLayout;
    private TextView                        mEmailBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records this screen in both analytics trackers, using TAG as the event and screen name.
        FlurryAgent.logEvent(TAG);
        Tracker t = ((SimkoongApplication)getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        mEmail = (EditText)findViewById(R.id.find_email);

        findViewById(R.id.find_btn).setOnClickListener(this);

        String saveEmail = UserInfoPreference.getInstance(this).getEmail();
        // Prefills only when the stored email is not the empty string.
        if (!"".equals(saveEmail)) {
            mEmail.setText(saveEmail);
        }

        mEmailLayout = (LinearLayout)findViewById(R.id.find_email_layout);

        mEmailBtn = (TextView)findViewById(R.id.find_email_btn);
        // Posted so it runs after the view is measured; before layout, getMeasuredWidth would
        // return 0. The added 2-pixel line matches the link text's width and is appended to the
        // end of mEmailLayout.
        mEmailBtn.post(new Runnable() {
            @Override
            public void run() {
                int mWidth = mEmailBtn.getMeasuredWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, 2);
                View line = new View(PasswordFindActivity.this);
                line.setLayoutParams(params);
                line.setBackgroundResource(R.color.blue);

                mEmailLayout.addView(line);
            }
        });
        // The whole layout is clickable, not only the text, so taps anywhere in it open the
        // email-find screen.
        mEmailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_btn: {
                String email = mEmail.getText().toString();
                // An address that fails the check does nothing; no message is shown from here.
                if (MainUtils.isEmail(email)) {
                    // Every showLoading here is matched by a hideLoading in both the response and
                    // the error callback.
                    showLoading();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("email", email);
                    MyClient.getInstance().request("https://api.example/members/user/resetPassword",
                            params,
                            new MyClient.ApiCallBack() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        // Hidden first, so the indicator goes away even if parsing
                                        // below throws.
                                        hideLoading();
                                        if (!TextUtils.isEmpty(response)) {
                                            LogFunc.e(TAG, "response : " + response);
                                            JSONObject json = new JSONObject(response);
                                            String status = MainUtils.getItem(json, "status");
                                            String message = MainUtils.getItem(json, "message");
                                            String code = MainUtils.getItem(json, "code");
                                            if ("T".equals(status)) {
                                                MainUtils.showToast(PasswordFindActivity.this, message);
                                            } else {
                                                MainUtils.onErrorCode(PasswordFindActivity.this, code);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (RuntimeException e) {
                                        e.printStackTrace();
                                    }
                                }
                                @Override
                                public void onError(final String url, final VolleyError error, final Map<String, String> params, final MyClient.ApiCallBack cb) {
                                    hideLoading();
                                    // The dialog is skipped if the activity is already finishing,
                                    // because showing it on a closing window can fail.
                                    if (!isFinishing()) {
                                        AlertDialog dialog = MainUtils.dialogNetError(PasswordFindActivity.this, url, error, params, cb);
                                        dialog.show();
                                    }
                                }
                            });
                }
            }
            break;
            case R.id.find_email_layout: {
                // Opens the email-find screen on top; this screen stays on the back stack.
                Intent intent = new Intent(this, EmailFindActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public int getContentRes() {
        // Layout resource that DefaultActivity inflates for this screen.
        return R.layout.activity_passwordfind;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.password_find2);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) { }

    @Override
    public View.OnClickListener getNavClickListener() {
        // Returns no navigation click listener; this screen adds no action items either.
        return null;
    }
}
