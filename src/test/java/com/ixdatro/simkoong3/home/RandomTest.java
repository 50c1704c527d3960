/*
 * Robolectric tests that drive the home screen's random-card tab through the `Home` helper against
 * the stub server in `ServerRule`, then check both the screen text and the member's counters in
 * the server's `State`. Each test logs a member in, opens home and taps `tab1`; `withCards` also
 * seeds the card counters and clears the random-default preference before opening. Reads and
 * writes of `server.state` are made while holding its lock, the same lock `drawn` takes.
 */
package com.ixdatro.simkoong3.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class RandomTest {
    @Rule public ServerRule server = new ServerRule();
    private final Home home = new Home(server);

    /**
     * Returns the first card in the server's list that this member owns with type "random", or
     * null while nothing has been drawn; the wait in
     * `shortOfHeartsForALockedProfileOrThePackageChosen` polls on that null.
     */
    private State.Card drawn(Member m) {
        synchronized (server.state) {
            for (State.Card c : server.state.cards) if (c.owner.equals(m.id) && "random".equals(c.type)) return c;
        }
        return null;
    }

    /** A member with random cards left who has seen the first-visit tutorial. */
    private Member withCards(int randomCnt, int addedCnt) throws Exception {
        Member me = server.logIn("m1@example.com");
        synchronized (server.state) {
            // The counters are set under the state lock before `home.open()`, so the first load
            // already reports them.
            me.randomCnt = randomCnt;
            me.addedCnt = addedCnt;
        }
        UserInfoPreference.getInstance(RuntimeEnvironment.getApplication()).setRandomDefault(false);
        home.open();
        home.tap(home.id(R.id.tab1));
        return me;
    }

    @Test
    public void buyADrawAndOpenTheDrawnProfile() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        home.tap(home.id(R.id.tab1));
        // The tap only works once the default image has its click listener, which the loaded
        // screen sets, so the test waits for that first.
        assertTrue(server.idleUntil(() -> home.id(R.id.random_default_img).hasOnClickListeners()));
        home.tap(home.id(R.id.random_default_img));
        home.tap(home.id(R.id.random_default_img));
        assertEquals(View.VISIBLE, home.id(R.id.random_card_view).getVisibility());
        // A freshly logged-in member holds no random cards.
        assertNotNull(home.text("0장 보유"));

        home.tap(home.id(R.id.random_card_btn));
        // The second package adds 5 cards and costs 8 hearts: 53 before, 45 after.
        home.tap(home.id(R.id.randomcount_tab2));
        home.tap("구매");
        assertTrue(home.shows("구매 완료"));
        home.tap("확인");
        assertNotNull(home.text("5장 보유"));
        assertEquals(53 - 8, me.heart);

        home.tap(home.id(R.id.random_card_btn));
        // Drawing uses one card, 5 down to 4, and the button text becomes the draw-again label.
        assertTrue(home.shows("4장 보유"));
        // The drawn card's `userId` names the member now shown, whose nickname appears followed by
        // "(".
        Member other = server.state.member(drawn(me).userId);
        assertTrue(home.shows(other.nickNm + "("));
        assertEquals("한 장 더 뽑기", ((android.widget.TextView) home.id(R.id.random_card_btn)).getText().toString());

        home.tap(home.id(R.id.random_card_layout));
        // Opening a drawn profile asks to spend 3 hearts.
        assertNotNull(home.text("하트 3개가 사용됩니다."));
        home.tap("확인");
        Intent profile = home.started(ProfileDetails.class);
        assertEquals(other.id, profile.getStringExtra("userId"));
        // Type and mode are joined with "/" so one assert checks both extras.
        assertEquals("random/RandomFragment", profile.getStringExtra("type") + "/" + profile.getStringExtra("mode"));
        // Once paid, the card's `payYn` reads "N" and hearts fall from 45 to 42; the unpaid card
        // in the next test still reads "Y".
        assertEquals("N", drawn(me).payYn);
        assertEquals(45 - 3, me.heart);
        // Opening the same paid card again starts the profile without charging, so hearts stay at
        // 42.
        home.tap(home.id(R.id.random_card_layout));
        assertEquals(other.id, home.started(ProfileDetails.class).getStringExtra("userId"));
        assertEquals(42, me.heart);
    }

    @Test
    public void shortOfHeartsForALockedProfileOrThePackageChosen() throws Exception {
        // One card left and none added elsewhere.
        Member me = withCards(1, 0);
        assertTrue(home.shows("1장 보유"));
        home.tap(home.id(R.id.random_card));
        // Waits until the server has recorded the draw and the drawn card's layout exists.
        assertTrue(server.idleUntil(() -> drawn(me) != null && home.id(R.id.random_card_layout) != null));
        // Two hearts, one short of the 3 a profile costs.
        home.hearts(me, 2);
        home.tap(home.id(R.id.random_card_layout));
        assertNotNull(home.text("프로필을 보려면 하트 3개가 필요합니다."));
        home.tap("취소");

        home.tap(home.id(R.id.random_card_add_btn));
        // The third package is 10 cards for 15 hearts, more than the 2 held, so the dialog offers
        // a heart top-up instead.
        home.tap(home.id(R.id.randomcount_tab3));
        home.tap("구매");
        assertNotNull(home.text("랜덤카드 10장을 구매하려면 하트 15개가 필요합니다."));
        home.tap("하트 충전");
        assertNotNull(home.started(HeartAddActivity.class));
        // Declining left the card unpaid, and the single card was used: 1 down to 0.
        assertEquals("Y", drawn(me).payYn);
        assertEquals(0, me.randomCnt);
    }

    @Test
    public void cardsAddedElsewhereAreAnnouncedAndDrawingAgainIsConfirmedOnce() throws Exception {
        // Two cards added elsewhere are announced by the purchase-complete dialog on opening;
        // confirming resets `addedCnt` to 0.
        Member me = withCards(2, 2);
        assertTrue(home.shows("구매 완료"));
        home.tap("확인");
        assertEquals(0, me.addedCnt);

        // From two cards, the first draw needs no confirmation (2 to 1); the next draw asks once
        // (1 to 0); with none left the same button opens the purchase dialog.
        home.tap(home.id(R.id.random_card_btn2));
        assertTrue(home.shows("1장 보유"));
        home.tap(home.id(R.id.random_card_btn2));
        assertTrue(home.shows("랜덤카드를 한 장 더 뽑으시겠어요?"));
        home.tap("확인");
        assertTrue(home.shows("0장 보유"));
        home.tap(home.id(R.id.random_card_btn2));
        assertTrue(home.shows("랜덤카드 구매"));
    }
}
