/*
 * Lets the user pick one of four preset reasons or type a free-text reason, then sends the choice
 * together with the target "userId" to the server. The reasons come from CommonUtils.getExpose,
 * which must return at least five entries: 0 to 3 for the preset rows and 4 for free text. The
 * selection is kept only as which check image is visible, and the send button reads it back from
 * there. On success the screen broadcasts "action_expose" and closes.
 */
package com.ixdatro.simkoong3.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposeActivity extends DefaultActivity implements OnClickListener {
  private final String TAG = "ExposeActivity";
  /**
   * The four check images, in the same order as entries 0 to 3 of mExposeList.
   */
  private ArrayList<ImageView> mExposeImg;
  private TextView mExposeBtn;
  private EditText expose_etc;
  private ArrayList<DataInfoList> mExposeList;
  private String mUserId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FlurryAgent.logEvent("ExposeActivity");

    //Analytics Tracker 설정
    Tracker t = ((SimkoongApplication) getApplication()).getTracker(
        SimkoongApplication.TrackerName.APP_TRACKER);

    t.setScreenName("ExposeActivity");
    t.send(new HitBuilders.AppViewBuilder().build());

    mUserId = getIntent().getStringExtra("userId");

    initLayout();

  }

  private void initLayout() {
    findViewById(R.id.expose_1).setOnClickListener(this);
    findViewById(R.id.expose_2).setOnClickListener(this);
    findViewById(R.id.expose_3).setOnClickListener(this);
    findViewById(R.id.expose_4).setOnClickListener(this);

    mExposeList = CommonUtils.getExpose(this);

    TextView expose_1_text = (TextView) findViewById(R.id.expose_1_text);
    TextView expose_2_text = (TextView) findViewById(R.id.expose_2_text);
    TextView expose_3_text = (TextView) findViewById(R.id.expose_3_text);
    TextView expose_4_text = (TextView) findViewById(R.id.expose_4_text);

    expose_1_text.setText(mExposeList.get(0).getCodeNm());
    expose_2_text.setText(mExposeList.get(1).getCodeNm());
    expose_3_text.setText(mExposeList.get(2).getCodeNm());
    expose_4_text.setText(mExposeList.get(3).getCodeNm());

    mExposeImg = new ArrayList<ImageView>();

    ImageView expose_1_img = (ImageView) findViewById(R.id.expose_1_img);
    ImageView expose_2_img = (ImageView) findViewById(R.id.expose_2_img);
    ImageView expose_3_img = (ImageView) findViewById(R.id.expose_3_img);
    ImageView expose_4_img = (ImageView) findViewById(R.id.expose_4_img);

    mExposeImg.add(expose_1_img);
    mExposeImg.add(expose_2_img);
    mExposeImg.add(expose_3_img);
    mExposeImg.add(expose_4_img);

    expose_etc = (EditText) findViewById(R.id.expose_etc);
    // Touching the text field selects index 4, which has no image, so all checks are hidden and
    // free text counts as the choice. Returning false lets the touch still reach the field.
    expose_etc.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        setImg(4);
        return false;
      }
    });
    mExposeBtn = (TextView) findViewById(R.id.expose_btn);
    mExposeBtn.setOnClickListener(this);

  }

  /**
   * Shows only the image at index; index 4 hides all four. Any preset choice hides the keyboard
   * and clears the typed text. The button switches to red_btn once anything is chosen and is never
   * switched back.
   */
  private void setImg(int index) {

    for (int i = 0; i < mExposeImg.size(); i++) {
      if (index == i) mExposeImg.get(i).setVisibility(View.VISIBLE);
      else mExposeImg.get(i).setVisibility(View.GONE);
    }
    if (index != 4) hideKeyboardAndClearText();
    mExposeBtn.setBackgroundResource(R.drawable.red_btn);
  }

  private void hideKeyboardAndClearText() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // The text is cleared only while the keyboard is active for the field. Text left behind is
    // ignored anyway, because a visible check image means the free-text path is not used.
    if (imm.isActive(expose_etc)) {
      imm.hideSoftInputFromWindow(expose_etc.getWindowToken(), 0);
      expose_etc.setText("");
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.expose_1:
      setImg(0);
      break;
    case R.id.expose_2:
      setImg(1);
      break;
    case R.id.expose_3:
      setImg(2);
      break;
    case R.id.expose_4:
      setImg(3);
      break;

    case R.id.expose_btn:

      HashMap<String, String> params = new HashMap<String, String>();
      params.put("accessToken", UserInfoPreference.getInstance(ExposeActivity.this).getToken());
      params.put("userId", mUserId);
      // Stays true when no check image is visible, which sends the request down the free-text
      // path.
      boolean isEtc = true;
      EXPOSE:
      for (int i = 0; i < mExposeImg.size(); i++) {

        if (mExposeImg.get(i).getVisibility() == View.VISIBLE) {
          params.put("exposeCd", mExposeList.get(i).getCodeId());
          isEtc = false;
          break EXPOSE;
        }

      }

      if (isEtc) {
        String text = expose_etc.getText().toString();
        // With nothing chosen and no text, the tap does nothing and no request is sent.
        if ("".equals(text)) return;
        else if (!MainUtils.checkFormValid2(text)) {
          MainUtils.showToast(ExposeActivity.this, R.string.checkFormValid);
          return;
        }
        // Free text is sent as entry 4's code, with the typed text as "exposeVal".
        params.put("exposeCd", mExposeList.get(4).getCodeId());
        params.put("exposeVal", expose_etc.getText().toString());
      }

      showLoading();
      String url = "https://www.app-server.example/bdate/expose";
      MyClient.getInstance().request(url, params, new MyClient.ApiCallBack() {
        @Override
        public void onResponse(String response) {
          try {
            hideLoading();
            if (!TextUtils.isEmpty(response)) {
              LogFunc.e(TAG, "response : " + response);
              JSONObject json = new JSONObject(response);
              String status = MainUtils.getItem(json, "status");
              if ("T".equals(status)) {
                // Other screens that listen for "action_expose" can react to the report before
                // this screen closes.
                Intent intent = new Intent("action_expose");
                sendBroadcast(intent);
                ExposeActivity.this.finish();
              } else {
                // On an error code the screen stays open, so the user can choose again.
                String code = MainUtils.getItem(json, "code");
                MainUtils.onErrorCode(ExposeActivity.this, code);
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
          // The network-error dialog is shown only while the activity is not finishing.
          if(!isFinishing()) {
            AlertDialog dialog = MainUtils.dialogNetError(ExposeActivity.this, url, error, params, cb);
            dialog.show();
          }

        }
      });
      break;
    }
  }

  @Override
  public int getContentRes() {
    return R.layout.activity_expose;
  }

  @Override
  public String getActionTitle() {
    return getString(R.string.expose_title);
  }

  @Override
  public void setActionItems(CustomActionBar toolbar) {
  }

  @Override
  public OnClickListener getNavClickListener() {
    return null;
  }

}
