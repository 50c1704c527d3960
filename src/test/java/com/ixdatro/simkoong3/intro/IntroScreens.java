package com.ixdatro.simkoong3.intro;

import static com.ixdatro.simkoong3.Screens.idle;
import static com.ixdatro.simkoong3.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdatro.simkoong3.GCMIntentService;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.Screens;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.IntroActivity;
import com.ixdatro.simkoong3.utils.FacebookInfo;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the device and the user do in the tests of the launch, login and join screens: starting the
 * screen an intent names (and the push registration the screens ask for), tapping, typing,
 * answering dialogs, picking a photo from the album and cropping it.
 */
public abstract class IntroScreens {

    @Rule public ServerRule server = new ServerRule();

    /** The id of the stand-in's Facebook account. */
    protected static final String FACEBOOK_ID = "100000000000001";

    protected final Application app = RuntimeEnvironment.getApplication();

    protected UserInfoPreference user() {
        return UserInfoPreference.getInstance(app);
    }

    protected ProfileInfoPreference profile() {
        return ProfileInfoPreference.getInstance(app);
    }

    /** The activities started since the last call, oldest first; waits for at least one. */
    protected List<Intent> started() throws Exception {
        List<Intent> all = new ArrayList<>();
        assertTrue("no screen started", server.idleUntil(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) all.add(0, i); // the permission request has none
            }
            return !all.isEmpty();
        }));
        return all;
    }

    /** The one screen started last, which must be of the given class. */
    protected Intent started(Class<? extends Activity> type) throws Exception {
        List<Intent> all = started();
        Intent last = all.get(all.size() - 1);
        assertEquals(type.getName(), last.getComponent().getClassName());
        return last;
    }

    /** Starts the screen the app started last, as the platform would, and lets it settle. */
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        return open(type, started(type));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        push();
        idle();
        return a;
    }

    /** Opens the Facebook sign-in screen the app started, on a device that knows the app's signing key. */
    protected void facebook(String mode) throws Exception {
        Intent intent = started(FacebookInfo.class);
        assertEquals(mode, intent.getStringExtra("mode"));
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new Signature[] {new Signature("3082")}; // FacebookInfo logs the key's hash
        open(FacebookInfo.class, intent);
    }

    /** Launches the app; the user grants the phone-state permission when it is asked for. */
    protected IntroActivity launch() throws Exception {
        boolean asked = app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        if (asked) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            intro.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        push();
        return intro;
    }

    /** Delivers the push registration (GCMRegistrar starts GCMIntentService for it). */
    protected void push() {
        Intent s;
        while ((s = shadowOf(app).getNextStartedService()) != null) {
            if (GCMIntentService.class.getName().equals(s.getComponent().getClassName())) {
                Robolectric.buildIntentService(GCMIntentService.class, s).create().handleIntent();
            }
        }
    }

    protected void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    /** True once a dialog shows the text given. */
    protected boolean dialogShows(String content) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView view = d == null || !d.isShowing() ? null : d.findViewById(R.id.content);
        return view != null && content.contentEquals(view.getText());
    }

    /** A text of the dialog shown last, which must be showing. */
    protected String dialogText(int id) {
        dialog();
        return Screens.dialogText(id);
    }

    protected void dialogTap(int id) {
        dialog();
        press(id);
        idle();
    }

    /** Picks a row of the list dialog that is showing, once it shows. */
    protected void pick(int position) throws InterruptedException {
        assertTrue("no list dialog", server.idleUntil(() -> Screens.dialogHas(R.id.stringlist)));
        Screens.pick(position);
        idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return app.getString(id);
    }
}
