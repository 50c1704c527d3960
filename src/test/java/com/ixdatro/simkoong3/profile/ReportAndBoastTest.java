package com.ixdatro.simkoong3.profile;

import static com.ixdatro.simkoong3.profile.Screens.dialog;
import static com.ixdatro.simkoong3.profile.Screens.press;
import static com.ixdatro.simkoong3.profile.Screens.shown;
import static com.ixdatro.simkoong3.profile.Screens.start;
import static com.ixdatro.simkoong3.profile.Screens.started;
import static com.ixdatro.simkoong3.profile.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.BoastActivity;
import com.ixdatro.simkoong3.main.ExposeActivity;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.State;

/** Reporting a member (ExposeActivity) and boasting of a match (BoastDialog, BoastActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReportAndBoastTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void reportsAMemberFromTheProfileWithAReasonFromTheCodeList() throws Exception {
        server.logIn("f5@example.com");
        ProfileDetails a = start(ProfileDetails.class, "userId", "105", "type", "bdate");
        assertTrue(server.idleUntil(() -> shown(a, R.drawable.report_btn)));
        a.findViewById(R.drawable.report_btn).performClick();
        ExposeActivity e = start(ExposeActivity.class, started(a, ExposeActivity.class));
        assertEquals("부적절한 사진", text(e, R.id.expose_2_text));
        e.findViewById(R.id.expose_2).performClick();
        e.findViewById(R.id.expose_btn).performClick();
        assertTrue(server.idleUntil(e::isFinishing));
        State.Report r = server.state.reports.get(0);
        assertEquals("205 105 exp0002", r.from + " " + r.to + " " + r.exposeCd);
        assertTrue(server.idleUntil(() -> shown(a, R.drawable.report_pressed)));
        assertFalse(shown(a, R.drawable.report_btn));
    }

    @Test
    public void aReportNeedsAChoiceOrFreeTextOfAllowedCharacters() throws Exception {
        server.logIn("f5@example.com");
        ExposeActivity e = start(ExposeActivity.class, "userId", "105");
        e.findViewById(R.id.expose_btn).performClick();
        EditText etc = e.findViewById(R.id.expose_etc);
        etc.setText("사진이 본인이 아니에요 \uD83D\uDE21");
        e.findViewById(R.id.expose_btn).performClick();
        assertEquals(e.getString(R.string.checkFormValid), ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        etc.setText("사진이 본인이 아니에요!");
        e.findViewById(R.id.expose_btn).performClick();
        assertTrue(server.idleUntil(e::isFinishing));
        assertEquals(1, server.state.reports.size());
        assertEquals("exp0005 사진이 본인이 아니에요!", server.state.reports.get(0).exposeCd + " " + server.state.reports.get(0).exposeVal);
    }

    @Test
    public void aNewMatchOffersTheBoastOnceAndItEarnsItsReward() throws Exception {
        Member me = server.logIn("f5@example.com");
        int before = me.heart;
        ProfileInfo partner = new ProfileInfo();
        partner.setBoastId("77");
        partner.setNickNm("시우");
        partner.setLocation("loc0011");
        partner.setJob("job05,job0502");
        partner.setFigure("mbd0005");
        partner.setBlood("A");
        partner.setAge("38");
        partner.setGender("M");
        partner.setHeight("180");
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        MainUtils.onSetBoast(chat, partner.getBoastId(), partner, "chat");
        assertEquals("시우님과 매칭되었어요! 자랑하기를 누르면 하트 1개를 드려요!", dialog(R.id.content));
        press(R.id.ok);
        BoastActivity boast = start(BoastActivity.class, started(chat, BoastActivity.class));
        assertEquals("대구 거주, 30대 후반, 자영업, 프리랜서, 통통한체형, A형, 180cm 남성과 매칭되었어요!", text(boast, R.id.boast_text));
        assertEquals("자랑하기를 누르면 하트 1개를 드려요!", text(boast, R.id.boast_sub));
        boast.findViewById(R.id.boast_btn).performClick();
        assertTrue(server.idleUntil(boast::isFinishing));
        assertEquals(before + 1, me.heart);
        assertEquals("CHG0022", server.state.hearts.get(server.state.hearts.size() - 1).code);
        assertEquals(String.valueOf(me.heart), UserInfoPreference.getInstance(boast).getHeart());

        int dialogs = ShadowDialog.getShownDialogs().size();
        MainUtils.onSetBoast(chat, partner.getBoastId(), partner, "chat");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
