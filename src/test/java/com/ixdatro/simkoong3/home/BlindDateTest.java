/*
 * Exercises the blind-date page of MainActivity against the stub server behind ServerRule. Each
 * test logs a member in, opens the main screen through Home, waits for the cards with cards(),
 * then taps cards, dialogs and page buttons. It then checks both the views and the server's State:
 * cards, likes, rooms and heart balances. The app's requests finish asynchronously, so waits go
 * through server.idleUntil, and card() reads a card back from that shared State under its lock.
 * The m1 member starts at 53 hearts, which the balance arithmetic below builds on.
 */
package com.ixdatro.simkoong3.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.blinddate.BlindDateFragment;
import com.ixdatro.simkoong3.blinddate.BlindEventActivity;
import com.ixdatro.simkoong3.cardlist.CardListActivity;
import com.ixdatro.simkoong3.chatting.ChattingListActivity;
import com.ixdatro.simkoong3.main.MainActivity;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class BlindDateTest {
    /**
     * A fresh stub server is made for each test; home is built from it, so server must stay
     * declared before home or Home would receive null.
     */
    @Rule public ServerRule server = new ServerRule();
    private final Home home = new Home(server);

    /** The blind-date cards on screen, in the order of their sections. */
    private List<View> cards() throws InterruptedException {
        // The countdown line appears only once the page has loaded; after it, this keeps the views
        // tagged with a ProfileInfo that also contain a card_view.
        server.idleUntil(() -> home.text("다음 카드 도착까지") != null);
        return home.views(v -> v.getTag(R.id.id_object) instanceof ProfileInfo && v.findViewById(R.id.card_view) != null);
    }

    private static String userId(View card) {
        // Each card view carries its ProfileInfo under the id_object tag.
        return ((ProfileInfo) card.getTag(R.id.id_object)).getUserid();
    }

    private State.Card card(Member m, String userId) {
        // Scans under the same lock the tests take when they change State, and returns null when
        // the member owns no card for that user.
        synchronized (server.state) {
            for (State.Card c : server.state.cards) if (c.owner.equals(m.id) && c.userId.equals(userId)) return c;
        }
        return null;
    }

    /** The thread of the match message ticker on the blind-date page. */
    private Thread ticker() throws Exception {
        // Picks the BlindDateFragment among MainActivity's fragments; get() throws if that page is
        // absent.
        Object page = ((MainActivity) home.screen).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BlindDateFragment).findFirst().get();
        // Reads the private mMatchThread field by reflection so a test can wait for that thread to
        // end.
        Field f = BlindDateFragment.class.getDeclaredField("mMatchThread");
        f.setAccessible(true);
        return (Thread) f.get(page);
    }

    /** The image buttons at the end of the page: one more today card, then popular cards. */
    private View pageButton(int fromEnd) {
        ViewGroup page = (ViewGroup) home.id(R.id.blinddate_card_layout);
        // fromEnd counts back from the last child: with 7 children, pageButton(1) is index 6
        // (popular cards) and pageButton(2) is index 5 (one more today card).
        return page.getChildAt(page.getChildCount() - fromEnd);
    }

    @Test
    public void todaysCardsFlipLikeAndPassAndTheLikeReachesHerCardBox() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        List<View> cards = cards();
        // The member starts with four cards; index 0 is a general card for a female member, and 2
        // and 3 are the super and best cards used by the next test.
        assertEquals(4, cards.size());
        assertNotNull(home.text("다음 카드 도착까지 23시간"));
        View general = cards.get(0);
        Member other = server.state.member(userId(general));
        assertEquals("F", other.gender);

        // Tapping flips the card to its info side; the server records the opening on its own
        // schedule, so openYn is polled.
        home.tap(general);
        assertEquals(View.VISIBLE, general.findViewById(R.id.card_info).getVisibility());
        assertNotNull(home.text(other.nickNm + "("));
        assertTrue(server.idleUntil(() -> "Y".equals(card(me, other.id).openYn)));

        // The like asks to confirm a 3-heart cost, so 53 becomes 50, and the liked member's card
        // box is marked new.
        home.tap(general.findViewById(R.id.card_info_like));
        assertNotNull(home.text("하트 3개가 사용됩니다."));
        home.tap("좋아요");
        assertTrue(home.shows("좋아요를 보냈어요!"));
        assertNotNull(home.text("Like"));
        assertEquals("Y", card(me, other.id).likeYn);
        assertEquals(50, me.heart);
        assertEquals("Y", other.cardNewYn);

        // Passing also needs a confirmation but costs nothing: the balance stays 50 and the last
        // Like record reads pass.
        View second = cards.get(1);
        home.tap(second);
        home.tap(second.findViewById(R.id.card_info_pass));
        home.tap("패스");
        assertTrue(home.shows("Pass"));
        assertEquals("Y", card(me, userId(second)).passYn);
        assertEquals(50, me.heart);
        State.Like last = server.state.likes.get(server.state.likes.size() - 1);
        // Joining the three fields into one string makes a failure show all of them at once.
        assertEquals(me.id + ">" + userId(second) + " pass", last.from + ">" + last.to + " " + last.eval);

        // the like reaches her card box, where her like back opens a room that her chat list shows
        server.logIn(other.memId);
        home.screen = Robolectric.buildActivity(CardListActivity.class).setup().get();
        assertTrue(home.shows("민준("));
        home.tap(home.id(R.id.card_info_like));
        home.tap("좋아요");
        // Her like back removes the card from her box, and the newest room pairs her as a with m1
        // as b.
        assertTrue(server.idleUntil(() -> home.text("민준(") == null));
        State.Room room = server.state.rooms.get(server.state.rooms.size() - 1);
        assertEquals(other.id + " " + me.id, room.a + " " + room.b);
        home.screen = Robolectric.buildActivity(ChattingListActivity.class).setup().get();
        assertTrue(home.shows("민준"));
    }

    @Test
    public void superAndBestCardsOpenForTheirPriceAndLikesArePricedByType() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        List<View> cards = cards();
        // Index 2 is the super card and index 3 the best card; each has a card_super cover that is
        // paid to open.
        View superCard = cards.get(2), best = cards.get(3);

        // Opening the super card costs 5 hearts and starts ProfileDetails with type bdate and
        // cardtype super; the cover then hides and payYn stays N.
        home.tap(superCard.findViewById(R.id.card_super));
        assertNotNull(home.text("하트 5개가 사용됩니다."));
        home.tap("확인");
        Intent profile = home.started(ProfileDetails.class);
        assertEquals(userId(superCard), profile.getStringExtra("userId"));
        assertEquals("bdate/super", profile.getStringExtra("type") + "/" + profile.getStringExtra("cardtype"));
        assertEquals(View.GONE, superCard.findViewById(R.id.card_super).getVisibility());
        assertEquals("N", card(me, userId(superCard)).payYn);

        // The best card opens the same way for 7, so 53 - 5 - 7 leaves 41.
        home.tap(best.findViewById(R.id.card_super));
        home.tap("확인");
        assertEquals(userId(best), home.started(ProfileDetails.class).getStringExtra("userId"));
        assertEquals(View.GONE, best.findViewById(R.id.card_super).getVisibility());
        assertEquals(53 - 5 - 7, me.heart);

        home.tap(superCard);
        // A like on the opened super card is priced at 5 rather than the general 3, so 41 becomes
        // 36.
        home.tap(superCard.findViewById(R.id.card_info_like));
        assertNotNull(home.text("하트 5개가 사용됩니다."));
        home.tap("좋아요");
        assertTrue(home.shows("좋아요를 보냈어요!"));
        assertEquals(41 - 5, me.heart);
    }

    @Test
    public void aFemaleMemberPicksOneOfTwoFreeSuperCardsAndTheOtherLocks() throws Exception {
        Member me = server.logIn("f1@example.com");
        home.open();
        List<View> cards = cards();
        // For the f1 member the attendance dialog shows first and is closed with its button before
        // the cards are used.
        assertNotNull(home.text("출석체크 완료!"));
        home.tap(home.id(R.id.attendance_btn));
        View picked = cards.get(0), other = cards.get(1);
        // Before a pick, the other free card's super text is empty.
        assertEquals("", ((android.widget.TextView) other.findViewById(R.id.card_super_text)).getText().toString());

        // Picking one card starts ProfileDetails with the attend extra; the other card then shows
        // the super-card label, its payYn becomes Y, and the picked card's stays N.
        home.tap(picked.findViewById(R.id.card_super));
        home.tap("선택");
        Intent profile = home.started(ProfileDetails.class);
        assertEquals("attend", profile.getStringExtra("attend"));
        assertEquals(View.GONE, picked.findViewById(R.id.card_super).getVisibility());
        assertTrue(((android.widget.TextView) other.findViewById(R.id.card_super_text)).getText().toString().startsWith("슈퍼 카드"));
        assertEquals("N/Y", card(me, userId(picked)).payYn + "/" + card(me, userId(other)).payYn);
        assertEquals(55, me.heart);
    }

    @Test
    public void likesAreFreeWithASubscription() throws Exception {
        Member me = server.logIn("m1@example.com");
        // Sets a 1M subscription with an expiry offset of minus one day (86,400,000 ms), under the
        // state lock.
        synchronized (server.state) {
            me.likeFreeItem = "1M";
            me.expiresDate = State.time(-86400000L);
        }
        home.open();
        View general = cards().get(0);
        // With the subscription the like goes through without a cost dialog, so no confirm tap is
        // needed and the balance stays 53.
        home.tap(general);
        home.tap(general.findViewById(R.id.card_info_like));
        assertTrue(home.shows("좋아요를 보냈어요!"));
        assertEquals("Y", card(me, userId(general)).likeYn);
        assertEquals(53, me.heart);
    }

    @Test
    public void shortOfHeartsOffersTheHeartShopAndAStaleBalanceIsRefused() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        List<View> cards = cards();
        // Sets 4 hearts on both the server and the app's stored balance, one short of the super
        // card's 5.
        home.hearts(me, 4);
        View superCard = cards.get(2);
        home.tap(superCard.findViewById(R.id.card_super));
        assertNotNull(home.text("슈퍼 카드를 열려면 하트 5개가 필요합니다."));
        assertNotNull(home.text("보유 하트: 4개"));
        home.tap("하트 충전");
        assertNotNull(home.started(HeartAddActivity.class));

        // Only the server's balance drops to 0; the app still holds 4, which covers a 3-heart
        // like, so the request reaches the server. The server refuses it with a toast, the like
        // button stays visible and likeYn stays N.
        synchronized (server.state) {
            me.heart = 0;
        }
        View general = cards.get(0);
        home.tap(general);
        home.tap(general.findViewById(R.id.card_info_like));
        home.tap("좋아요");
        assertTrue(server.idleUntil(() -> "하트가 부족합니다.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, general.findViewById(R.id.card_info_like).getVisibility());
        assertEquals("N", card(me, userId(general)).likeYn);
    }

    @Test
    public void oneMoreTodayCardUntilNoneIsLeftOrTheDayIsUsedUp() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        assertEquals(4, cards().size());
        // The title button asks for one more today card; after confirming, the page is polled
        // until it holds five cards.
        home.tap(home.id(R.id.cardtitle_btn));
        assertTrue(home.shows("카드를 한 장 더 받으시겠어요?"));
        home.tap("확인");
        assertTrue(server.idleUntil(() -> {
            try {
                return cards().size() == 5;
            } catch (InterruptedException e) {
                return false;
            }
        }));
        // Two countdown views are then on the page, 53 - 5 leaves 48, and the new card's type is
        // addGeneral.
        assertEquals(2, home.views(v -> v.getId() == R.id.cardtime).size());
        assertEquals(48, me.heart);
        assertEquals("addGeneral", card(me, userId(cards().get(4))).type);

        // A second request finds no card left on the server.
        home.tap(pageButton(2));
        assertTrue(home.shows("받을 수 있는 카드가 없어요"));
        home.tap("확인");
        // Two more addGeneral cards for the member make the server refuse on the day's limit
        // instead, again at no cost.
        synchronized (server.state) {
            server.state.newCard(me.id, "202", "addGeneral");
            server.state.newCard(me.id, "203", "addGeneral");
        }
        home.tap(pageButton(2));
        assertTrue(home.shows("오늘은 더 받을 수 없어요"));
        assertEquals(48, me.heart);
    }

    @Test
    public void popularCardsAreBoughtUntilNoneIsLeft() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        cards();
        // The ticker is captured before buying, because buying rebuilds the page.
        Thread ticker = ticker();
        // Popular cards cost 10 hearts: 53 - 10 leaves 43, and the bought card shows the
        // card_popular badge with type fate0001.
        home.tap(pageButton(1));
        assertTrue(home.shows("인기 많은 여성 카드를 열어보시겠어요?"));
        assertNotNull(home.text("하트 10개가 사용됩니다."));
        home.tap("확인");
        assertTrue(home.shows("인기 카드"));
        assertTrue(server.idleUntil(() -> !ticker.isAlive())); // the rebuilt page has its own
        View popular = cards().get(0);
        assertEquals(View.VISIBLE, popular.findViewById(R.id.card_popular).getVisibility());
        assertEquals("fate0001", card(me, userId(popular)).type);
        assertEquals(43, me.heart);

        // A second purchase finds no popular card and charges nothing.
        home.tap(pageButton(1));
        assertTrue(home.shows("카드가 없어요"));
        assertEquals(43, me.heart);
    }

    @Test
    public void adCardCreditsAndTheOfferWall() throws Exception {
        Member me = server.logIn("m1@example.com");
        synchronized (server.state) {
            // One ad card credit makes the page show one remaining.
            me.adsCardCnt = 1;
        }
        home.open();
        cards();
        assertNotNull(home.text("남은 카드 1장)"));
        // The server's credit drops to 0 while the page still shows 1, so the server refuses the
        // claim.
        synchronized (server.state) {
            me.adsCardCnt = 0;
        }
        home.tap(home.id(R.id.blinddate_ads_get));
        home.tap("카드 받기");
        assertTrue(home.shows("광고카드가 없어요"));
        home.tap("확인");

        // With a credit back, the claim adds an ads card as the second child of the ads layout,
        // and the count reads 0.
        synchronized (server.state) {
            me.adsCardCnt = 1;
        }
        home.tap(home.id(R.id.blinddate_ads_get));
        home.tap("카드 받기");
        assertTrue(home.shows("남은 카드 0장)"));
        View ad = ((ViewGroup) home.id(R.id.blinddate_ads_layout)).getChildAt(1);
        assertEquals("ads", card(me, userId(ad)).type);
        assertEquals(0, me.adsCardCnt);

        // Now that the page knows there are 0 credits, the dialog leads to the offer wall instead;
        // opening it is checked through the first NASWall log entry.
        home.tap(home.id(R.id.blinddate_ads_get));
        assertNotNull(home.text("받을 수 있는 광고카드가 없어요"));
        home.tap("카드 받기");
        assertNotNull(home.text("무료 충전소의 광고에 참여하면"));
        home.tap("확인");
        assertEquals("offer wall not opened for " + me.id, ShadowLog.getLogsForTag("NASWall").get(0).msg);
    }

    @Test
    public void theEventBannerOpensTheEventScreen() throws Exception {
        server.logIn("m1@example.com");
        home.open();
        cards();
        ViewGroup pager = (ViewGroup) home.id(R.id.eventcard_img_pager);
        // The first page of the event pager opens BlindEventActivity with event type 02 and the
        // detail image URL.
        home.tap(pager.getChildAt(0));
        Intent event = home.started(BlindEventActivity.class);
        assertTrue(event.getStringExtra("imgUrl2").endsWith("/event_share_detail.jpg"));
        assertEquals("02", event.getStringExtra("eventType"));
    }
}
