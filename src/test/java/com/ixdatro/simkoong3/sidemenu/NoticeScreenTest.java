/*
 * Checks the notice list against the stub server's notices map. Rows show title and date and stay
 * collapsed until tapped; a tap reveals the content. A second launch with an "index" extra opens
 * with that row already expanded. Each wait for the list to fill or change goes through
 * server.idleUntil, since the rows come from the server.
 */
package com.ixdatro.simkoong3.sidemenu;

import static com.ixdatro.simkoong3.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreenTest {

    @Rule public ServerRule server = new ServerRule();

    /** The server's notices are listed, newest first as served; a tap on one shows its content; a popup's index opens its notice. */
    @Test
    public void listsNoticesAndExpandsOne() throws Exception {
        server.logIn("f1@example.com");
        synchronized (server.state) {
            // The entry at key 0 gets a known title, date and content, and it is listed first.
            server.state.notices.put(0, new JSONObject().put("title", "점검 안내")
                    .put("regDt", "2016-06-01 09:00:00").put("content", "새벽 2시에 점검이 있습니다."));
        }
        NoticeActivity activity = start(NoticeActivity.class);
        ListView list = activity.findViewById(R.id.main_list_view);
        // The list is full when the ListView holds three children.
        assertTrue(server.idleUntil(() -> list.getChildCount() == 3));

        View row = list.getChildAt(0);
        assertEquals("점검 안내", ((TextView) row.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("2016-06-01 09:00:00", ((TextView) row.findViewById(R.id.notice_sub)).getText().toString());
        TextView content = row.findViewById(R.id.notice_text);
        assertEquals(View.GONE, content.getVisibility());

        shadowOf(list).performItemClick(0);
        assertTrue(server.idleUntil(() -> list.getChildAt(0).findViewById(R.id.notice_text).getVisibility() == View.VISIBLE));
        // Row 0 is looked up again after the tap instead of reusing the earlier view reference.
        content = list.getChildAt(0).findViewById(R.id.notice_text);
        assertEquals("새벽 2시에 점검이 있습니다.", content.getText().toString());

        // The "index" extra "2" opens with the third row expanded and the first collapsed.
        ListView opened = start(NoticeActivity.class, "index", "2").findViewById(R.id.main_list_view);
        assertTrue(server.idleUntil(() -> opened.getChildCount() == 3));
        assertEquals(View.VISIBLE, opened.getChildAt(2).findViewById(R.id.notice_text).getVisibility());
        assertEquals(View.GONE, opened.getChildAt(0).findViewById(R.id.notice_text).getVisibility());
    }
}
