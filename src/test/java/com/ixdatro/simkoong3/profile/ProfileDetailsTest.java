/*
 * Robolectric tests of ProfileDetails against a ServerRule's State. Each test logs in one account,
 * opens a profile by userId, type and optional mode, and clicks the like, pass, relike, star or
 * locked-photo controls. It then confirms the dialogs and checks both the screen and the State
 * records: likes, ratings, heart-ledger codes, rooms and cards. Some tests switch accounts partway
 * to act out both sides of an exchange. Others edit State or the local preference first, to set
 * the conditions the server or the screen then reads.
 */
package com.ixdatro.simkoong3.profile;

import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.idle;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.shown;
import static com.ixdatro.simkoong3.Screens.start;
import static com.ixdatro.simkoong3.Screens.started;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.State;

/** ProfileDetails against the server replacement: 민서 (f5, 205) and 시우 (m5, 105) like and rate each other. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Extras go to start as key/value pairs, with mode null when no value is given. The wait ends
     * when the screen finishes (as for an unknown member) or fills the blood-type row, the last
     * row these tests check.
     */
    private ProfileDetails open(String userId, String type, String... mode) throws Exception {
        ProfileDetails a = start(ProfileDetails.class, "userId", userId, "type", type, "mode", mode.length > 0 ? mode[0] : null);
        assertTrue(server.idleUntil(() -> a.isFinishing() || text(a, R.id.profileDetails_blood_text).length() > 0));
        return a;
    }

    /**
     * Writes while holding State's monitor, as the other State edits in these tests do, so no code
     * locking the same object sees a half-made record.
     */
    private void like(String from, String to, String type, String eval) {
        synchronized (server.state) {
            server.state.like(from, to, type, eval, State.now());
        }
    }

    @Test
    public void showsTheRowsOfAProfileAndClosesOnAnUnknownMember() throws Exception {
        server.logIn("f5@example.com");
        Member m5 = server.state.members.get("105");
        ProfileDetails a = open("105", "bdate");
        assertEquals("시우", a.mActionBar.getActionTitle().getText().toString());
        // The expected age comes from MainUtils.getAge on the member's own age value, so the
        // assertion does not depend on the current year.
        assertEquals(MainUtils.getAge(m5.age()) + "이고, 대구에 살아요.", text(a, R.id.profileDetails_age_text));
        assertEquals("자영업, 프리랜서입니다.", text(a, R.id.profileDetails_job_text));
        assertEquals("경북대학교 출신입니다.", text(a, R.id.profileDetails_school_text));
        assertEquals("통통한체형입니다.", text(a, R.id.profileDetails_body_text));
        assertEquals("키는 180cm 입니다.", text(a, R.id.profileDetails_height_text));
        assertEquals("종교는 천주교 입니다.", text(a, R.id.profileDetails_religion_text));
        assertEquals("혈액형은 A형 입니다.", text(a, R.id.profileDetails_blood_text));
        // The buttons are looked up by drawable resource ids used as view ids; for type bdate,
        // like and report are shown and pass is not.
        assertTrue(shown(a, R.drawable.greenheart_btn) && shown(a, R.drawable.report_btn) && !shown(a, R.drawable.pass_btn));
        // The overlay on the third photo marks it as locked, which the next test opens.
        assertTrue(shown(a, R.id.profilederails_img3_sub));

        // 999 matches no member, so the screen finishes and shows the ERR0000 toast.
        ProfileDetails unknown = open("999", "random");
        assertTrue(unknown.isFinishing());
        assertEquals(unknown.getString(R.string.ERR0000), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlocksALockedPhotoForHeartsOrSendsToTheShop() throws Exception {
        Member me = server.logIn("f5@example.com");
        int before = me.heart;
        ProfileDetails a = open("105", "random");
        a.findViewById(R.id.profilederails_img3_sub).performClick();
        assertEquals("잠긴 사진을 보시겠어요?", dialogText(R.id.twobtn_title));
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> !shown(a, R.id.profilederails_img3_sub)));
        // Unlocking costs one heart, logged as USE0027, and the local preference follows the
        // server balance.
        assertEquals(before - 1, me.heart);
        assertEquals("USE0027", server.lastHeart(me.id).code);
        assertEquals(String.valueOf(me.heart), UserInfoPreference.getInstance(a).getHeart());
        // Reopening the same profile keeps the photo unlocked, so the unlock is stored, not just
        // drawn.
        assertFalse(shown(open("105", "random"), R.id.profilederails_img3_sub));

        // Only the local preference is set to zero, and the server balance is left as it is, so
        // the refusal and the shop redirect come from the screen's own check.
        UserInfoPreference.getInstance(a).setHeart("0");
        ProfileDetails b = open("101", "random");
        b.findViewById(R.id.profilederails_img3_sub).performClick();
        assertEquals("잠긴 사진을 보려면 하트 1개가 필요합니다.", dialogText(R.id.twobtn_title));
        press(R.id.ok);
        started(b, HeartAddActivity.class);
    }

    @Test
    public void ratesOnceForTheRewardAndOpensALockedRecommendedCard() throws Exception {
        Member me = server.logIn("f5@example.com");
        int before = me.heart;
        ProfileDetails a = open("105", "random");
        a.findViewById(R.id.assessment_star3).performClick();
        assertEquals("이 점수로 평가하시겠어요?\n평가한 뒤에는 바꿀 수 없어요.", dialogText(R.id.content));
        press(R.id.ok);
        // The recommended-card layout appearing signals that the rating round trip has finished.
        assertTrue(server.idleUntil(() -> shown(a, R.id.profileDetails_addcard_layout)));
        assertEquals("매력평가 완료", dialogText(R.id.twobtn_title));
        assertEquals("하트 2개가 적립되었습니다.", dialogText(R.id.content));
        assertEquals("내가 준 매력 점수는 3점입니다.", text(a, R.id.profileDetails_assessment_content));
        assertEquals(3, server.state.rating("205", "105").score);
        // A woman's rating earns two hearts; compare the one heart in aMansRatingOfThree.
        assertEquals(before + 2, me.heart);

        LinearLayout cards = a.findViewById(R.id.profileDetails_addcard);
        assertEquals(3, cards.getChildCount());
        int balance = me.heart;
        cards.getChildAt(0).performClick();
        assertEquals("추천 회원의 프로필을 열어보시겠어요?", dialogText(R.id.twobtn_title));
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = started(a, ProfileDetails.class);
        assertEquals("recommand", next.getStringExtra("type"));
        // Opening a recommended card costs two hearts and starts ProfileDetails with type
        // recommand.
        assertEquals(balance - 2, me.heart);
        // Each card State holds for the opened member must still be marked "N" in payYn.
        for (State.Card k : server.state.cards) {
            if (k.userId.equals(next.getStringExtra("userId"))) assertEquals("N", k.payYn);
        }

        // A second rating is refused on the screen, and the stars keep showing the first score of
        // 3.
        a.findViewById(R.id.assessment_star5).performClick();
        assertEquals("이미 평가한 회원입니다.", dialogText(R.id.content));
        assertTrue(((CheckBox) a.findViewById(R.id.assessment_star3)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.assessment_star4)).isChecked());
    }

    @Test
    public void likesPassesAndRelikesUntilTheTwoMatch() throws Exception {
        Member f5 = server.logIn("f5@example.com");
        ProfileDetails a = open("105", "random");
        // The like button's view id is a drawable id; for type random it costs two hearts, logged
        // as USE0037.
        a.findViewById(R.drawable.greenheart_btn).performClick();
        assertEquals("하트 2개가 사용됩니다.\n좋아요를 보내시겠어요?", dialogText(R.id.content));
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> "시우님에게 좋아요를 보냈습니다.".equals(text(a, R.id.profilederails_message))));
        assertFalse(shown(a, R.drawable.greenheart_btn));
        assertEquals("USE0037", server.lastHeart(f5.id).code);
        assertEquals(String.valueOf(f5.heart), UserInfoPreference.getInstance(a).getHeart());

        server.logIn("m5@example.com");
        // The screen is opened as m5 to pass 205 from likeMe; a pass closes it.
        ProfileDetails b = open("205", "likeMe");
        b.findViewById(R.drawable.pass_btn).performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(b::isFinishing));
        assertEquals("pass", server.state.lastLike("105", "205").eval);

        server.logIn("f5@example.com");
        ProfileDetails c = open("105", "likeYou");
        // f5 now sees the pass with a relike countdown starting at 6 days 23 hours, and the reok
        // button sends the relike, logged as USE0026.
        assertTrue(text(c, R.id.profilederails_message).startsWith("시우님께서 패스했어요. 재좋아요를 보낼 수 있는 시간 6일 23시간"));
        c.findViewById(R.drawable.reok_btn).performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> !shown(c, R.drawable.reok_btn)));
        assertEquals("시우님에게 좋아요를 보냈습니다.", text(c, R.id.profilederails_message));
        assertEquals("USE0026", server.lastHeart(f5.id).code);

        Member m5 = server.logIn("m5@example.com");
        ProfileDetails d = open("205", "relikeMe");
        // In relikeMe the free-heart button is shown, yet its dialog still announces three hearts,
        // logged as USE0029.
        d.findViewById(R.drawable.greenheart_free_btn).performClick();
        assertEquals("하트 3개가 사용됩니다.", dialogText(R.id.content));
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> "매칭 성공!".equals(dialogText(R.id.twobtn_title))));
        assertEquals("USE0029", server.lastHeart(m5.id).code);
        State.Room room = server.state.rooms.get(server.state.rooms.size() - 1);
        // The match opens a room with a as 105 and b as 205 and two locked entries, and flags new
        // chat for 205.
        assertTrue(room.a.equals("105") && room.b.equals("205") && room.locked.size() == 2);
        assertEquals("Y", server.state.members.get("205").chatNewYn);
    }

    @Test
    public void buttonsAndTheRatingSectionFollowTheType() throws Exception {
        server.logIn("f6@example.com");
        // The type is each assertion's message, so a failure names the type that broke the rule.
        // Pass is shown unless the type is passBest. The free heart is shown only for likeMe and
        // relikeMe, and the paid heart otherwise. Rating is hidden for likeMe and passBest.
        for (String type : new String[] {"passBest", "likeMe", "relikeMe", "likeYou"}) {
            ProfileDetails a = open("106", type);
            assertEquals(type, !"passBest".equals(type), shown(a, R.drawable.pass_btn));
            assertEquals(type, type.matches("likeMe|relikeMe"), shown(a, R.drawable.greenheart_free_btn));
            assertEquals(type, !type.matches("likeMe|relikeMe"), shown(a, R.drawable.greenheart_btn));
            assertEquals(type, !type.matches("likeMe|passBest"), shown(a, R.id.profileDetails_assessment));
        }
        // In chat mode the status line, like button and rating section are all hidden.
        ProfileDetails chat = open("106", "charm", "ChattingDetailActivity");
        assertFalse(shown(chat, R.id.profilederails_message) || shown(chat, R.drawable.greenheart_btn) || shown(chat, R.id.profileDetails_assessment));
    }

    @Test
    public void theStatusLineTellsWhatEachSentTheOther() throws Exception {
        server.logIn("f5@example.com");
        // Each step adds one like and reopens a profile: a one-way like, then a mutual one, then a
        // pass, then fixed lines for charmMe and likeMe.
        like("205", "105", "random", "like");
        assertEquals("시우님에게 좋아요를 보냈습니다.", text(open("105", "likeYou"), R.id.profilederails_message));
        like("105", "205", "likeMe", "like");
        assertEquals("시우님과 커플매칭 되었습니다. 메시지를 보내보세요!", text(open("105", "likeYou"), R.id.profilederails_message));
        like("205", "106", "random", "pass");
        assertEquals("하준님을 패스했습니다.", text(open("106", "random"), R.id.profilederails_message));
        assertEquals("민준님이 회원님에게 높은 점수를 주었어요.", text(open("101", "charmMe"), R.id.profilederails_message));
        assertEquals("회원님에게 좋아요를 보낸 분이에요.\n좋아요로 응답하시면 매칭! 응답은 무료예요.", text(open("103", "likeMe"), R.id.profilederails_message));
    }

    @Test
    public void likesArePricedByTypeAndFreeWithASubscription() throws Exception {
        Member me = server.logIn("f6@example.com");
        // Each row holds userId, type and the ledger code expected for a like sent from that type;
        // the price in the dialog comes from State.price for that code.
        String[][] cases = {{"101", "passBest", "USE0025"}, {"102", "charmMe", "USE0020"}, {"103", "charmYou", "USE0021"}, {"104", "recommand", "USE0038"}};
        for (String[] c : cases) {
            ProfileDetails a = open(c[0], c[1]);
            a.findViewById(R.drawable.greenheart_btn).performClick();
            assertEquals("하트 " + server.state.price(me, c[2]) + "개가 사용됩니다.\n좋아요를 보내시겠어요?", dialogText(R.id.content));
            press(R.id.ok);
            assertTrue(server.idleUntil(() -> !shown(a, R.drawable.greenheart_btn)));
            assertEquals(c[1], c[2], server.lastHeart(me.id).code);
        }
        synchronized (server.state) {
            // 30 * 86400000L is 2592000000 ms, given negated to State.time. The item is set on the
            // server member and in the local preference, and the like then goes through with no OK
            // press and no change to the balance.
            me.likeFreeItem = "1M";
            me.expiresDate = State.time(-30 * 86400000L);
        }
        UserInfoPreference.getInstance(RuntimeEnvironment.getApplication()).setLikeFreeItem("1M");
        int before = me.heart;
        ProfileDetails a = open("106", "random");
        a.findViewById(R.drawable.greenheart_btn).performClick();
        assertTrue(server.idleUntil(() -> !shown(a, R.drawable.greenheart_btn)));
        assertEquals(before, me.heart);
        assertEquals("like", server.state.lastLike("206", "106").eval);
    }

    @Test
    public void aMansRatingOfThreeEarnsHisRewardButNoRecommendation() throws Exception {
        Member m5 = server.logIn("m5@example.com");
        int before = m5.heart;
        ProfileDetails a = open("205", "random");
        a.findViewById(R.id.assessment_star3).performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> "매력평가 완료".equals(dialogText(R.id.twobtn_title))));
        // A man's rating of 3 earns one heart, against two for the woman's.
        assertEquals("하트 1개가 적립되었습니다.", dialogText(R.id.content));
        assertEquals(before + 1, m5.heart);
        // idleUntil only serves as a one-second delay here, which leaves time for any recommended
        // cards to arrive before the absence is checked.
        long later = System.currentTimeMillis() + 1000;
        server.idleUntil(() -> System.currentTimeMillis() > later);
        assertFalse(shown(a, R.id.profileDetails_addcard_layout));
        assertTrue(server.state.cards.isEmpty());
    }

    @Test
    public void refusalsOfTheServerAreShown() throws Exception {
        Member me = server.logIn("f5@example.com");
        ProfileDetails a = open("105", "random");
        // The rating and the zero balance are set on the server after the screen loaded, so both
        // refusals come from the server.
        synchronized (server.state) {
            server.rate("205", "105", 4);
            me.heart = 0;
        }
        a.findViewById(R.id.assessment_star2).performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> "이미 평가한 회원입니다.".equals(dialogText(R.id.content))));
        // The refusal dialog's title is the title_section2 string.
        assertEquals(a.getString(R.string.title_section2), dialogText(R.id.twobtn_title));

        a.findViewById(R.drawable.greenheart_btn).performClick();
        press(R.id.ok);
        // The refused like shows the ERR0001 toast, keeps the like button and records no like.
        assertTrue(server.idleUntil(() -> a.getString(R.string.ERR0001).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shown(a, R.drawable.greenheart_btn));
        assertNull(server.state.lastLike("205", "105"));
    }

    /** A profile that could not load: the user cancels the network error, scrolls, and back closes the screen. */
    @Test
    public void scrollAndBackAfterTheProfileFailedToLoad() throws Exception {
        server.logIn("f5@example.com");
        // With the stub stopped, every request of the screen fails.
        server.stub.stop();
        ProfileDetails a = start(ProfileDetails.class, "userId", "105", "type", "bdate");
        // The loading indicator ending marks the failed load; button2 is the dialog's negative
        // button.
        assertTrue(server.idleUntil(() -> !a.isShowLoading()));
        press(android.R.id.button2);
        ((ScrollView) a.findViewById(R.id.profilederails_scrollview)).scrollTo(0, 200);
        // Lets the scroll and any callbacks it posts run before back is pressed.
        idle();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
