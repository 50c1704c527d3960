package com.ixdatro.simkoong3.chatting;

import static com.ixdatro.simkoong3.Screens.afterIntro;
import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.MyVolley;
import com.ixdatro.simkoong3.utils.UserBoastPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.State;

/** One chat room between 서연 (f1, id 201, on this device) and 민준 (m1, 101), and the operator's room. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomScreenTest {

    @Rule public ServerRule server = new ServerRule();

    private final List<ActivityController<ChattingDetailActivity>> opened = new ArrayList<>();
    /** chat/msg polls answered so far. */
    private final AtomicInteger polls = new AtomicInteger();
    private final RequestQueue.RequestFinishedListener<Object> counter = r -> {
        if (r.getUrl().endsWith("chat/msg")) polls.incrementAndGet();
    };
    private State.Room room;
    private Member f1, m1;

    @Before
    public void matched() throws Exception {
        f1 = server.logIn("f1@example.com");
        m1 = server.state.members.get("101");
        for (State.Room r : server.state.rooms) if (r.a.equals("101") && r.b.equals("201")) room = r;
        room.locked.clear();
        afterIntro();
        MyVolley.getRequestQueue().addRequestFinishedListener(counter);
    }

    @After
    public void close() {
        for (ActivityController<ChattingDetailActivity> c : opened) c.destroy(); // ends the poll threads
        MyVolley.getRequestQueue().removeRequestFinishedListener(counter);
    }

    /** Opens the room as the list does and waits for chat/open (and the first poll of an open room). */
    private ChattingDetailActivity open(State.Room r) throws Exception {
        int n = polls.get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingDetailActivity.class).putExtra("roomId", r.roomId);
        ActivityController<ChattingDetailActivity> c = Robolectric.buildActivity(ChattingDetailActivity.class, intent).setup();
        opened.add(c);
        assertTrue(server.idleUntil(() -> !c.get().isShowLoading()));
        if (r.locked.isEmpty() && r.out.isEmpty()) assertTrue(server.idleUntil(() -> polls.get() > n));
        return c.get();
    }

    private static Thread poller(ChattingDetailActivity a) throws Exception {
        Field f = ChattingDetailActivity.class.getDeclaredField("mChatThread");
        f.setAccessible(true);
        return (Thread) f.get(a);
    }

    /** Ends the poll thread's sleep, as if its 10 seconds had passed (it sleeps in real time), and waits for the poll. */
    private void tick(ChattingDetailActivity a) throws Exception {
        int n = polls.get();
        poller(a).interrupt();
        assertTrue(server.idleUntil(() -> polls.get() > n));
    }

    /** A message as if sent at regDt ("yyyy-MM-dd HH:mm:ss"). */
    private void post(String sender, String text, String regDt) {
        synchronized (server.state) {
            server.state.post(room, sender, text).regDt = regDt;
        }
    }

    /** The rows on screen: dates as shown, "me ..." and "you ..." bubbles, and notices. */
    private static List<String> shown(ChattingDetailActivity a) {
        LinearLayout items = a.findViewById(R.id.chat_itemlayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            TextView date = v.findViewById(R.id.date_text), my = v.findViewById(R.id.chatmy_message), you = v.findViewById(R.id.chatyou_message);
            rows.add(date != null ? date.getText().toString() : my != null ? "me " + my.getText()
                    : you != null ? "you " + you.getText() : ((TextView) v).getText().toString());
        }
        return rows;
    }

    private static void send(ChattingDetailActivity a, String text) {
        ((EditText) a.findViewById(R.id.chat_editbox)).setText(text);
        a.findViewById(R.id.chat_btn).performClick();
    }

    private static String day(String date) {
        String[] d = date.split("-");
        return d[0] + "년 " + d[1] + "월 " + d[2] + "일";
    }

    /** Locked for 서연: the partner's photo opens his profile; hearts open the room and its history arrives. */
    @Test
    public void opensLockedRoomWithHearts() throws Exception {
        room.locked.add("201");
        post("101", "채팅방 열었어요!", State.now());
        int hearts = f1.heart;
        ChattingDetailActivity a = open(room);
        assertEquals(View.VISIBLE, a.findViewById(R.id.default_layout).getVisibility());
        assertEquals("민준" + a.getString(R.string.chatting_open), ((TextView) a.findViewById(R.id.default_text)).getText().toString());

        a.findViewById(R.id.default_img).performClick();
        Intent profile = started(a, ProfileDetails.class);
        assertEquals("101", profile.getStringExtra("userId"));
        assertEquals("ChattingDetailActivity", profile.getStringExtra("mode"));
        assertEquals("charm", profile.getStringExtra("type"));

        a.findViewById(R.id.default_btn).performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> shown(a).size() == 2));
        assertEquals(List.of(day(State.today()), "you 채팅방 열었어요!"), shown(a));
        assertEquals(View.GONE, a.findViewById(R.id.default_layout).getVisibility());
        assertEquals(hearts - 5, f1.heart);
        assertEquals(String.valueOf(f1.heart), UserInfoPreference.getInstance(a).getHeart());
        State.Heart spent = server.state.hearts.get(server.state.hearts.size() - 1);
        assertEquals("201 USE0031 -5", spent.memberId + " " + spent.code + " " + spent.heart);
        assertEquals(Set.of(), room.locked);
    }

    /** Short of hearts: the dialog leads to the hearts shop and the room stays locked. */
    @Test
    public void shortOfHeartsGoesToShop() throws Exception {
        room.locked.add("201");
        f1.heart = 3;
        UserInfoPreference.getInstance(RuntimeEnvironment.getApplication()).setHeart("3");
        ChattingDetailActivity a = open(room);
        a.findViewById(R.id.default_btn).performClick();
        assertEquals(a.getString(R.string.chatting_start_error2), dialogText(R.id.twobtn_title_sub));
        press(R.id.ok);
        started(a, HeartAddActivity.class);
        assertEquals(3, f1.heart);
        assertEquals(Set.of("201"), room.locked);
    }

    /** Both bubbles with their date rows, a sent message as the server returns it, the partner's next one by the poll. */
    @Test
    public void readsAndSendsMessages() throws Exception {
        post("101", "잘 지내요?", "2024-05-01 21:00:00");
        post("201", "네 잘 지내요", "2024-05-02 09:00:00");
        ChattingDetailActivity a = open(room);
        assertEquals(List.of("2024년 05월 01일", "you 잘 지내요?", "2024년 05월 02일", "me 네 잘 지내요"), shown(a));
        assertEquals("민준", a.mActionBar.getActionTitle().getText().toString());

        m1.chatNewYn = "N";
        send(a, "주말에 뭐 해요?");
        assertTrue(server.idleUntil(() -> shown(a).size() == 6));
        assertEquals(List.of(day(State.today()), "me 주말에 뭐 해요?"), shown(a).subList(4, 6));
        assertEquals("", ((EditText) a.findViewById(R.id.chat_editbox)).getText().toString());
        assertEquals("주말에 뭐 해요?", room.msgs.get(2).message);
        assertEquals("Y", m1.chatNewYn);

        post("101", "영화 봐요", State.now());
        tick(a);
        assertEquals(List.of("you 영화 봐요"), shown(a).subList(6, shown(a).size()));
    }

    /** The poll thread wakes while a send is on its way: polling goes on after the answer. */
    @Test
    public void pollsOnAfterASendThatOutlastsTheSleep() throws Exception {
        ChattingDetailActivity a = open(room);
        Thread paused = poller(a);
        send(a, "잠깐만요");
        paused.interrupt();
        paused.join(5000);
        assertTrue(server.idleUntil(() -> shown(a).contains("me 잠깐만요")));
        post("101", "네", State.now());
        tick(a);
        assertTrue(server.idleUntil(() -> shown(a).contains("you 네")));
    }

    /** Each message reaches the screen once, whether by a poll or with the answer to a send. */
    @Test
    public void eachMessageDeliveredOnce() throws Exception {
        post("101", "하나", State.now());
        ChattingDetailActivity a = open(room);
        post("101", "둘", State.now());
        send(a, "셋");
        assertTrue(server.idleUntil(() -> shown(a).size() == 4));
        tick(a);
        tick(a);
        post("101", "넷", State.now());
        tick(a);
        assertEquals(List.of(day(State.today()), "you 하나", "you 둘", "me 셋", "you 넷"), shown(a));
        assertEquals(4, (int) room.delivered.get("201"));
    }

    /** A batch that crosses midnight gets its date row before its first message of the new day only. */
    @Test
    public void batchAcrossMidnightGetsOneDateRow() throws Exception {
        post("101", "늦었네요", "2024-05-01 23:58:00");
        ChattingDetailActivity a = open(room);
        post("101", "자요?", "2024-05-01 23:59:00");
        post("101", "잘 자요", "2024-05-02 00:01:00");
        tick(a);
        assertEquals(List.of("2024년 05월 01일", "you 늦었네요", "you 자요?", "2024년 05월 02일", "you 잘 자요"), shown(a));
    }

    /** Empty text and text outside the allowed characters are refused before anything is sent. */
    @Test
    public void refusesEmptyOrBadText() throws Exception {
        ChattingDetailActivity a = open(room);
        for (String text : new String[] {"", "안녕😀"}) {
            send(a, text);
            assertEquals(a.getString(R.string.checkFormValid), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(room.msgs.isEmpty());
    }

    /** The partner leaves while the room is open: the poll brings the notice and sending is refused. */
    @Test
    public void partnerLeavesWhileOpen() throws Exception {
        ChattingDetailActivity a = open(room);
        synchronized (server.state) {
            room.out.add("101");
        }
        tick(a);
        assertEquals(List.of("민준님이 방을 나갔습니다."), shown(a));
        send(a, "어디 가요?");
        assertEquals("상대가 방을 나가서 채팅을 할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(room.msgs.isEmpty());
    }

    /** 서연 leaves from inside the room; 민준 then finds her gone and can't send. */
    @Test
    public void leavesRoomFromInside() throws Exception {
        ChattingDetailActivity a = open(room);
        a.mActionBar.getActionItem(R.drawable.outdoor_btn).performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(a::isFinishing));
        assertEquals(Set.of("201"), room.out);

        server.logIn("m1@example.com");
        ChattingDetailActivity b = open(room);
        assertEquals(List.of("서연님이 방을 나갔습니다."), shown(b));
        send(b, "안녕");
        assertEquals("상대가 방을 나가서 채팅을 할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(room.msgs.isEmpty());
    }

    /** The operator's room: answers with the operator's mark, no input row, no leave item, no profile. */
    @Test
    public void operatorRoomIsReadOnly() throws Exception {
        room = server.state.qnaRoom(f1);
        post("201", "결제가 안 돼요", State.now());
        post("0", "확인해 드릴게요", State.now());
        ChattingDetailActivity a = open(room);
        assertEquals(List.of(day(State.today()), "me 결제가 안 돼요", "you 확인해 드릴게요"), shown(a));
        assertEquals(View.GONE, a.findViewById(R.id.chat_editlayout).getVisibility());
        assertEquals(View.GONE, a.mActionBar.getActionItem(R.drawable.outdoor_btn).getVisibility());
        LinearLayout items = a.findViewById(R.id.chat_itemlayout);
        items.getChildAt(2).findViewById(R.id.chatyou_img).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** The chat offers the boast once per partner: his id is recorded and the boast dialog shown the first time only. */
    @Test
    public void boastOfferedOncePerPartner() throws Exception {
        open(room);
        open(room);
        String offer = "민준님과 매칭되었어요! 자랑하기를 누르면 하트 1개를 드려요!";
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.content) instanceof TextView
                && offer.equals(((TextView) d.findViewById(R.id.content)).getText().toString())).count());
        assertEquals("{\"isboastlist\":[101]}", UserBoastPreference.getInstance(RuntimeEnvironment.getApplication()).getisBoastList());
    }
}
