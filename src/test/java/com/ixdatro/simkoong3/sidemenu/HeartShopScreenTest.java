/*
 * Drives the heart shop and its two history screens under Robolectric against the stub server held
 * by ServerRule, and each test logs in first. Store purchases are exercised two ways. Tapping a
 * product runs the pay flow, which ends in the cancel toast with nothing credited. Calling
 * onPurchasesUpdated directly with built Purchase objects credits hearts or starts a subscription.
 * Server state is read and changed inside synchronized (server.state) blocks, and answers are
 * awaited with server.idleUntil before asserting. The last test pages the heart history by
 * simulating a finger drag at the bottom of the list.
 */
package com.ixdatro.simkoong3.sidemenu;

import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.start;
import static com.ixdatro.simkoong3.Screens.started;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.pulldownlistview.PullDownListView;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class HeartShopScreenTest {
    /**
     * A new ServerRule is built for each test method, since JUnit makes a new test instance per
     * method.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * Reads the text of a view in the i-th child of a list that is already laid out; a child
     * without that id ends in a NullPointerException.
     */
    private static String row(ViewGroup list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void productsAreBoughtThroughTheStoreWhichAnswersUnpaidAndHistoriesShow() throws Exception {
        Member m = server.logIn("m1@example.com");
        // Member state is changed while holding the state's monitor, the same lock every read in
        // these tests takes.
        synchronized (server.state) {
            State.Sub sub = new State.Sub();
            sub.memberId = m.id;
            sub.itemId = "1M";
            // Day counts are turned into milliseconds (86400000 ms per day) for State.time. With
            // state "used", this one record is the single row the subscription history shows, with
            // the stop label, further down.
            sub.start = State.time(40 * 86400000L);
            sub.end = State.time(10 * 86400000L);
            sub.state = "used";
            server.state.subscriptions.add(sub);
        }
        HeartAddActivity a = start(HeartAddActivity.class);
        // 53 is the balance right after login; the usage history below shows it ends on the +3
        // attendance reward.
        assertEquals("보유 하트: 53개", text(a, R.id.heartadd_count));
        ViewGroup hearts = a.findViewById(R.id.heartadd_list);
        ViewGroup subs = a.findViewById(R.id.heartadd_subscription_list);
        // Five heart rows and four subscription rows are listed. Row 1 is the 30-heart product
        // with 3 bonus hearts, the same product the next test credits.
        assertEquals(5, hearts.getChildCount());
        assertEquals("하트 30개", row(hearts, 1, R.id.heartadd_item_title));
        assertEquals("보너스 3개", row(hearts, 1, R.id.heartadd_item_bonus));
        assertEquals("3300원", row(hearts, 1, R.id.heartadd_item_price));
        assertEquals(4, subs.getChildCount());
        assertEquals("9900원", row(subs, 0, R.id.heartadd_item_price));

        hearts.getChildAt(1).performClick();
        assertEquals("하트 30개", dialogText(R.id.paytype_title));
        Dialog payType = ShadowDialog.getLatestDialog();
        // The pay-type button opens a second dialog. Choosing card there writes the card label
        // back into the first dialog, which the reference taken beforehand still points at.
        press(R.id.paytype_type_btn);
        press(R.id.paytype2_card);
        assertEquals(a.getString(R.string.pay_card), ((TextView) payType.findViewById(R.id.paytype_type)).getText().toString());
        payType.findViewById(R.id.ok).performClick();
        // The heart row is not paid: the flow ends in the pay-cancel toast, which idleUntil polls
        // for.
        assertTrue(server.idleUntil(() -> a.getString(R.string.heartadd_pay_cancel).equals(ShadowToast.getTextOfLatestToast())));
        // Clearing the toast makes the next wait look for a new cancel toast instead of matching
        // the one already shown.
        ShadowToast.reset();
        subs.getChildAt(0).performClick();
        assertTrue(server.idleUntil(() -> a.getString(R.string.heartadd_pay_cancel).equals(ShadowToast.getTextOfLatestToast())));
        synchronized (server.state) {
            // After two unpaid attempts, the balance, the last ledger code and likeFreeItem "0"
            // are what login left.
            assertEquals(53, m.heart);
            assertEquals("CHG0004", server.lastHeart(m.id).code);
            assertEquals("0", m.likeFreeItem);
        }

        a.findViewById(R.id.heartadd_usage).performClick();
        // The intent the shop fired is handed to start, so the usage screen opens with what the
        // click asked for.
        HeartDetailsOfUsage usage = start(HeartDetailsOfUsage.class, started(a, HeartDetailsOfUsage.class));
        ListView list = ((PullDownListView) usage.findViewById(R.id.heartdetail_list)).getListView();
        // The one ledger entry is the attendance reward: +3, leaving a balance of 53.
        assertTrue(server.idleUntil(() -> list.getAdapter().getCount() == 1));
        View line = list.getAdapter().getView(0, null, list);
        assertEquals("출석 체크 보상", ((TextView) line.findViewById(R.id.heartusage_tab2)).getText().toString());
        assertEquals("+3", ((TextView) line.findViewById(R.id.heartusage_tab3)).getText().toString());
        assertEquals("53", ((TextView) line.findViewById(R.id.heartusage_tab4)).getText().toString());

        a.findViewById(R.id.heartadd_subscription_usage).performClick();
        SubscriptionOfUsage history = start(SubscriptionOfUsage.class, started(a, SubscriptionOfUsage.class));
        ListView subList = history.findViewById(R.id.subscription_listview);
        assertTrue(server.idleUntil(() -> subList.getAdapter().getCount() == 1));
        View sub = subList.getAdapter().getView(0, null, subList);
        assertEquals("1개월", ((TextView) sub.findViewById(R.id.subscription_content1)).getText().toString());
        assertEquals(a.getString(R.string.stop), ((TextView) sub.findViewById(R.id.subscription_content3)).getText().toString());
    }

    @Test
    public void paidAnswersCreditHeartsAndStartTheSubscription() throws Exception {
        Member m = server.logIn("m1@example.com");
        HeartAddActivity a = start(HeartAddActivity.class);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // A Purchase is built from bare order JSON with an empty signature and fed straight into
        // the billing callback, bypassing the store UI.
        a.onPurchasesUpdated(ok, Arrays.asList(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"heart_30\"}", "")));
        // 53 hearts plus the 30 and 3 bonus of heart_30 gives the 86 the counter must reach.
        assertTrue(server.idleUntil(() -> text(a, R.id.heartadd_count).equals("보유 하트: 86개")));
        synchronized (server.state) {
            assertEquals(86, m.heart);
            assertEquals("하트 30개 구매", server.lastHeart(m.id).cause);
        }

        a.onPurchasesUpdated(ok, Arrays.asList(new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"like_free_3m\"}", "")));
        // The subscription counts as done once the app stores the item code "3M". The dialog, the
        // member record and the expiry date shared by app and server are checked after that.
        assertTrue(server.idleUntil(() -> "3M".equals(UserInfoPreference.getInstance(a).getLikeFreeItem())));
        assertEquals("좋아요 3개월" + a.getString(R.string.heartadd_subscription_content), dialogText(R.id.subscription_content));
        synchronized (server.state) {
            assertEquals("3M", m.likeFreeItem);
            assertTrue(server.state.subscribed(m));
            assertEquals(UserInfoPreference.getInstance(a).getExpiresDate(), m.expiresDate);
        }
    }

    /** Drags the list up past the footer from its bottom end, as a finger would. */
    private static void pullAtBottom(PullDownListView view) {
        // Scrolling to the last row first puts the list at its bottom end. Idling the main looper
        // lets that selection lay out before any touch arrives.
        ListView list = view.getListView();
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 500 and moves up through 400 and 100 to -200, 700 px in all,
        // past the top of the view; every event shares the timestamp t.
        int[] ys = {500, 400, 100, -200};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
    }

    @Test
    public void heartHistoryLoadsTheNextPageAtTheBottomUntilNoneIsLeft() throws Exception {
        Member m = server.logIn("f1@example.com");
        synchronized (server.state) {
            // 24 one-heart charges plus the login attendance entry make 25 ledger lines: a full
            // first page of 20 and a second page of 5.
            for (int i = 0; i < 24; i++) server.state.ledger(m, -1, "USE0001", "일반카드 좋아요");
        }
        HeartDetailsOfUsage usage = start(HeartDetailsOfUsage.class);
        PullDownListView view = usage.findViewById(R.id.heartdetail_list);
        ListView list = view.getListView();
        assertTrue(server.idleUntil(() -> list.getAdapter().getCount() == 20));
        pullAtBottom(view);
        // After the pull, the second page is appended. Index 24, the last row, is the oldest
        // entry, the attendance reward.
        assertTrue(server.idleUntil(() -> list.getAdapter().getCount() == 25));
        View first = list.getAdapter().getView(24, null, list);
        assertEquals("출석 체크 보상", ((TextView) first.findViewById(R.id.heartusage_tab2)).getText().toString());
        pullAtBottom(view);
        assertTrue(usage.isShowLoading()); // page 3 asked for
        // Once loading clears, the third page has come back with nothing, so the count stays 25.
        assertTrue(server.idleUntil(() -> !usage.isShowLoading()));
        assertEquals(25, list.getAdapter().getCount());
    }
}
