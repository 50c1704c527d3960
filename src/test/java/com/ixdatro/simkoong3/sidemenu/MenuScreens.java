package com.ixdatro.simkoong3.sidemenu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MyVolley;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the side-menu screen tests share: screen texts, the dialog on top, the clock. */
final class MenuScreens {

    /** What the intro has set up before a side-menu screen opens: the request queue and the image loader. */
    static void started() {
        MyVolley.init(RuntimeEnvironment.getApplication());
        MainUtils.initImageLoader(RuntimeEnvironment.getApplication());
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        started();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A view of the dialog shown last. */
    static <T extends View> T inDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(id);
    }

    static String dialogText(int id) {
        return ((TextView) inDialog(id)).getText().toString();
    }

    /** Lets the device clock move on (the screens' time rules), running what comes due. */
    static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
