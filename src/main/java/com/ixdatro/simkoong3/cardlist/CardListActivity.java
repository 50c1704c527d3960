/*
 * Shows the user's card inbox in up to six sections, each filled from one network response that is
 * fetched again on every resume. getData parses the response's JSON arrays into lists of
 * ThreeCardInfo or OneCardInfo, and setData then builds each non-empty section. Three-card
 * sections lay small cards in rows of three, likeYou stacks full-width cards, and likeMe shows one
 * card at a time that the user likes or passes. Each section keeps a count of cards shown, which
 * the "more" links in onClick use as the next start index. Card views carry their info object as a
 * tag, so unlock and relike responses find and update the matching card in place. Paid actions
 * first compare the stored heart balance with a price and offer the heart purchase screen when the
 * balance falls short.
 */
package com.ixdatro.simkoong3.cardlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.LikeMeResponseDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.OneCardInfo;
import com.ixdatro.simkoong3.model.ThreeCardInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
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
 * Implements OnClickListener so the six "more" links can register the activity itself; onClick
 * tells them apart by view id.
 */
public class CardListActivity extends DefaultActivity implements OnClickListener {

    private final String TAG = "CardListActivity";

    /**
     * Each section has four kinds of view: the outer block whose visibility setData toggles, a
     * count badge that onCountRenew fills, the container cards are added to, and an underlined
     * "more" link.
     */
    private LinearLayout mReLikeMe;             // 재 좋아요를 한 회원
    private TextView mReLikeMeNew;
    private LinearLayout mReLikeMeLayout;
    private TextView mReLikeMeEtc;
    private LinearLayout mLikeMe;               // 좋아요를 한 회원
    private TextView mLikeMeNew;
    private LinearLayout mLikeMeLayout;
    /**
     * Overlay image that onLikeMeAnimation fills with a snapshot of the answered likeMe card while
     * the next one is built underneath.
     */
    private ImageView mLikeMeAni;
    private TextView mLikeMeEtc;
    private LinearLayout mLikeYou;              // 좋아요한 회원
    private TextView mLikeYouNew;
    private LinearLayout mLikeYouLayout;
    private TextView mLikeYouEtc;
    private LinearLayout mCharmYou;             // 매력을 뽐낸 회원
    private TextView mCharmYouNew;
    private LinearLayout mCharmYouLayout;
    private TextView mCharmYouEtc;
    private LinearLayout mCharmMe;              // 매력을 뽐낸 회원
    private TextView mCharmMeNew;
    private LinearLayout mCharmMeLayout;
    private TextView mCharmMeEtc;
    private LinearLayout mBest;                 // 베스트
    private TextView mBestNew;
    private LinearLayout mBestLayout;
    private TextView mBestEtc;

    /**
     * Parsed section data, replaced on every getData response. A list is null when its parse hit a
     * JSONException.
     */
    private ArrayList<ThreeCardInfo> mReLikeMeList;
    /**
     * likeMe and likeYou use the one-card model with location, age, job, figure and blood fields;
     * the other four sections use the three-card model.
     */
    private ArrayList<OneCardInfo> mLikeMeList;
    private ArrayList<OneCardInfo> mLikeYouList;
    private ArrayList<ThreeCardInfo> mCharmYouList;
    private ArrayList<ThreeCardInfo> mCharmMeList;
    private ArrayList<ThreeCardInfo> mBestList;

    /**
     * How many cards of each section are on screen. onThreeCardSet and onOneCardSet return it, and
     * onClick starts the next batch from it.
     */
    private int mReLikeMeCount = 0;
    /**
     * For likeMe this is instead the index of the card now shown; setData resets it to 0 and
     * onLikeMeAnimation advances it after each like or pass.
     */
    private int mLikeMeCount = 0;
    private int mLikeYouCount = 0;
    private int mCharmYouCount = 0;
    private int mCharmMeCount = 0;
    private int mBestCount = 0;

    /**
     * Looked up only when showTutorial runs, so both stay null until the tutorial is first shown.
     */
    private LinearLayout mCardlistTutorial;
    private ImageView mTutorialImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: initLayout looks up views straight away, so the layout
        // from getContentRes has to be in place by then.
        super.onCreate(savedInstanceState);

        initLayout();

    }

    /**
     * Caches the views of all six sections. Only the "more" links get styled here; their click
     * listener is attached later by onThreeCardSet or onOneCardSet when a section has more cards
     * than fit in one batch.
     */
    private void initLayout() {
        mReLikeMe = (LinearLayout) findViewById(R.id.cardlist_relikeme);
        mReLikeMeNew = (TextView) findViewById(R.id.cardlist_relikeme_new);
        mReLikeMeLayout = (LinearLayout) findViewById(R.id.cardlist_relikeme_layout);
        mReLikeMeEtc = (TextView) findViewById(R.id.cardlist_relikeme_etc);
        // Underlines the "more" link text; the same flag is applied to the other five links below.
        mReLikeMeEtc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mLikeMe = (LinearLayout) findViewById(R.id.cardlist_likeme);
        mLikeMeNew = (TextView) findViewById(R.id.cardlist_likeme_new);
        mLikeMeLayout = (LinearLayout) findViewById(R.id.cardlist_likeme_layout);
        mLikeMeAni = (ImageView) findViewById(R.id.cardlist_likeme_ani);
        mLikeMeEtc = (TextView) findViewById(R.id.cardlist_likeme_etc);
        mLikeMeEtc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mLikeYou = (LinearLayout) findViewById(R.id.cardlist_likeyou);
        mLikeYouNew = (TextView) findViewById(R.id.cardlist_likeyou_new);
        mLikeYouLayout = (LinearLayout) findViewById(R.id.cardlist_likeyou_layout);
        mLikeYouEtc = (TextView) findViewById(R.id.cardlist_likeyou_etc);
        mLikeYouEtc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mCharmYou = (LinearLayout) findViewById(R.id.cardlist_charmyou);
        mCharmYouNew = (TextView) findViewById(R.id.cardlist_charmyou_new);
        mCharmYouLayout = (LinearLayout) findViewById(R.id.cardlist_charmyou_layout);
        mCharmYouEtc = (TextView) findViewById(R.id.cardlist_charmyou_etc);
        mCharmYouEtc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mCharmMe = (LinearLayout) findViewById(R.id.cardlist_charmme);
        mCharmMeNew = (TextView) findViewById(R.id.cardlist_charmme_new);
        mCharmMeLayout = (LinearLayout) findViewById(R.id.cardlist_charmme_layout);
        mCharmMeEtc = (TextView) findViewById(R.id.cardlist_charmme_etc);
        mCharmMeEtc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mBest = (LinearLayout) findViewById(R.id.cardlist_best);
        mBestNew = (TextView) findViewById(R.id.cardlist_best_new);
        mBestLayout = (LinearLayout) findViewById(R.id.cardlist_best_layout);
        mBestEtc = (TextView) findViewById(R.id.cardlist_best_etc);
        mBestEtc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes every section whenever the user returns,
        // for example after opening ProfileDetails or HeartAddActivity, so unlocks, likes and
        // balances changed elsewhere show up.
        getData();
    }

    /**
     * Requests the whole card list with the stored access token and, on status "T", parses all six
     * arrays in turn and calls setData. Any other status goes to MainUtils.onErrorCode with the
     * response's code, and a network failure shows the error dialog unless the activity is
     * closing.
     */
    private void getData() {
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());

        MyClient.getInstance().request("https://api.cardapp.example/card/list", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {

                try {

                    // Hidden before parsing so that an exception caught below cannot leave the
                    // loading indicator on screen.
                    hideLoading();

                    // An empty body is ignored: nothing is parsed and the sections keep whatever
                    // they showed before.
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {

                            mReLikeMeList = new ArrayList<>();
                            // getJSONArray throws JSONException when a key is missing, which
                            // abandons the whole refresh before setData, so all six keys must be
                            // present for anything to be redrawn.
                            JSONArray array = json.getJSONArray("relikeMe");
                            // If parseThreeCard returns null, the size() call below throws
                            // NullPointerException, which the RuntimeException catch absorbs,
                            // again skipping setData.
                            mReLikeMeList = parseThreeCard(array);
                            LogFunc.e(TAG, "mReLikeMeList : " + mReLikeMeList.size());

                            mLikeMeList = new ArrayList<>();
                            array = json.getJSONArray("likeMe");
                            mLikeMeList = parseOneCard(array);
                            LogFunc.e(TAG, "mLikeMeList : " + mLikeMeList.size());
                            // The tutorial appears only when likeMe has cards and the stored flag
                            // is still true; showTutorial clears the flag, so it shows once.
                            if(mLikeMeList.size() > 0 && UserInfoPreference.getInstance(CardListActivity.this).getLikeMe()) {
                                showTutorial();
                            }

                            mLikeYouList = new ArrayList<>();
                            array = json.getJSONArray("likeYou");
                            mLikeYouList = parseOneCard(array);
                            LogFunc.e(TAG, "mLikeYouList : " + mLikeYouList.size());

                            mCharmYouList = new ArrayList<>();
                            array = json.getJSONArray("charmYou");
                            mCharmYouList = parseThreeCard(array);
                            LogFunc.e(TAG, "mCharmYouList : " + mCharmYouList.size());

                            mCharmMeList = new ArrayList<>();
                            array = json.getJSONArray("charmMe");
                            mCharmMeList = parseThreeCard(array);
                            LogFunc.e(TAG, "mCharmMeList : " + mCharmMeList.size());

                            mBestList = new ArrayList<>();
                            array = json.getJSONArray("passBest");
                            mBestList = parseThreeCard(array);
                            LogFunc.e(TAG, "mBestList : " + mBestList.size());

                            // Runs only after all six lists are assigned, since setData reads
                            // every one of them.
                            setData();

                        } else {

                            // The server's code string is handed to MainUtils.onErrorCode as
                            // received.
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(CardListActivity.this, code);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorUrl, VolleyError error, Map<String, String> param, MyClient.ApiCallBack cb) {

                hideLoading();

                // isFinishing keeps a dialog from being shown for an activity that is closing. The
                // dialog is given the failed URL, its params and this callback.
                if (!isFinishing()) {

                    AlertDialog dialog = MainUtils.dialogNetError(CardListActivity.this, errorUrl, error, param, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Shows a two-step overlay for the likeMe section. The image starts on the first picture with
     * step tag 1; the first tap swaps to the second picture and sets tag 2, and the next tap hides
     * the overlay.
     */
    private void showTutorial() {

        // Cleared before anything is shown, so the tutorial does not come back even if the user
        // leaves part way through it.
        UserInfoPreference.getInstance(CardListActivity.this).setLikeMe(false);

        mCardlistTutorial = (LinearLayout) findViewById(R.id.cardlist_tutorial);
        mCardlistTutorial.setVisibility(View.VISIBLE);
        mTutorialImg = (ImageView) findViewById(R.id.cardlist_tutorial_img);
        // Posted so it runs after the overlay, just made visible, has gone through layout; before
        // that its measured height may still be zero.
        mCardlistTutorial.post(new Runnable() {
            @Override
            public void run() {

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_tutorial01);

                int height = mCardlistTutorial.getMeasuredHeight();
                int width = bitmap.getWidth();
                int bHeight = bitmap.getHeight();

                // Scales the image width to keep the picture's aspect ratio at the overlay's full
                // height. Example: a 720x1280 bitmap in a 1600px-tall overlay gives 720 * 1600 /
                // 1280 = 900px. Multiplying before dividing keeps integer precision.
                width = width * height / bHeight;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                mTutorialImg.setLayoutParams(params);
            }
        });
        // Set right away, so the first picture is already in place when the posted resize runs.
        mTutorialImg.setBackgroundResource(R.drawable.card_tutorial01);
        mTutorialImg.setTag(R.id.id_holder, 1);
        mTutorialImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The step lives in the view's tag under id_holder rather than in a field, so the
                // listener needs nothing else to know which picture is showing.
                int index = (int) v.getTag(R.id.id_holder);

                if (index == 1) {
                    v.setBackgroundResource(R.drawable.card_tutorial02);
                    v.setTag(R.id.id_holder, 2);
                } else if (index == 2) {
                    mCardlistTutorial.setVisibility(View.GONE);
                }
            }
        });
    }

    // 카드 3개,
    private ArrayList<ThreeCardInfo> parseThreeCard(JSONArray list) {

        // Builds one ThreeCardInfo per array element. Any JSONException, such as an element that
        // is not an object, discards the partly built list and returns null, so callers get either
        // every card or none.
        ArrayList<ThreeCardInfo> mList = null;

        try {

            mList = new ArrayList<>();

            for (int i = 0; i < list.length(); i++) {

                JSONObject obj = list.getJSONObject(i);
                ThreeCardInfo threeCardInfo = new ThreeCardInfo();
                String img = MainUtils.getItem(obj, "profileImg");
                // An empty profileImg stays empty so initThreeCard can skip loading; any other
                // value is treated as a path and prefixed with the image base address.
                threeCardInfo.setProfileImg("".equals(img) ? "" : "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img);
                threeCardInfo.setPayYn(MainUtils.getItem(obj, "payYn"));
                threeCardInfo.setUserId(MainUtils.getItem(obj, "userId"));
                threeCardInfo.setJoinYn(MainUtils.getItem(obj, "joinYn"));
                threeCardInfo.setNickNm(MainUtils.getItem(obj, "nickNm"));
                threeCardInfo.setRegDt(MainUtils.getItem(obj, "regDt"));

                mList.add(threeCardInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mList = null;
        }

        return mList;
    }

    // 카드 1개
    private ArrayList<OneCardInfo> parseOneCard(JSONArray list) {

        // Same contract as parseThreeCard: a complete list, or null after any JSONException.
        ArrayList<OneCardInfo> mList = null;

        try {

            mList = new ArrayList<>();

            for (int i = 0; i < list.length(); i++) {

                JSONObject obj = list.getJSONObject(i);
                OneCardInfo oneCardInfo = new OneCardInfo();
                // Every field is copied as a string. Age is parsed to an int only later, in
                // setLikeMeCard and initOneCard, where Integer.parseInt throws
                // NumberFormatException if it is not numeric.
                oneCardInfo.setFigure(MainUtils.getItem(obj, "figure"));
                String img = MainUtils.getItem(obj, "profileImg");
                oneCardInfo.setProfileImg("".equals(img) ? "" : "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img);
                oneCardInfo.setLinkYn(MainUtils.getItem(obj, "linkYn"));
                oneCardInfo.setLocation(MainUtils.getItem(obj, "location"));
                oneCardInfo.setAge(MainUtils.getItem(obj, "age"));
                oneCardInfo.setUserId(MainUtils.getItem(obj, "userId"));
                oneCardInfo.setJob(MainUtils.getItem(obj, "job"));
                oneCardInfo.setJoinYn(MainUtils.getItem(obj, "joinYn"));
                oneCardInfo.setNickNm(MainUtils.getItem(obj, "nickNm"));
                oneCardInfo.setRegDt(MainUtils.getItem(obj, "regDt"));
                oneCardInfo.setPayYn(MainUtils.getItem(obj, "payYn"));
                oneCardInfo.setBlood(MainUtils.getItem(obj, "blood"));

                mList.add(oneCardInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            mList = null;
        }

        return mList;
    }

    /**
     * Rebuilds each section from its list. A non-empty list clears the container, shows the first
     * batch, sets the count badge and makes the section visible, while an empty list hides the
     * section. When all six are empty, the default view replaces the scroll view.
     */
    private void setData() {

        boolean isData = false;

        if (mReLikeMeList.size() > 0) {

            // Cleared first because getData runs on every resume; without this the cards of the
            // previous load would stay and the new ones would be appended after them.
            mReLikeMeLayout.removeAllViews();

            // Three-card sections start with six cards, two rows of three; likeYou starts with
            // three. Example: 14 relikeMe entries show entries 0 to 5 and leave the "more" link
            // visible.
            final int eletMax = 6;
            int min = 0;
            int max = eletMax;

            // The return value is the number of cards now shown, which becomes the start index for
            // the next "more" click.
            mReLikeMeCount = onThreeCardSet(mReLikeMeList, mReLikeMeLayout, mReLikeMeEtc, "relikeMe", min, max);

            // renew 표시
            onCountRenew(mReLikeMeNew, mReLikeMeList.size());

            mReLikeMe.setVisibility(View.VISIBLE);

            isData = true;
        } else {
            mReLikeMe.setVisibility(View.GONE);
        }

        if (mLikeMeList.size() > 0) {
            mLikeMeLayout.removeAllViews();

            // likeMe always restarts at its first card after a refresh, because the new server
            // list replaces the old one.
            mLikeMeCount = 0;
            setLikeMeCard(mLikeMeCount);

            // renew 표시
            onCountRenew(mLikeMeNew, mLikeMeList.size());

            // likeMe never uses its "more" link; its cards advance one at a time through like or
            // pass instead.
            mLikeMeEtc.setVisibility(View.GONE);

            mLikeMe.setVisibility(View.VISIBLE);

            isData = true;
        } else {
            mLikeMe.setVisibility(View.GONE);
        }

        if (mLikeYouList.size() > 0) {
            mLikeYouLayout.removeAllViews();

            final int eletMax = 3;
            int min = 0;
            int max = eletMax;

            // likeYou cards are full width, so they are added one per line rather than in rows of
            // three.
            mLikeYouCount = onOneCardSet(mLikeYouList, mLikeYouLayout, mLikeYouEtc, "likeYou", min, max);

            // renew 표시
            onCountRenew(mLikeYouNew, mLikeYouList.size());


            mLikeYou.setVisibility(View.VISIBLE);

            isData = true;
        } else {
            mLikeYou.setVisibility(View.GONE);
        }

        if (mCharmYouList.size() > 0) {

            mCharmYouLayout.removeAllViews();

            final int eletMax = 6;
            int min = 0;
            int max = eletMax;

            mCharmYouCount = onThreeCardSet(mCharmYouList, mCharmYouLayout, mCharmYouEtc, "charmYou", min, max);

            // renew 표시
            onCountRenew(mCharmYouNew, mCharmYouList.size());


            mCharmYou.setVisibility(View.VISIBLE);

            isData = true;
        } else {
            mCharmYou.setVisibility(View.GONE);
        }

        if (mCharmMeList.size() > 0) {

            mCharmMeLayout.removeAllViews();

            final int eletMax = 6;
            int min = 0;
            int max = eletMax;

            mCharmMeCount = onThreeCardSet(mCharmMeList, mCharmMeLayout, mCharmMeEtc, "charmMe", min, max);


            mCharmMe.setVisibility(View.VISIBLE);

            isData = true;
        } else {
            mCharmMe.setVisibility(View.GONE);
        }

        if (mBestList.size() > 0) {

            mBestLayout.removeAllViews();

            final int eletMax = 6;
            int min = 0;
            int max = eletMax;

            mBestCount = onThreeCardSet(mBestList, mBestLayout, mBestEtc, "passBest", min, max);

            // renew 표시
            onCountRenew(mBestNew, mBestList.size());


            mBest.setVisibility(View.VISIBLE);

            isData = true;
        } else {
            mBest.setVisibility(View.GONE);
        }

        // isData is true when at least one section had cards.
        if (!isData) {

            findViewById(R.id.cardlistdefault).setVisibility(View.VISIBLE);
            findViewById(R.id.cardlistscroll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.cardlistdefault).setVisibility(View.GONE);
            findViewById(R.id.cardlistscroll).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows list entries from min up to max. If the list is longer than max, the "more" link stays
     * visible and its clicks go to this activity's onClick; otherwise max is clamped to the list
     * size and the link is hidden. Example with 14 entries: (0, 6) returns 6, (6, 12) returns 12,
     * and (12, 18) clamps to 14 and hides the link.
     */
    private int onThreeCardSet(ArrayList<ThreeCardInfo> mList, LinearLayout mLayout, TextView etc, String type, int min, int max) {

        if (mList.size() > max) {
            // 더보기 버튼 생성
            etc.setVisibility(View.VISIBLE);
            // Calling this on every batch is harmless, since setOnClickListener replaces any
            // earlier listener.
            etc.setOnClickListener(this);
        } else {
            // max 값을 보정
            max = mList.size();
            etc.setVisibility(View.GONE);
        }

        // 카드 생성
        setThreeCardDisplay(mList, mLayout, type, min, max);

        // The caller stores the returned max as the section's shown count.
        return max;
    }

    /**
     * Inflates cards for entries min to max - 1 and groups them into horizontal rows that are
     * added to mLayout. Each card's click handler decides, by section type and the entry's payYn
     * flag, whether to open ProfileDetails directly or to ask for hearts first.
     */
    private void setThreeCardDisplay(final ArrayList<ThreeCardInfo> mList, LinearLayout mLayout, String type, int min, int max) {

        // Replaced at i == 0, since 0 % 3 == 0; this first instance only gives the variable a
        // value before the loop.
        LinearLayout layout = new LinearLayout(CardListActivity.this);

        // Only logs whether this batch reaches the end of the list; it does not change what is
        // built.
        if (max == mList.size()) {
            LogFunc.e(TAG, "max == mList.size()");
        } else {
            LogFunc.e(TAG, "max != mList.size()");
        }

        // Number of cards in this batch. The loop index is relative, and i + min picks the list
        // entry. Example: min 6 and max 12 give forMax 6 and entries 6 to 11.
        final int forMax = max - min;

        for (int i = 0; i < forMax; i++) {

            // Cards at i = 0, 3, 6 and so on start a new row and get no left margin in
            // initThreeCard.
            boolean first = (i % 3 == 0);

            if (first) {
                layout = new LinearLayout(CardListActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A 14dp gap above each row.
                params.topMargin = DisplayUtils.pxFromDp(CardListActivity.this, 14);
                layout.setLayoutParams(params);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.removeAllViews();
            }

            // 카드 생성
            final ThreeCardInfo threeCardInfo = mList.get(i + min);
            // first tells initThreeCard to drop the left margin so each row lines up with the
            // container edge.
            final View view = initThreeCard(threeCardInfo, first, type);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // type is effectively final, so the listener reads the section it was built
                    // for.
                    if ("passBest".equals(type)) {

                        // payYn "Y" marks a locked passBest card whose opening costs hearts; any
                        // other value opens the profile straight away.
                        if ("Y".equals(threeCardInfo.getPayYn())) {

                            // heart is the user's balance and userHeart the price looked up by a
                            // charge code. The unlock is offered only when the balance covers the
                            // price; otherwise the dialog offers the heart purchase screen.
                            final int heart = MainUtils.getHeart(CardListActivity.this);
                            int userHeart = CommonUtils.getHeart(CardListActivity.this, "USE0024");

                            if (heart >= userHeart) { // go

                                String content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);
                                // isFieldSelect is true for the confirm button, and only then is
                                // the unlock request sent.
                                TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, getString(R.string.cardlist_profile_open), content, getString(R.string.cancel), getString(R.string.ok), true, new TwoButtonDialog.OnSelection() {
                                    @Override
                                    public void onSelection(boolean isFieldSelect) {
                                        if (isFieldSelect) {

                                            HashMap<String, String> params = new HashMap<>();
                                            params.put("accessToken", UserInfoPreference.getInstance(CardListActivity.this).getToken());
                                            params.put("userId", threeCardInfo.getUserId());

                                            // The reply goes to onPassBestResponse, which stores
                                            // the balance, opens the profile and marks this entry
                                            // unlocked.
                                            MyClient.getInstance().request("https://api.cardapp.example/user/profile/passBest", params, new MyClient.ApiCallBack() {
                                                @Override
                                                public void onResponse(String response) {

                                                    try {
                                                        // RuntimeException is caught here because
                                                        // onPassBestResponse itself catches only
                                                        // JSONException.
                                                        onPassBestResponse(threeCardInfo, type, response);
                                                    } catch (RuntimeException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                @Override
                                                public void onError(String errorUrl, VolleyError error, Map<String, String> param, MyClient.ApiCallBack cb) {

                                                    // There is no hideLoading in this error path because
                                                    // this request never called showLoading.
                                                    if (!isFinishing()) {

                                                        AlertDialog dialog = MainUtils.dialogNetError(CardListActivity.this, errorUrl, error, param, cb);
                                                        dialog.show();
                                                    }

                                                }
                                            });
                                        }
                                    }
                                });
                                dialog.show();

                            } else { // 하트가 모자람

                                // Title and body show the price and the current balance, and the
                                // confirm button leads to HeartAddActivity.
                                String title = getString(R.string.cardlist_passbest) + " " + userHeart + getString(R.string.heart_short);
                                String content = getString(R.string.myheartcount) + heart + getString(R.string.count);

                                TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, title, content, getString(R.string.cancel), getString(R.string.heartadd), true, new TwoButtonDialog.OnSelection() {
                                    @Override
                                    public void onSelection(boolean isFieldSelect) {
                                        if (isFieldSelect) {

                                            Intent intent = new Intent(CardListActivity.this, HeartAddActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                });
                                dialog.show();
                            }

                        } else {

                            Intent intent = new Intent(CardListActivity.this, ProfileDetails.class);
                            intent.putExtra("userId", threeCardInfo.getUserId());
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }

                    } else {

                        // charmMe follows the same price check as passBest, with its own charge
                        // code, but on confirmation unlocks through onCardOpen, which also hides
                        // the lock icon.
                        if ("charmMe".equals(type)) {

                            if ("Y".equals(threeCardInfo.getPayYn())) {

                                final int heart = MainUtils.getHeart(CardListActivity.this);
                                int userHeart = CommonUtils.getHeart(CardListActivity.this, "USE0019");

                                if (heart >= userHeart) { // go

                                    String content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);

                                    TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, getString(R.string.cardlist_charmme_title), content, getString(R.string.cancel), getString(R.string.ok), true, new TwoButtonDialog.OnSelection() {
                                        @Override
                                        public void onSelection(boolean isFieldSelect) {
                                            if (isFieldSelect) {

                                                // mLayout is passed so onCardOpen searches only this
                                                // section's rows for the card to unlock.
                                                onCardOpen(mLayout, threeCardInfo.getUserId());
                                            }
                                        }
                                    });
                                    dialog.show();

                                } else { // 하트가 모자람

                                    String title = getString(R.string.cardlist_charmme_error) + " " + userHeart + getString(R.string.heart_short);
                                    String content = getString(R.string.myheartcount) + heart + getString(R.string.count);

                                    TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, title, content, getString(R.string.cancel), getString(R.string.heartadd), true, new TwoButtonDialog.OnSelection() {
                                        @Override
                                        public void onSelection(boolean isFieldSelect) {
                                            if (isFieldSelect) {

                                                Intent intent = new Intent(CardListActivity.this, HeartAddActivity.class);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    dialog.show();
                                }

                            } else {

                                Intent intent = new Intent(CardListActivity.this, ProfileDetails.class);
                                intent.putExtra("userId", threeCardInfo.getUserId());
                                intent.putExtra("type", type);
                                startActivity(intent);
                            }

                        } else {

                            // relikeMe and charmYou cards open the profile without any charge.
                            Intent intent = new Intent(CardListActivity.this, ProfileDetails.class);
                            intent.putExtra("userId", threeCardInfo.getUserId());
                            intent.putExtra("type", type);
                            startActivity(intent);
                        }
                    }


                }
            });

            if (view != null) {
                layout.addView(view);

                if (i == 2 || i == forMax - 1) {
                    mLayout.addView(layout);
                }
            }
        }

        // Asks for a new layout pass so the added rows are measured and drawn.
        mLayout.requestLayout();
    }

    /**
     * Handles the passBest unlock reply. On status "T" it saves the new heart balance, opens
     * ProfileDetails, and then searches the passBest rows for the card whose tagged entry has the
     * same userId, setting its payYn to "N" so later taps open the profile without charging again.
     */
    private void onPassBestResponse(ThreeCardInfo threeCardInfo, String type, String response) {

        try {

            if (!TextUtils.isEmpty(response)) {
                LogFunc.e(TAG, "response : " + response);
                JSONObject json = new JSONObject(response);

                String status = MainUtils.getItem(json, "status");

                if ("T".equals(status)) {

                    String heart = MainUtils.getItem(json, "heart");
                    // Saved as the string the server returned.
                    UserInfoPreference.getInstance(CardListActivity.this).setHeart(heart);

                    Intent intent = new Intent(CardListActivity.this, ProfileDetails.class);
                    intent.putExtra("userId", threeCardInfo.getUserId());
                    intent.putExtra("type", type);
                    startActivity(intent);

                    // 사진 잠금 해제
                    LinearLayout view;

                    for (int i = 0; i < mBestLayout.getChildCount(); i++) {

                        // Each child of mBestLayout is a row LinearLayout built by
                        // setThreeCardDisplay, which is why the cast holds.
                        view = (LinearLayout) mBestLayout.getChildAt(i);

                        for (int j = 0; j < view.getChildCount(); j++) {

                            View childView = view.getChildAt(j);
                            // The tag is the same object as the list entry, so changing payYn on
                            // it also changes mBestList.
                            final ThreeCardInfo viewinfo = (ThreeCardInfo) childView.getTag(R.id.id_object);
                            if (viewinfo != null) {
                                if (threeCardInfo.getUserId().equals(viewinfo.getUserId())) {

                                    // No lock icon is hidden here, because initThreeCard shows the
                                    // lock only for the two charm sections.
                                    viewinfo.setPayYn("N");

                                    childView.requestLayout();
                                    mBestLayout.requestLayout();
                                    // break leaves only the inner loop; the outer loop still scans
                                    // the remaining rows.
                                    break;
                                }
                            }
                        }
                    }

                } else {

                    String code = MainUtils.getItem(json, "code");
                    MainUtils.onErrorCode(CardListActivity.this, code);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one small card, sizes it to a third of the card width, fills the image, D-day or
     * lock, and nickname, and tags the view with its entry.
     */
    private View initThreeCard(ThreeCardInfo threeCardInfo, boolean first, String type) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.item_threecard, null);
        int width = getCardWidth();

        // 카드 사이 간격(14dp * 2)을 뺀 너비를 3등분
        int margin = DisplayUtils.pxFromDp(CardListActivity.this, 28);
        // Example on a 1080px-wide screen at density 3: getCardWidth gives 1080 - 54 = 1026, the
        // 28dp margin is 84px, so each card is (1026 - 84) / 3 = 314px wide.
        width = (width - margin) / 3;

        int w = 208;
        int h = 295;

        // Height keeps a 208:295 width-to-height ratio; continuing the example, 314 * 295 / 208 =
        // 445px after integer division.
        int layoutHeight = width * h / w;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, layoutHeight);
        if (!first) {
            // Only the second and third cards of a row get the 14dp left gap, so three cards plus
            // two gaps fill the width computed above.
            params.leftMargin = DisplayUtils.pxFromDp(CardListActivity.this, 14);
        }

        view.setLayoutParams(params);

        RelativeLayout img_view = (RelativeLayout) view.findViewById(R.id.threecard_view);
        // The picture area takes about 80% of the card height. Dividing first truncates, so 445 /
        // 10 * 8 = 352, not 356.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutHeight / 10 * 8);
        img_view.setLayoutParams(params);

        // 이미지
        ImageView img = (ImageView) view.findViewById(R.id.threecard_img);
        // An empty address, set by parseThreeCard when the server sent no image, skips the loader
        // and leaves the layout's default picture.
        if (!"".equals(threeCardInfo.getProfileImg())) {
            ImageLoader.getInstance().displayImage(threeCardInfo.getProfileImg(), img, DisplayUtils.getDefaultDIO());
        }

        // 디데이
        TextView dday = (TextView) view.findViewById(R.id.threecard_dday);
        // Charm sections show a lock when payYn is "Y" and never a D-day; every other section
        // shows the D-day and never touches the lock.
        if ("charmMe".equals(type) || "charmYou".equals(type)) {

            dday.setVisibility(View.GONE);

            if ("Y".equals(threeCardInfo.getPayYn())) {

                view.findViewById(R.id.threecard_lock).setVisibility(View.VISIBLE);

            } else {
                view.findViewById(R.id.threecard_lock).setVisibility(View.GONE);
            }

        } else {
            dday.setText(getDDay(threeCardInfo.getRegDt(), type));
        }

        // 닉네임
        TextView name = (TextView) view.findViewById(R.id.threecard_name);
        name.setText(threeCardInfo.getNickNm());

        // The tag is the list entry itself, and onPassBestResponse and onCardOpen find cards by
        // reading it.
        view.setTag(R.id.id_object, threeCardInfo);

        return view;
    }

    /**
     * Card width shared by every card type: screen width minus 18dp. Example: 1080px at density 3
     * gives 1080 - 54 = 1026px.
     */
    private int getCardWidth() {

        int margin = DisplayUtils.pxFromDp(CardListActivity.this, 18);

        return DisplayUtils.getSystemWidth(CardListActivity.this) - margin;
    }

    /**
     * Returns "D-" plus the whole days left until seven days after regdt. Every listed type adds
     * the same seven days, and a type not listed adds nothing.
     */
    private String getDDay(String regdt, String type) {

        long time = MainUtils.getTime(regdt);

        // 86,400,000 ms fits in an int, and 7 * day = 604,800,000 does too, so the additions below
        // do not overflow.
        int day = 24 * 60 * 60 * 1000; // 1일

        if ("relikeMe".equals(type)) {
            time += 7 * day;
        } else if ("likeMe".equals(type)) {
            time += 7 * day;
        } else if ("likeYou".equals(type)) {
            time += 7 * day;
        } else if ("charmYou".equals(type)) {
            time += 7 * day;
        } else if ("charmMe".equals(type)) {
            time += 7 * day;
        } else if ("passBest".equals(type)) {
            time += 7 * day;
        }


        time = time - System.currentTimeMillis();

        // Integer division truncates toward zero. Example: registered 2.5 days ago, the deadline
        // is 4.5 days away and the text is "D-4"; half a day past the deadline also gives 0, so
        // "D-0".
        long result = time / day;

        return "D-" + result;
    }

    /**
     * Shows max in the section's badge, or hides the badge when it is zero. Callers pass the list
     * size, except onLikeMeAnimation, which passes the cards still waiting.
     */
    private void onCountRenew(TextView textview, int max) {

        if (max > 0) {
            textview.setText(max + "");
            textview.setVisibility(View.VISIBLE);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    /**
     * Same paging rule as onThreeCardSet but for full-width cards; likeYou is its only caller.
     * Example with 5 entries: (0, 3) returns 3 and shows the link, then (3, 6) clamps to 5 and
     * hides it.
     */
    private int onOneCardSet(ArrayList<OneCardInfo> mList, LinearLayout mLayout, TextView etc, String type, int min, int max) {

        if (mList.size() > max) {
            // 더보기 버튼 생성
            etc.setVisibility(View.VISIBLE);
            etc.setOnClickListener(this);
        } else {
            // max 값을 보정
            max = mList.size();
            etc.setVisibility(View.GONE);
        }

        // 카드 생성
        setOneCardDisplay(mList, mLayout, type, min, max);

        return max;
    }

    /**
     * Inflates entries min to max - 1 and adds each directly to mLayout, one per line, with no row
     * wrappers. Every card opens ProfileDetails with its userId and the section type.
     */
    private void setOneCardDisplay(final ArrayList<OneCardInfo> mList, LinearLayout mLayout, final String type, int min, int max) {

        final int forMax = max - min;
        for (int i = 0; i < forMax; i++) {

            // 카드 생성
            final OneCardInfo oneCardInfo = mList.get(i + min);
            // initOneCard tags the view with its entry, which the relike reply handler uses to
            // find it again.
            final View view = initOneCard(mList.get(i + min), type);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(CardListActivity.this, ProfileDetails.class);
                    intent.putExtra("userId", oneCardInfo.getUserId());
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            });

            if (view != null) {
                mLayout.addView(view);
            }
        }

        mLayout.requestLayout();
    }

    /**
     * Unlocks a card for userId. On success it stores the new heart balance and opens
     * ProfileDetails with type "charmMe". It then looks among the cards in mLayout's rows (as
     * onPassBestResponse does) for a view tagged with that userId, clears its paid flag and hides
     * its lock.
     */
    private void onCardOpen(final LinearLayout mLayout, final String userId) {
        // Hidden first thing in both callbacks, so it never outlives the request.
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(CardListActivity.this).getToken());
        params.put("userId", userId);

        MyClient.getInstance().request("https://api.cardapp.example/card/profileOpen", params, new MyClient.ApiCallBack() {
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
                            UserInfoPreference.getInstance(CardListActivity.this).setHeart(heart);

                            // 이동
                            Intent intent = new Intent(CardListActivity.this, ProfileDetails.class);
                            intent.putExtra("userId", userId);
                            // The type is fixed to charmMe because onCardOpen is reached only from
                            // charmMe cards.
                            intent.putExtra("type", "charmMe");
                            startActivity(intent);

                            // 사진 잠금 해제
                            for (int i = 0; i < mLayout.getChildCount(); i++) {

                                // Each child is a row built by setThreeCardDisplay, and cards are
                                // matched by the userId of their tagged entry.
                                LinearLayout row = (LinearLayout) mLayout.getChildAt(i);
                                for (int j = 0; j < row.getChildCount(); j++) {
                                View view = row.getChildAt(j);
                                ThreeCardInfo viewinfo = (ThreeCardInfo) view.getTag(R.id.id_object);
                                if (viewinfo != null) {
                                    if(userId.equals(viewinfo.getUserId())){

                                        // The tagged entry is the list entry, so the next tap on
                                        // this card goes straight to the profile.
                                        viewinfo.setPayYn("N");
                                        // 자물쇠 삭제
                                        view.findViewById(R.id.threecard_lock).setVisibility(View.GONE);

                                        mLayout.requestLayout();
                                        // Returning on the first match ends both loops and the
                                        // callback.
                                        return;
                                    }
                                }
                                }
                            }

                        } else {

                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(CardListActivity.this, code);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorUrl, VolleyError error, Map<String, String> param, MyClient.ApiCallBack cb) {

                hideLoading();

                if (!isFinishing()) {

                    AlertDialog dialog = MainUtils.dialogNetError(CardListActivity.this, errorUrl, error, param, cb);
                    dialog.show();
                }
            }
        });
    }

    // 좋아요를 받은 카드를 한장씩 보여줌
    private void setLikeMeCard(int index) {

        // Removes the previous card so that the container only ever holds the card now shown.
        mLikeMeLayout.removeAllViews();

        int width = getCardWidth();

        // The stacked frame takes its height from card_1's aspect ratio at full card width.
        // Example: a 600x900 bitmap and a 1026px width give 1026 * 900 / 600 = 1539px.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_1);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int layoutHeight = width * h / w;
        View cardCount = findViewById(R.id.cardlist_likeme_count);
        cardCount.setLayoutParams(new LinearLayout.LayoutParams(width, layoutHeight));

        // 카드 배경 넣기
        if (mLikeMeList.size() - mLikeMeCount > 2) { // 카드 뒤에 2장이 더 있을 경우
            // With exactly one card left the frame shows no stacked card behind it.
            cardCount.setBackgroundResource(R.drawable.card_2);

        } else if (mLikeMeList.size() - mLikeMeCount > 1) { // 카드 뒤에 1장이 더 있을경우
            // Example with 5 cards: index 2 leaves 3 and uses card_2, index 3 leaves 2 and uses
            // card_1, and index 4 leaves only the last card and clears the background below.
            cardCount.setBackgroundResource(R.drawable.card_1);
        } else {
            // Resource id 0 removes any background left from an earlier card.
            cardCount.setBackgroundResource(0);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_card, null);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_normal);
        w = bitmap.getWidth();
        // The card is sized from card_normal's ratio, independently of the frame's card_1 ratio.
        layoutHeight = width * bitmap.getHeight() / w;
        view.setLayoutParams(new LinearLayout.LayoutParams(width, layoutHeight));

        // The entry is stored on the views so the click handlers read it at click time instead of
        // capturing index.
        view.setTag(R.id.id_object, mLikeMeList.get(index));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final OneCardInfo info = (OneCardInfo) v.getTag(R.id.id_object);

                // 디테일로 이동
                Intent intent = new Intent(CardListActivity.this, ProfileDetails.class);
                intent.putExtra("userId", info.getUserId());
                intent.putExtra("type", "likeMe");
                startActivity(intent);
            }
        });

        RelativeLayout card_view = (RelativeLayout) view.findViewById(R.id.card_view);
        RelativeLayout card_info = (RelativeLayout) view.findViewById(R.id.card_info);

        // Only the info face of item_card is used here; the other face stays hidden.
        card_view.setVisibility(View.GONE);
        card_info.setVisibility(View.VISIBLE);

        ImageView card_info_img = (ImageView) view.findViewById(R.id.card_info_img);
        ImageLoader.getInstance().displayImage(mLikeMeList.get(index).getProfileImg(), card_info_img, DisplayUtils.getDefaultDIO(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                ImageView img = (ImageView) view;
                // A null bitmap falls back to the loading placeholder as background; otherwise the
                // image's corners are rounded by 5dp.
                if (loadedImage != null && CardListActivity.this != null) {

                    img.setImageBitmap(DisplayUtils.getradiusBitmap(loadedImage, DisplayUtils.pxFromDp(CardListActivity.this, 5)));
                } else {
                    img.setBackgroundResource(R.drawable.profilephoto_loading);
                }

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        TextView card_info_name = (TextView) view.findViewById(R.id.card_info_name);
        // Shows "nickname(location, age)", where location is a code looked up under "loc" and age
        // is parsed with Integer.parseInt, which throws NumberFormatException on a non-numeric
        // value.
        String name = mLikeMeList.get(index).getNickNm() + "(" + CommonUtils.getName(this, "loc", mLikeMeList.get(index).getLocation()) + ", " + MainUtils.getAge(Integer.parseInt(mLikeMeList.get(index).getAge())) + ")";
        card_info_name.setText(name);

        TextView card_info_job = (TextView) view.findViewById(R.id.card_info_job);
        // Job is expected as two comma-separated codes. An empty job, or one without a comma,
        // shows no job name.
        String[] job = mLikeMeList.get(index).getJob().split(",");
        card_info_job.setText(job.length > 1 ? CommonUtils.getJobName(this, job[0], job[1]) : "");

        TextView card_info_body = (TextView) view.findViewById(R.id.card_info_body);

        String mode;
        // Body names come from a table picked by the viewer's gender: "M" users see entries under
        // "fbody", anyone else "mbody".
        if ("M".equals(UserInfoPreference.getInstance(CardListActivity.this).getGender())) {
            mode = "fbody";
        } else {
            mode = "mbody";
        }
        String body = CommonUtils.getName(this, mode, mLikeMeList.get(index).getFigure()) + getString(R.string.body) + ", " + mLikeMeList.get(index).getBlood() + getString(R.string.bloodtype);
        card_info_body.setText(body);

        // 패스
        ImageView card_info_pass = (ImageView) view.findViewById(R.id.card_info_pass);
        card_info_pass.setVisibility(View.VISIBLE);
        // Pass costs nothing: it is confirmed in a dialog and then sent through onLikeMeLike with
        // isOpen false.
        card_info_pass.setTag(R.id.id_object, mLikeMeList.get(index));
        card_info_pass.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final OneCardInfo info = (OneCardInfo) v.getTag(R.id.id_object);

                TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, getString(R.string.blinddate_pass_title), getString(R.string.blinddate_pass_content), getString(R.string.cancel), getString(R.string.pass), true, new TwoButtonDialog.OnSelection() {
                    @Override
                    public void onSelection(boolean isFieldSelect) {

                        if (isFieldSelect) {

                            onLikeMeLike(false, info.getUserId());
                        }

                    }
                });
                dialog.show();
            }
        });

        // 좋아요
        ImageView card_info_like = (ImageView) view.findViewById(R.id.card_info_like);
        card_info_like.setVisibility(View.VISIBLE);
        card_info_like.setTag(R.id.id_object, mLikeMeList.get(index));
        card_info_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final OneCardInfo info = (OneCardInfo) v.getTag(R.id.id_object);

                // Subscribers like without a price check or dialog; others go through the same
                // balance-versus-price check as the other paid actions, with their own charge
                // code.
                if (MainUtils.isSubscription(CardListActivity.this)) {
                    onLikeMeLike(true, info.getUserId());
                } else {

                    final int heart = MainUtils.getHeart(CardListActivity.this);
                    int userHeart = CommonUtils.getHeart(CardListActivity.this, "USE0028");

                    if (heart >= userHeart) { // go

                        String content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);
                        TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, getString(R.string.cardlist_likeme_title), content, getString(R.string.cancel), getString(R.string.cardlist_likeme_ok), true, new TwoButtonDialog.OnSelection() {
                            @Override
                            public void onSelection(boolean isFieldSelect) {

                                if (isFieldSelect) {

                                    onLikeMeLike(true, info.getUserId());
                                }

                            }
                        });
                        dialog.show();
                    } else { // 하트가 모자람

                        String title = getString(R.string.blinddate_like_error) + " " + userHeart + getString(R.string.heart_short);
                        String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);

                        TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, title, content, getString(R.string.cancel), getString(R.string.heartadd), true, new TwoButtonDialog.OnSelection() {
                            @Override
                            public void onSelection(boolean isFieldSelect) {
                                if (isFieldSelect) {

                                    Intent intent = new Intent(CardListActivity.this, HeartAddActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        dialog.show();
                    }
                }


            }
        });

        // NEW 아이콘
        view.findViewById(R.id.card_info_state).setVisibility(View.GONE);

        // The only child of mLikeMeLayout, which onLikeMeAnimation later snapshots as child 0.
        mLikeMeLayout.addView(view);
    }

    // 좋아요 / 패스 처리
    private void onLikeMeLike(boolean isOpen, String userId) {

        // Sends a like or a pass for the shown likeMe card to one endpoint with eval "like" or
        // "pass"; on success the card stack advances through onLikeMeAnimation, and on any failure
        // the same card stays.
        showLoading();

        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(CardListActivity.this).getToken());
        params.put("userId", userId);
        params.put("type", "likeMe");

        if (isOpen) {
            params.put("eval", "like");
        } else {
            params.put("eval", "pass");
        }

        MyClient.getInstance().request("https://api.cardapp.example/card/like", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {

                try {

                    hideLoading();

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {

                            // Only a like changes the balance, so only then is the returned heart
                            // value stored.
                            if (isOpen)
                                UserInfoPreference.getInstance(CardListActivity.this).setHeart(MainUtils.getItem(json, "heart"));

                            // 좌우로 넘어가기 애니메이션 처리
                            onLikeMeAnimation();

                        } else {

                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(CardListActivity.this, code);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorUrl, VolleyError error, Map<String, String> param, MyClient.ApiCallBack cb) {

                hideLoading();

                if (!isFinishing()) {

                    AlertDialog dialog = MainUtils.dialogNetError(CardListActivity.this, errorUrl, error, param, cb);
                    dialog.show();
                }


            }
        });
    }

    // 응답 다이얼로그 표시 후 하트 충전 요청
    private void onLikeMeResponse(boolean isOpen) {

        // 확인 시 좌우로 넘어가기 애니메이션 처리
        LikeMeResponseDialog dialog = new LikeMeResponseDialog(this, getString(R.string.likemeresponse_title), getString(R.string.likemeresponse_content), new LikeMeResponseDialog.onCheck() {

            @Override
            public void onCheck(boolean isFieldSelect) {

                // Either button leads to the animation, since isFieldSelect is not checked.
                onLikeMeAnimation();
            }
        });
        dialog.show();

        // The charge request is sent right after the dialog opens, without waiting for the user's
        // choice; a successful charge stores the new balance.
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoPreference.getInstance(CardListActivity.this).getToken());
        params.put("code", "CHG0006");

        MyClient.getInstance().request("https://api.cardapp.example/heart/charge", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {

                try {

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");

                        if ("T".equals(status)) {

                            String heart = MainUtils.getItem(json, "heart");
                            UserInfoPreference.getInstance(CardListActivity.this).setHeart(heart);

                        } else {

                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(CardListActivity.this, code);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorUrl, VolleyError error, Map<String, String> param, MyClient.ApiCallBack cb) {

                // No loading indicator was shown for this request, so the error path only shows
                // the dialog.
                if (!isFinishing()) {

                    AlertDialog dialog = MainUtils.dialogNetError(CardListActivity.this, errorUrl, error, param, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Animates the switch to the next likeMe card with two delayed posts: at 400ms a snapshot of
     * the answered card is shown on mLikeMeAni, and at 500ms the overlay is hidden, the next card
     * is built underneath and card_change plays on the overlay.
     */
    private void onLikeMeAnimation() {
        LogFunc.e(TAG, "onLikeMeAnimation");

        // 응답 후 카드 넘어가기 딜레이
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // 확대된 카드를 감춘다.
                mLikeMeAni.setVisibility(View.GONE);

                // 카드 넘어가는 작업 처리
                mLikeMeCount++;

                // After the last card has been answered, the count equals the list size and the
                // section is hidden; otherwise the next card is built and the badge shows the
                // cards still waiting. Example: with 4 cards, after the second answer the count is
                // 2 and the badge shows 2.
                if(mLikeMeList.size() != mLikeMeCount) {

                    setLikeMeCard(mLikeMeCount);
                    onCountRenew(mLikeMeNew, mLikeMeList.size() - mLikeMeCount);

                } else {
                    mLikeMe.setVisibility(View.GONE);
                }

                Animation alp = AnimationUtils.loadAnimation(CardListActivity.this, R.anim.card_change);
                mLikeMeAni.startAnimation(alp);
            }
        }, 500);

        // 응답 후 카드 확대 애니메이션 처리
        final Handler handler2 = new Handler();
        // Posted second but due first, at 400ms against 500ms, so the snapshot is taken while
        // child 0 is still the answered card, before setLikeMeCard removes it.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {

                // 요청된 카드를 확대해서 보여줌
                mLikeMeLayout.getChildAt(0).requestLayout();
                // getViewBitmap returns null when no drawing cache could be built, and then the
                // overlay shows no image.
                mLikeMeAni.setImageBitmap(getViewBitmap(mLikeMeLayout.getChildAt(0)));
                mLikeMeAni.setVisibility(View.VISIBLE);

            }
        }, 400);
    }

    // 받은 View 를 bitmap 으로 만들기
    private Bitmap getViewBitmap(View v) {
        // Copies what a view currently draws into a new bitmap through the view's drawing cache.
        // It saves the cache flag and background colour, forces caching on with a transparent
        // background, and restores both afterwards so the view's own settings are left as they
        // were.
        v.clearFocus();
        v.setPressed(false);
        // 캐시 허용
        final boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        // 배경색 설정
        final int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        // A cache built with another background colour is discarded so that the new one uses the
        // transparent colour.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        // 비트맵 생성
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();

        if(cacheBitmap == null) {
            LogFunc.e(TAG, "failed getViewBitmap("+v+")\n" + new RuntimeException());
            return null;
        }

        // The copy is taken before destroyDrawingCache releases the cached bitmap, so the returned
        // bitmap belongs to the caller.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // 재설정
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Inflates one full-width card and fills it by type. For "likeYou" it shows a D-day, location
     * and age, and a status with an optional paid relike button and countdown; any other type gets
     * a lock overlay for paid entries, a D-day badge, the name with location, and job and blood
     * text that depends on the viewer's gender.
     */
    private View initOneCard(OneCardInfo oneCardInfo, String type) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_onecard, null);

        int width = getCardWidth();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.card_normal);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Height follows card_normal's aspect ratio at the shared card width, the same sizing as
        // the likeMe card, with an extra 14dp gap above.
        int layoutHeight = width * h / w;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, layoutHeight);
        params.topMargin = DisplayUtils.pxFromDp(this, 14);
        view.setLayoutParams(params);

        ImageView card_info_img = (ImageView) view.findViewById(R.id.card_info_img);
        ImageLoader.getInstance().displayImage(oneCardInfo.getProfileImg(), card_info_img, DisplayUtils.getDefaultDIO(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Rounds the loaded image's corners by 5dp.
                Bitmap bmp = DisplayUtils.getradiusBitmap(loadedImage, DisplayUtils.pxFromDp(CardListActivity.this, 5));
                ImageView img = (ImageView) view;
                img.setImageBitmap(bmp);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        if ("likeYou".equals(type)) {

            // 디데이
            TextView dday = (TextView) view.findViewById(R.id.card_info_dday);
            dday.setText(getDDay(oneCardInfo.getRegDt(), type));
            dday.setVisibility(View.VISIBLE);

            // 닉네임
            TextView name = (TextView) view.findViewById(R.id.card_info_name);
            name.setText(oneCardInfo.getNickNm());

            // 컨텐츠
            TextView content = (TextView) view.findViewById(R.id.card_info_content);
            String contentText = CommonUtils.getName(CardListActivity.this, "loc", oneCardInfo.getLocation()) + ", " + MainUtils.getAge(Integer.parseInt(oneCardInfo.getAge()));
            content.setText(contentText);

            // 상태
            TextView state = (TextView) view.findViewById(R.id.card_state);
            final TextView state_btn = (TextView) view.findViewById(R.id.card_state_btn);
            TextView state_time = (TextView) view.findViewById(R.id.card_state_time);

            // linkYn drives the status: "Y" shows the matched label with the button hidden, "N"
            // offers a paid relike with a countdown, and any other value, including the "W" set
            // after a relike, shows the waiting label.
            if ("Y".equals(oneCardInfo.getLinkYn())) { // 매칭

                state.setBackgroundResource(R.drawable.goaltext);
                state_btn.setText(R.string.boast);
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                state_btn.setVisibility(View.INVISIBLE);
                state_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

            } else if ("N".equals(oneCardInfo.getLinkYn())) { // 재좋아요 가능

                state.setBackgroundResource(R.drawable.falsetext);
                state_btn.setText(R.string.relike);
                state_btn.setVisibility(View.VISIBLE);
                state_btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 재좋아요 처리
                        final int heart = MainUtils.getHeart(CardListActivity.this);
                        // Relike uses the same balance-versus-price rule as the other paid
                        // actions, with its own charge code.
                        int userHeart = CommonUtils.getHeart(CardListActivity.this, "USE0026");

                        if (heart >= userHeart) {

                            String sub = getString(R.string.cardlist_relike_sub);
                            String content = getString(R.string.heart) + " " + userHeart + getString(R.string.heart_use);

                            TwoButtonDialog dialog = new TwoButtonDialog(CardListActivity.this, getString(R.string.cardlist_relike_title), sub, content, getString(R.string.cancel), getString(R.string.like_ok), new TwoButtonDialog.OnSelection() {
                                @Override
                                public void onSelection(boolean isFieldSelect) {

                                    if (isFieldSelect) {

                                        // Shown only after confirmation, and hidden first in both
                                        // callbacks.
                                        showLoading();

                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("accessToken", UserInfoPreference.getInstance(CardListActivity.this).getToken());
                                        params.put("userId", oneCardInfo.getUserId());
                                        params.put("type", "likeYou");
                                        params.put("eval", "relike");

                                        MyClient.getInstance().request("https://api.cardapp.example/card/like", params, new MyClient.ApiCallBack() {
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
                                                            UserInfoPreference.getInstance(CardListActivity.this).setHeart(heart);

                                                            // The card is found by the userId of each child's
                                                            // tag; likeYou cards sit directly in mLikeYouLayout,
                                                            // so there are no rows to descend into.
                                                            for (int i = 0; i < mLikeYouLayout.getChildCount(); i++) {

                                                                View view = mLikeYouLayout.getChildAt(i);
                                                                final OneCardInfo viewinfo = (OneCardInfo) view.getTag(R.id.id_object);
                                                                if (viewinfo != null) {
                                                                    if (oneCardInfo.getUserId().equals(viewinfo.getUserId())) {

                                                                        // 재좋아요 상태로 변경
                                                                        oneCardInfo.setLinkYn("W");

                                                                        // 상태창 재좋아요 ui 변경
                                                                        TextView state = (TextView) view.findViewById(R.id.card_state);
                                                                        // The entry now holds "W", which a rebuild by
                                                                        // initOneCard would also show as the waiting label;
                                                                        // here the label, button and countdown are changed
                                                                        // in place.
                                                                        state.setBackgroundResource(R.drawable.loadingtext);
                                                                        final TextView state_btn = (TextView) view.findViewById(R.id.card_state_btn);
                                                                        state_btn.setVisibility(View.GONE);
                                                                        TextView state_time = (TextView) view.findViewById(R.id.card_state_time);
                                                                        state_time.setVisibility(View.GONE);

                                                                        mLikeYouLayout.requestLayout();
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            LogFunc.e(TAG, "relike");

                                                            // 매칭 처리
                                                            MainUtils.onLikePopup(CardListActivity.this);

                                                        } else {

                                                            String code = MainUtils.getItem(json, "code");
                                                            MainUtils.onErrorCode(CardListActivity.this, code);
                                                        }

                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(String errorUrl, VolleyError error, Map<String, String> param, MyClient.ApiCallBack cb) {

                                                hideLoading();

                                                if (!isFinishing()) {

                                                    AlertDialog dialog = MainUtils.dialogNetError(CardListActivity.this, errorUrl, error, param, cb);
                                                    dialog.show();
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                            dialog.show();

                        } else {

                            String title = getString(R.string.cardlist_relike_error) + " " + userHeart + getString(R.string.heart_short);
                            String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);

                            new TwoButtonDialog(CardListActivity.this, title, content, getString(R.string.cancel), getString(R.string.heartadd), true, new TwoButtonDialog.OnSelection() {
                                @Override
                                public void onSelection(boolean isFieldSelect) {

                                    if (isFieldSelect) {
                                        Intent intent = new Intent(CardListActivity.this, HeartAddActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }).show();
                        }
                    }
                });

                // Counts down to seven days after regDt, split into days, hours and minutes.
                // Example: 3 days 5 hours 30 minutes left gives day_left 3, time_left 19,800,000
                // ms, hour_left 5 and minute_left 30.
                long time = MainUtils.getTime(oneCardInfo.getRegDt());

                int day = 24 * 60 * 60 * 1000; // 1일
                // day * 7 is computed in int before widening to long; 604,800,000 fits, so there
                // is no overflow.
                long sum = day * 7;
                time += sum;
                time = time - System.currentTimeMillis();

                int day_left = (int) (time / day);
                int time_left = (int) (time - (day * day_left));
                int hour_left = time_left / (60 * 60 * 1000);
                int minute_left = (int) (time - (day * day_left) - (hour_left * 60 * 60 * 1000)) / (60 * 1000);

                String timeLeftText = getString(R.string.cardlist_time_title) + " " + day_left + getString(R.string.time_d) + " " + hour_left + getString(R.string.time_h) + " " + minute_left + getString(R.string.time_m);
                state_time.setText(timeLeftText);
                state_time.setVisibility(View.VISIBLE);

            } else {

                state.setBackgroundResource(R.drawable.loadingtext);
            }

        } else {

            // The viewer's gender picks the lock icon variant and decides whether job and blood
            // are shown.
            String gender = UserInfoPreference.getInstance(this).getGender();

            // 잠금
            if ("Y".equals(oneCardInfo.getPayYn())) {
                ImageView card_info_img_black = (ImageView) view.findViewById(R.id.card_info_img_black);
                card_info_img_black.setVisibility(View.VISIBLE);

                // 여자 아이콘 변경
                if ("F".equals(gender)) {
                    // Only "F" viewers get a different icon; others keep the layout's default.
                    card_info_img_black.setBackgroundResource(R.drawable.big_lock_ico_f);
                }
            }

            // 상태
            TextView state = (TextView) view.findViewById(R.id.card_state);
            // The state view is resized to 59x25dp and pinned to the right so it serves as a D-day
            // badge.
            RelativeLayout.LayoutParams stateParams = new RelativeLayout.LayoutParams(DisplayUtils.pxFromDp(CardListActivity.this, 59), DisplayUtils.pxFromDp(CardListActivity.this, 25));
            stateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            state.setLayoutParams(stateParams);
            state.setBackgroundResource(R.drawable.whiteredline);
            state.setText(getDDay(oneCardInfo.getRegDt(), type));

            // 닉네임 (지역)
            TextView name = (TextView) view.findViewById(R.id.card_info_name);
            String nameText = oneCardInfo.getNickNm() + "(" + CommonUtils.getName(this, "loc", oneCardInfo.getLocation()) + ")";
            name.setText(nameText);

            // 직업, 혈액형
            TextView content = (TextView) view.findViewById(R.id.card_info_content);

            String text = "";
            // Male viewers get no job or blood line. Others get it only when a job is set, and a
            // job without a comma shows no job name.
            if ("M".equals(gender)) {

                text = "";

            } else {


                if (!TextUtils.isEmpty(oneCardInfo.getJob())) {
                    String[] job = oneCardInfo.getJob().split(",");
                    String jobTxt = job.length > 1 ? CommonUtils.getJobName(this, job[0], job[1]) : "";
                    String blood = oneCardInfo.getBlood() + getString(R.string.bloodtype);
                    text = jobTxt + "\n" + blood;

                } else {
                    text = "";
                }

            }

            content.setText(text);
        }

        // Tagged so the relike reply handler can match this view by userId.
        view.setTag(R.id.id_object, oneCardInfo);

        return view;
    }

    /**
     * The layout whose view ids initLayout and the later lookups expect.
     */
    @Override
    public int getContentRes() {
        return R.layout.activity_cardlist;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.cardlist);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }

    /**
     * Handles the six "more" links. Each three-card section adds six more cards from its shown
     * count and likeYou adds three, and the returned count replaces the old one; the likeMe link
     * only refreshes its badge.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        int min, max;

        switch (id) {
            case R.id.cardlist_relikeme_etc: // 더보기
                final int ele1 = 6;
                // Example: with 9 entries and 6 shown, min 6 and max 12 clamp to 9, so entries 6
                // to 8 are added, the link is hidden and the count becomes 9.
                min = mReLikeMeCount;
                max = mReLikeMeCount + ele1;
                mReLikeMeCount = onThreeCardSet(mReLikeMeList, mReLikeMeLayout, mReLikeMeEtc, "relikeMe", min, max);
                onCountRenew(mReLikeMeNew, mReLikeMeList.size());
                break;
            case R.id.cardlist_likeme_etc: // 더보기

                // The likeMe link is hidden in setData, and this branch adds no cards.
                onCountRenew(mLikeMeNew, mLikeMeList.size());
                break;
            case R.id.cardlist_likeyou_etc: // 더보기

                final int ele3 = 3;
                // Example: with 7 entries and 3 shown, min 3 and max 6 show entries 3 to 5 and
                // keep the link; the next click gives min 6 and max 9, which clamps to 7.
                min = mLikeYouCount;
                max = mLikeYouCount + ele3;
                mLikeYouCount = onOneCardSet(mLikeYouList, mLikeYouLayout, mLikeYouEtc, "likeYou", min, max);
                onCountRenew(mLikeYouNew, mLikeYouList.size());
                break;
            case R.id.cardlist_charmyou_etc: // 더보기

                final int ele4 = 6;
                min = mCharmYouCount;
                max = mCharmYouCount + ele4;
                mCharmYouCount = onThreeCardSet(mCharmYouList, mCharmYouLayout, mCharmYouEtc, "charmYou", min, max);
                onCountRenew(mCharmYouNew, mCharmYouList.size());
                break;
            case R.id.cardlist_charmme_etc: // 더보기

                final int ele5 = 6;
                min = mCharmMeCount;
                max = mCharmMeCount + ele5;
                mCharmMeCount = onThreeCardSet(mCharmMeList, mCharmMeLayout, mCharmMeEtc, "charmMe", min, max);
                break;
            case R.id.cardlist_best_etc: // 더보기

                final int ele6 = 6;
                min = mBestCount;
                max = mBestCount + ele6;
                mBestCount = onThreeCardSet(mBestList, mBestLayout, mBestEtc, "passBest", min, max);
                onCountRenew(mBestNew, mBestList.size());
                break;
        }
    }
}
