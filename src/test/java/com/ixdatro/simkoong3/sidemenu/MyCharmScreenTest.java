/*
 * Covers the charm-result screen, whose score stays behind "?" until the member pays three hearts
 * to open it. The stub server's rate call adds a rating from one member to another. The opened
 * screen shows the member's own average, the up_content figure with its seek bar, and averages by
 * gender and by age band, all matching those ratings. Paying goes through a confirmation dialog. A
 * low stored heart count leads to the shop instead, and a server refusal leaves the screen locked
 * and the hearts untouched.
 */
package com.ixdatro.simkoong3.sidemenu;

import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.start;
import static com.ixdatro.simkoong3.Screens.started;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class MyCharmScreenTest {
    @Rule public ServerRule server = new ServerRule();

    @Test
    public void lockedResultOpensWithHeartsAndShowsTheAverages() throws Exception {
        Member m = server.logIn("f1@example.com"); // 33, in her thirties
        // Members 101 and 102 rate her 4 and 5; 101 also rates members 202 and 203.
        server.rate("101", m.id, 4);
        server.rate("102", m.id, 5);
        server.rate("101", "202", 3); // 34
        server.rate("101", "203", 2); // 28
        // The balance is read before opening, so the cost of 3 can be checked exactly.
        int hearts = m.heart;
        MyCharmActivity a = start(MyCharmActivity.class);
        assertEquals("?", text(a, R.id.mycharm_point));

        a.findViewById(R.id.mycharm_default_btn).performClick();
        assertEquals("하트 3개가 사용됩니다.", dialogText(R.id.content));
        press(R.id.ok);
        assertTrue(server.idleUntil(() -> a.findViewById(R.id.mycharm_view).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.mycharm_default).getVisibility());
        // Her score is (4 + 5) / 2 = 4.5.
        assertEquals("4.5", text(a, R.id.mycharm_point));
        assertEquals("33.3", text(a, R.id.mycharm_up_content));
        // The progress 67 and the 33.3 shown beside it add up to about 100.
        assertEquals(67, ((SeekBar) a.findViewById(R.id.mycharm_up_seekbar)).getProgress());
        // The female average takes all four ratings: (4 + 5 + 3 + 2) / 4 = 3.5.
        assertEquals("여성 회원 평균 매력 점수는 3.5점입니다.", text(a, R.id.mycharm_gender_avg_content));
        assertEquals("여성 30대 평균", text(a, R.id.mycharm_age_avg_title));
        // The thirties average leaves out the 28-year-old: (4 + 5 + 3) / 3 = 4.0.
        assertEquals("30대 여성 회원 평균 매력 점수는 4.0점입니다.", text(a, R.id.mycharm_age_avg_content));
        synchronized (server.state) {
            assertEquals(hearts - 3, m.heart);
            // After paying, the server holds myCharmPayYn "N" and a ledger entry for the result
            // view, and the app's stored heart count follows the server.
            assertEquals("N", m.myCharmPayYn);
            assertEquals("내 매력 결과 보기", server.lastHeart(m.id).cause);
        }
        assertEquals(String.valueOf(hearts - 3), UserInfoPreference.getInstance(a).getHeart());
    }

    @Test
    public void shortOfHeartsOffersTheShopAndTooFewRatingsStayLocked() throws Exception {
        Member m = server.logIn("m1@example.com");
        // Only the app's stored count is lowered to 4; the server's balance is left as it was.
        UserInfoPreference.getInstance(RuntimeEnvironment.getApplication()).setHeart("4");
        MyCharmActivity a = start(MyCharmActivity.class);
        a.findViewById(R.id.mycharm_default_btn).performClick();
        // With that count, the dialog states the balance, and OK opens the heart shop instead of
        // paying.
        assertEquals("보유 하트: 4개", dialogText(R.id.content));
        press(R.id.ok);
        started(a, HeartAddActivity.class);

        // Putting back the real count lets the second try reach the server.
        UserInfoPreference.getInstance(a).setHeart(String.valueOf(m.heart));
        a.findViewById(R.id.mycharm_default_btn).performClick();
        press(R.id.ok);
        // m1 has no ratings, so the server refuses with the open_error2 toast.
        assertTrue(server.idleUntil(() -> a.getString(R.string.mycharm_open_error2).equals(ShadowToast.getTextOfLatestToast())));
        synchronized (server.state) {
            // The refusal charges nothing: myCharmPayYn stays "Y" and the locked panel stays
            // visible.
            assertEquals("Y", m.myCharmPayYn);
            assertEquals("CHG0004", server.lastHeart(m.id).code); // only the day's attendance
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.mycharm_default).getVisibility());
    }
}
