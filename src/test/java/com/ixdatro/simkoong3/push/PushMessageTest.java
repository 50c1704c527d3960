/*
 * Feeds push intents straight to GCMIntentService and inspects the results through Robolectric's
 * notification, broadcast and pending-intent shadows. The push helper clears old notifications and
 * wake locks, starts the service, and polls until the service has taken and released its wake
 * lock, so every check after it sees a finished delivery. front fakes which package owns the top
 * task, and that choice decides where a tap leads. assertTarget checks one type's title and tap
 * target in a single call.
 */
package com.ixdatro.simkoong3.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import com.ixdatro.simkoong3.GCMIntentService;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.cardlist.CardListActivity;
import com.ixdatro.simkoong3.chatting.ChattingListActivity;
import com.ixdatro.simkoong3.main.IntroActivity;
import com.ixdatro.simkoong3.main.MainActivity;
import com.ixdatro.simkoong3.sidemenu.MyProfileActivity;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by push and lastTap, which both read the notification posted under id 0.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A new-card push with the sender's photo, the app in front: posted with the photo, badge and main page. */
    @Test
    public void pushPostsNotificationWithPhotoAndTarget() throws Exception {
        // With this app's package on top, the tap opens MainActivity instead of the intro screen.
        front(app.getPackageName());
        // The badge count goes in as the string 3 and is expected back as the int extra 3.
        Notification n = push("alarmCard", "PUSH00001", "m01_1.jpg", "3");

        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새 카드가 도착했어요", n.extras.getString(Notification.EXTRA_TEXT));
        // the large icon shows the member's seed photo, as the server replacement serves it
        Bitmap photo = BitmapFactory.decodeStream(getClass().getResourceAsStream("/stubserver/photos/m01_1.jpg"));
        assertEquals(photo.getPixel(10, 10), n.getLargeIcon().getBitmap().getPixel(10, 10));
        // Takes the first broadcast the app sent with the badge action; get() fails the test if
        // there is none.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).findFirst().get();
        // The default of -1 makes a missing extra fail the assertion.
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // where a tap would go.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("PUSH00001", tap.getStringExtra("PUSHTYPE"));
    }

    /** No alarmType, or the member's switch for it off: nothing posted, and the wake lock let go. */
    @Test
    public void alarmFiltering() throws Exception {
        front(app.getPackageName());
        UserInfoPreference prefs = UserInfoPreference.getInstance(app);
        // All three switchable categories are turned off first, so only the alarmType decides each
        // case below.
        prefs.setAlarmCard("N");
        prefs.setAlarmLike("N");
        prefs.setAlarmMsg("N");
        // A push without an alarmType is dropped, even for PUSH00004, which posts when sent under
        // alarmEtc.
        assertNull(push(null, "PUSH00004", null, null));
        assertNull(push("alarmCard", "PUSH00004", null, null));
        assertNull(push("alarmLike", "PUSH00007", null, null));
        assertNull(push("alarmMsg", "PUSH00006", null, null));
        prefs.setAlarmMsg("Y");
        // Turning only the message switch back on lets that one category through again.
        assertTrue(push("alarmMsg", "PUSH00006", null, null) != null);
        // categories without a switch always pass
        assertTrue(push("alarmEtc", "PUSH00010", null, null) != null);
    }

    /** The title and the screen a tap opens, by push type and by whether the app is in front. */
    @Test
    public void titleAndTapTargetByTypeAndForeground() throws Exception {
        // A launcher package on top means the app is in the background, and both types then open
        // IntroActivity.
        front("com.example.launcher");
        assertTarget("PUSH00004", IntroActivity.class, "app_name");
        assertEquals("PUSH00004", lastTap().getStringExtra("PUSHTYPE"));
        // An empty task list counts as background as well.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        assertTarget("PUSH00010", IntroActivity.class, "app_name");

        front(app.getPackageName());
        // With the app in front, each type has its own screen and title, and PUSH00002 also
        // carries its type to MainActivity.
        assertTarget("PUSH00002", MainActivity.class, "push_1");
        assertEquals("PUSH00002", lastTap().getStringExtra("PUSHTYPE"));
        assertTarget("PUSH00004", CardListActivity.class, "app_name");
        assertTarget("PUSH00009", ChattingListActivity.class, "push_2");
        assertTarget("PUSH00010", MyProfileActivity.class, "app_name");
        // An unknown type still posts, titled with the app name, but its tap intent names no
        // component.
        assertTarget("PUSH99999", null, "app_name");
    }

    /**
     * Pushes under alarmEtc so no switch can drop it, and passes the type as the message of each
     * assertion so a failure names the row.
     */
    private void assertTarget(String type, Class<?> screen, String title) throws Exception {
        Notification n = push("alarmEtc", type, null, null);
        // The title resource is looked up by name, for example push_1, so the table above can list
        // names instead of ids.
        int res = app.getResources().getIdentifier(title, "string", app.getPackageName());
        assertEquals(type, app.getString(res), n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        if (screen == null) {
            assertNull(type, tap.getComponent());
        } else {
            assertEquals(type, screen.getName(), tap.getComponent().getClassName());
        }
    }

    private Intent lastTap() {
        // Returns the tap intent of notification 0, the same id that push reads.
        return shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
    }

    private void front(String pkg) {
        // Only topActivity of a single task is filled in, and its package alone is what the
        // foreground check sees.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".SomeActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Delivers a push as the push service would and waits until the service is done with it (its
     * wake lock taken and let go). Returns the notification posted, or null.
     */
    private Notification push(String alarmType, String type, String profileImg, String badge) throws Exception {
        // Clearing both first means notification 0 and the latest wake lock can only come from
        // this delivery.
        notifications.cancelAll();
        ShadowPowerManager.clearWakeLocks();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
                .putExtra("alarmType", alarmType).putExtra("type", type).putExtra("content", "새 카드가 도착했어요")
                .putExtra("profileImg", profileImg).putExtra("badge", badge);
        // The service's work is waited for below rather than assumed to be done when startCommand
        // returns.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // Polls every 10 ms for up to 1000 rounds, about ten seconds, until a wake lock exists and
        // has been released.
        for (int i = 0; i < 1000; i++) {
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            if (lock != null && !lock.isHeld()) break;
            Thread.sleep(10);
        }
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // A lock must have been taken and then let go, so a service that never locks, or never
        // releases, fails here with the type as the message.
        assertTrue(type, lock != null);
        assertFalse(type, lock.isHeld());
        // Null when the service posted nothing, which alarmFiltering relies on.
        return shadowOf(notifications).getNotification(0);
    }
}
