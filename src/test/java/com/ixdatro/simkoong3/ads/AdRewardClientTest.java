/*
 * Robolectric tests of e_2 against a small local HTTP reward server that a @Before method starts
 * on a free port before building the client on a bare activity. The server records each request
 * URI in asked and answers from the pending list of reward ids. The tests drive the client and
 * then wait, through ServerRule.idleUntil, until the listener has filled items or confirmed. They
 * then check both what the client sent and what it passed on.
 */
package com.ixdatro.simkoong3.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.igaworks.adpopcorn.activity.ApBridgeActivity;
import com.igaworks.adpopcorn.activity.popup.APDialogCreator;
import com.igaworks.adpopcorn.cores.a_2;
import com.igaworks.adpopcorn.cores.e_2;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornExtensionEventListener;
import com.igaworks.interfaces.IgawRewardItem;
import com.igaworks.interfaces.IgawRewardItemEventListener;
import com.ixdatro.simkoong3.ServerRule;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdRewardClientTest {

    @Rule public ServerRule server = new ServerRule(); // for idleUntil

    private HttpServer rewardServer;
    /**
     * Every request URI the reward server got, in arrival order; the tests read the usn parameter
     * of the first and second.
     */
    private final List<Uri> asked = new ArrayList<>();
    /**
     * Reward ids (rtid) the server lists as pending; a confirmation for one removes it.
     */
    private final List<String> pending = new ArrayList<>();
    private Activity activity;
    private String market;
    private e_2 client;
    private IgawRewardItem[] items;
    /**
     * Both stay null until the listener from listener() is called, which is what idleUntil polls
     * for.
     */
    private Object[] confirmed;

    /** A tiny reward server: the pending rewards per usn, and confirming one of them by its rtid. */
    @Before
    public void rewardServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below when the property is set.
        rewardServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rewardServer.createContext("/", ex -> {
            Uri uri = Uri.parse(ex.getRequestURI().toString());
            asked.add(uri);
            String answer;
            try {
                // Paths ending in reward/list get the list; any other path is answered as a
                // confirmation.
                if (uri.getPath().endsWith("reward/list")) {
                    JSONArray rewards = new JSONArray();
                    for (String rtid : pending) {
                        // Each pending rtid becomes one reward of quantity 5 whose campaign key is
                        // "c-" plus the rtid, e.g. rt1 gives c-rt1.
                        rewards.put(new JSONObject().put("campaignKey", "c-" + rtid).put("campaignTitle", "앱 설치 보상")
                                .put("quantity", 5).put("rtid", rtid));
                    }
                    // pendingItemsReceived is true only when something is pending; media and usn
                    // echo the query.
                    answer = new JSONObject().put("pendingItemsReceived", !pending.isEmpty()).put("couponPlacementId", "cp1")
                            .put("media", uri.getQueryParameter("media")).put("channel", "ch1")
                            .put("usn", uri.getQueryParameter("usn")).put("rewards", rewards).toString();
                } else {
                    // The signature parameter is taken as the rtid: if it was pending the answer
                    // is success with code 1, an unknown or already confirmed one gives code 2.
                    boolean given = pending.remove(uri.getQueryParameter("signature"));
                    answer = new JSONObject().put("result", given).put("resultCode", given ? 1 : 2)
                            .put("resultMessage", given ? "지급 완료" : "지급할 보상 없음").toString();
                }
            } catch (Exception e) {
                // JSON exceptions are wrapped so the lambda fits the handler; no response is sent
                // in that case.
                throw new IllegalStateException(e);
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, since the non-ASCII texts take several bytes per
            // character.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        rewardServer.start();
        System.setProperty("adpopcorn.server", "http://127.0.0.1:" + rewardServer.getAddress().getPort() + "/");

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The override records the market id it is handed before passing it on, so the first test
        // can check it.
        client = new e_2(activity, new a_2() {
            @Override
            public void a(String marketId) {
                market = marketId;
                super.a(marketId);
            }
        });
        client.b("igaworks_app_key", "app1");
    }

    @After
    public void stop() {
        System.clearProperty("adpopcorn.server");
        rewardServer.stop(0);
    }

    /** usn and market from the saved settings; the pending rewards to the listener; one confirmed. */
    @Test
    public void rewardsListedAndConfirmed() throws Exception {
        // Seeds the saved usn and market before the setup calls below; commit writes them at once.
        activity.getSharedPreferences("adpopcorn_parameter", 0).edit()
                .putString("adpopcorn_sdk_usn", "u77").putString("adpopcorn_sdk_market", "google").commit();
        client.a(activity);
        client.b(activity);
        assertEquals("u77", client.g().d());
        assertEquals("google", market);
        // Added only now, so only the list request can see this reward.
        pending.add("rt1");
        client.a(listener());

        client.b();
        // The list answer arrives off the test's direct call path, so the main looper is idled
        // until items is set.
        assertTrue(server.idleUntil(() -> items != null));
        assertEquals("u77", asked.get(0).getQueryParameter("usn"));
        assertEquals(1, items.length);
        assertEquals("앱 설치 보상", items[0].getCampaignTitle());
        assertEquals(5, items[0].getRewardQuantity());

        items[0].didGiveRewardItem();
        assertTrue(server.idleUntil(() -> confirmed != null));
        // Same order as onDidGiveRewardItemResult's parameters: success, message, code 1, and the
        // rtid as callbackData.
        assertArrayEquals(new Object[] {true, "지급 완료", 1, "rt1"}, confirmed);
        // The confirmation is the second request and carries the same usn as the list.
        assertEquals("u77", asked.get(1).getQueryParameter("usn"));
        assertTrue(pending.isEmpty());
    }

    /** Without a listener nothing is asked; a list without rewards never reaches the listener. */
    @Test
    public void noListenerOrNoRewards() throws Exception {
        client.b();
        assertNull(ReflectionHelpers.getField(client, "q")); // no request thread
        client.a(listener());
        client.b();
        ((Thread) ReflectionHelpers.getField(client, "q")).join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request: the first b() sent none, the second got an empty list.
        assertEquals(1, asked.size());
        assertNull(items);
    }

    /** An ad page opens on the bridge screen; closing the offer wall, ad page and coupon window tells the listeners. */
    @Test
    public void adPageAndCloseNotifiers() {
        client.a("https://ads.example/page?ad=9", "logo.png", "t1", false);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApBridgeActivity.class.getName(), page.getComponent().getClassName());
        // The expected link keeps the given URL and adds an empty category and trackid from the
        // third argument.
        assertEquals("https://ads.example/page?ad=9&category=&trackid=t1", page.getStringExtra("adpopcorn_link_url"));

        List<String> closed = new ArrayList<>();
        client.a(() -> closed.add("offerwall"));
        client.a(new IAdPOPcornExtensionEventListener() {
            @Override
            public void OnClosedAdPage() {
                closed.add("adpage");
            }

            @Override
            public void OnClosedCouponWindow() {
                closed.add("coupon");
            }
        });
        // A shown coupon dialog is stored in r so the last assertion can check it is no longer
        // showing after the three static calls.
        e_2.r = new APDialogCreator.CouponBoxDialog(activity);
        e_2.r.show();
        e_2.d();
        e_2.e();
        e_2.f();
        // One entry per static call, in call order, each from its own listener.
        assertEquals(List.of("offerwall", "adpage", "coupon"), closed);
        assertFalse(e_2.r.isShowing());
    }

    /**
     * A fresh listener that only stores what it receives, leaving every check to the tests.
     */
    private IgawRewardItemEventListener listener() {
        return new IgawRewardItemEventListener() {
            @Override
            public void onGetRewardInfo(boolean pendingItemsReceived, String couponPlacementId, IgawRewardItem[] rewardItems) {
                items = rewardItems;
            }

            @Override
            public void onDidGiveRewardItemResult(boolean isSuccess, String errorString, int errorInt, String callbackData) {
                confirmed = new Object[] {isSuccess, errorString, errorInt, callbackData};
            }
        };
    }
}
