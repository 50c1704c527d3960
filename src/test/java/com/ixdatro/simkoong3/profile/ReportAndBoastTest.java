/*
 * Drives the report and boast screens through Robolectric against the stub server that ServerRule
 * holds, logging in as member f5 at the start of each test. Each test clicks through real
 * activities and hands the intent one screen started to the next, using start and started. It then
 * waits on the server with idleUntil and checks two things: what the screens show, and what the
 * server recorded in its reports, hearts and member fields.
 */
package com.ixdatro.simkoong3.profile;

import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.shown;
import static com.ixdatro.simkoong3.Screens.start;
import static com.ixdatro.simkoong3.Screens.started;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.chatting.ChattingDetailActivity;
import com.ixdatro.simkoong3.main.BoastActivity;
import com.ixdatro.simkoong3.main.ExposeActivity;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.State;

/** Reporting a member (ExposeActivity) and boasting of a match from its chat room (BoastDialog, BoastActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReportAndBoastTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own rule and its own server
     * state to read back.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void reportsAMemberFromTheProfileWithAReasonFromTheCodeList() throws Exception {
        server.logIn("f5@example.com");
        // Opens member 105's profile as member f5, whose id the recorded report below shows to be
        // 205.
        ProfileDetails a = start(ProfileDetails.class, "userId", "105", "type", "bdate");
        // The button is polled for rather than checked at once, because the screen shows it only
        // after server work that the idle loop runs.
        assertTrue(server.idleUntil(() -> shown(a, R.drawable.report_btn)));
        a.findViewById(R.drawable.report_btn).performClick();
        // The report screen is built from the exact intent the profile started, so the reported
        // member's id arrives the way the app passes it.
        ExposeActivity e = start(ExposeActivity.class, started(a, ExposeActivity.class));
        // The second choice reads 부적절한 사진, and the recorded report shows it is sent as code
        // exp0002.
        assertEquals("부적절한 사진", text(e, R.id.expose_2_text));
        e.findViewById(R.id.expose_2).performClick();
        e.findViewById(R.id.expose_btn).performClick();
        assertTrue(server.idleUntil(e::isFinishing));
        State.Report r = server.state.reports.get(0);
        // Joining from, to and code into one string gives a single readable message when the
        // assertion fails.
        assertEquals("205 105 exp0002", r.from + " " + r.to + " " + r.exposeCd);
        // Once a report is sent, the profile swaps its button for the pressed image and the plain
        // one is gone.
        assertTrue(server.idleUntil(() -> shown(a, R.drawable.report_pressed)));
        assertFalse(shown(a, R.drawable.report_btn));
    }

    @Test
    public void aReportNeedsAChoiceOrFreeTextOfAllowedCharacters() throws Exception {
        server.logIn("f5@example.com");
        ExposeActivity e = start(ExposeActivity.class, "userId", "105");
        // Submitting with neither a choice nor text sends nothing, since the one report counted
        // below comes from the later submission.
        e.findViewById(R.id.expose_btn).performClick();
        EditText etc = e.findViewById(R.id.expose_etc);
        // Text that ends in an emoji, a surrogate pair, is refused with the checkFormValid toast,
        // and the screen stays open.
        etc.setText("사진이 본인이 아니에요 \uD83D\uDE21");
        e.findViewById(R.id.expose_btn).performClick();
        assertEquals(e.getString(R.string.checkFormValid), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        etc.setText("사진이 본인이 아니에요!");
        e.findViewById(R.id.expose_btn).performClick();
        assertTrue(server.idleUntil(e::isFinishing));
        assertEquals(1, server.state.reports.size());
        // Free text is sent under code exp0005, with the text itself as the value.
        assertEquals("exp0005 사진이 본인이 아니에요!", server.state.reports.get(0).exposeCd + " " + server.state.reports.get(0).exposeVal);
    }

    @Test
    public void aMatchsChatOffersTheBoastWhichEarnsItsReward() throws Exception {
        // me is the server's own Member object, so me.heart reflects the reward the server grants
        // later.
        Member me = server.logIn("f5@example.com");
        int before = me.heart;
        State.Room room = null;
        // Picks the seeded room that joins member 104 with the logged-in 205; if several rooms
        // match, the last one wins.
        for (State.Room r : server.state.rooms) if ("104".equals(r.a) && "205".equals(r.b)) room = r;
        ChattingDetailActivity chat = start(ChattingDetailActivity.class, "roomId", room.roomId);
        // The match dialog appears only after the room loads, so the test waits for its text to
        // begin with the partner's name.
        assertTrue(server.idleUntil(() -> dialogText(R.id.content).startsWith("예준님과")));
        assertEquals("예준님과 매칭되었어요! 자랑하기를 누르면 하트 1개를 드려요!", dialogText(R.id.content));
        press(R.id.ok);
        // Pressing ok started the boast screen, and the test rebuilds it from that intent.
        BoastActivity boast = start(BoastActivity.class, started(chat, BoastActivity.class));
        // The age is computed with the app's own helper from member 104's age() value, so the
        // expected sentence holds on any test date.
        String age = MainUtils.getAge(server.state.members.get("104").age());
        assertEquals("서울 거주, " + age + ", 공무원, 교사, 보통체형, AB형, 173cm 남성과 매칭되었어요!", text(boast, R.id.boast_text));
        assertEquals("자랑하기를 누르면 하트 1개를 드려요!", text(boast, R.id.boast_sub));
        boast.findViewById(R.id.boast_btn).performClick();
        assertTrue(server.idleUntil(boast::isFinishing));
        assertEquals(before + 1, me.heart);
        // The newest heart line carries the boast reward code, CHG0022.
        assertEquals("CHG0022", server.state.hearts.get(server.state.hearts.size() - 1).code);
        // The heart count the app keeps on the device, stored as a string, matches the server's
        // new total.
        assertEquals(String.valueOf(me.heart), UserInfoPreference.getInstance(boast).getHeart());
    }
}
