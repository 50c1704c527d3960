/*
 * Checks MainPopupActivity and BlindEventActivity opened with explicit intents. The first test
 * closes an image popup with its don't-show-again box checked, then confirms that the saved date
 * keeps the popup away on the next open. The second test taps the image for each event type and
 * checks which screen, URL or log line follows. Each tapped screen must finish itself.
 */
package com.ixdatro.simkoong3.home;

import static com.ixdatro.simkoong3.Screens.afterIntro;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.blinddate.BlindEventActivity;
import com.ixdatro.simkoong3.main.MainPopupActivity;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.sidemenu.HeartFreeActivity;
import com.ixdatro.simkoong3.sidemenu.MyProfileActivity;
import com.ixdatro.simkoong3.sidemenu.NoticeActivity;
import com.ixdatro.simkoong3.sidemenu.SettingActivity;
import com.ixdatro.simkoong3.sidemenu.ShareActivity;
import com.ixdatro.simkoong3.utils.MainPopupPreference;
import com.ixdatro.simkoong3.utils.MainUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest {
    @Rule public ServerRule server = new ServerRule();
    private final Home home = new Home(server);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anImagePopupClosedWithDontShowAgainWaitsUntilTomorrow() throws Exception {
        server.logIn("m1@example.com");
        home.open();
        home.tap("확인");
        // Robolectric only records the intent MainActivity started, so it is replayed here to
        // create the popup.
        Intent shown = home.started(MainPopupActivity.class);
        MainPopupActivity popup = Robolectric.buildActivity(MainPopupActivity.class, shown).setup().get();
        ImageView image = popup.findViewById(R.id.mainpopup_img);
        assertTrue(server.idleUntil(() -> image.getDrawable() != null));
        // Checking the box before closing stores a false show flag and today's date for the second
        // popup; closing broadcasts action_mainpopup with index 1.
        popup.findViewById(R.id.mainpopup_check).performClick();
        popup.findViewById(R.id.mainpopup_close).performClick();
        assertTrue(popup.isFinishing());
        // The newest broadcast is the one sent on close.
        Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("action_mainpopup/1", done.getAction() + "/" + done.getIntExtra("index", -1));
        MainPopupPreference prefs = MainPopupPreference.getInstance(app);
        assertFalse(prefs.getPopupShow2());
        assertEquals(String.valueOf(MainUtils.getDate()), prefs.getPopupTime2());

        // On the next open the text popup still shows, but no MainPopupActivity is started.
        prefs.setPopupView(true);
        home.open();
        assertTrue(home.shows("서비스 점검 안내"));
        home.tap("확인");
        assertTrue(home.shows("다음 카드 도착까지"));
        // Drains every started intent so that any image popup among them fails the test.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainPopupActivity.class.getName(), String.valueOf(i.getComponent() == null ? null : i.getComponent().getClassName()));
        }
    }

    @Test
    public void eventTypesOpenTheirScreensAndClose() throws Exception {
        server.logIn("m1@example.com");
        afterIntro();
        // Expected outcome per event type, starting at 01: ACTION_VIEW means the resData URL opens
        // in a viewer, and a class means that screen starts. A string means nothing starts and one
        // log line with that tag is written, and null means nothing starts.
        Object[] expected = {Intent.ACTION_VIEW, ShareActivity.class, null, "IgawAdpopcorn", "NASWall", HeartAddActivity.class,
                HeartFreeActivity.class, NoticeActivity.class, MyProfileActivity.class, SettingActivity.class};
        Class<?>[] screens = {MainPopupActivity.class, BlindEventActivity.class};
        for (Class<?> screen : screens) {
            for (int i = 0; i < expected.length; i++) {
                // Index i gives a two-digit type, so 0 gives 01 and 9 gives 10.
                String type = String.format("%02d", i + 1);
                Intent in = new Intent(app, screen).putExtra("eventType", type).putExtra("resData", "https://event.example/1")
                        .putExtra("index", 0).putExtra("imgUrl", "https://images.example/popup_heart.jpg")
                        .putExtra("imgUrl2", "https://images.example/event_share_detail.jpg");
                // Clearing the logs each round limits the tag count to this screen and type.
                ShadowLog.clear();
                Activity a = (Activity) Robolectric.buildActivity((Class<? extends Activity>) screen, in).setup().get();
                a.findViewById(screen == BlindEventActivity.class ? R.id.blindEvent_img : R.id.mainpopup_img).performClick();
                Intent next = shadowOf(app).getNextStartedActivity();
                String what = screen.getSimpleName() + " " + type;
                assertTrue(what, a.isFinishing());
                if (expected[i] instanceof Class) {
                    assertEquals(what, ((Class<?>) expected[i]).getName(), next.getComponent().getClassName());
                } else if (Intent.ACTION_VIEW.equals(expected[i])) {
                    assertEquals(what, "https://event.example/1", next.getDataString());
                } else {
                    assertNull(what, next);
                    // For null both sides are 0, so only the absence of a started screen is
                    // checked.
                    assertEquals(what, expected[i] == null ? 0 : 1, expected[i] == null ? 0 : ShadowLog.getLogsForTag((String) expected[i]).size());
                }
                // NoticeActivity receives the resData value in its index extra.
                if (NoticeActivity.class == expected[i]) assertEquals("https://event.example/1", next.getStringExtra("index"));
            }
        }
    }
}
