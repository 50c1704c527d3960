/*
 * Robolectric tests of CardListActivity, run against the State held by a ServerRule. The @Before
 * step logs in member 205 and writes likes, ratings and a best card into that State. Each test
 * then opens the card list, waits until it has loaded, and checks section counts, rows, confirm
 * dialogs and the State records the clicks leave behind. The recursive card helper finds a
 * member's card by the OneCardInfo or ThreeCardInfo tag it carries, so clicks do not depend on
 * list positions.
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
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.cardlist.CardListActivity;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.OneCardInfo;
import com.ixdatro.simkoong3.model.ThreeCardInfo;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Member;
import stubserver.State;

/** The card box of 민서 (f5, 205): who liked, reliked, rated her, whom she liked and rated, a lapsed best card. */
@RunWith(RobolectricTestRunner.class)
public class CardBoxTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The logged-in Member object; the tests read its heart balance after server-side actions.
     */
    private Member me;

    @Before
    public void fillTheBox() throws Exception {
        // The likes below use the literal id "205" for this account, so they depend on logIn
        // returning that member.
        me = server.logIn("f5@example.com");
        State s = server.state;
        // newMember generates the id; the nickname, birth year, job and first photo give its card
        // row something to render.
        Member extra = s.newMember();
        extra.nickNm = "건우";
        extra.birthYear = "1993";
        extra.job = "job01,job0101";
        extra.photos[0] = "m01_1.jpg";
        // Arguments are giver, receiver, source type, evaluation and time: 205 passes the new
        // member, who then relikes 205, the single relikeMe entry.
        s.like("205", extra.id, "bdate", "pass", State.now());
        s.like(extra.id, "205", "likeYou", "relike", State.now());
        // Likes from 101 and 103 make up the likeMe count of 2 checked later.
        s.like("101", "205", "bdate", "like", State.now());
        s.like("103", "205", "random", "like", State.now());
        // With the pass above, 205 sends four entries in all, matching the likeYou count of 4.
        s.like("205", "102", "bdate", "like", State.now());
        s.like("205", "105", "random", "like", State.now());
        // 105 passes back after 205 liked it, which gives 105's likeYou row the relike button and
        // countdown.
        s.like("105", "205", "likeMe", "pass", State.now());
        s.like("205", "106", "recommand", "like", State.now());
        // 205 rating 102 is the single charmYou entry; 103 rating 205 puts 103 in the charmMe
        // section.
        server.rate("205", "102", 4);
        server.rate("103", "205", 5);
        // 2 * 86400000L is 172800000 ms, two days, handed to State.time as the card's registration
        // time.
        State.Card best = s.newCard("205", "101", "best");
        best.regDt = State.time(2 * 86400000L);
    }

    /**
     * The wait ends on either the likeMe section or the empty-box layout, so it works for full and
     * empty boxes; a false result from idleUntil fails the assertion.
     */
    private CardListActivity open() throws Exception {
        CardListActivity a = start(CardListActivity.class);
        assertTrue(server.idleUntil(() -> shown(a, R.id.cardlist_likeme) || shown(a, R.id.cardlistdefault)));
        return a;
    }

    /** The card view (one-card row, grid card or likeMe card) showing userId. */
    private static View card(View v, String userId) {
        // Depth-first: the view's own tag is checked before its children, and the first match in
        // child order wins; null when nothing under v matches.
        Object tag = v.getTag(R.id.id_object);
        if (tag instanceof OneCardInfo && userId.equals(((OneCardInfo) tag).getUserId())
                || tag instanceof ThreeCardInfo && userId.equals(((ThreeCardInfo) tag).getUserId())) return v;
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = card(((ViewGroup) v).getChildAt(i), userId);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void showsSixSectionsWithCountsMoreAndTheTutorialOnce() throws Exception {
        CardListActivity a = open();
        assertEquals("1", text(a, R.id.cardlist_relikeme_new));
        assertEquals("2", text(a, R.id.cardlist_likeme_new));
        assertEquals("4", text(a, R.id.cardlist_likeyou_new));
        assertEquals("1", text(a, R.id.cardlist_charmyou_new));
        assertEquals("1", text(a, R.id.cardlist_best_new));
        // 103 shows here because of its 5-point rating of 205 in the setup.
        assertTrue(shown(a, R.id.cardlist_charmme) && card(a.findViewById(R.id.cardlist_charmme_layout), "103") != null);

        ViewGroup likeYou = a.findViewById(R.id.cardlist_likeyou_layout);
        // Three of the four likeYou rows are shown at first; the "etc" control adds the fourth and
        // then hides itself.
        assertEquals(3, likeYou.getChildCount());
        a.findViewById(R.id.cardlist_likeyou_etc).performClick();
        assertEquals(4, likeYou.getChildCount());
        assertFalse(shown(a, R.id.cardlist_likeyou_etc));

        assertTrue(shown(a, R.id.cardlist_tutorial));
        // Two taps are needed to dismiss the tutorial, and a second open shows it no more, so the
        // dismissal outlives the activity.
        a.findViewById(R.id.cardlist_tutorial_img).performClick();
        a.findViewById(R.id.cardlist_tutorial_img).performClick();
        assertFalse(shown(a, R.id.cardlist_tutorial));
        assertFalse(shown(open(), R.id.cardlist_tutorial));

        // f6 has an empty box; the controller is kept so the same screen can be paused and resumed
        // after State changes.
        server.logIn("f6@example.com");
        ActivityController<CardListActivity> later = Robolectric.buildActivity(CardListActivity.class).setup();
        CardListActivity empty = later.get();
        assertTrue(server.idleUntil(() -> shown(empty, R.id.cardlistdefault)));
        assertTrue(shown(empty, R.id.cardlistdefault) && !shown(empty, R.id.cardlistscroll));
        // The like is written after the empty layout has shown, so only a reload on resume can
        // make the likeMe section appear.
        server.state.like("101", "206", "bdate", "like", State.now());
        later.pause().resume(); // a like arrived meanwhile
        assertTrue(server.idleUntil(() -> shown(empty, R.id.cardlist_likeme)));
        assertTrue(shown(empty, R.id.cardlistscroll) && !shown(empty, R.id.cardlistdefault));
    }

    @Test
    public void likesAndPassesTheLikeMeStackCardByCard() throws Exception {
        server.state.members.get("103").job = ""; // shown second, with no job given
        CardListActivity a = open();
        View first = card(a.findViewById(R.id.cardlist_likeme_layout), "101");
        // Only the prefix is compared, since the rest of the name line varies.
        assertTrue(((TextView) first.findViewById(R.id.card_info_name)).getText().toString().startsWith("민준(서울, "));
        first.findViewById(R.id.card_info_like).performClick();
        assertEquals("좋아요로 응답하시겠어요?", dialogText(R.id.twobtn_title));
        press(R.id.ok);
        // 103's card appearing means the stack moved past 101, and the likeMe count drops from 2
        // to 1.
        assertTrue(server.idleUntil(() -> card(a.findViewById(R.id.cardlist_likeme_layout), "103") != null));
        assertEquals("1", text(a, R.id.cardlist_likeme_new));
        assertEquals("USE0028", server.state.hearts.get(server.state.hearts.size() - 1).code);
        // The preference balance must mirror the server's balance after the charge.
        assertEquals(String.valueOf(me.heart), UserInfoPreference.getInstance(a).getHeart());
        State.Room room = server.state.rooms.get(server.state.rooms.size() - 1);
        // Answering a like with a like opens a room between the two members.
        assertEquals("205 101", room.a + " " + room.b);

        card(a.findViewById(R.id.cardlist_likeme_layout), "103").findViewById(R.id.card_info_pass).performClick();
        press(R.id.ok);
        // Passing the last card empties the stack, and the whole likeMe section hides.
        assertTrue(server.idleUntil(() -> !shown(a, R.id.cardlist_likeme)));
        assertEquals("pass", server.state.lastLike("205", "103").eval);
    }

    @Test
    public void relikesAPassAndOpensLockedCardsWithHearts() throws Exception {
        CardListActivity a = open();
        View row = card(a.findViewById(R.id.cardlist_likeyou_layout), "105");
        // The countdown starts from the pass just recorded, so it reads 6 days 23 hours; only the
        // prefix is checked because the minutes vary.
        assertTrue(((TextView) row.findViewById(R.id.card_state_time)).getText().toString().startsWith("재좋아요 가능 시간 6일 23시간"));
        row.findViewById(R.id.card_state_btn).performClick();
        assertEquals("상대방이 패스했지만 한 번 더 마음을 전할 수 있어요.", dialogText(R.id.twobtn_title_sub));
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> row.findViewById(R.id.card_state_btn).getVisibility() == View.GONE));
        assertFalse(shown(row, R.id.card_state_time));
        assertEquals("relike", server.state.lastLike("205", "105").eval);
        // The balance is taken after the relike, so the final check counts only the two profile
        // openings.
        int balance = me.heart;

        card(a.findViewById(R.id.cardlist_best_layout), "101").performClick();
        assertEquals("프로필을 열어보시겠어요?", dialogText(R.id.twobtn_title));
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("passBest", started(a, ProfileDetails.class).getStringExtra("type"));
        // Opening the best card is recorded on the member as type:userId.
        assertTrue(me.opened.contains("passBest:101"));

        View charm = card(a.findViewById(R.id.cardlist_charmme_layout), "103");
        assertTrue(shown(charm, R.id.threecard_lock));
        charm.performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> !shown(charm, R.id.threecard_lock)));
        assertEquals("charmMe", started(a, ProfileDetails.class).getStringExtra("type"));
        // The two openings cost five hearts together, and the local preference must match the new
        // server balance.
        assertEquals(balance - 3 - 2, me.heart);
        assertEquals(String.valueOf(me.heart), UserInfoPreference.getInstance(a).getHeart());
    }
}
