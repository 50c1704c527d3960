/*
 * Sends the store's install-referrer broadcast to the app's own package, then checks the log lines
 * of two receivers to confirm the referrer string reached both.
 */
package com.ixdatro.simkoong3.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    /** The store's install-referrer broadcast reaches the app's receiver, which hands it to both trackers. */
    @Test
    public void referrerReachesBothTrackers() {
        // setPackage limits delivery to this app's receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("referrer", "utm_source=store"));
        // Broadcasts are delivered on the main looper, so it has to run before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each receiver logs the referrer under its own tag, and only the first line for each tag
        // is checked.
        assertEquals("referrer dropped: utm_source=store", ShadowLog.getLogsForTag("IgawReceiver").get(0).msg);
        assertEquals("referrer dropped: utm_source=store", ShadowLog.getLogsForTag("CampaignTrackingReceiver").get(0).msg);
    }
}
