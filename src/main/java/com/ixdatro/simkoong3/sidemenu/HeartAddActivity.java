/*
 * Builds product rows from the code lists, sends taps into the store's billing flow, and turns
 * paid results into server calls. onCreate creates the billing client with this activity as its
 * purchases listener. initLayout then fills mHeartPay and mSubscriptions, which onPurchasesUpdated
 * later scans. A heart row goes through PayTypeDialog to onPurchase, and a subscription row goes
 * straight to it. Both end in onPurchasesUpdated, which calls onHeartCharge or
 * onSubscriptionCharge for each matched product, and successful answers are written to
 * UserInfoPreference.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.PayTypeDialog;
import com.ixdatro.simkoong3.dialog.SubscriptionDialog;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hearts shop: the stored heart balance, the heart products (HeartPay) and the free-like
 * subscriptions (SubscriptionsPay) of the code list, and the heart and subscription histories. A
 * product is bought through the store's billing. Only a paid answer is told to the server
 * (heart/charge or like/free/charge), and the balance or subscription it answers is stored.
 */
public class HeartAddActivity extends DefaultActivity implements View.OnClickListener, PurchasesUpdatedListener {

    /**
     * Used as the log tag, the Flurry event name and the analytics screen name, so all three show
     * the same string.
     */
    private final String TAG = "HeartAddActivity";

    private TextView mHeartCount;
    /**
     * Heart products from CommonUtils.getHeartPay, kept for matching store ids in
     * onPurchasesUpdated.
     */
    private ArrayList<DataInfoList> mHeartPay;
    /**
     * Subscription products; initLayout replaces a null or empty list with an empty one, so the
     * matching loop never reads null.
     */
    private ArrayList<DataInfoList> mSubscriptions;
    /**
     * Created in onCreate and ended in onDestroy; onPurchase launches flows on it, and its
     * purchases listener is this activity.
     */
    private BillingClient mBillingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent(TAG);

        Tracker t = ((SimkoongApplication) getApplication()).getTracker(
                SimkoongApplication.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.AppViewBuilder().build());

        // setListener(this) routes every purchase result to onPurchasesUpdated; startConnection
        // runs asynchronously and reports back through the listener below.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The setup result is only logged; no state is kept from it.
                LogFunc.e(TAG, "billing setup : " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                LogFunc.e(TAG, "billing disconnected");
            }
        });

        // Runs after the billing client exists, since the rows it creates call onPurchase on that
        // client when tapped.
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance may have changed on another screen, so it is read again on every return.
        setHeartCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection opened by startConnection in onCreate.
        mBillingClient.endConnection();
    }

    private void initLayout() {
        // onResume, which follows onCreate, reads this view, so it must be found here.
        mHeartCount = (TextView) findViewById(R.id.heartadd_count);

        Button usage = (Button) findViewById(R.id.heartadd_usage);
        usage.setText(R.string.heartadd_usage);
        usage.setOnClickListener(this);
        Button subscriptionUsage = (Button) findViewById(R.id.heartadd_subscription_usage);
        subscriptionUsage.setText(R.string.subscription_title);
        subscriptionUsage.setOnClickListener(this);

        LinearLayout heartList = (LinearLayout) findViewById(R.id.heartadd_list);
        // Each heart product gets a row; a tap on it is handled by getItemView's listener with
        // isSubscription false.
        mHeartPay = CommonUtils.getHeartPay(this);
        for (DataInfoList item : mHeartPay) {
            heartList.addView(getItemView(heartList, item, false));
        }

        // The subscription table depends on the gender; with none for it the section is hidden.
        LinearLayout subscriptionList = (LinearLayout) findViewById(R.id.heartadd_subscription_list);
        mSubscriptions = CommonUtils.getSubscriptionsPayList(this);
        // Null becomes an empty list, so the loop below and onPurchasesUpdated iterate it without
        // a null check.
        if (mSubscriptions == null || mSubscriptions.size() == 0) {
            mSubscriptions = new ArrayList<DataInfoList>();
            findViewById(R.id.heartadd_subscription_layout).setVisibility(View.GONE);
        }
        for (DataInfoList item : mSubscriptions) {
            subscriptionList.addView(getItemView(subscriptionList, item, true));
        }
    }

    private void setHeartCount() {
        // The text is myheartcount, a space, the balance and the count suffix; e.g. a balance of
        // 30 gives the first string, then " 30", then the suffix. It runs in onResume and again
        // after a successful heart charge.
        mHeartCount.setText(getString(R.string.myheartcount) + " " + MainUtils.getHeart(this) + getString(R.string.count));
    }

    /**
     * One product row: its title, the bonus hearts when there are any, and the price in won. A tap
     * on a heart product opens the pay-type dialog; one on a subscription starts its purchase.
     */
    private View getItemView(LinearLayout parent, final DataInfoList item, final boolean isSubscription) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_heartadd, parent, false);
        TextView title = (TextView) view.findViewById(R.id.heartadd_item_title);
        TextView bonus = (TextView) view.findViewById(R.id.heartadd_item_bonus);
        TextView price = (TextView) view.findViewById(R.id.heartadd_item_price);

        title.setText(item.getTitle());
        // Both an empty bonus and "0" hide the bonus view; e.g. bonus "5" shows heartadd_bonus, a
        // space, 5 and the count suffix.
        if (TextUtils.isEmpty(item.getBonus()) || "0".equals(item.getBonus())) {
            bonus.setVisibility(View.GONE);
        } else {
            bonus.setText(getString(R.string.heartadd_bonus) + " " + item.getBonus() + getString(R.string.count));
        }
        // The price string is shown as given, with the won suffix appended; e.g. "1000" becomes
        // 1000 followed by heartadd_won.
        price.setText(item.getPrice() + getString(R.string.heartadd_won));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSubscription) {
                    // Subscriptions skip the pay-type dialog and start the purchase at once as a
                    // SUBS product, keyed by the store id from getGoogle.
                    onPurchase(item.getGoogle(), BillingClient.SkuType.SUBS);
                } else {
                    onHeartPay(item);
                }
            }
        });
        return view;
    }

    private void onHeartPay(final DataInfoList item) {
        // The dialog shows the product title and its heart amount with the count suffix; the
        // purchase starts only from its onPayType callback.
        PayTypeDialog dialog = new PayTypeDialog(this, item.getTitle(), item.getHeart() + getString(R.string.count),
                new PayTypeDialog.onPayType() {
                    @Override
                    public void onPayType(String type) {
                        // Every pay type is paid through the store's billing; the choice is only logged.
                        LogFunc.e(TAG, "pay type : " + type);
                        // The row's store id is bought as an INAPP product.
                        onPurchase(item.getGoogle(), BillingClient.SkuType.INAPP);
                    }
                });
        dialog.show();
    }

    /**
     * Starts the store's purchase flow; its outcome arrives in onPurchasesUpdated.
     */
    private void onPurchase(String sku, String type) {
        // The store id from getGoogle is the sku; the type decides between a one-time product and
        // a subscription.
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(type).build();
        // The launch result is only logged; what the user sees comes later through
        // onPurchasesUpdated.
        BillingResult result = mBillingClient.launchBillingFlow(this, params);
        LogFunc.e(TAG, "launchBillingFlow : " + result.getResponseCode() + " " + result.getDebugMessage());
    }

    /**
     * Each paid purchase is matched to its product by the store product id ("google") and sent to
     * the server. Any other answer charges nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK code, such as a user cancel, and a null list both end here with the same cancel
        // toast, and nothing is sent to the server.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            LogFunc.e(TAG, "not paid : " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            MainUtils.showToast(this, R.string.heartadd_pay_cancel);
            return;
        }
        // Every purchase is checked against both lists, and each matching product fires its own
        // server call. A store id present in both lists, or twice in one list, therefore yields
        // several calls.
        for (Purchase purchase : purchases) {
            for (DataInfoList item : mHeartPay) {
                if (item.getGoogle().equals(purchase.getSku())) {
                    onHeartCharge(item, purchase);
                }
            }
            for (DataInfoList item : mSubscriptions) {
                if (item.getGoogle().equals(purchase.getSku())) {
                    onSubscriptionCharge(item, purchase);
                }
            }
        }
    }

    /**
     * Credits the product's hearts (by its code) and stores the balance the server answers.
     */
    private void onHeartCharge(DataInfoList item, Purchase purchase) {
        // Loading is shown before the request and hidden first in both callbacks, so it ends
        // whatever the answer.
        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
        // The server gets the product's code, not its store id; the store id only served for
        // matching.
        params.put("code", item.getCode());
        params.put("orderNo", purchase.getOrderId());

        MyClient.getInstance().request("https://www.app-server.example/heart/charge", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    hideLoading();
                    // An empty answer only hides the loading: no toast and no stored change.
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        // Only status "T" counts as success; any other value, including a missing
                        // one, goes to onErrorCode with the answer's code.
                        if ("T".equals(status)) {
                            // The balance is stored as the string the server answers, then redrawn
                            // by setHeartCount.
                            UserInfoPreference.getInstance(HeartAddActivity.this).setHeart(MainUtils.getItem(json, "heart"));
                            setHeartCount();
                            MainUtils.showToast(HeartAddActivity.this, R.string.heartadd_pay_complete);
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(HeartAddActivity.this, code);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed answer is only printed; the loading was already hidden and
                    // nothing is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();
                // The same callback is handed on, so a retry from the dialog lands in this
                // onResponse again.
                AlertDialog dialog = MainUtils.dialogNetError(HeartAddActivity.this, url, error, params, cb);
                dialog.show();
            }
        });
    }

    /**
     * Registers the subscription (itemId is its code, e.g. "1M"), stores the subscription state the
     * server answers, as the login and the side menu do, and tells what was bought.
     */
    private void onSubscriptionCharge(DataInfoList item, Purchase purchase) {
        showLoading();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
        // This call names the code itemId, where the heart charge names it code.
        params.put("itemId", item.getCode());
        params.put("orderNo", purchase.getOrderId());

        MyClient.getInstance().request("https://www.app-server.example/like/free/charge", params, new MyClient.ApiCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    hideLoading();
                    if (!TextUtils.isEmpty(response)) {
                        LogFunc.e(TAG, "response : " + response);
                        JSONObject json = new JSONObject(response);
                        String status = MainUtils.getItem(json, "status");
                        if ("T".equals(status)) {
                            UserInfoPreference pref = UserInfoPreference.getInstance(HeartAddActivity.this);
                            // The three answered values are stored as strings; the dialog below
                            // reads likeFreeItem back from the preference.
                            pref.setLikeFreeItem(MainUtils.getItem(json, "likeFreeItem"));
                            pref.setPurchaseDate(MainUtils.getItem(json, "purchaseDate"));
                            pref.setExpiresDate(MainUtils.getItem(json, "expiresDate"));
                            // The notice of the subscription bought; its one button only closes it.
                            new SubscriptionDialog(HeartAddActivity.this, pref.getLikeFreeItem(), new SubscriptionDialog.OnSubscription() {
                                @Override
                                public void onSubscription() {
                                }
                            }).show();
                        } else {
                            String code = MainUtils.getItem(json, "code");
                            MainUtils.onErrorCode(HeartAddActivity.this, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
                hideLoading();
                AlertDialog dialog = MainUtils.dialogNetError(HeartAddActivity.this, url, error, params, cb);
                dialog.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the two history buttons use this listener; product rows set their own.
        switch (v.getId()) {
            case R.id.heartadd_usage:
                startActivity(new Intent(this, HeartDetailsOfUsage.class));
                break;
            case R.id.heartadd_subscription_usage:
                startActivity(new Intent(this, SubscriptionOfUsage.class));
                break;
        }
    }

    @Override
    public int getContentRes() {
        // initLayout looks up its views by ids from this layout.
        return R.layout.activity_heartadd;
    }

    @Override
    public String getActionTitle() {
        return getString(R.string.heartadd);
    }

    @Override
    public void setActionItems(CustomActionBar toolbar) {

    }

    @Override
    public View.OnClickListener getNavClickListener() {
        return null;
    }
}
