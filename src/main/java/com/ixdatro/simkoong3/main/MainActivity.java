/*
 * Runs the app's main screen: a four-page pager with tab buttons and count badges, a side drawer
 * with the user's photo, name, heart count and menu entries, and two action-bar items that open
 * the chat list and the card list. onCreate builds the pager, badges and drawer, registers the
 * broadcast receiver, routes a push type from the launch intent, clears per-user preferences when
 * the logged-in user changed, and then fetches the popup list. onResume refreshes the side menu,
 * the join-state banner and the new-chat/new-card flags. Each server call sends the stored
 * accessToken through MyClient and treats status "T" as success; any other status hands the "code"
 * field to MainUtils.onErrorCode. Popups are shown one after another: a dialog's selection
 * advances to the next one, and an image popup advances only when an "action_mainpopup" broadcast
 * returns its index.
 */
package com.ixdatro.simkoong3.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.assessment.AssessmentFragment;
import com.ixdatro.simkoong3.blinddate.BlindDateFragment;
import com.ixdatro.simkoong3.cardlist.CardListActivity;
import com.ixdatro.simkoong3.chatting.ChattingListActivity;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.model.MainPopup;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.random.RandomFragment;
import com.ixdatro.simkoong3.searchforlover.SearchForLoverFragment;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.sidemenu.InquireActivity;
import com.ixdatro.simkoong3.sidemenu.MyCharmActivity;
import com.ixdatro.simkoong3.sidemenu.MyProfileActivity;
import com.ixdatro.simkoong3.sidemenu.NoticeActivity;
import com.ixdatro.simkoong3.sidemenu.SettingActivity;
import com.ixdatro.simkoong3.utils.BackPressCloseHandler;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainPopupPreference;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MaskingImageLoadingListener;
import com.ixdatro.simkoong3.utils.MyVolley;
import com.ixdatro.simkoong3.utils.SharePreference;
import com.ixdatro.simkoong3.utils.UserAssessmentPreference;
import com.ixdatro.simkoong3.utils.UserBoastPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.utils.UserReviewPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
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
 * Besides its own lifecycle work, this class implements the hooks the base activity calls for the
 * layout, the title, the action items and the navigation click. The unqualified mActionBar,
 * showLoading and hideLoading used below are inherited from DefaultActivity.
 */
public class MainActivity extends DefaultActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Back presses reach this handler only when the attendance dialog helper in onBackPressed
     * returns false.
     */
    private BackPressCloseHandler mBackPressCloseHandler;
    /**
     * Cached in onCreate and read throughout. Its joinYn value drives the banner and the action
     * items: "W" and "U" show the banner, "C" shows a comeback dialog, and any other value shows
     * both action items.
     */
    private UserInfoPreference mUserInfoPreference;

    private DrawerLayout mDrawerLayout = null;
    /**
     * Created in onCreate and synced in onPostCreate. onPostCreate runs after onCreate, so the
     * toggle is never null there.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Serves the pages straight from mFragments, so page i is always mFragments.get(i) and the
     * same instance. The receiver relies on this when it casts page 0 to BlindDateFragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page reports the app name as its title; the tab views, not these titles, label
            // the pages.
            return getString(R.string.app_name);
        }
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * Banner shown by isHumen only for joinYn "W" or "U"; it stays hidden for every other value.
     */
    private LinearLayout mHumen;
    /**
     * Held in a field because the image-loading callback in initSideMenu sets the blurred bitmap
     * on it after the load finishes.
     */
    private ImageView mBlur;

    /**
     * Stays null until initSideMenu runs for the first time, which is why onDrawerClosed checks it
     * before scrolling.
     */
    private ScrollView mScrollView;

    /**
     * Filled once in onCreate. Its order fixes the page indices used everywhere: 0 blind date, 1
     * random, 2 assessment, 3 search for lover.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    // 탭 네 개와 각 탭의 카운트 뷰
    private View[] mTabs = null;

    // 메인 팝업
    private ArrayList<MainPopup> mMainPopup;

    /**
     * Syncing here, after the activity has restored its state, makes the drawer indicator match
     * whether the drawer was left open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Volley queue must be set up before any MyClient request. The first one, onPopupList,
        // runs at the end of this method.
        MyVolley.init(this);

        // The image loader must be configured before initSideMenu calls
        // ImageLoader.getInstance().displayImage, which first happens in onResume.
        MainUtils.initImageLoader(this);

        mBackPressCloseHandler = new BackPressCloseHandler(this);

        mUserInfoPreference = UserInfoPreference.getInstance(this);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Creating the adapter before the fragments are added works because getItem and getCount
        // read mFragments only when the pager asks for them.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mFragments.add(new BlindDateFragment());
        mFragments.add(new RandomFragment());
        mFragments.add(new AssessmentFragment());
        mFragments.add(new SearchForLoverFragment());

        // Two slots per fragment. Indices 0 to 3 are the tab buttons and 4 to 7 their count
        // badges. onPageSelected uses mTabs[position], so tab i must sit at index i, and the badge
        // of the rating tab (2) sits at index 6, where the receiver casts it to TextView.
        mTabs = new View[mFragments.size() * 2];

        mTabs[0] = findViewById(R.id.tab0);
        mTabs[1] = findViewById(R.id.tab1);
        mTabs[2] = findViewById(R.id.tab2);
        mTabs[3] = findViewById(R.id.tab3);
        mTabs[4] = findViewById(R.id.tab0_count);
        mTabs[5] = findViewById(R.id.tab1_count);
        mTabs[6] = findViewById(R.id.tab2_count);
        mTabs[7] = findViewById(R.id.tab3_count);

        // One 20dp by 20dp box aligned to the parent's right edge, 7dp from the top. The right
        // margin chosen below shifts the badge left onto its tab.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtils.pxFromDp(this, 20.0f),
                DisplayUtils.pxFromDp(this, 20.0f));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = DisplayUtils.pxFromDp(this, 7.0f);
        // The right margin depends on an exact match of the screen width in pixels. A width of 480
        // gives 30dp; 800, 1200 or 1600 give 50dp; any other width, such as 1080, gives 40dp.
        int width = DisplayUtils.getSystemWidth(this);

        if (480 == width) {
            params.rightMargin = DisplayUtils.pxFromDp(this, 30.0f);

        } else if (800 == width || 1200 == width
                || 1600 == width) {
            params.rightMargin = DisplayUtils.pxFromDp(this, 50.0f);

        } else {
            params.rightMargin = DisplayUtils.pxFromDp(this, 40.0f);
        }

        // All badges share one LayoutParams instance, so changing it later moves them all.
        mTabs[4].setLayoutParams(params);
        mTabs[5].setLayoutParams(params);
        mTabs[6].setLayoutParams(params);
        mTabs[7].setLayoutParams(params);

        // The layout must contain all eight ids. A missing one leaves a null slot, and this loop
        // then throws a NullPointerException.
        for (View v : mTabs) {
            v.setOnClickListener(this);
        }

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // onPageSelected runs for swipes and also for every setCurrentItem call made by the tab
        // clicks, the push routing and the broadcast receiver.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // This also clears the selected state of the count badges at indices 4 to 7.
                for (View v : mTabs) {
                    v.setSelected(false);
                }
                // position is 0 to 3, which is the index of the matching tab button, so exactly
                // one tab ends up selected.
                mTabs[position].setSelected(true);

                // The tracker is fetched from the application each time a page is selected.
                // Advertising-id collection is enabled again on every page change.
                Tracker t = ((SimkoongApplication) MainActivity.this.getApplication())
                        .getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);

                // Set screen name.
                // Where path is a String representing the screen name.
                switch (position) {
                    // Only pages 0 and 1 set a screen name. For pages 2 and 3 the tracker keeps
                    // whatever name it last held, and the hit below is sent under that name.
                    case 0:
                        t.setScreenName("BlindDateFragment");
                        break;
                    case 1:
                        t.setScreenName("RandomFragment");
                        break;
                    default:
                        break;
                }
                // Send a screen view.
                t.send(new HitBuilders.AppViewBuilder().build());
            }
        });

        try {
            this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The pager starts on page 0 without calling onPageSelected, so the first tab is marked
        // selected by hand.
        mTabs[0].setSelected(true);

        // Uses the action_menu drawable as the drawer indicator. The app name serves as both the
        // open and the close description.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.action_menu,
                R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Restores the action items hidden in onDrawerOpened, following the same joinYn
                // rule as isHumen. "W" and "U" users get only the message item; everyone else gets
                // both items.
                if (!"W".equals(mUserInfoPreference.getJoinYn()) && !"U".equals(mUserInfoPreference.getJoinYn())) {
                    onActionItem(true);

                } else {
                    mActionBar.getActionItem(R.drawable.message_btn).setVisibility(View.VISIBLE);
                    mActionBar.getActionItem(R.drawable.box_btn).setVisibility(View.GONE);
                }

                mDrawerLayout.closeDrawer(Gravity.START);
                // The side menu scroll is reset to the top, so the next opening starts at the top
                // of the menu.
                if (mScrollView != null) mScrollView.scrollTo(0, 0);

                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The side menu is rebuilt on every opening, which also reloads the photos and
                // sends a new heart-count request. Both action items stay hidden while the drawer
                // is open.
                initSideMenu(); // sidebar
                onActionItem(false);

                invalidateOptionsMenu(); // creates call to
                // onPrepareOptionsMenu()
            }
        };
        // setDrawerListener replaces any listener set earlier, so the toggle is the drawer's only
        // listener.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // end sidebar

        mHumen = (LinearLayout) findViewById(R.id.content_humen);

        // Registered once per activity instance. It is paired with unregisterReceiver in
        // onDestroy.
        initIntentFilter();
        // Runs after the pager has its adapter, so the setCurrentItem calls made during push
        // routing have pages to switch to.
        checkIntentForGCM();

        // 다른 사용자로 로그인한 경우 사용자별 저장값 초기화
        if (!UserAssessmentPreference.getInstance(MainActivity.this).getUserId().equals(UserInfoPreference.getInstance(MainActivity.this).getId())) {
            // Review, boast, assessment and shared preferences are cleared when the id stored with
            // the assessment data differs from the logged-in user's id.
            UserReviewPreference.getInstance(MainActivity.this).reset();
            UserBoastPreference.getInstance(MainActivity.this).reset();
            UserAssessmentPreference.getInstance(MainActivity.this).reset();
            // The current id is stored right after the reset, so the reset runs once per user
            // switch and not on every launch.
            UserAssessmentPreference.getInstance(MainActivity.this).setUserId(UserInfoPreference.getInstance(MainActivity.this).getId());
            SharePreference.getInstance(MainActivity.this).reset();
        }

        // The popup list is requested once per onCreate; onResume does not fetch it again.
        onPopupList();

        mUserInfoPreference.setCheckAttendMain(true);
    }

    private void checkIntentForGCM() {
        // The launcher badge is set to "0" on every creation of this activity, whether or not a
        // push started it.
        MainUtils.updateIconBadge(this, "0");

        // Reads the intent that started this activity. An empty or missing PUSHTYPE skips all
        // routing.
        String pushType = getIntent().getStringExtra("PUSHTYPE");
        if (!TextUtils.isEmpty(pushType)) {
            // Push types map to the home tab (0), the rating tab (2), or a separate screen. Any
            // other value leaves the pager on its current tab.
            if ("PUSH00001".equals(pushType) || "PUSH00012".equals(pushType)
                    || "PUSH00013".equals(pushType) || "PUSH00014".equals(pushType)) {
                // 홈
                mViewPager.setCurrentItem(0);

            } else if ("PUSH00002".equals(pushType) || "PUSH00003".equals(pushType)) {
                // 평가
                mViewPager.setCurrentItem(2);

            } else if ("PUSH00004".equals(pushType) || "PUSH00005".equals(pushType)
                    || "PUSH00007".equals(pushType) || "PUSH00008".equals(pushType)
                    || "PUSH00015".equals(pushType) || "PUSH00016".equals(pushType)
                    || "PUSH00017".equals(pushType) || "PUSH00018".equals(pushType)
                    || "PUSH00019".equals(pushType) || "PUSH00020".equals(pushType)) {
                // 받은 카드 리스트
                Intent intent = new Intent(MainActivity.this, CardListActivity.class);
                // With CLEAR_TOP, an existing card list in the task is brought forward and the
                // activities above it are closed, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else if ("PUSH00006".equals(pushType) || "PUSH00009".equals(pushType)) {
                // 메시지 리스트
                Intent intent = new Intent(MainActivity.this, ChattingListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else if ("PUSH00010".equals(pushType) || "PUSH00011".equals(pushType)) {
                // 내프로필
                Intent intent = new Intent(MainActivity.this, MyProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /** 출석체크 */
    private void onAttendance() {
        // An empty registration date skips the whole check. Otherwise only the date part before
        // the first space is split on "-", so a value shaped "Y-M-D h:m:s" gives the three parts
        // Y, M and D.
        if (!"".equals(UserInfoPreference.getInstance(MainActivity.this).getRegDt())) {
            LogFunc.e(TAG, "regDt : " + UserInfoPreference.getInstance(MainActivity.this).getRegDt());
            String[] saveDate = UserInfoPreference.getInstance(MainActivity.this).getRegDt().split(" ")[0].split("-");
            String[] currentDate = MainUtils.getDateTime().split(" ")[0].split("-");

            if (saveDate != null && currentDate != null) {

                // The dialog can appear only when the gap between the registration date and the
                // current date is positive and the user has not closed the attendance dialog for
                // good.
                int day = MainUtils.getDifferenceOfDate(saveDate, currentDate);
                LogFunc.e(TAG, "Day : " + day);

                final UserReviewPreference userReviewPreference = UserReviewPreference.getInstance(MainActivity.this);

                if (day > 0 && !userReviewPreference.getattendClose()) {
                    boolean oneday = false;

                    // day is reused for the gap between the current date and the date this dialog
                    // was last confirmed. Note that the arguments are in the opposite order from
                    // the call above. A stored date with a positive gap, or no stored date at all,
                    // lets the dialog show.
                    if (!"".equals(userReviewPreference.getattendOne())) {
                        String[] preferenceDate = userReviewPreference.getattendOne().split(" ")[0].split("-");
                        day = MainUtils.getDifferenceOfDate(currentDate, preferenceDate);

                        if (day > 0) {
                            oneday = true;
                        }

                    } else {
                        oneday = true;
                    }

                    if (oneday) {
                        // The message wraps the heart amount that CommonUtils.getHeartAdd returns
                        // for the user's attendance heart code.
                        String content = getString(R.string.alarm_attent_content_1)
                                + " "
                                + CommonUtils.getHeartAdd(this, UserInfoPreference.getInstance(MainActivity.this).getHeartAttend())
                                + getString(R.string.alarm_attent_content_2);
                        TwoButtonDialog dialog = new TwoButtonDialog(this,
                                getString(R.string.alarm_attent_title), content,
                                getString(R.string.unsight),
                                getString(R.string.ok),
                                true, new TwoButtonDialog.OnSelection() {
                            @Override
                            public void onSelection(boolean bool) {
                                // A true selection records the current time as the last-shown
                                // date, so the dialog waits for a positive gap again. A false
                                // selection sets the close flag, which stops it for good.
                                if (bool) {
                                    UserReviewPreference.getInstance(MainActivity.this).setattendOne(MainUtils.getDateTime());

                                } else {
                                    UserReviewPreference.getInstance(MainActivity.this).setattendClose(true);
                                }
                            }
                        });
                        dialog.show();

                    }
                }
            }
        }
    }

    /** 팝업 리스트 */
    private void onPopupList() {
        // Hidden at the start of onResponse, before any parsing, and in onError. A malformed
        // response therefore still clears the loading indicator.
        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(MainActivity.this).getToken());

        MyClient.getInstance().request("https://www.service.example/popup/front", params, new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    hideLoading();
                    if (!TextUtils.isEmpty(response)) {

                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            // A new list replaces any earlier one. The chained popups and the
                            // receiver all read this field.
                            mMainPopup = new ArrayList<MainPopup>();

                            // A missing "popup" array throws JSONException, which the catch below
                            // only prints. In that case the list stays empty and no popup is
                            // shown.
                            JSONArray popup = json.getJSONArray("popup");

                            for (int i = 0; i < popup.length(); i++) {
                                JSONObject item = popup.getJSONObject(i);

                                MainPopup mainPopup = new MainPopup();

                                mainPopup.setId(MainUtils.getItem(item, "id"));

                                mainPopup.setPopupType(MainUtils.getItem(item, "popupType"));
                                mainPopup.setEventType(MainUtils.getItem(item, "eventType"));

                                mainPopup.setTitle(MainUtils.getItem(item, "title"));
                                mainPopup.setContent(MainUtils.getItem(item, "content"));

                                mainPopup.setResData(MainUtils.getItem(item, "resData"));
                                mainPopup.setBtnYn(MainUtils.getItem(item, "btnYn"));
                                mainPopup.setBtnNm(MainUtils.getItem(item, "btnNm"));

                                // An empty image name stays empty. Any other name is prefixed with
                                // the fixed storage base address to form the full image URL.
                                String img = MainUtils.getItem(item, "imgUrl");
                                mainPopup.setImgUrl("".equals(img) ? ""
                                        : "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img);

                                mMainPopup.add(mainPopup);
                            }

                            // The chain starts at popup 0 only when the preference allows it. The
                            // flag is then cleared, so later fetches show nothing until something
                            // sets it back to true.
                            if (mMainPopup != null && mMainPopup.size() > 0
                                    && MainPopupPreference.getInstance(MainActivity.this).getPopupView()) {
                                onDisplayPopup(0);
                                MainPopupPreference.getInstance(MainActivity.this).setPopupView(false);
                            }

                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(MainActivity.this, code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError err, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();

                // isFinishing guards against showing a dialog on an activity that is being closed,
                // which Android rejects with a window error.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(MainActivity.this, url, err, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /** 액션아이템 */
    private void onActionItem(boolean visi) {
        // true shows both the message and card items; false hides both.
        if (visi) {
            mActionBar.getActionItem(R.drawable.message_btn).setVisibility(View.VISIBLE);
            mActionBar.getActionItem(R.drawable.box_btn).setVisibility(View.VISIBLE);

        } else {
            mActionBar.getActionItem(R.drawable.message_btn).setVisibility(View.GONE);
            mActionBar.getActionItem(R.drawable.box_btn).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every return to this screen, so the name, photos and heart count reflect
        // changes made in other screens.
        initSideMenu();

        isHumen();
        // Sends the new-chat/new-card request on every resume. The action-item icons therefore
        // update only after the response arrives.
        isNew();

        // Paired with deactivateApp in onPause, so the Facebook SDK counts each time the app is in
        // the foreground.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(this);
    }

    /** 심쿵커플 권유 창 */
    private void isHumen() {
        // For "W" and "U" the banner is shown, and the card item is hidden while the message item
        // stays visible. The buttons then read from the humen or profile strings, depending on
        // which of the two values is set.
        if ("W".equals(mUserInfoPreference.getJoinYn()) || "U".equals(mUserInfoPreference.getJoinYn())) {
            mHumen.setVisibility(View.VISIBLE);
            mHumen.setOnClickListener(MainActivity.this);

            mActionBar.getActionItem(R.drawable.message_btn).setVisibility(View.VISIBLE);
            mActionBar.getActionItem(R.drawable.box_btn).setVisibility(View.GONE);

            TextView title = (TextView) findViewById(R.id.humen_title);
            TextView content = (TextView) findViewById(R.id.humen_content);
            TextView btn = (TextView) findViewById(R.id.humen_btn);
            btn.setOnClickListener(MainActivity.this);

            if ("W".equals(mUserInfoPreference.getJoinYn())) {
                title.setText(R.string.humen_title);
                content.setText(R.string.humen_content);
                btn.setText(R.string.humen_btn);

            } else if ("U".equals(mUserInfoPreference.getJoinYn())) {
                title.setText(R.string.profile_title);
                content.setText(R.string.profile_content);
                btn.setText(R.string.profile_btn);
            }

        } else {
            // For every other joinYn value the banner is hidden and both action items are shown.
            // "C" additionally raises the comeback dialog.
            mHumen.setVisibility(View.GONE);

            if ("C".equals(mUserInfoPreference.getJoinYn())) {
                // The heart amount comes from CommonUtils.getHeartAdd for a fixed charge code and
                // sits between two fixed strings.
                String content = getString(R.string.comeback_content)
                        + " "
                        + CommonUtils.getHeartAdd(this, "CHG0024")
                        + getString(R.string.profile_assessment_content2);

                TwoButtonDialog dialog = new TwoButtonDialog(this,
                        getString(R.string.comeback),
                        content,
                        getString(R.string.ok),
                        new TwoButtonDialog.OnSelection() {
                    @Override
                    public void onSelection(boolean bool) {
                        // Any selection sets joinYn to "Y", so the comeback dialog appears once.
                        // Until the user answers, each resume while the value is still "C" shows
                        // it again.
                        mUserInfoPreference.setJoinYn("Y");
                    }
                });
                dialog.show();
            }

            onActionItem(true);
        }
    }

    /** 새로운 채팅/카드 유무 */
    private void isNew() {
        // The two flags are stored as tags on the action items under R.id.id_holder. The click
        // listener in setActionItems reads them back to decide whether to tell the server the
        // items were seen.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(MainActivity.this).getToken());

        MyClient.getInstance().request("https://www.service.example/etc/chatCardYn", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {

                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {

                            String chat = MainUtils.getItem(json, "chatNewYn");
                            String card = MainUtils.getItem(json, "cardNewYn");

                            mActionBar.getActionItem(R.drawable.message_btn).setTag(R.id.id_holder, chat);
                            mActionBar.getActionItem(R.drawable.box_btn).setTag(R.id.id_holder, card);

                            // Only "Y" switches to the "new" icon; any other value, including an
                            // empty one, restores the plain icon. The item is still looked up by
                            // its plain drawable id after its image changes.
                            if ("Y".equals(chat)) {
                                mActionBar.getActionItem(R.drawable.message_btn).setImage(R.drawable.message_btn_new);

                            } else {
                                mActionBar.getActionItem(R.drawable.message_btn).setImage(R.drawable.message_btn);
                            }

                            if ("Y".equals(card)) {
                                mActionBar.getActionItem(R.drawable.box_btn).setImage(R.drawable.box_btn_new);

                            } else {
                                mActionBar.getActionItem(R.drawable.box_btn).setImage(R.drawable.box_btn);
                            }


                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(MainActivity.this, code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError err, Map<String, String> params, MyClient.ApiCallBack cb) {
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(MainActivity.this, url, err, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /** 팝업 디스플레이 */
    private void onDisplayPopup(final int index) {
        // Each of the first four popups has its own slot in MainPopupPreference, holding an id, a
        // time and a show flag. A new id is stored and shown. A known id is shown when its stored
        // time differs from today's value; otherwise the stored show flag decides.
        String currentTime = MainUtils.getDate() + "";
        String id = mMainPopup.get(index).getId();
        boolean isView;

        if (index == 0) {
            if (!MainPopupPreference.getInstance(MainActivity.this).getPopupId1().equals(id)) {
                MainPopupPreference.getInstance(MainActivity.this).setPopupId1(id);
                isView = true;

            } else {
                if (!currentTime.equals(MainPopupPreference.getInstance(MainActivity.this).getPopupTime1())) {
                    isView = true;

                } else {
                    isView = MainPopupPreference.getInstance(MainActivity.this).getPopupShow1();
                }
            }

        } else if (index == 1) {
            if (!MainPopupPreference.getInstance(MainActivity.this).getPopupId2().equals(id)) {
                MainPopupPreference.getInstance(MainActivity.this).setPopupId2(id);
                isView = true;

            } else {
                if (!currentTime.equals(MainPopupPreference.getInstance(MainActivity.this).getPopupTime2())) {
                    isView = true;

                } else {
                    isView = MainPopupPreference.getInstance(MainActivity.this).getPopupShow2();
                }
            }

        } else if (index == 2) {
            if (!MainPopupPreference.getInstance(MainActivity.this).getPopupId3().equals(id)) {
                MainPopupPreference.getInstance(MainActivity.this).setPopupId3(id);
                isView = true;

            } else {
                if (!currentTime.equals(MainPopupPreference.getInstance(MainActivity.this).getPopupTime3())) {
                    isView = true;

                } else {
                    isView = MainPopupPreference.getInstance(MainActivity.this).getPopupShow3();
                }
            }

        } else if (index == 3) {
            if (!MainPopupPreference.getInstance(MainActivity.this).getPopupId4().equals(id)) {
                MainPopupPreference.getInstance(MainActivity.this).setPopupId4(id);
                isView = true;

            } else {
                if (!currentTime.equals(MainPopupPreference.getInstance(MainActivity.this).getPopupTime4())) {
                    isView = true;

                } else {
                    isView = MainPopupPreference.getInstance(MainActivity.this).getPopupShow4();
                }
            }

        } else {
            // Popups at index 4 or above are never shown. The skip branch still recurses through
            // them one by one until the list ends.
            isView = false;
        }

        // For example, with three popups where slot 1 holds the same id and time and a false show
        // flag: popup 0 is shown, popup 1 is skipped on its dismissal, and popup 2 is then
        // evaluated.
        if (isView) {
            MainPopup mainPopup = mMainPopup.get(index);

            // Image popups open MainPopupActivity and pass every field. The chain moves on only
            // when an "action_mainpopup" broadcast brings back this index.
            if ("image".equals(mainPopup.getPopupType())) {
                Intent intent = new Intent(MainActivity.this, MainPopupActivity.class);
                intent.putExtra("imgUrl", mMainPopup.get(index).getImgUrl());
                intent.putExtra("eventType", mMainPopup.get(index).getEventType());
                intent.putExtra("resData", mMainPopup.get(index).getResData());

                intent.putExtra("btnYn", mMainPopup.get(index).getBtnYn());
                intent.putExtra("btnNm", mMainPopup.get(index).getBtnNm());

                intent.putExtra("title", mMainPopup.get(index).getTitle());
                intent.putExtra("content", mMainPopup.get(index).getContent());

                // The index lets the receiver know which popup closed, so it can show index + 1.
                intent.putExtra("index", index);
                startActivity(intent);

            } else {
                // Any other popup type is a dialog. Its selection, whichever button is pressed,
                // moves on to the next popup when one exists.
                TwoButtonDialog dialog = new TwoButtonDialog(this,
                        mainPopup.getTitle(),
                        mainPopup.getContent(),
                        getString(R.string.ok),
                        new TwoButtonDialog.OnSelection() {
                    @Override
                    public void onSelection(boolean bool) {
                        if (mMainPopup.size() > index + 1) {
                            onDisplayPopup(index + 1);
                        }
                    }
                });
                dialog.show();
            }

        } else {
            // A skipped popup moves straight to the next one. The recursion is at most as deep as
            // the list is long.
            if (mMainPopup.size() > index + 1) {
                onDisplayPopup(index + 1);
            }
        }
    }

    /**
     * sidebar
     */
    private void initSideMenu() {
        // The same stored photo URL is loaded twice: here with the profile display options and a
        // masking listener, and below into the background view.
        ImageView photo = (ImageView) findViewById(R.id.sidemenu_photo);
        ImageLoader.getInstance().displayImage(mUserInfoPreference.getPhoto(), photo,
                DisplayUtils.getProfileDIO(),
                new MaskingImageLoadingListener());

        mBlur = (ImageView) findViewById(R.id.sidemenu_back);
        ImageLoader.getInstance().displayImage(mUserInfoPreference.getPhoto(), mBlur,
                new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap bitmap) {
                // On API 18 and above the loaded bitmap is replaced by a blurred copy from
                // DisplayUtils.blurBitmap; on older versions it is shown unblurred.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mBlur.setImageBitmap(bitmap);

                } else {
                    mBlur.setImageBitmap(DisplayUtils.blurBitmap(MainActivity.this, bitmap));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        mScrollView = (ScrollView) findViewById(R.id.sidemenu_scrollview);

        TextView name = (TextView) findViewById(R.id.sidemenu_name);
        name.setText(mUserInfoPreference.getName());
        findViewById(R.id.sidemenu_myprofile).setOnClickListener(MainActivity.this);

        // reHeartCount sends a network request each time this method runs, which happens on every
        // resume and every drawer opening.
        findViewById(R.id.sidemenu_heart).setOnClickListener(MainActivity.this);
        // 내심쿵 갯수.
        reHeartCount();

        // 내심쿵 옆에 라이크프리이용권 표시
        TextView subscription = (TextView) findViewById(R.id.sidemenu_subscription);
        // Shows the cached value at once. reHeartCount overwrites it when its response arrives.
        subscription.setText(mUserInfoPreference.getLikeFreeItem());

        findViewById(R.id.sidemenu_mycharm).setOnClickListener(MainActivity.this);
        findViewById(R.id.sidemenu_setting).setOnClickListener(MainActivity.this);
        findViewById(R.id.sidemenu_notice).setOnClickListener(MainActivity.this);
        findViewById(R.id.sidemenu_inquire).setOnClickListener(MainActivity.this);
        findViewById(R.id.sidemenu_event).setVisibility(View.GONE);

        // The menu opens at the top regardless of where the user last scrolled.
        mScrollView.scrollTo(0, 0);
    }

    /** 내심쿵 갯수. */
    private void reHeartCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(MainActivity.this).getToken());

        MyClient.getInstance().request("https://www.service.example/heart/myHeartCnt", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {

                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            TextView heartCount = (TextView) findViewById(R.id.sidemenu_heart_count);
                            // 내심쿵 옆에 라이크프리이용권 표시
                            TextView subscription = (TextView) findViewById(R.id.sidemenu_subscription);

                            // An empty heart value keeps the stored count. The like-free item,
                            // purchase date and expiry date are overwritten even when the response
                            // leaves them empty.
                            String heart = MainUtils.getItem(json, "heart");
                            if (!"".equals(heart)) {
                                mUserInfoPreference.setHeart(heart);
                            }

                            mUserInfoPreference.setLikeFreeItem(MainUtils.getItem(json, "likeFreeItem"));
                            mUserInfoPreference.setPurchaseDate(MainUtils.getItem(json, "purchaseDate"));
                            mUserInfoPreference.setExpiresDate(MainUtils.getItem(json, "expiresDate"));

                            // The label is the stored count followed by the count suffix string,
                            // so a heart value of "12" shows as "12" plus that suffix.
                            heartCount.setText(mUserInfoPreference.getHeart() + getString(R.string.count));
                            subscription.setText(mUserInfoPreference.getLikeFreeItem());

                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(MainActivity.this, code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError err, Map<String, String> params, MyClient.ApiCallBack cb) {
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(MainActivity.this, url, err, params, cb);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab goes through setCurrentItem, so the tab highlight and the analytics hit are
            // handled by onPageSelected rather than here.
            case R.id.tab0: {
                mViewPager.setCurrentItem(0);
                break;
            }

            case R.id.tab1: {
                mViewPager.setCurrentItem(1);
                break;
            }

            case R.id.tab2: {
                mViewPager.setCurrentItem(2);
                break;
            }

            case R.id.tab3: {
                mViewPager.setCurrentItem(3);
                break;
            }

            case R.id.humen_btn: {
                // For "W" the server is sent value "N". The joinYn it returns is stored, and
                // isHumen runs again to update the banner and the action items.
                if ("W".equals(mUserInfoPreference.getJoinYn())) {
                    // 심쿵커플 권유 매칭설정시
                    showLoading();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("accessToken", UserInfoPreference.getInstance(MainActivity.this).getToken());
                    params.put("value", "N");

                    MyClient.getInstance().request("https://www.service.example/config/rest", params, new MyClient.ApiCallBack() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                hideLoading();

                                if (!TextUtils.isEmpty(response)) {

                                    LogFunc.e(TAG, "response : " + response);

                                    JSONObject json = new JSONObject(response);
                                    String status = MainUtils.getItem(json, "status");
                                    if ("T".equals(status)) {
                                        String joinYn = MainUtils.getItem(json, "joinYn");

                                        mUserInfoPreference.setJoinYn(joinYn);

                                        isHumen();

                                    } else {
                                        String code = MainUtils.getItem(json, "code");
                                        MainUtils.onErrorCode(MainActivity.this, code);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String url, VolleyError err, Map<String, String> params, MyClient.ApiCallBack cb) {
                            hideLoading();

                            if (!isFinishing()) {
                                AlertDialog dialog = MainUtils.dialogNetError(MainActivity.this, url, err, params, cb);
                                dialog.show();
                            }
                        }
                    });

                } else if ("U".equals(mUserInfoPreference.getJoinYn())) {
                    Intent intent = new Intent(MainActivity.this, MyProfileActivity.class);
                    startActivity(intent);
                }
                break;
            }

            // Side-menu entries go through goPage, which also closes the drawer and so triggers
            // onDrawerClosed to restore the action items.
            case R.id.sidemenu_myprofile: {
                Intent intent = new Intent(MainActivity.this, MyProfileActivity.class);
                goPage(intent);
                break;
            }

            case R.id.sidemenu_heart: {
                Intent intent = new Intent(MainActivity.this, HeartAddActivity.class);
                goPage(intent);
                break;
            }

            case R.id.sidemenu_event: {
                // The event entry is hidden by initSideMenu; if it is reached, it only closes the
                // drawer.
                mDrawerLayout.closeDrawers();
                break;
            }

            case R.id.sidemenu_mycharm: {
                Intent intent = new Intent(MainActivity.this, MyCharmActivity.class);
                goPage(intent);
                break;
            }

            case R.id.sidemenu_setting: {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                goPage(intent);
                break;
            }

            case R.id.sidemenu_notice: {
                Intent intent = new Intent(MainActivity.this, NoticeActivity.class);
                goPage(intent);
                break;
            }

            case R.id.sidemenu_inquire: {
                Intent intent = new Intent(MainActivity.this, InquireActivity.class);
                goPage(intent);
                break;
            }
        }
    }

    /**
     * Starts the target through DisplayUtils and then closes the drawer. That closing fires
     * onDrawerClosed, which shows the action items again.
     */
    private void goPage(Intent i) {
        DisplayUtils.startActivity(MainActivity.this, i, 0);
        mDrawerLayout.closeDrawers();
    }

    // end sidebar

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // 메시지 인텐트를 받는 리스너
        @Override
        public void onReceive(Context context, Intent intent) {
            // The index defaults to -1 when absent. The index check matters: with two popups and
            // index -1, size 2 > 0 would hold, and popup 0 would be shown again.
            if (intent.getAction().equals("action_mainpopup")) {
                int index = intent.getIntExtra("index", -1);
                if (mMainPopup.size() > index + 1 && index != -1) {
                    onDisplayPopup(index + 1);
                }

            } else if (intent.getAction().equals("action_blinddate")) {
                // A blind-date page still on screen reloads its cards; a detached one reloads when it comes back.
                BlindDateFragment blindDate = (BlindDateFragment) mFragments.get(0);
                if (blindDate.isResumed()) blindDate.initPage();
                // Switching pages goes through onPageSelected, which updates the tab highlight and
                // sends the analytics hit.
                mViewPager.setCurrentItem(0);

            } else if (intent.getAction().equals("action_assessment")) {
                mViewPager.setCurrentItem(2);

            } else if (intent.getAction().equals("action_assessment_count")) {
                LogFunc.e(TAG, "ACTION_ASSESSMENT_COUNT");

                // A missing count defaults to 0, which hides the badge. A positive count is shown
                // as its decimal text, so 3 shows "3".
                int count = intent.getIntExtra("count", 0);
                // Slot 6 is the badge of the assessment tab, which the layout must define as a
                // TextView for this cast to work.
                TextView tabCount = (TextView) mTabs[6];

                if (count > 0) {
                    tabCount.setVisibility(View.VISIBLE);
                    tabCount.setText(count + "");

                } else {
                    tabCount.setVisibility(View.GONE);
                }

            } else if (intent.getAction().equals("action_finish")) {
                finish();
            }
        }
    };

    /**
     * These action strings must match the ones the senders broadcast. The receiver compares them
     * with equals, so case and spelling must be identical.
     */
    private void initIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_mainpopup");
        intentFilter.addAction("action_blinddate");
        intentFilter.addAction("action_ads");

        intentFilter.addAction("action_assessment");
        intentFilter.addAction("action_assessment_count");

        intentFilter.addAction("action_finish");

        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. Each registration must be unregistered
        // exactly once, or Android reports a leaked receiver or throws.
        this.unregisterReceiver(this.mReceiver);
    }

    @Override
    public int getContentRes() {
        // Layout resource the base activity inflates for this screen. It must contain the drawer,
        // the pager, the tab and badge ids, and the side-menu ids used here.
        return R.layout.activity_main;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {
        // One listener serves both items and tells them apart by view id, which equals the item's
        // drawable id. After opening the list, a stored "Y" flag tells the server the new items
        // were seen. The icon itself resets only after the next isNew response.
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.drawable.message_btn) {
                    Intent intent = new Intent(MainActivity.this, ChattingListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    String chat = (String) mActionBar.getActionItem(R.drawable.message_btn).getTag(R.id.id_holder);
                    LogFunc.e(TAG, "chat : " + chat);
                    if (!TextUtils.isEmpty(chat) && "Y".equals(chat)) {
                        onNewUpdate("chat");
                    }

                } else if (v.getId() == R.drawable.box_btn) {
                    Intent intent = new Intent(MainActivity.this, CardListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    String card = (String) mActionBar.getActionItem(R.drawable.box_btn).getTag(R.id.id_holder);
                    LogFunc.e(TAG, "card : " + card);
                    if (!TextUtils.isEmpty(card) && "Y".equals(card)) {
                        onNewUpdate("card");
                    }
                }
            }
        };
        toolbar.setActionItem(R.drawable.message_btn, click);
        toolbar.setActionItem(R.drawable.box_btn, click);
    }

    /**
     * 새로운 채팅/카드 유무 변경
     **/
    private void onNewUpdate(String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(MainActivity.this).getToken());
        params.put("type", type);

        MyClient.getInstance().request("https://www.service.example/etc/changeNewYn", params, new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {

                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if (!"T".equals(status)) {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(MainActivity.this, code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError err, Map<String, String> params, MyClient.ApiCallBack cb) {
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(MainActivity.this, url, err, params, cb);
                    dialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When onAttendanceDialog returns true, that back press goes no further. Otherwise
        // BackPressCloseHandler decides whether to exit.
        if (!MainUtils.onAttendanceDialog(MainActivity.this, "main")) {
            mBackPressCloseHandler.onBackPressed();
        }
    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the start-side drawer. Opening it through this listener also fires
                // onDrawerOpened, which rebuilds the side menu.
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawers();

                } else {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        };
    }
}
