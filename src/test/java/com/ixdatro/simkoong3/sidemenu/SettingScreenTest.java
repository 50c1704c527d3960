package com.ixdatro.simkoong3.sidemenu;

import static com.ixdatro.simkoong3.Screens.press;
import static com.ixdatro.simkoong3.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.ServerRule;
import com.ixdatro.simkoong3.main.IntroActivity;
import com.ixdatro.simkoong3.main.TutorialActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Member;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    @Rule public ServerRule server = new ServerRule();

    private Member me;
    private SettingActivity activity;

    /** Logs f1 in and opens the settings once config/spec has answered. */
    private void open() throws Exception {
        me = server.logIn("f1@example.com");
        activity = start(SettingActivity.class);
        assertTrue(server.idleUntil(() -> !activity.isShowLoading()));
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /** The dialog just shown, laid out. */
    private static Dialog shown() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private boolean answered() throws InterruptedException {
        return server.idleUntil(() -> !activity.isShowLoading());
    }

    private UserInfoPreference prefs() {
        return UserInfoPreference.getInstance(activity);
    }

    private boolean checked(int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** The server's flags are shown; a row tap and a checkbox tap each turn their alarm over on the server. */
    @Test
    public void pushAlarms() throws Exception {
        synchronized (server.state) {
            server.state.member("201").alarmMsg = "N";
        }
        open();
        assertTrue(checked(R.id.setting_check_today));
        assertFalse(checked(R.id.setting_check_message));

        tap(R.id.setting_today);
        assertTrue(answered());
        tap(R.id.setting_check_like);
        assertTrue(answered());
        tap(R.id.setting_message);
        assertTrue(answered());

        assertFalse(checked(R.id.setting_check_today));
        assertFalse(checked(R.id.setting_check_like));
        assertTrue(checked(R.id.setting_check_message));
        assertEquals("N", prefs().getAlarmLike());
        synchronized (server.state) {
            assertEquals("NNY", me.alarmCard + me.alarmLike + me.alarmMsg);
        }
    }

    /** A checkbox tap that does not reach the server leaves the checkbox as the server has it. */
    @Test
    public void alarmNotSentKeepsCheckbox() throws Exception {
        open();
        server.stub.stop();
        tap(R.id.setting_check_today);
        assertTrue(answered());
        assertTrue(checked(R.id.setting_check_today));
        assertEquals("Y", prefs().getAlarmCard());
    }

    /** The card time picked in the list is stored on the server and shown by its name. */
    @Test
    public void cardTime() throws Exception {
        open();
        TextView label = activity.findViewById(R.id.setting_card_text);
        assertEquals("오후 6시", label.getText().toString());
        tap(R.id.setting_card_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf((ListView) dialog.findViewById(R.id.selectionlist)).performItemClick(2);
        press(R.id.selection_ok);
        assertTrue(answered());
        assertEquals("오후 10시", label.getText().toString());
        assertEquals("bdt0003", prefs().getAlarmTime());
        synchronized (server.state) {
            assertEquals("bdt0003", me.bdateTime);
        }
    }

    private Dialog passwordDialog(String old, String next, String again) {
        tap(R.id.setting_pass);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(next);
        ((EditText) dialog.findViewById(R.id.check_password)).setText(again);
        press(R.id.ok);
        return dialog;
    }

    /** The password changes on the server and in the stored login. */
    @Test
    public void passwordChange() throws Exception {
        open();
        passwordDialog("1234", "5678", "5678");
        assertTrue(answered());
        assertEquals("5678", prefs().getPassword());
        synchronized (server.state) {
            assertEquals("5678", me.password);
        }
    }

    /**
     * An old password other than the stored one is refused in the dialog; one the server no longer
     * has (changed elsewhere) gives its code, ERR0016, and nothing changes.
     */
    @Test
    public void wrongOldPassword() throws Exception {
        open();
        Dialog dialog = passwordDialog("4321", "5678", "5678");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.old_password_img).getVisibility());
        assertTrue(dialog.isShowing());
        press(R.id.cancel);

        synchronized (server.state) {
            me.password = "9999";
        }
        passwordDialog("1234", "5678", "5678");
        assertTrue(answered());
        assertEquals(activity.getString(R.string.ERR0016), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", prefs().getPassword());
        synchronized (server.state) {
            assertEquals("9999", me.password);
        }
    }

    /** After the confirmation the account is dormant on the server and in the app, and the screen closes. */
    @Test
    public void dormantAccount() throws Exception {
        open();
        tap(R.id.setting_humen);
        press(R.id.ok);
        assertTrue(server.idleUntil(activity::isFinishing));
        assertEquals("W", prefs().getJoinYn());
        synchronized (server.state) {
            assertEquals("W", me.joinYn);
        }
    }

    private void assertTutorial(Intent next) {
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("join", next.getStringExtra("type"));
    }

    /** Logout ends the session on the server and goes to the tutorial; the next launch does not log in. */
    @Test
    public void logoutThenLaunch() throws Exception {
        open();
        tap(R.id.setting_logout);
        press(R.id.ok);
        assertTutorial(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(server.idleUntil(() -> {
            synchronized (server.state) {
                return me.token == null;
            }
        }));
        assertEquals("", prefs().getMemId());
        assertEquals("f1@example.com", prefs().getEmail());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        intro.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent[] next = new Intent[1];
        assertTrue(server.idleUntil(() -> {
            Intent started = shadowOf(intro).getNextStartedActivity();
            if (started != null && started.getComponent() != null) next[0] = started;
            return next[0] != null;
        }));
        assertTutorial(next[0]);
        synchronized (server.state) {
            assertNull(me.token);
        }
    }

    /** A logout that does not reach the server still goes to the tutorial, and puts no dialog on the closed screen. */
    @Test
    public void logoutNotSent() throws Exception {
        open();
        server.stub.stop();
        tap(R.id.setting_logout);
        press(R.id.ok);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(server.idleUntil(() -> ShadowLog.getLogsForTag("MyClient").stream().anyMatch(l -> l.msg.startsWith("error : "))));
        assertTutorial(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertEquals(confirm, ShadowDialog.getLatestDialog());
    }

    /** Leaving with a reason: the member is gone from the server, the app forgets the login and shows the tutorial. */
    @Test
    public void leaveWithReason() throws Exception {
        open();
        tap(R.id.setting_out);
        press(R.id.out_ok);
        Dialog reasons = shown();
        shadowOf((ListView) reasons.findViewById(R.id.selectionlist)).performItemClick(1);
        press(R.id.selection_ok);
        assertFalse(reasons.isShowing());
        assertTrue(answered());
        assertTutorial(shadowOf(activity).getNextStartedActivity());
        assertEquals("", prefs().getToken());
        synchronized (server.state) {
            assertFalse(server.state.members.containsKey("201"));
            assertNull(server.state.byMemId("f1@example.com", ""));
        }
    }

    /** The reason list takes exactly one reason: a second is refused, none is refused, nothing is sent. */
    @Test
    public void leaveNeedsOneReason() throws Exception {
        open();
        tap(R.id.setting_out);
        press(R.id.out_ok);
        Dialog reasons = shown();
        ListView list = reasons.findViewById(R.id.selectionlist);
        press(R.id.selection_ok);
        assertEquals(activity.getString(R.string.SelectionListDialog_error2), ShadowToast.getTextOfLatestToast());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(3);
        assertEquals(activity.getString(R.string.SelectionListDialog_error1), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, list.getChildAt(3).findViewById(R.id.selection_img).getVisibility());
        assertFalse(activity.isShowLoading());
        synchronized (server.state) {
            assertTrue(server.state.members.containsKey("201"));
        }
    }

    /** A code list without the leave reasons: the reason list opens empty and OK is refused. */
    @Test
    public void leaveWithNoReasonsInTheCodeList() throws Exception {
        synchronized (server.state) {
            server.state.codeList.getJSONObject("data").remove("leave");
        }
        open();
        CommonUtils.initCommonInfo(activity); // as the launch does with the list it stores
        tap(R.id.setting_out);
        press(R.id.out_ok);
        Dialog reasons = shown();
        assertEquals(0, ((ListView) reasons.findViewById(R.id.selectionlist)).getCount());
        press(R.id.selection_ok);
        assertEquals(activity.getString(R.string.SelectionListDialog_error2), ShadowToast.getTextOfLatestToast());
    }
}
