/*
 * Shows the user's subscription history in a ListView. onCreate fetches the list once from the
 * server and turns each entry into a SubscriptionInfo, and an inline BaseAdapter renders the rows.
 * The adapter depends on mSubscriptionInfo and mWidth, which initLayout sets before it attaches
 * the adapter. Item codes 1Y, 6M, 3M and 1M become labels built from string resources, and the
 * states "used" and "stop" become localized words. Server and network errors go to MainUtils
 * helpers.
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
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.model.SubscriptionInfo;
import com.ixdatro.simkoong3.net.MyClient;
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

/*구독서비스 사용내역*/
public class SubscriptionOfUsage extends DefaultActivity {

    private final String TAG = "SubscriptionOfUsage";

    /**
     * Created in initLayout before setAdapter, because getCount dereferences it. It stays empty,
     * so the list shows no rows, until getData's response fills it.
     */
    private ArrayList<SubscriptionInfo> mSubscriptionInfo;

    /**
     * 22% of the screen width, computed in initLayout. The tab headers and the first and third
     * columns of every row share this width so the columns line up.
     */
    private int mWidth;

    private ListView mListView = null;
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mSubscriptionInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return mSubscriptionInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh item_subscription row, and convertView is not used.
            View view = inflater.inflate(R.layout.item_subscription, null);

            TextView content1 = (TextView) view.findViewById(R.id.subscription_content1);
            TextView content2 = (TextView) view.findViewById(R.id.subscription_content2);
            TextView content3 = (TextView) view.findViewById(R.id.subscription_content3);


            // Columns 1 and 3 get the same mWidth as the tab headers, while column 2 keeps the
            // width from its layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            content1.setLayoutParams(params);
            content3.setLayoutParams(params);


            String itemId = mSubscriptionInfo.get(position).getItemId();

            String item = "";

            // An unrecognised itemId leaves the label empty. Example: "6M" becomes "6" followed by
            // the count and mm strings.
            if ("1Y".equals(itemId)) {
                item = 1 + getString(R.string.yy);
            } else if ("6M".equals(itemId)) {
                item = 6 + getString(R.string.count) + getString(R.string.mm);
            } else if ("3M".equals(itemId)) {
                item = 3 + getString(R.string.count) + getString(R.string.mm);
            } else if ("1M".equals(itemId)) {
                item = 1 + getString(R.string.count) + getString(R.string.mm);
            }

            content1.setText(item);


            // Both dates are shown exactly as the server sent them, joined by " ~ ".
            content2.setText(mSubscriptionInfo.get(position).getLikeFreeStartDt() + " ~ " + mSubscriptionInfo.get(position).getLikeFreeEndDt());

            String state = "";

            // Any state other than "used" or "stop" leaves the third column blank.
            if ("used".equals(mSubscriptionInfo.get(position).getState())) {
                state = getString(R.string.used);
            } else if ("stop".equals(mSubscriptionInfo.get(position).getState())) {
                state = getString(R.string.stop);
            }

            content3.setText(state);

            return view;

        }
    };


    /**
     * Logs the screen view and then calls initLayout, which starts the only fetch. Returning to
     * this screen does not refresh the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent(TAG);


        Tracker t = ((SimkoongApplication) getApplication()).getTracker(
                SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());


        initLayout();

    }

    private void initLayout() {

        TextView tab1 = (TextView) findViewById(R.id.subscription_tab1);
        TextView tab2 = (TextView) findViewById(R.id.subscription_tab2);

        int width = DisplayUtils.getSystemWidth(this);

        // The integer division runs before the multiplication. Example: a width of 1080 gives 108,
        // times 2.2 is 237.6, stored as 237. A width of 1085 also gives 237, because the remainder
        // is dropped first.
        mWidth = (int) ((width / 10) * 2.2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        tab1.setLayoutParams(params);
        tab2.setLayoutParams(params);

        mSubscriptionInfo = new ArrayList<SubscriptionInfo>();


        mListView = (ListView) findViewById(R.id.subscription_listview);
        mListView.setAdapter(mAdapter);


        getData();
    }


    /**
     * Posts the access token through MyClient. On status "T", each entry of likeFreeList is
     * appended to mSubscriptionInfo. Any other status passes the server's code to
     * MainUtils.onErrorCode.
     */
    private void getData() {

        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());


        MyClient.getInstance().request("https://www.app-server.example/like/free/hist/list", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                // Called outside the try block, so the loading indicator hides on every response,
                // including ones that fail to parse.
                hideLoading();

                try {
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);

                        JSONObject json = new JSONObject(response);

                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {

                            // A missing likeFreeList throws a JSONException, which is caught below
                            // and leaves the list unchanged.
                            JSONArray list = json.getJSONArray("likeFreeList");

                            for (int i = 0; i < list.length(); i++) {
                                JSONObject obj = list.getJSONObject(i);

                                SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
                                subscriptionInfo.setItemId(MainUtils.getItem(obj, "itemId"));
                                subscriptionInfo.setLikeFreeStartDt(MainUtils.getItem(obj, "likeFreeStartDt"));
                                subscriptionInfo.setLikeFreeEndDt(MainUtils.getItem(obj, "likeFreeEndDt"));
                                subscriptionInfo.setState(MainUtils.getItem(obj, "state"));

                                // Entries are appended rather than replacing existing ones, which
                                // is consistent with getData running only once per activity.
                                mSubscriptionInfo.add(subscriptionInfo);
                            }


                            // Notifying once after the loop redraws the list a single time for all
                            // entries.
                            mAdapter.notifyDataSetChanged();

                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(SubscriptionOfUsage.this, code);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {

                hideLoading();

                // Avoids showing a dialog on an activity that is already closing. The dialog
                // receives the url, params and callback of the failed call.
                if (!isFinishing()) {
                    AlertDialog dialog = MainUtils.dialogNetError(SubscriptionOfUsage.this, url, error, params, cb);
                    dialog.show();
                }

            }
        });

    }


    @Override
    public int getContentRes() {
        return R.layout.activity_subscription;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.subscription_title);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
