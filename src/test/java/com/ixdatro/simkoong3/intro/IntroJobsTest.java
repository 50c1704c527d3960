/*
 * End-to-end tests of the jobs from launch to the main screen: intro, tutorial, email and Facebook
 * login, email and Facebook join, password reset, the support mail and the terms pages. They go
 * through the app's real activities using the `IntroScreens` helpers (`launch`, `next`, `started`,
 * `tap`, `type`, `pick` and the dialog helpers) against the stub server. After a screen job ends,
 * each test reads the server's `State` under its lock to check what reached the server, chiefly
 * tokens and profile fields, and compares it with the app's stored user. `chooseProfile` and
 * `register` hold the profile steps shared by the two join tests, so the codes asserted after a
 * join follow from the rows they pick.
 */
package com.ixdatro.simkoong3.intro;

import static com.ixdatro.simkoong3.Screens.addPhoto;
import static com.ixdatro.simkoong3.Screens.idle;
import static com.ixdatro.simkoong3.Screens.photoAction;
import static com.ixdatro.simkoong3.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.facebook.AccessToken;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.main.EmailFindActivity;
import com.ixdatro.simkoong3.main.IntroActivity;
import com.ixdatro.simkoong3.main.JoinActivity;
import com.ixdatro.simkoong3.main.JoinEmailActivity;
import com.ixdatro.simkoong3.main.LoginActivity;
import com.ixdatro.simkoong3.main.MainActivity;
import com.ixdatro.simkoong3.main.PasswordFindActivity;
import com.ixdatro.simkoong3.main.ProfileStep1Activity;
import com.ixdatro.simkoong3.main.ProfileStep2Activity;
import com.ixdatro.simkoong3.main.ProfileStep3Activity;
import com.ixdatro.simkoong3.main.ProfileStep4Activity;
import com.ixdatro.simkoong3.main.TutorialActivity;
import com.ixdatro.simkoong3.main.WebViewActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Member;
import stubserver.State;

/** The jobs from launch to the main screen, each through the app's own screens against the server. */
@RunWith(RobolectricTestRunner.class)
public class IntroJobsTest extends IntroScreens {

    @Test
    public void launchShowsTheMatchCountsLoadsTheCodeListAndOpensTheTutorial() throws Exception {
        // A first launch with no stored login goes to the tutorial in join mode and finishes the
        // intro.
        IntroActivity intro = launch();
        Intent next = started(TutorialActivity.class);
        assertEquals("join", next.getStringExtra("type"));
        assertTrue(intro.isFinishing());
        // Recounts the displayed numbers from the server's rooms: only rooms whose `qnaYn` is "N"
        // count; total counts all of them, today only those whose `regDt` starts with
        // `State.today()`.
        int today = 0, total = 0;
        synchronized (server.state) {
            for (State.Room r : server.state.rooms) {
                if (!"N".equals(r.qnaYn)) continue;
                total++;
                if (r.regDt.startsWith(State.today())) today++;
            }
        }
        assertEquals(String.valueOf(today), text(intro, R.id.matchcnt));
        assertEquals(String.valueOf(total), text(intro, R.id.matchtotalcnt));
        // The launch stores a device uid and a push token, which the login tests later find on the
        // server member.
        assertFalse(user().getUid().isEmpty());
        assertFalse(user().getPushToken().isEmpty());
        // The code list fetched at launch is parsed into the local area table, one entry per "loc"
        // item.
        assertEquals(server.state.codeList.getJSONObject("data").getJSONArray("loc").length(), CommonUtils.getLocal(app).size());
    }

    @Test
    public void tutorialJoinModeLeadsToJoinOrLoginAndAfterJoinModeToTheMainScreen() throws Exception {
        // Join mode shows 3 pages with one indicator child each, and keeps the after-join view
        // hidden.
        TutorialActivity join = open(TutorialActivity.class, new Intent(app, TutorialActivity.class).putExtra("type", "join"));
        assertEquals(3, ((ViewPager) join.findViewById(R.id.tutorial_pager)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) join.findViewById(R.id.tutorial_page)).getChildCount());
        assertEquals(View.GONE, join.findViewById(R.id.main_view).getVisibility());
        // The login button starts `LoginActivity` and finishes the tutorial, so a fresh one is
        // opened for the join button.
        tap(join, R.id.login_btn);
        started(LoginActivity.class);
        assertTrue(join.isFinishing());
        join = open(TutorialActivity.class, new Intent(app, TutorialActivity.class).putExtra("type", "join"));
        tap(join, R.id.join_btn);
        started(JoinActivity.class);

        user().setGender("F"); // as the login answer of a new member stores it
        // Without the "type" extra the tutorial runs in after-join mode: 2 pages and no login
        // view.
        TutorialActivity after = open(TutorialActivity.class, new Intent(app, TutorialActivity.class));
        ViewPager pager = after.findViewById(R.id.tutorial_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, after.findViewById(R.id.login_view).getVisibility());
        // Next and previous move the pager one page at a time.
        tap(after, R.id.next_btn);
        assertEquals(1, pager.getCurrentItem());
        tap(after, R.id.prev_btn);
        assertEquals(0, pager.getCurrentItem());
        // Next on the last of the 2 pages leaves the pager and starts the main screen.
        tap(after, R.id.next_btn);
        tap(after, R.id.next_btn);
        started(MainActivity.class);
        assertTrue(after.isFinishing());
    }

    @Test
    public void emailLoginOpensTheMainScreenAndTheNextLaunchLogsInByItself() throws Exception {
        launch();
        TutorialActivity tutorial = next(TutorialActivity.class);
        tap(tutorial, R.id.login_btn);
        LoginActivity login = next(LoginActivity.class);
        // Email login with a seed member's address and password.
        type(login, R.id.login_email, "f1@example.com");
        type(login, R.id.login_password, "1234");
        tap(login, R.id.login_btn);
        started(MainActivity.class);
        assertTrue(login.isFinishing());
        String firstToken;
        // The server issues a token at login; the app keeps that token and sent its own uid and
        // push token, so all three match.
        synchronized (server.state) {
            Member m = server.state.byMemId("f1@example.com", "email");
            assertEquals(m.token, user().getToken());
            assertEquals(user().getUid(), m.uid);
            assertEquals(user().getPushToken(), m.pushToken);
            firstToken = m.token;
        }
        assertEquals("f1@example.com", user().getMemId());
        // The gender is stored from the login answer.
        assertEquals("F", user().getGender());

        // With stored credentials, a second launch logs in by itself and skips the tutorial; the
        // server issues a fresh token, which the app stores in place of the first.
        IntroActivity intro = launch();
        started(MainActivity.class);
        assertTrue(intro.isFinishing());
        synchronized (server.state) {
            String token = server.state.byMemId("f1@example.com", "email").token;
            assertNotEquals(firstToken, token);
            assertEquals(token, user().getToken());
        }
    }

    @Test
    public void facebookJoinCreatesTheAccountAndFacebookLoginOpensTheMainScreen() throws Exception {
        launch(); // the intro loads the code list that step 2's lists show
        TutorialActivity tutorial = next(TutorialActivity.class);
        tap(tutorial, R.id.join_btn);
        JoinActivity join = next(JoinActivity.class);
        tap(join, R.id.join_facebook);
        facebook("join");
        next(JoinActivity.class); // back with the Facebook profile, it checks the id on the server
        ProfileStep1Activity step1 = next(ProfileStep1Activity.class);
        tap(step1, R.id.step1_btn);
        ProfileStep2Activity step2 = next(ProfileStep2Activity.class);
        // Step 2 is filled from the Facebook profile: the nickname, and an age equal to the
        // current year minus the birth year 1990 plus one, the same 1990 the server stores below.
        assertEquals("김민수", text(step2, R.id.step2_nickname_text));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990 + 1), text(step2, R.id.step2_age_text));
        assertEquals("M", profile().getProfile_Gender());
        // Body row 3 is picked from the list for gender "M", which the Facebook profile set.
        chooseProfile(step2, 3);
        tap(step2, R.id.step2_next);
        ProfileStep3Activity step3 = next(ProfileStep3Activity.class);
        // Step 3 needs at least one photo; two are added, matching `photoCount()` of 2 below.
        addPhoto(server, step3, R.id.step3_img1, "m02_1.jpg");
        addPhoto(server, step3, R.id.step3_img2, "m02_2.jpg");
        register(step3);
        String joinToken;
        synchronized (server.state) {
            // The Facebook member is keyed by the Facebook id with type "facebook", and its email
            // and school come from the Facebook profile.
            Member m = server.state.byMemId(FACEBOOK_ID, "facebook");
            assertNotNull(m);
            assertEquals("minsu@example.com", m.email);
            assertEquals("한국대학교", m.lastSchool);
            assertEquals("1990", m.birthYear);
            assertEquals(2, m.photoCount());
            joinToken = m.token;
        }

        // Logging in with Facebook afterwards replaces the join token with a new one, which the
        // app stores together with the "facebook" type.
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        tap(login, R.id.login_facebook);
        facebook("login");
        assertNotNull(AccessToken.getCurrentAccessToken());
        next(LoginActivity.class); // back with the Facebook profile, it logs in with it
        started(MainActivity.class);
        synchronized (server.state) {
            Member m = server.state.byMemId(FACEBOOK_ID, "facebook");
            assertNotEquals(joinToken, m.token);
            assertEquals(m.token, user().getToken());
            assertEquals("facebook", user().getType());
        }
    }

    @Test
    public void emailJoinWithProfileAndPhotosRegistersTheMemberWhoCanLogInAgain() throws Exception {
        launch();
        TutorialActivity tutorial = next(TutorialActivity.class);
        tap(tutorial, R.id.join_btn);
        JoinActivity join = next(JoinActivity.class);
        tap(join, R.id.join_btn);
        JoinEmailActivity email = next(JoinEmailActivity.class);
        type(email, R.id.join_email, "new@example.com");
        type(email, R.id.join_password, "abcd");
        type(email, R.id.join_password_check, "abcd");
        tap(email, R.id.join_btn);
        // Before creating the account the app asks to confirm, showing the typed address.
        assertTrue(dialogText(R.id.content).contains("new@example.com"));
        dialogTap(R.id.yes);
        ProfileStep1Activity step1 = next(ProfileStep1Activity.class);
        tap(step1, R.id.step1_btn);
        ProfileStep2Activity step2 = next(ProfileStep2Activity.class);
        tap(step2, R.id.step2_man);
        // Setting the picker to 30 shows age "30"; the server later stores a birth year equal to
        // the current year minus 30 plus one.
        tap(step2, R.id.step2_age);
        ((NumberPicker) dialog().findViewById(R.id.numberpicker)).setValue(30);
        dialogTap(R.id.numberpicker_ok);
        assertEquals("30", text(step2, R.id.step2_age_text));
        chooseProfile(step2, 3);
        assertEquals("근육질", text(step2, R.id.step2_body_text)); // the men's list it was picked from
        type(step2, R.id.step2_nickname_text, "새친구");
        tap(step2, R.id.step2_next);

        ProfileStep3Activity step3 = next(ProfileStep3Activity.class);
        // Without a photo, step 3 refuses to go on and shows a toast.
        tap(step3, R.id.step3_next);
        assertEquals(string(R.string.profilestep3_error), toast());
        addPhoto(server, step3, R.id.step3_img1, "m01_1.jpg");
        addPhoto(server, step3, R.id.step3_img2, "m01_2.jpg");
        addPhoto(server, step3, R.id.step3_img3, "m01_3.jpg");
        // Choosing "main" on the third photo moves it into slot 1; deleting slot 3 then empties it
        // while slot 1 keeps the photo, so two photos reach the server.
        String third = profile().getProfile_Photo3();
        photoAction(step3, R.id.step3_img3, R.id.photo_main);
        assertEquals(third, profile().getProfile_Photo1());
        photoAction(step3, R.id.step3_img3, R.id.photo_delete);
        assertEquals("", profile().getProfile_Photo3());
        assertEquals(third, profile().getProfile_Photo1());
        // `register` returns the intent of the tutorial started after the main screen; opening it
        // shows after-join mode.
        TutorialActivity after = open(TutorialActivity.class, register(step3));
        assertEquals(2, ((ViewPager) after.findViewById(R.id.tutorial_pager)).getAdapter().getCount());
        tap(after, R.id.next_btn);
        tap(after, R.id.next_btn);
        started(MainActivity.class);
        String joinToken;
        // The stored codes follow from the picks: blood row 1 gives "B", area row 2 "loc0003",
        // religion row 0 "rel0001", flat item 3 of job group 1 "job02,job0202", men's body row 3
        // "mbd0004" and step 4 time row 1 "bdt0002".
        synchronized (server.state) {
            Member m = server.state.byMemId("new@example.com", "email");
            assertEquals("새친구", m.nickNm);
            assertEquals("M", m.gender);
            assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30 + 1), m.birthYear);
            assertEquals("B", m.blood);
            assertEquals("loc0003", m.location);
            assertEquals("rel0001", m.religion);
            assertEquals("job02,job0202", m.job);
            assertEquals("mbd0004", m.figure);
            assertEquals("bdt0002", m.bdateTime);
            assertEquals(2, m.photoCount());
            assertNotNull(server.state.image(m.photos[0]));
            assertNotNull(server.state.image(m.photos[1]));
            assertEquals(user().getPushToken(), m.pushToken);
            assertFalse(m.pushToken.isEmpty());
            // The app keeps the member's heart count as a string.
            assertEquals(String.valueOf(m.heart), user().getHeart());
            joinToken = m.token;
        }

        // Launching again logs the new member in by itself, with a new token.
        launch();
        started(MainActivity.class);
        synchronized (server.state) {
            assertNotEquals(joinToken, server.state.byMemId("new@example.com", "email").token);
        }
    }

    @Test
    public void passwordResetSupportMailAndTheTermsAndPrivacyPages() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        tap(login, R.id.login_password_find);
        PasswordFindActivity find = next(PasswordFindActivity.class);
        // A reset request for a known address sends a mail whose recipient is that address and
        // whose body ends with the member's stored password; the toast starts with the address.
        type(find, R.id.find_email, "m3@example.com");
        tap(find, R.id.find_btn);
        assertTrue(server.idleUntil(() -> toast() != null));
        synchronized (server.state) {
            String[] mail = server.state.mails.get(0);
            assertEquals("m3@example.com", mail[0]);
            assertTrue(toast().startsWith("m3@example.com"));
            assertTrue(mail[1].endsWith(server.state.byMemId("m3@example.com", "email").password));
        }
        // An unknown address gets the server's ERR0004 message.
        type(find, R.id.find_email, "nobody@example.com");
        tap(find, R.id.find_btn);
        assertTrue(server.idleUntil(() -> string(R.string.ERR0004).equals(toast())));

        tap(find, R.id.find_email_layout);
        EmailFindActivity mail = next(EmailFindActivity.class);
        tap(mail, R.id.email_find);
        // The support link starts a mail `ACTION_SENDTO` to the support address.
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto:support@app-support.example", send.getDataString());
        shadowOf(app).checkActivities(true); // a device with no email app: the screen stays
        tap(mail, R.id.email_find);
        assertFalse(mail.isFinishing());
        // Turned back off, so later starts are recorded without checking for a matching activity.
        shadowOf(app).checkActivities(false);

        JoinActivity join = open(JoinActivity.class, new Intent(app, JoinActivity.class));
        // Each legal link opens a web view titled with the link's text and loads a page from the
        // stub server; the page is then fetched directly and must answer 200 with HTML.
        for (int link : new int[] {R.id.join_provision, R.id.join_information}) {
            tap(join, link);
            WebViewActivity page = next(WebViewActivity.class);
            assertEquals(text(join, link), page.getTitle().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(server.stub.url()));
            HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = get.getInputStream()) {
                assertEquals(200, get.getResponseCode());
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
            }
        }
    }

    /** Blood B, area 3, no religion, a sales job, the body at row bodyRow, as a user picks them. */
    private void chooseProfile(ProfileStep2Activity step2, int bodyRow) throws Exception {
        // List rows are picked by position: blood row 1, area row 2, religion row 0.
        tap(step2, R.id.step2_blood);
        pick(1);
        tap(step2, R.id.step2_area);
        pick(2);
        tap(step2, R.id.step2_religion);
        pick(0);
        tap(step2, R.id.step2_job);
        ExpandableListView jobs = dialog().findViewById(R.id.expandable);
        // Expanding first lays the group's children into the list, and `idle()` lets the list lay
        // them out before the click; flat positions then run 0 for the collapsed first group, 1
        // for the second group, 2 and 3 for its children.
        jobs.expandGroup(1);
        idle();
        shadowOf(jobs).performItemClick(3); // the second job of the second group
        idle();
        tap(step2, R.id.step2_body);
        pick(bodyRow);
    }

    /** Goes on to step 4, picks the second card time and registers: the main screen, then the tutorial. */
    private Intent register(ProfileStep3Activity step3) throws Exception {
        // Leaving step 3 asks for confirmation; its OK opens step 4, where time row 1 is picked.
        tap(step3, R.id.step3_next);
        dialogTap(R.id.ok);
        ProfileStep4Activity step4 = next(ProfileStep4Activity.class);
        tap(step4, R.id.step4_time);
        pick(1);
        tap(step4, R.id.step4_btn);
        // Registration starts the main screen first and the tutorial second, then finishes step 4;
        // the tutorial intent is returned for the caller to open.
        List<Intent> next = started();
        assertEquals(MainActivity.class.getName(), next.get(0).getComponent().getClassName());
        assertEquals(TutorialActivity.class.getName(), next.get(1).getComponent().getClassName());
        assertTrue(step4.isFinishing());
        return next.get(1);
    }
}
