package com.ixdatro.simkoong3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.cropimage.CropImage;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MyVolley;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the screen tests share: starting screens as the app does, reading and tapping them and their dialogs. */
public final class Screens {

    private Screens() {
    }

    /** What the intro has set up before another screen opens: the request queue and the image loader. */
    public static void afterIntro() {
        MyVolley.init(RuntimeEnvironment.getApplication());
        MainUtils.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /** The screen started, after the intro, with extras given as name, value pairs. */
    public static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return start(type, intent);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        afterIntro();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent the screen started last, checked to be for type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs what is due on the main looper, with the clock moving on a little. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    public static boolean shown(View parent, int id) {
        View v = parent.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Visible views under root that match, depth first. */
    public static List<View> all(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) return found;
        if (match.test(root)) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), match));
        }
        return found;
    }

    /** A view of the dialog shown last. */
    public static <T extends View> T inDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.findViewById(id);
    }

    /** A text of the dialog shown last, "" where it has no such view. */
    public static String dialogText(int id) {
        TextView v = inDialog(id);
        return v == null ? "" : v.getText().toString();
    }

    public static void press(int id) {
        inDialog(id).performClick();
    }

    /** Picks a row of the list dialog shown last. */
    public static void pick(int position) {
        shadowOf((ListView) inDialog(R.id.stringlist)).performItemClick(position);
    }

    public static boolean dialogHas(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    /** Taps a photo slot until its dialog shows (the slots take one tap a second), then one choice of it. */
    public static void photoAction(Activity a, int slot, int choice) throws InterruptedException {
        for (int i = 0; i < 30 && !dialogHas(choice); i++) {
            a.findViewById(slot).performClick();
            idle();
            if (!dialogHas(choice)) Thread.sleep(100);
        }
        press(choice);
        idle();
    }

    /**
     * Taps a photo slot, chooses the album, picks the seed photo given (an image file on the
     * device) and saves the crop; the cropped file goes back to the screen.
     */
    public static void addPhoto(ServerRule server, Activity a, int slot, String photo) throws Exception {
        photoAction(a, slot, R.id.photo_album);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File file = File.createTempFile("album", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), server.state.image(photo));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ComponentName cropScreen = new ComponentName(a, CropImage.class); // above the screen's permission request, if any
        assertTrue(server.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null
                && cropScreen.equals(shadowOf(a).peekNextStartedActivityForResult().intent.getComponent())));
        Intent cropping = shadowOf(a).getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropping).setup().get();
        String save = crop.getString(R.string.crop_save);
        all(crop.getWindow().getDecorView(), v -> v instanceof TextView && save.contentEquals(((TextView) v).getText())).get(0).performClick();
        shadowOf(a).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }
}
