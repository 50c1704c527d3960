/*
 * Loads the notice list once, when the activity is created, and shows each entry as a row in an
 * ExpandingListView. initLayout binds NoticeAdapter to the list kept in mExpandableListItem.
 * getData's reply appends rows to that same list and then calls notifyDataSetChanged, so the
 * activity and the adapter share one list. initLayout must run before getData, because the reply
 * writes into that list and into the view.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.ExpandableListItem;
import com.ixdatro.simkoong3.utils.ExpandingListView;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the notice list from the server in an expanding list, one item per entry. Nothing is
 * handled on click. The extra "index" opens the notice at that index.
 */
public class NoticeActivity extends DefaultActivity implements View.OnClickListener {

    /**
     * Used both as the analytics screen name and as the log tag.
     */
    private final String TAG = "NoticeActivity";
    private ExpandingListView mListView;
    private NoticeAdapter mAdapter;

    /**
     * The list shared with mAdapter; rows are added here directly, not through the adapter.
     */
    private List<ExpandableListItem> mExpandableListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent(TAG);
        Tracker t = ((SimkoongApplication) getApplication()).getTracker(
                SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        initLayout();
        getData();
    }

    private void initLayout() {
        mExpandableListItem = new ArrayList<>();

        mAdapter = new NoticeAdapter(this, R.layout.item_notice, mExpandableListItem);

        mListView = (ExpandingListView) findViewById(R.id.main_list_view);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
    }

    private void getData() {
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());

        MyClient.getInstance().request("https://www.app-service.example/notice/list", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    // Hidden first, so every reply, including an empty one, closes the indicator.
                    hideLoading();
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String value = MainUtils.getItem(json, "status");
                        if ("T".equals(value)) {

                            // A reply without "list" makes getJSONArray throw JSONException; the
                            // catch below then leaves the list empty.
                            JSONArray list = json.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj = list.getJSONObject(i);
                                String title = MainUtils.getItem(obj, "title");
                                String sub = MainUtils.getItem(obj, "regDt");
                                String text = MainUtils.getItem(obj, "content");
                                // Every row gets the same value of 50dp converted to pixels for
                                // the current screen density.
                                int height = DisplayUtils.pxFromDp(NoticeActivity.this, 50);
                                mExpandableListItem.add(new ExpandableListItem(
                                        title, sub, text, height
                                ));
                            }
                            // A notice opened from a popup or an event (eventType 08) shows expanded,
                            // in view, at the index it was started with.
                            String index = getIntent().getStringExtra("index");
                            if (index != null) {
                                // A non-numeric index throws NumberFormatException, and an index
                                // outside the list throws IndexOutOfBoundsException. Both are
                                // caught below, which skips notifyDataSetChanged, so the added
                                // rows are not redrawn.
                                int position = Integer.parseInt(index);
                                mExpandableListItem.get(position).setExpanded(true);
                                mListView.setSelection(position);
                            }
                            // Must come after all the adds and the expansion, because the adapter
                            // only learns of the shared list's changes here.
                            mAdapter.notifyDataSetChanged();
                        } else {

                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(NoticeActivity.this, code);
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
                // Unlike MyCharmActivity, this uses hideLoading without first checking whether the
                // indicator is showing.
                hideLoading();
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(NoticeActivity.this, url, error, params, cb);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Required by View.OnClickListener; nothing in this class registers it on a view.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public int getContentRes() {
        return R.layout.activity_notice;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.notice);
    }

    @Override
    public void setActionItems(CustomActionBar customActionBar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
