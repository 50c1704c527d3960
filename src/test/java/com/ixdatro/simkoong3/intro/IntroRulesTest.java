/*
 * Robolectric tests of the checks, server codes and branches beneath the launch, login and join
 * jobs. Each test seeds the server's `State` under its lock, or the app's stored user and profile
 * preferences, then drives one screen and observes toasts, dialogs, started activities and the
 * finishing state. Several tests stop short of a full job, opening a screen directly after loading
 * the code list the way the launch would. `step4` builds a stored email signup up to step 4 for
 * the two tests that end in a refused registration.
 */
package com.ixdatro.simkoong3.intro;

import static com.ixdatro.simkoong3.Screens.afterIntro;
import static com.ixdatro.simkoong3.Screens.idle;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.facebook.AccessToken;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.IntroActivity;
import com.ixdatro.simkoong3.main.JoinActivity;
import com.ixdatro.simkoong3.main.JoinEmailActivity;
import com.ixdatro.simkoong3.main.LoginActivity;
import com.ixdatro.simkoong3.main.MainActivity;
import com.ixdatro.simkoong3.main.ProfileStep2Activity;
import com.ixdatro.simkoong3.main.ProfileStep3Activity;
import com.ixdatro.simkoong3.main.ProfileStep4Activity;
import com.ixdatro.simkoong3.main.TutorialActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.FacebookInfo;
import com.ixdatro.simkoong3.utils.MyVolley;
import com.ixdatro.simkoong3.utils.ProfileInfoPreference;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Member;

/** The checks, server codes and branches that the launch, login and join jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class IntroRulesTest extends IntroScreens {

    @Test
    public void versionAboveTheAppsForcesOrOffersTheUpdate() throws Exception {
        synchronized (server.state) {
            // A forced version "2" is above the app's own, so the intro shows the compulsory
            // update dialog with no cancel button.
            server.state.version.put("forceY", "2");
        }
        IntroActivity intro = launch();
        assertTrue(server.idleUntil(() -> dialogShows(string(R.string.ver_compulsion))));
        assertEquals(View.GONE, dialog().findViewById(R.id.cancel_layout).getVisibility());
        // OK opens the store page for the app's package and finishes the intro.
        dialogTap(R.id.ok);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ixdatro.simkoong3", store.getDataString()); // no marketURL given
        assertTrue(intro.isFinishing());

        synchronized (server.state) {
            // With the forced version back at "1" and an optional "2", the dialog only offers the
            // update, and cancel carries on to the tutorial.
            server.state.version.put("forceY", "1").put("forceN", "2");
        }
        intro = launch();
        assertTrue(server.idleUntil(() -> dialogShows(string(R.string.ver_choice))));
        dialogTap(R.id.cancel);
        started(TutorialActivity.class);
    }

    @Test
    public void refusedPermissionNoticePopupBlockedDeviceAndSavedSignupStep() throws Exception {
        // Refusing the phone-state permission shows the permission toast and closes the intro.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(string(R.string.permission_error), toast());
        assertTrue(intro.isFinishing());

        synchronized (server.state) {
            // A non-empty intro popup content is shown as a notice with one button; confirming
            // carries on to the tutorial.
            server.state.introPopup.put("content", "오늘 밤 점검이 있습니다.");
        }
        launch();
        assertTrue(server.idleUntil(() -> dialogShows("오늘 밤 점검이 있습니다.")));
        assertEquals("공지사항", dialogText(R.id.twobtn_title));
        dialogTap(R.id.one_btn);
        started(TutorialActivity.class);

        synchronized (server.state) {
            // An empty content shows no notice; a blocked device uid gets the join-error dialog,
            // and confirming closes the intro without starting any screen.
            server.state.introPopup.put("content", "");
            server.state.blockedUids.add(user().getUid());
        }
        intro = launch();
        assertTrue(server.idleUntil(() -> dialogShows(string(R.string.join_error_content))));
        dialogTap(R.id.one_btn);
        assertTrue(intro.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        synchronized (server.state) {
            server.state.blockedUids.clear();
        }
        profile().setProfile_Page(2); // photos are the step left
        // With the stored profile page at 2, the launch resumes signup at step 3.
        launch();
        started(ProfileStep3Activity.class);
    }

    @Test
    public void aRequestFailingAfterTheIntroIsClosedShowsNoDialog() throws Exception {
        // With the stub stopped, the version check sent after the permission grant fails.
        server.stub.stop();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        AtomicInteger failed = new AtomicInteger();
        // A finished-request listener counts the failure, so the test knows when it came back; it
        // is removed again because the queue outlives the test.
        RequestQueue.RequestFinishedListener<Object> counter = r -> failed.incrementAndGet();
        MyVolley.getRequestQueue().addRequestFinishedListener(counter);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        intro.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED}); // the version check goes out
        intro.onBackPressed(); // and the user closes the intro before it fails
        assertTrue(server.idleUntil(() -> failed.get() > 0));
        MyVolley.getRequestQueue().removeRequestFinishedListener(counter);
        assertTrue(intro.isFinishing());
        // The failure arrives after the intro is finishing, and no dialog is shown for it.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginChecksAndTheServersCodes() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        // An address without a dotted domain fails the app's own check and shows a one-button
        // dialog before any request.
        type(login, R.id.login_email, "f1@example");
        type(login, R.id.login_password, "1234");
        tap(login, R.id.login_btn);
        assertEquals(string(R.string.email_find2), dialogText(R.id.content));
        dialogTap(R.id.one_btn);
        type(login, R.id.login_email, "f1@example.com");
        // A 3-character password is refused locally with a toast.
        type(login, R.id.login_password, "123");
        tap(login, R.id.login_btn);
        assertEquals(string(R.string.login_error2), toast());

        // A wrong password makes the server answer ERR0016; the app restarts the login screen and
        // finishes this one.
        type(login, R.id.login_password, "4321");
        tap(login, R.id.login_btn);
        started(LoginActivity.class); // wrong password: the login screen again
        assertEquals(string(R.string.ERR0016), toast());
        assertTrue(login.isFinishing());

        synchronized (server.state) {
            // Sets the join state "N" for one member and "B" for another, to follow each branch.
            server.state.byMemId("f2@example.com", "email").joinYn = "N";
            server.state.byMemId("f3@example.com", "email").joinYn = "B";
        }
        login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(login, R.id.login_email, "f2@example.com");
        type(login, R.id.login_password, "1234");
        tap(login, R.id.login_btn);
        // For "N" the login stores the address but starts nothing and leaves the screen open.
        assertTrue(server.idleUntil(() -> "f2@example.com".equals(user().getMemId())));
        assertFalse(login.isFinishing()); // no entry for joinYn N: the screen stays
        assertNull(shadowOf(app).getNextStartedActivity());

        // For "B" the app broadcasts "action_finish"; the receiver records it, and the screen
        // shows ERR0049 and finishes.
        boolean[] finishAll = {false};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finishAll[0] = true;
            }
        }, new IntentFilter("action_finish"));
        type(login, R.id.login_email, "f3@example.com");
        tap(login, R.id.login_btn);
        assertTrue(server.idleUntil(() -> finishAll[0]));
        assertEquals(string(R.string.ERR0049), toast());
        assertTrue(login.isFinishing());

        user().setType("email"); // a stored id that is no email address: the server's ERR0015
        user().setMemId("f4");
        user().setPassword("1234");
        // The intro shows the email check dialog for the server's refusal and stays open.
        IntroActivity intro = launch();
        assertTrue(server.idleUntil(() -> dialogShows(string(R.string.email_find2))));
        assertFalse(intro.isFinishing());
    }

    @Test
    public void facebookJoinOfAnAccountAlreadyRegisteredLogsIn() throws Exception {
        Member m;
        synchronized (server.state) {
            // Seeds a Facebook member under the test's Facebook id, so the join attempt below
            // finds the account already registered.
            m = server.state.newMember();
            m.type = "facebook";
            m.memId = m.password = FACEBOOK_ID;
            m.nickNm = "김민수";
        }
        JoinActivity join = open(JoinActivity.class, new Intent(app, JoinActivity.class));
        tap(join, R.id.join_facebook);
        facebook("join");
        next(JoinActivity.class);
        // A join for a registered Facebook account logs in: the main screen opens with that
        // member's token and the "facebook" type.
        started(MainActivity.class);
        synchronized (server.state) {
            assertEquals(m.token, user().getToken());
        }
        assertEquals("facebook", user().getType());
    }

    /**
     * A Facebook birthday of only a year gives that year; a sign-in screen resumed again before the
     * login answers (the user switched apps) fetches the profile once.
     */
    @Test
    public void facebookBirthdayOfOnlyAYearAndASignInScreenResumedTwice() throws Exception {
        // `reset` is not public, so it is called through reflection; the null receiver means it is
        // invoked as a static method.
        java.lang.reflect.Method signOut = AccessToken.class.getDeclaredMethod("reset");
        signOut.setAccessible(true);
        signOut.invoke(null); // no Facebook login yet on this device
        // The property sets the Facebook birthday to a year only; it is cleared in `finally` so
        // later tests get the default even if an assert fails.
        System.setProperty("facebook.birthday", "1990");
        try {
            JoinActivity join = open(JoinActivity.class, new Intent(app, JoinActivity.class));
            tap(join, R.id.join_facebook);
            Intent intent = started(FacebookInfo.class);
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures
                    = new Signature[] {new Signature("3082")};
            // Resume, pause and resume again stand for the user switching away and back before the
            // login answers; only one `JoinActivity` may start from it.
            Robolectric.buildActivity(FacebookInfo.class, intent).create().start().resume().pause().resume();
            idle();
            assertEquals(1, started().size()); // JoinActivity, once
            // A birthday of only a year is stored as that year.
            assertEquals("1990", profile().getProfile_Age());
        } finally {
            System.clearProperty("facebook.birthday");
        }
    }

    @Test
    public void joinEmailChecksAndAnAddressAlreadyRegistered() throws Exception {
        JoinEmailActivity join = open(JoinEmailActivity.class, new Intent(app, JoinEmailActivity.class));
        // The checks run in order, each with its own toast: address format, then password length
        // ("abc" is too short), then the repeated password.
        type(join, R.id.join_email, "new@example");
        tap(join, R.id.join_btn);
        assertEquals(string(R.string.login_error1), toast());
        type(join, R.id.join_email, "m1@example.com");
        type(join, R.id.join_password, "abc");
        tap(join, R.id.join_btn);
        assertEquals(string(R.string.login_error3), toast());
        type(join, R.id.join_password, "abcd");
        type(join, R.id.join_password_check, "abce");
        tap(join, R.id.join_btn);
        assertEquals(string(R.string.login_error4), toast());
        type(join, R.id.join_password_check, "abcd");
        // Valid input and confirmation still fail on a registered address: the server's ERR0010
        // returns to the login screen and the stored profile id stays empty.
        tap(join, R.id.join_btn);
        dialogTap(R.id.yes);
        started(LoginActivity.class);
        assertEquals(string(R.string.ERR0010), toast());
        assertEquals("", profile().getProfile_Id());
    }

    @Test
    public void profileStep2ChecksEachChoiceAndTheNickname() throws Exception {
        user().setCommonData(server.state.codeList.toString()); // as the launch stores it
        // Parses the stored code data into the lists step 2 shows.
        CommonUtils.initCommonInfo(app);
        afterIntro();
        ProfileStep2Activity step2 = open(ProfileStep2Activity.class, new Intent(app, ProfileStep2Activity.class));
        String choice = string(R.string.choice), important = string(R.string.important);
        // Choosing a body, or going on, before a gender is chosen asks for the gender first.
        tap(step2, R.id.step2_body);
        assertEquals(string(R.string.profilestep2_gender_choice), toast());
        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.profilestep2_gender_choice), toast());
        tap(step2, R.id.step2_woman);
        // Age is required next; the picker's OK without a change is enough to satisfy it.
        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.age) + important, toast());
        tap(step2, R.id.step2_age);
        dialogTap(R.id.numberpicker_ok);

        assertEquals(choice, text(step2, R.id.step2_blood_text)); // an untouched blood type is not chosen
        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.blood) + important, toast());
        tap(step2, R.id.step2_blood);
        ListView bloods = dialog().findViewById(R.id.stringlist);
        // No row in the blood list is marked as selected before a pick.
        assertEquals(View.INVISIBLE, bloods.getAdapter().getView(0, null, bloods).findViewById(R.id.selection_img).getVisibility());
        // Row 3 of the blood list is AB.
        pick(3);
        assertEquals("AB" + string(R.string.bloodtype), text(step2, R.id.step2_blood_text));

        // Area and religion are required in turn: each pass taps next, expects
        // "<field><important>", then picks row 0.
        int[][] steps = {{R.string.area, R.id.step2_area}, {R.string.religion, R.id.step2_religion}};
        for (int[] step : steps) {
            tap(step2, R.id.step2_next);
            assertEquals(string(step[0]) + important, toast());
            tap(step2, step[1]);
            pick(0);
        }
        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.job) + important, toast());
        tap(step2, R.id.step2_job);
        android.widget.ExpandableListView jobs = dialog().findViewById(R.id.expandable);
        jobs.expandGroup(0);
        idle();
        // Flat position 1 is the first child of the expanded first group.
        shadowOf(jobs).performItemClick(1);
        idle();
        tap(step2, R.id.step2_body);
        // Women's body row 3 is "글래머"; switching to men clears the body back to the unchosen
        // label, so it must be picked again.
        pick(3);
        assertEquals("글래머", text(step2, R.id.step2_body_text));
        tap(step2, R.id.step2_man); // another gender: the body is chosen again
        assertEquals(choice, text(step2, R.id.step2_body_text));
        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.body) + important, toast());
        tap(step2, R.id.step2_body);
        pick(3);
        // Men's body row 3 is stored as code "mbd0004", the same code the email join test sends.
        assertEquals("mbd0004", profile().getProfile_Body());

        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.nickname) + important, toast());
        // The nickname checks run in order: seven characters are too long, a symbol fails the
        // format check, and a seed member's name is refused by the server with ERR0013.
        type(step2, R.id.step2_nickname_text, "일곱글자닉네임");
        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.nickname_error), toast());
        type(step2, R.id.step2_nickname_text, "하트♥");
        tap(step2, R.id.step2_next);
        assertEquals(string(R.string.nickname) + "은 " + string(R.string.checkFormValid), toast());
        type(step2, R.id.step2_nickname_text, "민준"); // a seed member's
        tap(step2, R.id.step2_next);
        assertTrue(server.idleUntil(() -> string(R.string.ERR0013).equals(toast())));
        type(step2, R.id.step2_nickname_text, "새친구");
        tap(step2, R.id.step2_next);
        ProfileStep3Activity step3 = next(ProfileStep3Activity.class);
        // Passing step 2 saves page 2, the page from which a launch resumes at step 3, and the
        // nickname.
        assertEquals(2, profile().getProfile_Page());
        assertEquals("새친구", profile().getProfile_Nickname());
        tap(step3, R.id.step3_prev); // back to step 2: the body is named from the men's list again
        assertEquals("근육질", text(next(ProfileStep2Activity.class), R.id.step2_body_text));
    }

    @Test
    public void registerRefusedForANicknameTakenMeanwhileStartsTheSignupAgain() throws Exception {
        ProfileStep4Activity step4 = step4("민준");
        // Registering without a time shows a toast; after picking one, the server refuses the
        // nickname.
        tap(step4, R.id.step4_btn);
        assertEquals(string(R.string.profilestep4_content), toast());
        tap(step4, R.id.step4_time);
        pick(0);
        tap(step4, R.id.step4_btn);
        // The refusal restarts signup at the tutorial in join mode and resets the stored page to
        // -1, and no member is created on the server.
        Intent tutorial = started(TutorialActivity.class);
        assertEquals("join", tutorial.getStringExtra("type"));
        assertEquals(string(R.string.ERR0013), toast());
        assertEquals(-1, profile().getProfile_Page());
        synchronized (server.state) {
            assertNull(server.state.byMemId("new@example.com", ""));
        }
    }

    /** Signup resumed at step 4 after a photo file was deleted: the upload fails with the network error, no crash. */
    @Test
    public void registerWithAPhotoFileDeletedShowsTheError() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a missing file decodes to no bitmap
        ProfileStep4Activity step4 = step4("새친구");
        // Deleting the second photo file makes the upload fail; the network error dialog shows and
        // no member is created.
        new File(profile().getProfile_Photo2()).delete();
        tap(step4, R.id.step4_time);
        pick(0);
        tap(step4, R.id.step4_btn);
        assertTrue(server.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(string(R.string.network_status_error_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        synchronized (server.state) {
            assertNull(server.state.byMemId("new@example.com", ""));
        }
    }

    /** Step 4 of an email signup whose earlier steps are stored, with two photos. */
    private ProfileStep4Activity step4(String nickname) throws Exception {
        // Loads the code list as the launch would, then stores each earlier step's answers as
        // preferences.
        user().setCommonData(server.state.codeList.toString());
        CommonUtils.initCommonInfo(app);
        afterIntro();
        ProfileInfoPreference p = profile();
        p.setProfile_Mode("email");
        p.setProfile_Id("new@example.com");
        p.setProfile_Email("new@example.com");
        p.setProfile_Password("abcd");
        p.setProfile_Nickname(nickname);
        p.setProfile_Gender("M");
        p.setProfile_Age("1995");
        p.setProfile_Blood(0);
        p.setProfile_Area("loc0001");
        p.setProfile_Religion("rel0001");
        p.setProfile_Job_Group("job01");
        p.setProfile_Job_Child("job0101");
        p.setProfile_Body("mbd0001");
        // Two photos are written from the server's seed images into temp files, their paths stored
        // in slots 1 and 2.
        for (int i = 1; i <= 2; i++) {
            File photo = File.createTempFile("crop", ".jpg");
            photo.deleteOnExit();
            Files.write(photo.toPath(), server.state.image("m01_" + i + ".jpg"));
            if (i == 1) p.setProfile_Photo1(photo.getPath()); else p.setProfile_Photo2(photo.getPath());
        }
        // Page 3 marks the steps before step 4 as done.
        p.setProfile_Page(3);
        return open(ProfileStep4Activity.class, new Intent(app, ProfileStep4Activity.class));
    }

    @Test
    public void codeListParsesEveryTableAndReloadsWithoutRepeating() throws Exception {
        user().setCommonData(server.state.codeList.toString());
        CommonUtils.initCommonInfo(app);
        // Loading twice must not append duplicates: each table's size still equals its JSON
        // array's length.
        CommonUtils.initCommonInfo(app); // each launch loads it again
        JSONObject data = server.state.codeList.getJSONObject("data");
        assertEquals(data.getJSONArray("job").length(), CommonUtils.getJobGroup(app).size());
        // Lookups join group and child job names, and name a code from a table by its key.
        assertEquals("회사원, 영업직", CommonUtils.getJobName(app, "job02", "job0202"));
        assertEquals("오후 6시", CommonUtils.getName(app, "bdate", "bdt0002"));
        assertTrue(CommonUtils.getExpose(app).size() >= 5);
        assertEquals(data.getJSONArray("HeartPay").length(), CommonUtils.getHeartPay(app).size());
        assertEquals(data.getJSONArray("RandomF").length(), CommonUtils.getmRandomF(app).size());
        assertEquals(data.getJSONArray("SubscriptionsPayM").length(), CommonUtils.getmSubscriptionsPayM(app).size());
        assertEquals(data.getJSONArray("leave").length(), CommonUtils.getLeave(app).size());
        // Heart prices depend on the stored gender: for "M" and "F` `getHeart` returns each price
        // of that gender's table as an int.
        for (String gender : new String[] {"M", "F"}) {
            user().setGender(gender);
            JSONArray prices = data.getJSONArray("Heart" + gender);
            for (int i = 0; i < prices.length(); i++) {
                JSONObject price = prices.getJSONObject(i);
                assertEquals(price.getInt("heart"), CommonUtils.getHeart(app, price.getString("code")));
            }
            // Only the last reward of each gender's table is checked; `getHeartAdd` returns its
            // heart count as a string.
            JSONArray rewards = data.getJSONArray("HeartAdd" + gender);
            JSONObject reward = rewards.getJSONObject(rewards.length() - 1);
            assertEquals(reward.getString("heart"), CommonUtils.getHeartAdd(app, reward.getString("code")));
        }
    }
}
