/*
 * Checks the heart-earning side menu screens. These cover which free-heart rows HeartFreeActivity
 * shows for each gender, and how ShareActivity counts shares into steps and sets and which reward
 * codes the server records for them. They also cover how ReviewActivity sends the member to the
 * store and grants its reward. Screens are driven by clicks, the stub server is polled with
 * idleUntil, and server fields are read inside synchronized (server.state). SharePreference's set,
 * count and time are written directly, so any step can be reached without sharing that many times.
 */
package com.ixdatro.simkoong3.sidemenu;

import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.start;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.utils.FacebookInfo;
import com.ixdatro.simkoong3.utils.SharePreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.Member;

/** Free hearts, share for hearts and the review reward. */
@RunWith(RobolectricTestRunner.class)
public class FreeHeartsScreenTest {
    @Rule public ServerRule server = new ServerRule();

    /**
     * Returns a row's visibility constant rather than a boolean, unlike the Screens helper of the
     * same name, which is not imported here.
     */
    private static int shown(HeartFreeActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void rowsFollowTheGenderAndWomenGoRating() throws Exception {
        server.logIn("m1@example.com");
        // A man sees only the first row; the loop below checks that the other five are gone.
        HeartFreeActivity man = start(HeartFreeActivity.class);
        assertEquals(View.VISIBLE, shown(man, R.id.heart_tab1));
        for (int id : new int[] {R.id.heart_tab2, R.id.heart_tab3, R.id.heart_tab4, R.id.heart_tab5, R.id.heart_tab6}) {
            assertEquals(View.GONE, shown(man, id));
        }

        // Only the stored gender changes; a new screen is built so that it reads the female value.
        UserInfoPreference.getInstance(man).setGender("F");
        HeartFreeActivity woman = Robolectric.buildActivity(HeartFreeActivity.class).setup().get();
        for (int id : new int[] {R.id.heart_tab1, R.id.heart_tab3, R.id.heart_tab6}) assertEquals(View.VISIBLE, shown(woman, id));
        for (int id : new int[] {R.id.heart_tab2, R.id.heart_tab4, R.id.heart_tab5}) assertEquals(View.GONE, shown(woman, id));
        // The rating row, which only women see, broadcasts action_assessment and closes the
        // screen.
        woman.findViewById(R.id.heart_tab3).performClick();
        assertEquals("action_assessment", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(woman.isFinishing());
    }

    private static int drawn(Activity a, int id) {
        // Returns the resource id the background was created from, so images can be compared with
        // R.drawable constants.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void sharingCountsTowardTheStepsAndFacebookSignsInToInvite() throws Exception {
        Member m = server.logIn("f1@example.com");
        int hearts = m.heart;
        ShareActivity a = start(ShareActivity.class);
        // A new member starts at zero sets: an empty score image, a failed first set, and a
        // fifteenth set labelled 30.
        assertEquals(R.drawable.shareheart_0, drawn(a, R.id.share_score_img));
        assertEquals("현재 0세트 완료! 세트마다 하트 보너스 지급!", text(a, R.id.share_score_text));
        assertEquals(R.drawable.fail_heart, drawn(a, R.id.share_set1_img));
        assertEquals("30", text(a, R.id.share_set15_text));

        a.findViewById(R.id.share_kakao).performClick();
        assertEquals(R.drawable.shareheart_1, drawn(a, R.id.share_score_img));
        // The heart string is polled because the server grants the 3-heart reward after the click;
        // the image above changes at once.
        assertTrue(server.idleUntil(() -> String.valueOf(hearts + 3).equals(UserInfoPreference.getInstance(a).getHeart())));
        synchronized (server.state) {
            assertEquals(hearts + 3, m.heart);
            assertEquals("친구 공유 1회 보상", server.lastHeart(m.id).cause);
        }

        a.findViewById(R.id.share_facebook).performClick(); // within the hour: shared, not counted
        Intent facebook = shadowOf(a).getNextStartedActivity();
        assertEquals("share", facebook.getStringExtra("mode"));
        // an installed app is signed (FacebookInfo logs its key hash); Robolectric's package has no signature
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        // The Facebook screen is built from the intent ShareActivity started, in share mode.
        FacebookInfo invite = Robolectric.buildActivity(FacebookInfo.class, facebook).setup().get();
        // The onSuccess line in FacebookInfo's log marks the end of sign-in, after which the
        // screen finishes and the invite dialog logs that no invite was sent.
        assertTrue(server.idleUntil(() -> ShadowLog.getLogsForTag("FacebookInfo").stream().anyMatch(l -> "onSuccess".equals(l.msg))));
        assertTrue(invite.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("AppInviteDialog").get(0).msg.startsWith("invite not sent"));
        // The count stays at 1 and the hearts stay at plus 3, because this share fell within the
        // hour.
        assertEquals(1, SharePreference.getInstance(a).getCount());
        synchronized (server.state) {
            assertEquals(hearts + 3, m.heart);
        }
    }

    @Test
    public void shareRewardsComeAtTheirStepsAndSetsAtMostOnceAnHour() throws Exception {
        Member m = server.logIn("m1@example.com");
        ShareActivity a = start(ShareActivity.class);
        SharePreference share = SharePreference.getInstance(a);
        // set and count before a share, and the reward it brings ("" none)
        Object[][] steps = {{0, 1, ""}, {0, 2, "CHG0008"}, {0, 5, "CHG0009"}, {0, 6, "CHG0010"}, {2, 6, "CHG0011"},
                {3, 6, ""}, {6, 6, "CHG0012"}, {14, 6, "CHG0013"}, {15, 2, ""}};
        // Each row is set, count before the share, and expected code; for example, set 0 with
        // count 2 records CHG0008, while set 3 with count 6 records nothing.
        for (Object[] step : steps) {
            share.setSet((Integer) step[0]);
            share.setCount((Integer) step[1]);
            // Backdating by exactly 3,600,000 ms, one hour, makes every step count.
            share.setTime(String.valueOf(System.currentTimeMillis() - 3600000)); // the last share an hour ago
            int lines = server.state.hearts.size();
            a.findViewById(R.id.share_kakao).performClick();
            // The end of the loading state marks the end of the server round trip, whether or not
            // a reward was granted.
            assertTrue(server.idleUntil(() -> !a.isShowLoading()));
            synchronized (server.state) {
                // Comparing the length of the heart list tells "no reward" apart from an older
                // line that happens to have the same code.
                String got = server.state.hearts.size() == lines ? "" : server.lastHeart(m.id).code;
                assertEquals("at set " + step[0] + " count " + step[1], step[2], got);
            }
        }
        // After the last rows the set stands at 15.
        assertEquals(15, share.getSet());

        share.setSet(0);
        share.setCount(0);
        // 3,500,000 ms is about 58 minutes, under an hour, so this share is not counted and the
        // score image stays at zero.
        share.setTime(String.valueOf(System.currentTimeMillis() - 3500000)); // less than an hour ago
        a.findViewById(R.id.share_kakao).performClick();
        assertEquals(0, share.getCount());
        assertEquals(R.drawable.shareheart_0, drawn(a, R.id.share_score_img));
    }

    @Test
    public void reviewOpensTheMarketAndRewards() throws Exception {
        Member m = server.logIn("f1@example.com"); // no market URL stored since the last reset
        int hearts = m.heart;
        ReviewActivity a = start(ReviewActivity.class);
        a.findViewById(R.id.review_btn).performClick();
        // The dialog names the 10-heart reward, and one_btn confirms it.
        assertTrue(dialogText(R.id.content).contains(" 10"));
        press(R.id.one_btn);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link uses this app's package id.
        assertEquals("market://details?id=com.ixdatro.simkoong3", market.getDataString());
        assertTrue(server.idleUntil(a::isFinishing));
        // reviewYn becomes Y both on the device and on the server, and 10 hearts are credited.
        assertEquals("Y", UserInfoPreference.getInstance(a).getReviewYn());
        synchronized (server.state) {
            assertEquals("Y", m.reviewYn);
            assertEquals(hearts + 10, m.heart);
            assertEquals("리뷰 이벤트 보상", server.lastHeart(m.id).cause); // CHG0016, the reward the dialog announces
        }
    }
}
