/*
 * Robolectric screen tests of ChattingListActivity against the stub server that ServerRule holds.
 * Each test first writes rooms, messages, locked and out sets, and delivered counts straight into
 * server.state. Then open() logs a member in, builds the activity and waits until loading ends and
 * every row is laid out. Rows are found by their title text. A later reload is forced with
 * controller.pause().resume(), and the tests check that the screen then shows the server's state.
 */
package com.ixdatro.simkoong3.chatting;

import static com.ixdatro.simkoong3.Screens.afterIntro;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;

import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The chat room list of 서연 (f1, id 201), matched with 민준 (m1, 101) and others. */
@RunWith(RobolectricTestRunner.class)
public class ChatListScreenTest {

    /**
     * A fresh stub server for each test; tests change its state directly.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * Kept so a test can pause and resume the same activity instance to make the list reload.
     */
    private ActivityController<ChattingListActivity> controller;
    private ListView list;

    /** Logs memId in, opens the list as the main screen does and waits for chat/list. */
    private ChattingListActivity open(String memId) throws Exception {
        server.logIn(memId);
        afterIntro();
        controller = Robolectric.buildActivity(ChattingListActivity.class).setup();
        ChattingListActivity activity = controller.get();
        list = activity.findViewById(R.id.chattinglist);
        // getChildCount equals getCount only once the ListView has laid out a view for every
        // adapter item; row() scans only those child views, so it needs this wait.
        assertTrue(server.idleUntil(() -> !activity.isShowLoading() && list.getChildCount() == list.getCount()));
        return activity;
    }

    /**
     * Matches the ordered pair (a, b) only: ("201", "101") would not find the room ("101", "201"),
     * and newRoom would create a second one.
     */
    private State.Room room(String a, String b) {
        for (State.Room r : server.state.rooms) if (r.a.equals(a) && r.b.equals(b)) return r;
        return server.state.newRoom(a, b);
    }

    /**
     * Searches laid-out children by their title text and fails the test with an AssertionError if
     * no row matches.
     */
    private View row(String nickNm) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (nickNm.equals(((TextView) row.findViewById(R.id.chatting_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + nickNm);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rooms show photo, name, last message, time and the new mark; a locked one is refused; a tap opens the room. */
    @Test
    public void listsRoomsAndOpensOne() throws Exception {
        State.Room withM1 = room("101", "201");
        // An empty locked set leaves the room open for both members, so a tap opens it.
        withM1.locked.clear();
        State.Msg hello = server.state.post(withM1, "101", "안녕하세요 반가워요");
        State.Room gone = room("102", "201"); // never opened, and 서준 left it
        // Locked for member 201, who is the one logged in, and with 102 in its out set; it is
        // listed, but a tap on it must only show the lockyn toast.
        gone.locked.add("201");
        gone.out.add("102");
        ChattingListActivity activity = open("f1@example.com");

        // Two rows, one for each room involving member 201.
        assertEquals(2, list.getChildCount());
        View m1 = row("민준");
        assertEquals("안녕하세요 반가워요", text(m1, R.id.chatting_content));
        // The time column shows the first 16 characters of regDt; for example "2024-05-01
        // 21:00:00" is shown as "2024-05-01 21:00".
        assertEquals(hello.regDt.substring(0, 16), text(m1, R.id.chatting_time));
        assertEquals(View.VISIBLE, m1.findViewById(R.id.chatting_new).getVisibility());
        assertEquals(View.VISIBLE, activity.mActionBar.getActionItem(R.drawable.edit_btn).getVisibility());

        row("서준").performClick();
        assertEquals(activity.getString(R.string.lockyn), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        m1.performClick();
        Intent opened = started(activity, ChattingDetailActivity.class);
        assertEquals(withM1.roomId, opened.getStringExtra("roomId"));
        // The new mark is hidden on the tapped row right away, before the detail screen has read
        // anything.
        assertTrue(server.idleUntil(() -> row("민준").findViewById(R.id.chatting_new).getVisibility() == View.GONE));

        // The room read, the list comes back without the mark, from the server's state.
        ActivityController<ChattingDetailActivity> room = Robolectric.buildActivity(ChattingDetailActivity.class, opened).setup();
        // Waits until the detail screen has recorded one message as delivered to 201, so the
        // server's state marks the room as read.
        assertTrue(server.idleUntil(() -> withM1.delivered.getOrDefault("201", 0) == 1));
        room.destroy();
        // This reload still shows no mark, which proves the mark now comes from the server's state
        // and not from the earlier local change.
        controller.pause().resume();
        assertTrue(server.idleUntil(() -> !activity.isShowLoading()));
        assertEquals(View.GONE, row("민준").findViewById(R.id.chatting_new).getVisibility());
    }

    /** A member with no rooms gets the placeholder and no edit item. */
    @Test
    public void emptyList() throws Exception {
        // The stub state gives m6 no rooms.
        ChattingListActivity activity = open("m6@example.com");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chattingdefault).getVisibility());
        assertEquals(View.GONE, activity.mActionBar.getActionItem(R.drawable.edit_btn).getVisibility());
    }

    /** Edit mode: check a room, confirm, and it is left on the server; back leaves edit mode unchecked. */
    @Test
    public void leavesCheckedRoomsAndBacksOutOfEditMode() throws Exception {
        State.Room withM1 = room("101", "201");
        State.Room withM2 = room("102", "201");
        // The question room needs a message before it appears in the list.
        State.Room qna = server.state.qnaRoom(server.state.members.get("201"));
        server.state.post(qna, "201", "문의드려요");
        ChattingListActivity activity = open("f1@example.com");
        View edit = activity.mActionBar.getActionItem(R.drawable.edit_btn);
        View exit = activity.mActionBar.getActionItem(R.drawable.edit_btn_normal);

        edit.performClick();
        assertTrue(server.idleUntil(() -> list.getChildCount() == 3));
        assertEquals(View.VISIBLE, exit.getVisibility());
        // The operator's row has no checkbox in edit mode, so it can't be left.
        assertEquals(View.GONE, row("운영자").findViewById(R.id.chatting_check).getVisibility());
        row("민준").findViewById(R.id.chatting_check).performClick();
        // With one room checked, the exit item asks for confirmation; pressing ok sends the leave
        // request.
        exit.performClick();
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> !activity.isShowLoading() && list.getChildCount() == 2));
        // Only 201 is added to the out set; the partner is still in the room.
        assertEquals(Set.of("201"), withM1.out);
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        assertTrue(server.idleUntil(() -> list.getChildCount() == 2));
        controller.pause().resume(); // back from another app, still in edit mode
        assertTrue(server.idleUntil(() -> !activity.isShowLoading() && list.getChildCount() == 2));
        // The edit item stays hidden after the reload, so edit mode lasts through a pause and
        // resume.
        assertEquals(View.GONE, edit.getVisibility());
        Dialog confirmed = ShadowDialog.getLatestDialog();
        exit.performClick(); // nothing checked yet: no dialog
        assertSame(confirmed, ShadowDialog.getLatestDialog());
        row("서준").findViewById(R.id.chatting_check).performClick();
        // In edit mode, back leaves edit mode and drops the check without finishing; only the
        // second back press, at 262, finishes the screen.
        activity.mActionBar.getBtn().performClick();
        assertFalse(activity.isFinishing());
        assertTrue(server.idleUntil(() -> list.getChildCount() == 2));
        assertEquals(View.GONE, row("서준").findViewById(R.id.chatting_check).getVisibility());
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, exit.getVisibility());
        // The check on this room was never confirmed, so nothing was sent for it.
        assertTrue(withM2.out.isEmpty());
        activity.mActionBar.getBtn().performClick();
        assertTrue(activity.isFinishing());
    }

    /** The operator's row, reused for a room whose message came later, shows no operator mark. */
    @Test
    public void operatorRowReusedForARoom() throws Exception {
        State.Room qna = server.state.qnaRoom(server.state.members.get("201"));
        // The two regDt values set the order of the rows: the operator's row is first here, and
        // the partner's row is first after the second post and the reload.
        server.state.post(qna, "201", "문의드려요").regDt = State.time(-60000);
        ChattingListActivity activity = open("f1@example.com");
        assertEquals("운영자", text(list.getChildAt(0), R.id.chatting_title));
        server.state.post(room("101", "201"), "101", "안녕하세요").regDt = State.time(-120000);
        controller.pause().resume();
        assertTrue(server.idleUntil(() -> !activity.isShowLoading() && "민준".equals(text(list.getChildAt(0), R.id.chatting_title))));
        // The view that showed the operator's row is reused for the partner's row; a null
        // background shows the operator's mark was cleared.
        assertNull(row("민준").findViewById(R.id.chatting_img).getBackground());
    }
}
