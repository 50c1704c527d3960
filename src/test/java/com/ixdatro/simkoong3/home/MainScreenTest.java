/*
 * Drives MainActivity through Home against the ServerRule stub server. It covers tab switching on
 * the pager, the side drawer and its entries, the chain of main popups, and the account states
 * kept in joinYn. It also covers the new-item marks on the action bar icons, push-type routing and
 * the back key. Each test logs a member in before opening the screen and changes server State
 * under its lock; started screens are read back with home.started, which skips others started
 * meanwhile.
 */
package com.ixdatro.simkoong3.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.cardlist.CardListActivity;
import com.ixdatro.simkoong3.chatting.ChattingListActivity;
import com.ixdatro.simkoong3.main.MainActivity;
import com.ixdatro.simkoong3.main.MainPopupActivity;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.sidemenu.InquireActivity;
import com.ixdatro.simkoong3.sidemenu.MyCharmActivity;
import com.ixdatro.simkoong3.sidemenu.MyProfileActivity;
import com.ixdatro.simkoong3.sidemenu.NoticeActivity;
import com.ixdatro.simkoong3.sidemenu.SettingActivity;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBarIcon;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule public ServerRule server = new ServerRule();
    private final Home home = new Home(server);

    /**
     * Current page index of the main ViewPager.
     */
    private int page() {
        return ((ViewPager) home.id(R.id.pager)).getCurrentItem();
    }

    /**
     * The action bar icons carry their drawable id as their view id; this returns the resource the
     * first child's background was created from, telling the plain icon from its _new variant.
     */
    private int icon(int item) {
        return shadowOf(((CustomActionBarIcon) home.id(item)).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    /**
     * A launch intent carrying a PUSHTYPE extra, the way a push opens the screen.
     */
    private Intent push(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("PUSHTYPE", type);
    }

    @Test
    public void fourPagesWithTabsAndTheDrawer() throws Exception {
        Member me = server.logIn("m1@example.com");
        // Sets a 3M subscription so the drawer's subscription line has a value to show.
        synchronized (server.state) {
            me.likeFreeItem = "3M";
            me.expiresDate = State.time(-86400000L);
        }
        home.open();
        // Tab n selects page n, and the selected state moves with it.
        home.tap(home.id(R.id.tab3));
        assertEquals(3, page());
        assertTrue(home.id(R.id.tab3).isSelected());
        home.tap(home.id(R.id.tab1));
        assertEquals(1, page());
        assertFalse(home.id(R.id.tab3).isSelected());

        ((DrawerLayout) home.id(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // 53 is m1's balance; with the drawer open the message icon is not among the visible
        // views, and the photo loads asynchronously, so it is polled.
        assertTrue(home.shows("53개"));
        assertNull(home.id(R.drawable.message_btn));
        assertTrue(server.idleUntil(() -> ((ImageView) home.id(R.id.sidemenu_photo)).getDrawable() != null));
        assertEquals("민준", ((TextView) home.id(R.id.sidemenu_name)).getText().toString());
        assertEquals("3M", ((TextView) home.id(R.id.sidemenu_subscription)).getText().toString());
        // The subscription is also written to the app's stored preferences.
        assertEquals("3M", UserInfoPreference.getInstance(home.screen).getLikeFreeItem());
        assertNull(home.id(R.id.sidemenu_event));
        int[] entries = {R.id.sidemenu_myprofile, R.id.sidemenu_heart, R.id.sidemenu_mycharm, R.id.sidemenu_setting,
                R.id.sidemenu_notice, R.id.sidemenu_inquire};
        Class<?>[] screens = {MyProfileActivity.class, HeartAddActivity.class, MyCharmActivity.class, SettingActivity.class,
                NoticeActivity.class, InquireActivity.class};
        // Each drawer entry, tapped in order, must start its screen; the simple name labels a
        // failure.
        for (int i = 0; i < entries.length; i++) {
            home.tap(home.id(entries[i]));
            assertNotNull(screens[i].getSimpleName(), home.started(screens[i]));
        }
    }

    @Test
    public void mainPopupsComeOneAfterAnother() throws Exception {
        server.logIn("m1@example.com");
        synchronized (server.state) {
            // Adds a third, text-only popup to the server's list before the screen opens.
            server.state.mainPopups.put(new JSONObject().put("id", "3").put("popupType", "text").put("title", "세 번째 안내")
                    .put("content", "마지막 팝업").put("imgUrl", ""));
        }
        home.open();
        // The first popup is a dialog; confirming it starts the image popup with event type 06 at
        // index 1, while the third popup waits.
        assertTrue(home.shows("서비스 점검 안내"));
        home.tap("확인");
        Intent image = home.started(MainPopupActivity.class);
        assertTrue(image.getStringExtra("imgUrl").endsWith("/popup_heart.jpg"));
        assertEquals("06/1", image.getStringExtra("eventType") + "/" + image.getIntExtra("index", -1));
        assertNull(home.text("세 번째 안내"));

        // This is the broadcast an image popup sends when it closes; with index 1 it lets the
        // chain continue to the third popup.
        home.screen.sendBroadcast(new Intent("action_mainpopup").putExtra("index", 1));
        assertTrue(home.shows("세 번째 안내"));
        assertTrue(home.shows("다음 카드 도착까지"));
        // After a full teardown and a new MainActivity, the page loads without the first popup
        // showing again.
        home.controller.pause().stop().destroy();
        home.open();
        assertTrue(home.shows("다음 카드 도착까지"));
        assertNull(home.text("서비스 점검 안내"));
    }

    @Test
    public void dormantAndIncompleteAccountsAndTheComeback() throws Exception {
        Member me = server.logIn("m1@example.com");
        UserInfoPreference prefs = UserInfoPreference.getInstance(RuntimeEnvironment.getApplication());
        synchronized (server.state) {
            // Dormant W is set on both the server and the app's stored copy so that they agree.
            me.joinYn = "W";
        }
        prefs.setJoinYn("W");
        home.open();
        assertNotNull(home.text("휴면 상태입니다"));
        assertNull(home.id(R.drawable.box_btn));
        // Releasing dormancy removes the content_humen panel, sets joinYn to Y on both sides, and
        // makes the card box icon appear.
        home.tap("휴면 해제");
        assertTrue(server.idleUntil(() -> home.id(R.id.content_humen) == null));
        assertEquals("Y", me.joinYn);
        assertEquals("Y", prefs.getJoinYn());
        assertNotNull(home.id(R.drawable.box_btn));

        // joinYn U, read again on resume, prompts to complete the profile, which opens
        // MyProfileActivity.
        prefs.setJoinYn("U");
        home.controller.pause().resume();
        assertNotNull(home.text("프로필이 완성되지 않았어요"));
        home.tap("프로필 완성하기");
        assertNotNull(home.started(MyProfileActivity.class));

        // joinYn C shows no dormant panel but a welcome-back dialog; confirming it sets the stored
        // value to Y.
        prefs.setJoinYn("C");
        home.controller.pause().resume();
        assertNull(home.id(R.id.content_humen));
        assertTrue(home.shows("다시 오신 것을 환영해요!"));
        home.tap("확인");
        assertEquals("Y", prefs.getJoinYn());
    }

    @Test
    public void newChatAndCardMarksAreClearedWhenOpened() throws Exception {
        Member me = server.logIn("m1@example.com");
        synchronized (server.state) {
            // Both marks set on the server switch the icons to their _new drawables once the data
            // arrives.
            me.chatNewYn = "Y";
            me.cardNewYn = "Y";
        }
        home.open();
        assertTrue(server.idleUntil(() -> icon(R.drawable.message_btn) == R.drawable.message_btn_new));
        assertEquals(R.drawable.box_btn_new, icon(R.drawable.box_btn));

        // Opening each list clears its mark on the server; after a resume both icons are plain
        // again.
        home.tap(home.id(R.drawable.message_btn));
        assertNotNull(home.started(ChattingListActivity.class));
        assertTrue(server.idleUntil(() -> "N".equals(me.chatNewYn)));
        home.tap(home.id(R.drawable.box_btn));
        assertNotNull(home.started(CardListActivity.class));
        assertTrue(server.idleUntil(() -> "N".equals(me.cardNewYn)));
        home.controller.pause().resume();
        assertTrue(server.idleUntil(() -> icon(R.drawable.message_btn) == R.drawable.message_btn));
        assertEquals(R.drawable.box_btn, icon(R.drawable.box_btn));
    }

    @Test
    public void pushTypesAndTheRatingRowOpenTheirPageOrScreen() throws Exception {
        server.logIn("m1@example.com");
        // PUSH00003 opens on page 2; the action_assessment broadcast also brings the pager back to
        // page 2 from tab 0.
        home.open(push("PUSH00003"));
        assertEquals(2, page());
        home.tap(home.id(R.id.tab0));
        home.screen.sendBroadcast(new Intent("action_assessment"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, page());
        // Each of these push types leaves the pager on page 0 and starts its screen.
        String[][] routes = {{"PUSH00016", CardListActivity.class.getName()}, {"PUSH00009", ChattingListActivity.class.getName()},
                {"PUSH00011", MyProfileActivity.class.getName()}};
        for (String[] route : routes) {
            home.open(push(route[0]));
            assertEquals(0, page());
            assertNotNull(route[0], home.started(Class.forName(route[1])));
        }
    }

    @Test
    public void backTwiceClosesOrTheAttendanceDialogAsksFirst() throws Exception {
        server.logIn("m1@example.com");
        MainActivity main = home.open();
        // The first back press only warns with a toast; the second finishes the activity.
        main.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        // For f1 the attendance dialog shows first; once it is closed, back asks for confirmation
        // instead of showing the toast.
        server.logIn("f1@example.com");
        main = home.open();
        assertTrue(home.shows("출석체크 완료!"));
        home.tap("확인");
        main.onBackPressed();
        assertNotNull(home.text("앱을 종료하시겠어요?"));
        home.tap("종료");
        assertTrue(main.isFinishing());
    }
}
