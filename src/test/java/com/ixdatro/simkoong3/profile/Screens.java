package com.ixdatro.simkoong3.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixdatro.simkoong3.utils.MyVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts screens with the extras the app passes them, and reads and presses what they show. */
final class Screens {

    private Screens() {
    }

    /** The screen started with extras given as name, value pairs. */
    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return start(type, intent);
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        MyVolley.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the screen started last, checked to be for type. */
    static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static boolean shown(View parent, int id) {
        View v = parent.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** A text of the dialog shown last. */
    static String dialog(int id) {
        TextView v = ShadowDialog.getLatestDialog().findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    static void press(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }
}
