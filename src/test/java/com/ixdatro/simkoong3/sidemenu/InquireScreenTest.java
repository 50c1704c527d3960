/*
 * Exercises the inquiry screen. A question typed into the edit box, with or without an album
 * picture, is checked, then sent to the stub server. It lands both as an inquiry record and as the
 * first message of the member's Q&A room. The open helper logs in, optionally grants storage and
 * starts the activity; each test goes through it. Picked pictures come back through Robolectric's
 * recorded started activities and receiveResult, server work is awaited with server.idleUntil, and
 * refusals are checked through toasts, dialogs and the loading flag.
 */
package com.ixdatro.simkoong3.sidemenu;

import static com.ixdatro.simkoong3.Screens.dialogText;
import static com.ixdatro.simkoong3.Screens.grantStorage;
import static com.ixdatro.simkoong3.Screens.photoAction;
import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.utils.MainUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class InquireScreenTest {

    @Rule public ServerRule server = new ServerRule();
    /**
     * TemporaryFolder gives each test its own directory for picked files and removes it when the
     * test ends.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by open; the Q&A room lookup and the sender check use it.
     */
    private Member me;

    private InquireActivity open(boolean granted) throws Exception {
        me = server.logIn("m1@example.com");
        // Storage is granted before start, so the screen begins without the permission request.
        // open(false) leaves the test to answer that request itself.
        if (granted) grantStorage();
        return start(InquireActivity.class);
    }

    /** A question with a large album picture: the picture goes out at 600 px, the question reaches the Q&A room. */
    @Test
    public void sendsQuestionWithAlbumPicture() throws Exception {
        InquireActivity activity = open(true);
        File picked = folder.newFile("picked.jpg");
        // A 1200 x 800 blank JPEG, wide enough that the upload is scaled down.
        ImageIO.write(new BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB), "jpg", picked);

        photoAction(activity, R.id.inquire_img, R.id.photo_album);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answering the pick intent with RESULT_OK and the file URI delivers the chosen picture to
        // the activity.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView preview = activity.findViewById(R.id.inquire_img);
        // The pick is finished when the preview holds a photo and the loading indicator is down.
        assertTrue(server.idleUntil(() -> MainUtils.isPhoto(preview) && !activity.isShowLoading()));

        ((EditText) activity.findViewById(R.id.inquire_edit)).setText("사진이 안 올라가요. 확인 부탁드려요!");
        activity.findViewById(R.id.inquire_btn).performClick();
        assertTrue(server.idleUntil(() -> !activity.isShowLoading() && ShadowDialog.getLatestDialog().isShowing()));

        assertEquals(activity.getString(R.string.inquire_complete), dialogText(R.id.content));
        synchronized (server.state) {
            State.Inquiry q = server.state.inquiries.get(0);
            assertEquals("사진이 안 올라가요. 확인 부탁드려요!", q.question);
            BufferedImage sent = ImageIO.read(new ByteArrayInputStream(server.state.image(q.image)));
            // 1200 x 800 arrives as 600 x 400: the width is brought to 600 and the height keeps
            // the 3:2 ratio.
            assertEquals(600, sent.getWidth());
            assertEquals(400, sent.getHeight());
            State.Room room = server.state.qnaRoom(me);
            // The same question is also the first room message, sent by this member.
            assertEquals(q.question, room.msgs.get(0).message);
            assertEquals(me.id, room.msgs.get(0).sender);
        }
        // The single button of the completion dialog closes the screen.
        press(R.id.one_btn);
        assertTrue(activity.isFinishing());
    }

    /** Empty text and text with characters outside the allowed set are refused; then it goes out without a picture. */
    @Test
    public void refusesBadTextThenSendsWithoutPicture() throws Exception {
        InquireActivity activity = open(true);
        EditText edit = activity.findViewById(R.id.inquire_edit);
        activity.findViewById(R.id.inquire_btn).performClick();
        // The empty-text dialog is kept to tell it apart from the dialog that follows a real send.
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.inquire_content), dialogText(R.id.content));
        press(R.id.one_btn);

        // A surrogate pair after the Korean text is outside the allowed characters, so the send is
        // refused with a toast and no request starts.
        edit.setText("하트 \uD83D\uDE00");
        activity.findViewById(R.id.inquire_btn).performClick();
        assertEquals(activity.getString(R.string.checkFormValid), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isShowLoading());

        edit.setText("하트가 안 들어와요");
        activity.findViewById(R.id.inquire_btn).performClick();
        // The send is over when loading is down and the latest dialog is no longer the empty-text
        // one.
        assertTrue(server.idleUntil(() -> !activity.isShowLoading() && ShadowDialog.getLatestDialog() != empty));
        synchronized (server.state) {
            // A single inquiry shows neither refused attempt reached the server. Without a
            // picture, the image field is an empty string.
            assertEquals(1, server.state.inquiries.size());
            assertEquals("하트가 안 들어와요", server.state.inquiries.get(0).question);
            assertEquals("", server.state.inquiries.get(0).image);
        }
    }

    /** A picked picture that cannot be opened attaches nothing, says so and does not leave the loading indicator up. */
    @Test
    public void unreadablePickAttachesNothing() throws Exception {
        InquireActivity activity = open(true);
        photoAction(activity, R.id.inquire_img, R.id.photo_album);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder.getRoot(), "gone.jpg"))));
        // Idling the main looper runs the work posted by the failed pick before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(activity.isShowLoading());
        assertFalse(MainUtils.isPhoto((ImageView) activity.findViewById(R.id.inquire_img)));
        assertEquals(activity.getString(R.string.photo_error), ShadowToast.getTextOfLatestToast());
    }

    /** Refusing the storage permission closes the screen with its toast. */
    @Test
    public void storageRefusedCloses() throws Exception {
        InquireActivity activity = open(false);
        // Request code 1 with a denial is the storage-permission answer the screen reacts to.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
