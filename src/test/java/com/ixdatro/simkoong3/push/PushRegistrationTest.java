/*
 * Follows a push token from registration to the server in two halves. First, the service start
 * that building LoginActivity records is replayed into GCMIntentService by hand. Then the test
 * logs in through the form. It polls twice: for the token the service stores on the device, and
 * for the copy on the stub server's member.
 */
package com.ixdatro.simkoong3.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixdatro.simkoong3.GCMIntentService;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.LoginActivity;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Rule public ServerRule server = new ServerRule();

    /** A screen registers for pushes; the token the service stores goes to the server at login. */
    @Test
    public void registeredTokenReachesTheServerAtLogin() throws Exception {
        // setup runs the activity through create to resume, and a service start is recorded along
        // the way.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the push service's part: deliver the registration to the app's service
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The id is read from that same intent, so the test needs no fixed token value.
        String regId = registration.getStringExtra("registration_id");
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
        UserInfoPreference prefs = UserInfoPreference.getInstance(login);
        // Waits up to about five seconds, 500 rounds of 10 ms, for the service to store the token.
        for (int i = 0; i < 500 && !regId.equals(prefs.getPushToken()); i++) Thread.sleep(10);
        assertEquals(regId, prefs.getPushToken());

        ((EditText) login.findViewById(R.id.login_email)).setText("f1@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("1234");
        // Logging in as f1 with password 1234 is expected to carry the stored token to the server.
        login.findViewById(R.id.login_btn).performClick();
        Member f1 = server.state.byMemId("f1@example.com", "email");
        assertTrue(server.idleUntil(() -> {
            // Reads the member under the state's lock, as the other tests here do whenever they
            // read server fields while the app may be busy.
            synchronized (server.state) {
                return regId.equals(f1.pushToken);
            }
        }));
    }
}
