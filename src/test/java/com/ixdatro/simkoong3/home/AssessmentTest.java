package com.ixdatro.simkoong3.home;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.utils.UserAssessmentPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {
    @Rule public ServerRule server = new ServerRule();
    private final Home home = new Home(server);

    private void openRating() throws InterruptedException {
        home.open();
        home.tap(home.id(R.id.tab2));
        assertTrue(server.idleUntil(() -> home.id(R.id.assessment_card_star) != null));
    }

    @Test
    public void rateACardAndSeeTheAverage() throws Exception {
        Member me = server.logIn("m1@example.com");
        server.rate("102", "201", 3);
        openRating();
        assertNotNull(home.text("서연("));
        assertEquals("5", ((TextView) home.id(R.id.tab2_count)).getText().toString());

        home.tap(home.id(R.id.assessment_card_star4));
        assertTrue(home.shows("매력적이에요"));
        assertNotNull(home.text("4.0"));
        assertNotNull(home.text("현재 평균 매력 점수는 3.5점입니다."));
        State.Rating r = server.state.ratings.get(1);
        assertEquals(me.id + ">201:4", r.from + ">" + r.to + ":" + r.score);

        assertTrue(home.shows("매력 평가 안내"));
        home.tap("다시 보지 않기");
        assertTrue(server.idleUntil(() -> "Y".equals(me.charmAfterPopYn)));
        assertNotNull(home.text("서윤("));
        assertEquals("4", ((TextView) home.id(R.id.tab2_count)).getText().toString());
    }

    @Test
    public void aUsedUpListStartsTheRest() throws Exception {
        Member me = server.logIn("m1@example.com");
        for (String id : new String[] {"201", "202", "203", "204", "205"}) server.rate(me.id, id, 3);
        openRating();
        assertNotNull(home.text("지유("));
        home.tap(home.id(R.id.assessment_card_star1));
        assertTrue(home.shows("별로예요"));
        assertTrue(home.shows("다음 카드까지"));
        assertTrue(home.shows(" 03 : 59 : "));
        assertFalse(me.breakTime.isEmpty());
        assertEquals(View.GONE, home.id(R.id.tab2).getRootView().findViewById(R.id.tab2_count).getVisibility());
    }

    @Test
    public void femaleMembersEarnHeartsWithEveryTenthRating() throws Exception {
        Member me = server.logIn("f1@example.com");
        UserAssessmentPreference prefs = UserAssessmentPreference.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserId(me.id);
        prefs.setCount(9);
        openRating();
        home.tap(home.id(R.id.assessment_card_star5));
        assertTrue(home.shows("매력 평가 보상으로 하트 2개가 지급되었습니다."));
        assertTrue(server.idleUntil(() -> me.heart == 57));
        State.Heart last = server.state.hearts.get(server.state.hearts.size() - 1);
        assertEquals("CHG0001 +2", last.code + " +" + last.heart);
        assertEquals(0, prefs.getCount());
        assertNull(home.text("매력 평가 안내"));
    }
}
