/*
 * Robolectric tests for home's search tab (`tab3`), where hearts buy the card of a member who
 * matches a chosen theme such as a religion. `openSearch` logs in, waits for home to load and
 * switches tabs; the tests then check the dialogs, the card the server appended and the member's
 * hearts.
 */
package com.ixdatro.simkoong3.home;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class SearchForLoverTest {
    @Rule public ServerRule server = new ServerRule();
    private final Home home = new Home(server);

    private Member openSearch() throws Exception {
        Member me = server.logIn("m1@example.com");
        home.open();
        // The next-card countdown text marks home as loaded; switching tabs before that would race
        // the first load.
        assertTrue(home.shows("다음 카드 도착까지"));
        home.tap(home.id(R.id.tab3));
        return me;
    }

    @Test
    public void buyAThemedSetOfOneReligion() throws Exception {
        Member me = openSearch();
        home.tap(home.id(R.id.forlover_religion));
        home.pick("무교");
        assertTrue(home.shows("종교가 같은 이성 카드를 열어보시겠어요?"));
        assertNotNull(home.text("하트 10개가 사용됩니다."));
        home.tap("확인");
        // After the purchase the pager goes back to its first page.
        assertTrue(server.idleUntil(() -> ((ViewPager) home.id(R.id.pager)).getCurrentItem() == 0));
        // The purchase appends a card, so the last entry is the new one; its type and member are
        // compared as one string.
        State.Card card = server.state.cards.get(server.state.cards.size() - 1);
        assertEquals("fate0004 206", card.type + " " + card.userId);
        // The themed set costs 10 hearts: 53 down to 43.
        assertEquals(43, me.heart);
        // Waits until some view is tagged with a `ProfileInfo` for member "206", meaning the
        // bought card is in the list.
        assertTrue(server.idleUntil(() -> !home.views(v -> v.getTag(R.id.id_object) instanceof ProfileInfo
                && "206".equals(((ProfileInfo) v.getTag(R.id.id_object)).getUserid())).isEmpty()));
    }

    @Test
    public void noMemberForTheThemeOrTooFewHearts() throws Exception {
        Member me = openSearch();
        home.tap(home.id(R.id.forlover_religion));
        home.pick("천주교");
        // No member matches this religion, so nothing is sold.
        assertTrue(home.shows("카드가 없어요"));
        home.tap("확인");

        // Nine hearts, one short of the 10 a themed card costs; the top-up prompt leaves the
        // hearts unchanged.
        home.hearts(me, 9);
        home.tap(home.id(R.id.forlover_sun));
        assertTrue(home.shows("성격 좋은 여성 카드를 보려면 하트 10개가 필요합니다."));
        home.tap("하트 충전");
        assertNotNull(home.started(HeartAddActivity.class));
        assertEquals(9, me.heart);
    }
}
