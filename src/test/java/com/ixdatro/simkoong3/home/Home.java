package com.ixdatro.simkoong3.home;

import static com.ixdatro.simkoong3.Screens.all;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.MainActivity;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import stubserver.Member;

/** The main screen's tests: a member logged in on MainActivity, and views found by text or id on it and its dialogs. */
class Home {
    final ServerRule server;
    Activity screen;
    ActivityController<MainActivity> controller;

    Home(ServerRule server) {
        this.server = server;
    }

    /** Opens the main screen (a member logged in first) with the intent's extras, as LoginFlow or a push would. */
    MainActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        screen = controller.get();
        return (MainActivity) screen;
    }

    MainActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Sets the member's balance on the server and in the app's store, as a purchase elsewhere would. */
    void hearts(Member m, int heart) {
        synchronized (server.state) {
            m.heart = heart;
        }
        UserInfoPreference.getInstance(RuntimeEnvironment.getApplication()).setHeart(String.valueOf(heart));
    }

    /** Visible views that match, in the showing dialogs (latest first), then on the screen. */
    List<View> views(Predicate<View> match) {
        List<View> found = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) found.addAll(all(dialogs.get(i).getWindow().getDecorView(), match));
        }
        found.addAll(all(screen.getWindow().getDecorView(), match));
        return found;
    }

    /** The first visible text that contains s, or null. */
    TextView text(String s) {
        List<View> found = views(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(s));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    View id(int id) {
        List<View> found = views(v -> v.getId() == id);
        return found.isEmpty() ? null : found.get(0);
    }

    boolean shows(String s) throws InterruptedException {
        return server.idleUntil(() -> text(s) != null);
    }

    /** Taps the first visible text that reads exactly s (a button). */
    void tap(String s) throws InterruptedException {
        Predicate<View> button = v -> v instanceof TextView && ((TextView) v).getText().toString().equals(s);
        server.idleUntil(() -> !views(button).isEmpty());
        tap(views(button).isEmpty() ? null : views(button).get(0));
    }

    void tap(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the row that reads s in the showing list dialog. */
    void pick(String s) throws InterruptedException {
        shows(s);
        View row = text(s);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started screen of that class (others started meanwhile are skipped), or null. */
    Intent started(Class<?> screenClass) throws InterruptedException {
        Intent[] found = new Intent[1];
        server.idleUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screenClass.getName())) found[0] = i;
                if (found[0] != null) return true;
            }
            return false;
        });
        return found[0];
    }
}
