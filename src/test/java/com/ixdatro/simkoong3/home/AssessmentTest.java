/*
 * Robolectric tests of the rating tab of the main screen, driven through the Home helper against
 * the stub server. Each test logs a member in, seeds ratings or state, opens tab2 and waits for
 * the star view of the card. It then taps stars and checks shown texts, the server's records and
 * the preferences. Two tests check that delayed work does nothing: the card advance after the
 * screen is destroyed, and further list loads after a rest has ended.
 */
package com.ixdatro.simkoong3.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.utils.MyVolley;
import com.ixdatro.simkoong3.utils.UserAssessmentPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
    @Rule public ServerRule server = new ServerRule();
    /**
     * Home is built with this test's rule, so it shares the same stub server.
     */
    private final Home home = new Home(server);

    private void openRating() throws InterruptedException {
        home.open();
        home.tap(home.id(R.id.tab2));
        // The tab's cards load asynchronously; the star view appears only after the load.
        assertTrue(server.idleUntil(() -> home.id(R.id.assessment_card_star) != null));
    }

    @Test
    public void rateACardAndSeeTheAverage() throws Exception {
        Member me = server.logIn("m1@example.com");
        // One earlier score of 3 for member 201, so after a 4 the average is (3 + 4) / 2 = 3.5.
        server.rate("102", "201", 3);
        openRating();
        assertNotNull(home.text("서연("));
        assertEquals("5", ((TextView) home.id(R.id.tab2_count)).getText().toString());

        home.tap(home.id(R.id.assessment_card_star4));
        assertTrue(home.shows("매력적이에요"));
        assertNotNull(home.text("4.0"));
        assertNotNull(home.text("현재 평균 매력 점수는 3.5점입니다."));
        // Index 1, because index 0 is the rating seeded at 630.
        State.Rating r = server.state.ratings.get(1);
        assertEquals(me.id + ">201:4", r.from + ">" + r.to + ":" + r.score);

        assertTrue(home.shows("매력 평가 안내"));
        // Tapping this option sets charmAfterPopYn to "Y" on the server; the next card then
        // follows and the count drops from 5 to 4.
        home.tap("다시 보지 않기");
        assertTrue(server.idleUntil(() -> "Y".equals(me.charmAfterPopYn)));
        assertNotNull(home.text("서윤("));
        assertEquals("4", ((TextView) home.id(R.id.tab2_count)).getText().toString());
    }

    @Test
    public void aUsedUpListStartsTheRest() throws Exception {
        Member me = server.logIn("m1@example.com");
        // Every member on the list is rated in advance, so one more rating uses the list up and
        // the rest countdown starts.
        for (String id : new String[] {"201", "202", "203", "204", "205"}) server.rate(me.id, id, 3);
        openRating();
        assertNotNull(home.text("지유("));
        home.tap(home.id(R.id.assessment_card_star1));
        assertTrue(home.shows("별로예요"));
        assertTrue(home.shows("다음 카드까지"));
        assertTrue(home.shows(" 03 : 59 : "));
        assertFalse(me.breakTime.isEmpty());
        // The count badge is hidden while the rest lasts.
        assertEquals(View.GONE, home.id(R.id.tab2).getRootView().findViewById(R.id.tab2_count).getVisibility());
    }

    /** The main screen left right after a rating: the card's delayed advance finds no screen and does nothing. */
    @Test
    public void leavingRightAfterARating() throws Exception {
        server.logIn("m1@example.com");
        openRating();
        home.tap(home.id(R.id.assessment_card_star4));
        assertTrue(home.shows("매력적이에요"));
        // The screen is destroyed before the delayed advance runs; idleFor then runs that advance,
        // and the test passes only if it throws nothing.
        home.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A rest that ends while shown reloads no more lists, whether a pause came during it or a stop after it. */
    @Test
    public void noCountdownAfterTheRestAcrossResumes() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        AtomicInteger lists = new AtomicInteger();
        // Counts finished charm/users/list requests, so any extra list load is seen.
        RequestQueue.RequestFinishedListener<Object> counter = r -> {
            if (r.getUrl().endsWith("charm/users/list")) lists.incrementAndGet();
        };
        MyVolley.getRequestQueue().addRequestFinishedListener(counter);
        synchronized (server.state) {
            me.breakTime = State.time(14400000L - 5000); // 5 s of the rest left
        }
        home.tap(home.id(R.id.tab2));
        assertTrue(home.shows("다음 카드까지"));
        // A pause and resume during the rest; after it the rest runs out and the cards load again.
        home.controller.pause().resume();
        assertTrue(server.idleUntil(() -> home.id(R.id.assessment_card_star) != null));
        // n is read after the rest has ended; the stop, start and two seconds of wall time that
        // follow must not raise it.
        int n = lists.get();
        home.controller.pause().stop().start().resume();
        long end = System.currentTimeMillis() + 2000;
        // The condition depends only on the clock, so this call just idles the server and main
        // looper for two real seconds; its result is not checked.
        server.idleUntil(() -> System.currentTimeMillis() > end);
        MyVolley.getRequestQueue().removeRequestFinishedListener(counter);
        assertEquals(n, lists.get());
    }

    @Test
    public void femaleMembersEarnHeartsWithEveryTenthRating() throws Exception {
        Member me = server.logIn("f1@example.com");
        UserAssessmentPreference prefs = UserAssessmentPreference.getInstance(RuntimeEnvironment.getApplication());
        // The count is set to 9 for this member's id, so the next rating is the tenth and earns
        // the reward.
        prefs.setUserId(me.id);
        prefs.setCount(9);
        openRating();
        home.tap(home.id(R.id.assessment_card_star5));
        assertTrue(home.shows("매력 평가 보상으로 하트 2개가 지급되었습니다."));
        assertTrue(server.idleUntil(() -> me.heart == 57));
        State.Heart last = server.state.hearts.get(server.state.hearts.size() - 1);
        assertEquals("CHG0001 +2", last.code + " +" + last.heart);
        // The count goes back to 0 after the reward is paid.
        assertEquals(0, prefs.getCount());
        assertNull(home.text("매력 평가 안내"));
    }
}
