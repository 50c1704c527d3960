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

import stubserver.State;

/** What the side-menu screen tests share: screen texts, the dialog on top, ratings, the clock. */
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

    /** A rating given by one member to another, as the rating screens leave it on the server. */
    static void rate(State state, String from, String to, int score) {
        synchronized (state) {
            State.Rating r = new State.Rating();
            r.from = from;
            r.to = to;
            r.score = score;
            r.regDt = State.now();
            state.ratings.add(r);
        }
    }

    /** The last line of the member's heart history. */
    static State.Heart lastHeart(State state, String memberId) {
        synchronized (state) {
            for (int i = state.hearts.size() - 1; i >= 0; i--) {
                if (state.hearts.get(i).memberId.equals(memberId)) return state.hearts.get(i);
            }
            return null;
        }
    }

    /** Lets the device clock move on (the screens' time rules), running what comes due. */
    static void pass(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
