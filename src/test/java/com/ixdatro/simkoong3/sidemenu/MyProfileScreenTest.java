/*
 * Exercises the profile editor. Field rows open dialogs whose choices are saved to the stub server
 * as codes and shown back as names. Photo slots run an album pick, crop and upload flow whose
 * results appear in the member's photos and allowYn arrays. The open helper grants storage, starts
 * the screen and waits until the age row has text, taken as the profile having arrived. Server
 * state is read under its lock and waited on with server.idleUntil. The last tests cover an
 * unreadable pick, a crop cancelled after recreation, and a refused storage permission.
 */
package com.ixdatro.simkoong3.sidemenu;

import static com.ixdatro.simkoong3.Screens.addPhoto;
import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.grantStorage;
import static com.ixdatro.simkoong3.Screens.inDialog;
import static com.ixdatro.simkoong3.Screens.photoAction;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.start;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.NumberPicker;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.Screens;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class MyProfileScreenTest {
    @Rule public ServerRule server = new ServerRule();

    private MyProfileActivity open() throws Exception {
        grantStorage();
        MyProfileActivity a = start(MyProfileActivity.class);
        // A non-empty age text is how open knows the profile answer has been applied.
        assertTrue(server.idleUntil(() -> text(a, R.id.my_age_text).length() > 0));
        return a;
    }

    /** Taps a row and picks an entry of the list dialog it opens. */
    private static void pick(Activity a, int row, int position) {
        a.findViewById(row).performClick();
        Screens.pick(position);
    }

    @Test
    public void fieldsAreEditedThroughTheirDialogs() throws Exception {
        Member m = server.logIn("f1@example.com");
        MyProfileActivity a = open();
        // With no ratings, the score row shows the in-progress text.
        assertEquals(a.getString(R.string.mypoint_ing), text(a, R.id.my_score));
        assertEquals("서울", text(a, R.id.my_area_text));

        // The age row opens a two-button dialog; it is checked and left unanswered.
        a.findViewById(R.id.my_age).performClick();
        assertEquals(a.getString(R.string.mypoint_age_title), dialogText(R.id.twobtn_title));
        // Each row is picked by position; the codes saved for them are checked together below.
        pick(a, R.id.my_blood, 3);
        pick(a, R.id.my_area, 3);
        pick(a, R.id.my_religion, 1);
        pick(a, R.id.my_body, 4);
        a.findViewById(R.id.my_job).performClick();
        ExpandableListView jobs = inDialog(R.id.expandable);
        jobs.expandGroup(0);
        // With group 0 expanded, flat position 0 is the group header and 2 is its second child.
        // That gives "job01,job0102", shown as "학생, 대학원생".
        jobs.performItemClick(null, 2, 0);
        a.findViewById(R.id.my_height).performClick();
        ((NumberPicker) inDialog(R.id.numberpicker)).setValue(171);
        press(R.id.numberpicker_ok);
        a.findViewById(R.id.my_school).performClick();
        ((EditText) inDialog(R.id.content)).setText("고려대학교");
        press(R.id.ok);

        // Waiting ends once the school, the last edit, has reached the server; the earlier fields
        // are then checked together.
        assertTrue(server.idleUntil(() -> {
            synchronized (server.state) {
                return "고려대학교".equals(m.lastSchool);
            }
        }));
        synchronized (server.state) {
            assertArrayEquals(new String[] {"AB", "loc0004", "rel0002", "fbd0005", "job01,job0102", "171"},
                    new String[] {m.blood, m.location, m.religion, m.figure, m.job, m.height});
        }
        assertEquals("AB형", text(a, R.id.my_blood_text));
        // The area label is looked up from the code list by its code.
        assertEquals(server.state.codeName("loc", "loc0004"), text(a, R.id.my_area_text));
        assertEquals("학생, 대학원생", text(a, R.id.my_job_text));
        assertEquals("171cm", text(a, R.id.my_height_text));
        assertEquals("고려대학교", text(a, R.id.my_school_text));
    }

    @Test
    public void uploadedPhotoIsUnderReviewThenMainAndDeleteMoveTheSlots() throws Exception {
        Member m = server.logIn("f1@example.com");
        server.rate("101", m.id, 4);
        server.rate("102", m.id, 3);
        MyProfileActivity a = open();
        // Her score is (4 + 3) / 2 = 3.5.
        assertEquals("내 매력 점수는 3.5점, 매력적인 편이에요.", text(a, R.id.my_score));

        // a new photo in the first empty slot: album, crop, upload
        addPhoto(server, a, R.id.my_img4, "f02_1.jpg");
        assertTrue(server.idleUntil(() -> a.findViewById(R.id.my_img4_block).getVisibility() == View.VISIBLE));
        assertEquals(a.getString(R.string.mypoint_photo_title), dialogText(R.id.twobtn_title));
        String uploaded;
        synchronized (server.state) {
            // The uploaded name is kept to follow the photo as it moves between slots; "N" in
            // allowYn marks it under review.
            uploaded = m.photos[3];
            assertEquals("N", m.allowYn[3]);
            assertNotNull(server.state.image(uploaded));
        }

        // under review: it can't be the main photo, and nothing is sent
        photoAction(a, R.id.my_img4, R.id.photo_main);
        // The main-photo action on a photo under review shows a one-button notice; photos[0] still
        // being f01_1.jpg shows no change was sent.
        assertNotNull(inDialog(R.id.one_btn)); // the review notice
        synchronized (server.state) {
            assertEquals("f01_1.jpg", m.photos[0]);
        }

        // slot 2 becomes the main photo
        photoAction(a, R.id.my_img2, R.id.photo_main);
        // The app's stored main photo now ends in f01_2.jpg.
        assertTrue(server.idleUntil(() -> UserInfoPreference.getInstance(a).getPhoto().endsWith("f01_2.jpg")));
        // slot 3 is deleted: the photo under review moves down to it
        photoAction(a, R.id.my_img3, R.id.photo_delete);
        // Deleting slot 3 moves the photo under review from index 3 to 2, leaving the fourth slot
        // empty and hidden.
        assertTrue(server.idleUntil(() -> a.findViewById(R.id.my_img4_block).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_img3_block).getVisibility());
        synchronized (server.state) {
            assertArrayEquals(new String[] {"f01_2.jpg", "f01_1.jpg", uploaded, ""},
                    new String[] {m.photos[0], m.photos[1], m.photos[2], m.photos[3]});
            // The review flag moves with the photo.
            assertEquals("N", m.allowYn[2]);
        }
        // the photo under review can be deleted
        photoAction(a, R.id.my_img3, R.id.photo_delete);
        // A photo under review can be deleted; its slot becomes an empty string.
        assertTrue(server.idleUntil(() -> a.findViewById(R.id.my_img3_block).getVisibility() == View.GONE));
        synchronized (server.state) {
            assertEquals("", m.photos[2]);
        }
    }

    @Test
    public void anUnreadablePickUploadsNothingAndDoesNotLeaveTheLoadingUp() throws Exception {
        Member m = server.logIn("f1@example.com");
        MyProfileActivity a = open();
        photoAction(a, R.id.my_img4, R.id.photo_album);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "gone.jpg"))));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.isShowLoading());
        // photos[3] stays empty because nothing was uploaded.
        assertEquals("", m.photos[3]);
    }

    @Test
    public void aCropCancelledAfterTheScreenWasRecreatedRemovesItsCopy() throws Exception {
        server.logIn("f1@example.com");
        grantStorage();
        Screens.afterIntro();
        // The activity is built through a controller instead of start, so it can be recreated
        // later.
        ActivityController<MyProfileActivity> screen = Robolectric.buildActivity(MyProfileActivity.class).setup();
        MyProfileActivity a = screen.get();
        assertTrue(server.idleUntil(() -> text(a, R.id.my_age_text).length() > 0));
        photoAction(a, R.id.my_img4, R.id.photo_album);
        File picked = File.createTempFile("album", ".jpg");
        picked.deleteOnExit();
        // The picked file holds the server's bytes for f02_1.jpg, a readable picture, so the flow
        // goes on to cropping.
        Files.write(picked.toPath(), server.state.image("f02_1.jpg"));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // idleUntil waits until the crop request has been recorded.
        assertTrue(server.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        Intent cropping = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop intent names a copy of the picture through its image-path extra.
        File copy = new File(cropping.getStringExtra("image-path"));
        assertTrue(copy.exists());

        MyProfileActivity again = screen.recreate().get();
        // The cancel is delivered to the recreated instance, which must still delete the copy the
        // first instance made.
        shadowOf(again).receiveResult(cropping, Activity.RESULT_CANCELED, null);
        assertFalse(copy.exists());
    }

    @Test
    public void refusedStoragePermissionClosesTheScreen() throws Exception {
        server.logIn("f1@example.com");
        // No grantStorage here, so the screen asks for the permission.
        MyProfileActivity a = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        a.onRequestPermissionsResult(1, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(a.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.choice), text(a, R.id.my_age_text)); // no profile was asked for
    }
}
