/*
 * Shows the user's heart usage history as a four-column list that loads from the server one page
 * at a time. Each onResume starts over with page 1 and a fresh list, then initLayout sizes the
 * header columns, binds the adapter and pull listener, and calls getData for the first page.
 * Pulling at the bottom raises the page number and calls getData again. getData posts the token
 * and page number, appends the parsed rows to the shared list and refreshes the adapter. The
 * adapter reads mHeartUsageListInfo on every call, so replacing that list in onResume is picked up
 * without rebinding.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.model.HeartUsageListInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.pulldownlistview.PullDownListView;
import com.ixdatro.simkoong3.utils.DisplayUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartDetailsOfUsage extends DefaultActivity {

    private final String TAG = "HeardDetailsOfUsage";

    /**
     * One tenth of the screen width in pixels, set in initLayout before any setTab call. Header
     * and rows multiply the same base, so their columns match.
     */
    private int width;
    /**
     * Keys for setTab; their values only select a switch case and are not widths.
     */
    private final int tab1Size = 1, tab2Size = 2, tab3Size = 3, tab4Size = 4;

    private PullDownListView mPullDownListView;
    private LinearLayout mList;
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mHeartUsageListInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mHeartUsageListInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row view for each position, then sizes the four cells with the same
            // setTab factors as the header so row and header columns line up.
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_heartdetailsofusage, null);
            TextView tab1 = (TextView) convertView.findViewById(R.id.heartusage_tab1);
            TextView tab2 = (TextView) convertView.findViewById(R.id.heartusage_tab2);
            TextView tab3 = (TextView) convertView.findViewById(R.id.heartusage_tab3);
            TextView tab4 = (TextView) convertView.findViewById(R.id.heartusage_tab4);

            setTab(tab1, tab1Size);
            setTab(tab2, tab2Size);
            setTab(tab3, tab3Size);
            setTab(tab4, tab4Size);

            // Cells show, in order, the row's regDt, cause, heart and remind values, which are the
            // four server fields parsed in getData.
            tab1.setText(mHeartUsageListInfo.get(position).getRegDt());
            tab2.setText(mHeartUsageListInfo.get(position).getCause());
            tab3.setText(mHeartUsageListInfo.get(position).getHeart());
            tab4.setText(mHeartUsageListInfo.get(position).getRemind());

            return convertView;
        }
    };
    /**
     * 1-based page number sent as pageNo. It is reset in onResume, raised on a bottom pull and
     * lowered again when a page comes back empty.
     */
    private int mPageCount;
    /**
     * Rows shown by the adapter. A new list is created on each onResume, and getData compares list
     * identity to recognise replies that belong to an earlier load.
     */
    private ArrayList<HeartUsageListInfo> mHeartUsageListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent(TAG);


        // Get tracker.
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(TAG);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the page and the list on every resume means coming back to this screen reloads
        // the history rather than appending to the old rows.
        mPageCount = 1;
        mHeartUsageListInfo = new ArrayList<>();
        initLayout();
    }

    private void initLayout() {
        TextView tab1 = (TextView) findViewById(R.id.heartdetail_tab1);
        TextView tab2 = (TextView) findViewById(R.id.heartdetail_tab2);
        TextView tab3 = (TextView) findViewById(R.id.heartdetail_tab3);
        TextView tab4 = (TextView) findViewById(R.id.heartdetail_tab4);

        width = DisplayUtils.getSystemWidth(this);
        // Example: a 1080 px wide screen gives width 108, so setTab makes the columns 248, 507,
        // 162 and 162 px wide.
        width = width / 10;

        setTab(tab1, tab1Size);
        setTab(tab2, tab2Size);
        setTab(tab3, tab3Size);
        setTab(tab4, tab4Size);

        mPullDownListView = (PullDownListView) findViewById(R.id.heartdetail_list);
        mPullDownListView.getListView().setAdapter(mAdapter);

        mPullDownListView.setOnPullHeightChangeListener(new PullDownListView.OnPullHeightChangeListener() {
            @Override
            public void onTopHeightChange(int headerHeight, int pullHeight) {
            }

            @Override
            public void onRefreshing(boolean isTop) {
                // A top pull only closes the header with pullUp and reloads nothing; a bottom pull
                // asks for the next page.
                if (isTop) {
                    mPullDownListView.pullUp();
                } else {
                    mPageCount++;
                    getData();
                }
            }

            @Override
            public void onBottomHeightChange(int footerHeight, int pullHeight) {

            }
        });

        getData();
    }

    /**
     * Sets the view's width to a fixed share of the screen (2.3, 4.7, 1.5 and 1.5 tenths for keys
     * 1 to 4, together the full width) and lets its height fill the parent. Each double product is
     * truncated to int, so a pixel or so may be left over. A key outside 1 to 4 leaves the width
     * at 0.
     */
    private void setTab(TextView view, int type) {
        double widthSize = 0;
        LinearLayout.LayoutParams params;

        switch (type) {
            case tab1Size:
                widthSize = width * 2.3;
                break;
            case tab2Size:
                widthSize = width * 4.7;
                break;
            case tab3Size:
                widthSize = width * 1.5;
                break;
            case tab4Size:
                widthSize = width * 1.5;
                break;
        }

        params = new LinearLayout.LayoutParams((int) widthSize, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
    }

    /**
     * Posts accessToken and the current pageNo and shows the loading indicator until a reply or
     * error arrives. The list is captured before the request so the reply can be checked against
     * the list in use when it returns.
     */
    private void getData() {
        super.showLoading();

        HashMap<String, String> map = new HashMap<>();
        map.put("accessToken", UserInfoPreference.getInstance(this).getToken());
        map.put("pageNo", "" + mPageCount);
        final ArrayList<HeartUsageListInfo> rows = mHeartUsageListInfo;

        MyClient.getInstance().request("https://www.service.example/heart/list", map, new MyClient.ApiCallBack() {

            @Override
            public void onResponse(String response) {
                // A page asked for before a resume started the list over is dropped.
                if (rows != mHeartUsageListInfo)
                    return;
                try {
                    HeartDetailsOfUsage.super.hideLoading();

                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            JSONArray list = json.getJSONArray("list");

                            // Rows are appended to the existing list, so pages build up in the
                            // order replies arrive. An empty page undoes the increment from
                            // onRefreshing, so the next bottom pull asks for the same page again.
                            if (list.length() > 0) {
                                for (int i = 0; i < list.length(); i++) {
                                    HeartUsageListInfo heartUsageListInfo = new HeartUsageListInfo();
                                    JSONObject obj = list.getJSONObject(i);
                                    heartUsageListInfo.setRegDt(MainUtils.getItem(obj, "regDt"));
                                    heartUsageListInfo.setCause(MainUtils.getItem(obj, "cause"));
                                    heartUsageListInfo.setHeart(MainUtils.getItem(obj, "heart"));
                                    heartUsageListInfo.setRemind(MainUtils.getItem(obj, "remind"));

                                    mHeartUsageListInfo.add(heartUsageListInfo);
                                }
                            } else {
                                mPageCount--;
                            }

                            // pullUp closes the pull indicator, notifyDataSetChanged redraws the
                            // rows from the list, and requestLayout has the list measure itself
                            // again.
                            mPullDownListView.pullUp();

                            mAdapter.notifyDataSetChanged();

                            mPullDownListView.requestLayout();

                        } else {
                            // Any status other than T hands the server's code to
                            // MainUtils.onErrorCode; the rows and the page number stay as they
                            // were.
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(HeartDetailsOfUsage.this, code);
                        }
                    }
                } catch (JSONException e) {
                    // On bad JSON or a runtime error the trace is only printed: rows stay
                    // unchanged and pullUp is skipped.
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                HeartDetailsOfUsage.super.hideLoading();

                // No dialog is shown once the activity is finishing, because showing a dialog on a
                // finishing activity can fail.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(HeartDetailsOfUsage.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }


    @Override
    public int getContentRes() {
        return R.layout.activity_heartdetailsofusage;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.heartadd_usage);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
