/*
 * Runs the startup sequence as a chain of network requests, where each step starts only from the
 * previous step's success callback: app version check, member status, match counts, profile code
 * list, then an intro notice. The counts start a background thread that steps two numbers upward
 * and posts them to a Handler, which writes them into two text views. Navigation waits for both
 * the request chain and the count animation through the isFlowDone and isCountDone flags. It then
 * either logs in with stored credentials or opens a profile or tutorial screen. Where a step
 * checks the status and it is not "T", the code goes to MainUtils.onErrorCode and the chain goes
 * no further.
 */
package com.ixdatro.simkoong3.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.dialog.UpdateDialog;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.GCMUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MyVolley;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroActivity extends Activity {
    /**
     * Values for Message.what: SEND_THREAD_CNT carries an intermediate pair of counts, and
     * SEND_THREAD_STOP_MESSAGE carries the final pair and starts the 500 ms wait before
     * isCountDone.
     */
    private static final int SEND_THREAD_CNT = 0;
    private static final int SEND_THREAD_STOP_MESSAGE = 1;
    private static final String TAG = "IntroActivity";
    private UserInfoPreference mUserInfoPreference;
    private ProfileInfoPreference mProfileInfoPreference;
    /**
     * The PUSHTYPE extra of the launching intent, possibly null; it is used only as the last
     * argument to LoginFlow.
     */
    private String                mType;
    private TextView mMatchCnt;
    private TextView mMatchTotalCnt;
    /**
     * Both stay null until getCount succeeds, which is why onDestroy checks them before use.
     */
    private SendMassgeHandler   mHandler;
    private MatchThread mMatchThread;
    private LinearLayout mMatchLayout;
    /**
     * Set once the notice step ends without a popup. With isCountDone it forms a rendezvous:
     * whichever of the two flags is set second calls goNextPage, so navigation waits for both the
     * requests and the count animation.
     */
    private boolean     isFlowDone                  = false;
    /**
     * Set 500 ms after the counter thread reports its final values; see isFlowDone.
     */
    private boolean     isCountDone                 = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        // Library and preference setup runs before any request, because every later step goes
        // through MyClient and the two preference singletons.
        MyVolley.init(this);
        MainUtils.initImageLoader(this);
        MainUtils.setWidth(this);
        GCMUtils.initGCM(this);
        mUserInfoPreference = UserInfoPreference.getInstance(this);
        mProfileInfoPreference = ProfileInfoPreference.getInstance(this);
        mType = getIntent().getStringExtra("PUSHTYPE");
        mMatchLayout = (LinearLayout)findViewById(R.id.intro_count);
        mMatchLayout.setVisibility(View.VISIBLE);
        mMatchCnt   = (TextView)findViewById(R.id.matchcnt);
        mMatchTotalCnt = (TextView)findViewById(R.id.matchtotalcnt);
        // The chain starts here only when getUniqueID returns true; otherwise it starts from
        // onRequestPermissionsResult once request code 0 is granted.
        if(MainUtils.getUniqueID(this)) {
            onVersionCheck();
        }
    }

    /**
     * First step: stores the installed version name and code, then asks the server for the minimum
     * versions and chooses between a forced update, an optional update, or going on to
     * onMemberCheck.
     */
    private void onVersionCheck() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo infor = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            // The stored version code is what forceY and forceN are compared against below.
            mUserInfoPreference.setV_Name(infor.versionName);
            mUserInfoPreference.setV_Code(infor.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("device","android");
        MyClient.getInstance().request("https://www.intro-app.example/etc/version", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            String forceY = MainUtils.getItem(json, "forceY");
                            String forceN = MainUtils.getItem(json, "forceN");
                            String marketURL = MainUtils.getItem(json,"marketURL");
                            mUserInfoPreference.setMarketURL(marketURL);
                            // A non-numeric forceY or forceN throws NumberFormatException, which
                            // the RuntimeException catch absorbs, so no dialog appears and the
                            // chain stops. Example: installed code 12, forceY 10 and forceN 13
                            // skip this branch and show the optional dialog.
                            if(Integer.parseInt(forceY) > mUserInfoPreference.getV_Code()) {
                                // The compulsory dialog's callback ignores its flag: it always
                                // opens the store page and finishes, so the user cannot continue
                                // with this version.
                                UpdateDialog dialog = new UpdateDialog(IntroActivity.this, R.string.ver_compulsion
                                        , "compulsion", new UpdateDialog.onUpdate() {
                                    @Override
                                    public void onUpdate(boolean flag) {
                                        String url = UserInfoPreference.getInstance(IntroActivity.this).getMarketURL();
                                        // The server's marketURL was saved just above; an empty
                                        // value falls back to the app's fixed store address.
                                        if("".equals(url)) {
                                            url = "market://details?id=com.ixdatro.simkoong3";
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }else if(Integer.parseInt(forceN) > mUserInfoPreference.getV_Code()) {
                                UpdateDialog dialog = new UpdateDialog(IntroActivity.this, R.string.ver_choice
                                        , "choice", new UpdateDialog.onUpdate() {
                                    @Override
                                    public void onUpdate(boolean flag) {
                                        // true means the user accepted the optional update; false
                                        // means they declined it, and the flow goes on as if no
                                        // update existed.
                                        if(flag) {
                                            String url = UserInfoPreference.getInstance(IntroActivity.this).getMarketURL();
                                            if("".equals(url)) {
                                                url = "market://details?id=com.ixdatro.simkoong3";
                                            }
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                            startActivity(intent);
                                            finish();
                                        }else {
                                            onMemberCheck();
                                        }
                                    }
                                });
                                dialog.show();
                            }else {
                                // No update is needed when the installed code is at least both
                                // forceY and forceN, for example code 13 with forceY 10 and forceN
                                // 13.
                                onMemberCheck();
                            }
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(IntroActivity.this, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url,VolleyError error,Map<String, String> params,MyClient.ApiCallBack cb) {
                // The error dialog is skipped once the activity is finishing, so nothing is shown
                // on a closing window; each request in this class repeats this pattern.
                if(!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(IntroActivity.this
                            , url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }


    /**
     * Second step: checks the stored uid's membership state. A joinYn of "B" blocks entry, and any
     * other value goes on to getCount.
     */
    private void onMemberCheck() {

        Map<String,String> params = new HashMap<>();
        params.put("uid",mUserInfoPreference.getUid());
        MyClient.getInstance().request("https://www.intro-app.example/members/user/memberStatus",params,new MyClient.ApiCallBack(){
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            String joinYn = MainUtils.getItem(json,"joinYn");
                            if("B".equals(joinYn)) {
                                TwoButtonDialog dialog = new TwoButtonDialog(IntroActivity.this
                                        ,getString(R.string.join_error_title),getString(R.string.join_error_content)
                                        ,getString(R.string.ok),new TwoButtonDialog.OnSelection(){
                                    @Override
                                    public void onSelection(boolean flag) {
                                        // The blocked dialog has one exit: whatever is selected,
                                        // the activity closes and the chain never reaches
                                        // getCount.
                                        finish();
                                    }
                                });
                                dialog.show();
                            }else {
                                getCount();
                            }
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(IntroActivity.this, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String url,VolleyError error,Map<String, String> params,MyClient.ApiCallBack cb) {
                if(!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(IntroActivity.this
                            , url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Third step: fetches the two counts shown on the intro screen, starts the counting animation,
     * and then goes on to getInfoList without waiting for the animation to finish.
     */
    private void getCount() {
        MyClient.getInstance().requestGET("https://www.intro-app.example/intro",null, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            // getJSONObject throws JSONException when statMatch is missing, and
                            // parseInt below throws on non-numeric values; either way the
                            // exception is caught, no thread starts, and the chain stops.
                            JSONObject statMatch = json.getJSONObject("statMatch");
                            String fakeMatchCnt = MainUtils.getItem(statMatch, "fakeMatchCnt");
                            String fakeTotalMatchCnt = MainUtils.getItem(statMatch, "fakeTotalMatchCnt");
                            LogFunc.e(TAG,"fakeMatchCnt : " + fakeMatchCnt);
                            LogFunc.e(TAG,"fakeTotalMatchCnt : " + fakeTotalMatchCnt);
                            // The handler must exist before the thread starts, because run calls
                            // mHandler.obtainMessage on its first pass.
                            mHandler = new SendMassgeHandler();
                            mMatchThread = new MatchThread(Integer.parseInt(fakeMatchCnt), Integer.parseInt(fakeTotalMatchCnt));
                            mMatchThread.start();
                            // From here the animation and the rest of the request chain run at the
                            // same time; the two flags bring them back together.
                            getInfoList();
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(IntroActivity.this, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url,VolleyError error,Map<String, String> params,MyClient.ApiCallBack cb) {
                if(!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(IntroActivity.this
                            , url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Called only from SendMassgeHandler with the two comma-separated parts of a message.
     */
    private void setMatchCount(String matchCnt,String matchTotalCnt) {
        mMatchCnt.setText(matchCnt);
        mMatchTotalCnt.setText(matchTotalCnt);
    }
    /**
     * Fourth step: stores the raw profile code list response in preferences before
     * CommonUtils.initCommonInfo runs, then goes on to onNotice. This step has no status check,
     * and an empty response stops the chain.
     */
    private void getInfoList() {
        MyClient.getInstance().requestGET("https://www.intro-app.example/cmmn/codeList/profile",null, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if(!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        UserInfoPreference.getInstance(IntroActivity.this).setCommonData(response);
                        CommonUtils.initCommonInfo(IntroActivity.this);
                        onNotice();
                    }
                }catch(RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url,VolleyError error,Map<String, String> params,MyClient.ApiCallBack cb) {
                if(!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(IntroActivity.this
                            , url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }
    /**
     * Last request: an intro notice. Non-empty content shows a dialog; empty content marks the
     * flow done and waits for the counter if it is still running.
     */
    private void onNotice() {
        MyClient.getInstance().requestGET("https://www.intro-app.example/popup/intro",null, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            JSONObject popup = json.getJSONObject("popup");
                            String title = MainUtils.getItem(popup, "title");
                            String content = MainUtils.getItem(popup, "content");
                            String btn = MainUtils.getItem(popup, "btnNm");
                            // MainUtils.getItem's result is compared with the empty string to
                            // decide whether there is a notice to show.
                            if(!"".equals(content)) {
                                TwoButtonDialog dialog = new TwoButtonDialog(IntroActivity.this
                                        , title, content, btn, new TwoButtonDialog.OnSelection() {
                                    @Override
                                    public void onSelection(boolean flag) {
                                        // Closing the notice dialog navigates directly and does
                                        // not check isCountDone.
                                        goNextPage();
                                    }
                                });
                                dialog.show();
                            }else {
                                LogFunc.e(TAG,"popup != null");
                                isFlowDone = true;
                                // The request chain is done. If the counter has already finished,
                                // move on now; otherwise the handler's delayed runnable will call
                                // goNextPage.
                                if(isCountDone) {
                                    goNextPage();
                                }
                            }
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(IntroActivity.this, code);
                            // Unlike the earlier steps, a failed status here also closes the
                            // activity.
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url,VolleyError error,Map<String, String> params,MyClient.ApiCallBack cb) {
                if(!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(IntroActivity.this
                            , url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }
    /**
     * Chooses the next screen. A stored memId and password both non-empty means auto-login;
     * otherwise the saved profile page resumes signup.
     */
    private void goNextPage() {
        LogFunc.e(TAG,"MemId : " + mUserInfoPreference.getMemId());
        // Only whether a password exists is logged, never its value.
        LogFunc.e(TAG,"Password : " + (TextUtils.isEmpty(mUserInfoPreference.getPassword()) ? "empty" : "set"));
        if (!TextUtils.isEmpty(mUserInfoPreference.getMemId()) && !TextUtils.isEmpty(mUserInfoPreference.getPassword())) {
            onLogin();
        } else {
            Intent intent;
            // Example: page 2 opens ProfileStep3Activity. Pages 1 to 3 map to steps 2 to 4.
            int index = mProfileInfoPreference.getProfile_Page();
            switch(index) {
                case 1:
                    intent = new Intent(IntroActivity.this, ProfileStep2Activity.class);
                    break;
                case 2:
                    intent = new Intent(IntroActivity.this, ProfileStep3Activity.class);
                    break;
                case 3:
                    intent = new Intent(IntroActivity.this, ProfileStep4Activity.class);
                    break;
                // Any other page number, such as 0 or an unset value, starts from the tutorial in
                // join mode.
                default:
                    intent = new Intent(IntroActivity.this, TutorialActivity.class);
                    intent.putExtra("type", "join");
                    break;
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends the stored credentials, device uid and push token to the login endpoint. The response
     * is interpreted by LoginFlow.
     */
    private void onLogin() {
        Map<String,String> params = new HashMap<>();
        params.put("memId",mUserInfoPreference.getMemId());
        params.put("password",mUserInfoPreference.getPassword());
        params.put("type",mUserInfoPreference.getType());
        params.put("uid",mUserInfoPreference.getUid());
        params.put("device","android");
        params.put("pushToken",mUserInfoPreference.getPushToken());
        MyClient.getInstance().request("https://www.intro-app.example/login",params,new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    LoginFlow login = new LoginFlow(IntroActivity.this,response
                            ,mUserInfoPreference.getType()
                            ,mUserInfoPreference.getMemId()
                            ,mUserInfoPreference.getPassword()
                            ,mUserInfoPreference.getEmail()
                            ,mType);
                    // The activity closes only when LoginFlow reports success; otherwise it stays
                    // open and LoginFlow decides what is shown.
                    if (login.onLogin()) {
                        finish();
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url,VolleyError error,Map<String, String> params,MyClient.ApiCallBack cb) {
                if(!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(IntroActivity.this
                            , url, error, params, cb);
                    dialog.show();
                }
            }
        });
}


    /**
     * Handles request code 0 only. A grant repeats the ID call and starts the version check that
     * onCreate skipped; a denial shows a toast and closes the app's entry screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0 :
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The return value is not checked here, unlike in onCreate, so the version
                    // check runs after any grant.
                    MainUtils.getUniqueID(this);
                    onVersionCheck();
                }else {
                    MainUtils.showToast(this, R.string.permission_error);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mMatchThread != null) {
            // This only clears the flag. The thread ends after its current pass; what it already
            // posted, and the delayed runnable, are removed below.
            if(mMatchThread.isPlay)
                mMatchThread.stopThread();
        }
        // Removing every callback drops queued count messages and the pending 500 ms runnable, so
        // goNextPage cannot run after destruction.
        if(mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created in getCount and fed only by MatchThread. It updates the text views with each message
     * and, on the final message, sets isCountDone after a delay.
     */
    class SendMassgeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message carries "match,total" as text. For example, "1200,4500" shows 1200 and
            // 4500.
            String[] cnt = msg.obj.toString().split(",");
            setMatchCount(cnt[0],cnt[1]);
            switch(msg.what) {
                case SEND_THREAD_STOP_MESSAGE:
                    // The 500 ms pause keeps the final numbers on screen briefly before
                    // navigating.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogFunc.e(TAG,"SEND_THREAD_STOP_MESSAGE");
                            isCountDone = true;
                            // The counter has finished. Proceed only if the notice step is already
                            // done; otherwise onNotice will call goNextPage.
                            if(isFlowDone) {
                                goNextPage();
                            }
                        }
                    },500);
                    break;
            }
        }
    }

    /**
     * Background counter; it touches only Message objects, never views, leaving UI updates to the
     * handler.
     */
    class MatchThread extends Thread implements Runnable {
        /**
         * true from construction so the loop runs when started; cleared by stopThread or after the
         * final message is sent.
         */
        private boolean isPlay              = false;
        private int fakeMatchCnt;
        private int fakeTotalMatchCnt;
        public MatchThread(int fakeMatchCnt,int fakeTotalMatchCnt) {
            isPlay = true;
            this.fakeMatchCnt = fakeMatchCnt;
            this.fakeTotalMatchCnt = fakeTotalMatchCnt;
        }
        public void stopThread() {
            isPlay = false;
        }
        // Counts both values up in steps of about 1/1500 of the target, then sends the final values.
        @Override
        public void run() {
            super.run();
            // Steps default to 1 and grow only for targets above 1500, using integer division.
            int matchStep = 1;
            int matchCnt = 0;
            int totalStep = 1;
            int totalMatchCnt = 0;
            // Example: a target of 4500 gives a step of 3 and finishes in 1500 passes; 2999 gives
            // a step of 1 and takes 2999 passes.
            if(fakeMatchCnt > 1500)
                matchStep = fakeMatchCnt/1500;
            if(fakeTotalMatchCnt > 1500)
                totalStep = fakeTotalMatchCnt/1500;
            // Only the total count ends the loop. With match 1000 and total 300, both at step 1,
            // the loop stops after 300 passes while matchCnt is 300.
            while(isPlay) {
                // Each value stops increasing once it reaches its target, but a step can push it
                // past the target, for example 3001 with step 2 reaching 3002.
                if(fakeMatchCnt > matchCnt) {
                    matchCnt += matchStep;
                }if(fakeTotalMatchCnt > totalMatchCnt) {
                    totalMatchCnt += totalStep;
                }
                Message msg = mHandler.obtainMessage();
                // A total target of 0 or less meets this test on the first pass, so only the final
                // message is sent.
                if(fakeTotalMatchCnt <= totalMatchCnt) {
                    msg.what = SEND_THREAD_STOP_MESSAGE;
                    // The final message carries the exact targets rather than the stepped values,
                    // so overshoot or an unfinished match count never stays on screen.
                    msg.obj = fakeMatchCnt + "," + fakeTotalMatchCnt;
                    mHandler.sendMessage(msg);
                    isPlay = false;
                } else {
                    msg.what = SEND_THREAD_CNT;
                    msg.obj = matchCnt + "," + totalMatchCnt;
                    mHandler.sendMessage(msg);
                }
                try {
                    // The 1 ms sleep sets the pace; with at least 1500 passes for large targets,
                    // the count takes at least about 1.5 seconds plus scheduling delay.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
