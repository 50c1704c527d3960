/*
 * Shows one popup image described by Intent extras and reacts when it is tapped or closed. The
 * image loads asynchronously and, once loaded, is resized to screen width while keeping its aspect
 * ratio. Tapping the image opens the target selected by the eventType code, then finishes without
 * broadcasting. Closing through the close view or Back stores a hide flag and date for popup slot
 * 0 to 3 if the checkbox is ticked. It then broadcasts action_mainpopup with the slot index for
 * listeners. A tracking session is opened in onResume and closed in onPause.
 */
package com.ixdatro.simkoong3.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.sidemenu.HeartFreeActivity;
import com.ixdatro.simkoong3.sidemenu.MyProfileActivity;
import com.ixdatro.simkoong3.sidemenu.NoticeActivity;
import com.ixdatro.simkoong3.sidemenu.SettingActivity;
import com.ixdatro.simkoong3.sidemenu.ShareActivity;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainPopupPreference;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.nextapps.naswall.NASWall;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MainPopupActivity extends Activity implements View.OnClickListener {
    private final static String         TAG = "MainPopupActivity";

    /**
     * Filled from Intent extras in onCreate. mResData is read as a URI for event 01 and passed as
     * the notice index for event 08; other events ignore it.
     */
    public String                       mResData;
    public String                       mImgUrl;
    public String                       mEventType;

    public String                       mBtnNm;

    public String                       mTitle;
    public String                       mContent;

    /**
     * Popup slot index. onClose handles 0 to 3, and -1 is the value used when the extra is absent.
     */
    private int                         mIndex;

    private ImageView                   mImgView;
    private CheckBox                    mCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainpopup);

        mImgUrl = getIntent().getStringExtra("imgUrl");
        mEventType = getIntent().getStringExtra("eventType");
        mResData = getIntent().getStringExtra("resData");

        mBtnNm = getIntent().getStringExtra("btnNm");

        mTitle = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");

        mIndex = getIntent().getIntExtra("index", -1);
        if (mIndex == -1) {
            finish();
        }

        mImgView = (ImageView)findViewById(R.id.mainpopup_img);
        mImgView.setOnClickListener(this);
        // Only onLoadingComplete acts. On failure or cancel, the view keeps whatever the default
        // display options give it.
        ImageLoader.getInstance().displayImage(mImgUrl, mImgView, DisplayUtils.getDefaultDIO(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();

                    int item_width = DisplayUtils.getSystemWidth(MainPopupActivity.this);
                    // Height keeps the bitmap's aspect ratio at full screen width. For example, a
                    // 600×400 bitmap on a 1080-wide screen gives 400*1080/600 = 720. The
                    // multiplication is done before the integer division so precision is kept.
                    int layoutHeight = h * item_width / w;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, layoutHeight);
                    mImgView.setLayoutParams(params);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

        // The button is hidden, so in practice only the image tap reaches the event branch below,
        // although onClick handles both ids.
        findViewById(R.id.mainpopup_btn).setVisibility(View.GONE);

        // mTitle, mContent는 표시 없음

        mCheck = (CheckBox)findViewById(R.id.mainpopup_check);
        // Starts unchecked on every showing, so the hide setting is saved only if the user ticks
        // it this time.
        mCheck.setClickable(true);
        mCheck.setChecked(false);

        findViewById(R.id.mainpopup_close).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with endSession in onPause, so each visible period is one session.
        IgawCommon.startSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        IgawCommon.endSession();
    }

    @Override
    public void onClick(View v) {
        // intent stays null for 03, 04, 05 and any unknown code. Events 04 and 05 open their
        // screens through their library calls instead.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mainpopup_img:
            case R.id.mainpopup_btn:
                if ("01".equals(mEventType)) {
                    Uri uri = Uri.parse(mResData);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                } else if ("02".equals(mEventType)) {
                    intent = new Intent(this, ShareActivity.class);
                } else if ("03".equals(mEventType)) {
                    // 처리 없음
                } else if ("04".equals(mEventType)) {
                    IgawAdpopcorn.openOfferWall(this);
                } else if ("05".equals(mEventType)) {
                    // Passes the user id stored in UserInfoPreference to the offer wall.
                    NASWall.open(this, UserInfoPreference.getInstance(this).getId());
                } else if ("06".equals(mEventType)) {
                    intent = new Intent(this, HeartAddActivity.class);
                } else if ("07".equals(mEventType)) {
                    intent = new Intent(this, HeartFreeActivity.class);
                } else if ("08".equals(mEventType)) {
                    intent = new Intent(this, NoticeActivity.class);
                    // The notice index is passed as a String extra, exactly as received in
                    // resData.
                    intent.putExtra("index", mResData);
                } else if ("09".equals(mEventType)) {
                    intent = new Intent(this, MyProfileActivity.class);
                } else if ("10".equals(mEventType)) {
                    intent = new Intent(this, SettingActivity.class);
                }

                if (intent != null) {
                    startActivity(intent);
                }

                // Finishes whether or not anything was opened, and bypasses onClose, so this path
                // stores no hide flag and sends no action_mainpopup broadcast.
                finish();
                break;
            case R.id.mainpopup_close:
                onClose();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button, so listeners still receive the broadcast.
        onClose();
    }

    private void onClose() {
        // With the box ticked, the slot's show flag becomes false and the current
        // MainUtils.getDate() value is stored as a string. An index outside 0 to 3 stores nothing.
        if (mCheck.isChecked()) {
            LogFunc.e(TAG, "mCheck : true");
            switch (mIndex) {
                case 0:
                    MainPopupPreference.getInstance(this).setPopupShow1(false);
                    MainPopupPreference.getInstance(this).setPopupTime1(MainUtils.getDate() + "");
                    break;
                case 1:
                    MainPopupPreference.getInstance(this).setPopupShow2(false);
                    MainPopupPreference.getInstance(this).setPopupTime2(MainUtils.getDate() + "");
                    break;
                case 2:
                    MainPopupPreference.getInstance(this).setPopupShow3(false);
                    MainPopupPreference.getInstance(this).setPopupTime3(MainUtils.getDate() + "");
                    break;
                case 3:
                    MainPopupPreference.getInstance(this).setPopupShow4(false);
                    MainPopupPreference.getInstance(this).setPopupTime4(MainUtils.getDate() + "");
                    break;
            }
        } else {
            LogFunc.e(TAG, "mCheck : false");
        }

        // Sent whether or not the box was ticked, carrying mIndex, so a receiver can tell which
        // slot was closed.
        Intent intent = new Intent("action_mainpopup");
        intent.putExtra("index", mIndex);
        sendBroadcast(intent);
        finish();
    }
}
