package com.ixdatro.simkoong3;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.ixdatro.simkoong3.utils.UserInfoPreference;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.AccountRoutes;
import stubserver.Member;
import stubserver.State;
import stubserver.StubServer;

/**
 * A fresh server replacement per test on a free port, with simkoong.server pointing at it, and
 * the app's preference singletons dropped so that each test starts from empty preferences.
 * Use as {@code @Rule public ServerRule server = new ServerRule();}.
 */
public class ServerRule extends ExternalResource {

    private static final String[] PREFERENCES = {"UserInfoPreference", "ProfileInfoPreference",
            "MainPopupPreference", "SharePreference", "UserAssessmentPreference", "UserBoastPreference",
            "UserReviewPreference"};

    public StubServer stub;
    public State state;

    @Override
    protected void before() throws Throwable {
        for (String name : PREFERENCES) {
            java.lang.reflect.Field field = Class.forName("com.ixdatro.simkoong3.utils." + name).getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        stub = StubServer.start();
        state = stub.state;
        System.setProperty("simkoong.server", stub.url());
    }

    @Override
    protected void after() {
        System.clearProperty("simkoong.server");
        stub.stop();
    }

    /** Idles the main looper (where Volley delivers) until the condition holds or 10 s pass. */
    public boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // delayed posts come due too
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * Logs a member in on the server (e.g. the seed member "f1@example.com") and stores what
     * LoginFlow stores from the login answer, with the code list, so that a screen starts logged in.
     */
    public Member logIn(String memId) throws Exception {
        Member m;
        JSONObject a;
        synchronized (state) {
            m = state.byMemId(memId, "");
            a = AccountRoutes.loggedIn(state, m);
        }
        UserInfoPreference p = UserInfoPreference.getInstance(RuntimeEnvironment.getApplication());
        p.setCommonData(state.codeList.toString());
        p.setType(m.type);
        p.setMemId(m.memId);
        p.setPassword(m.password);
        p.setEmail(m.email);
        p.setToken(a.getString("accessToken"));
        p.setId(a.getString("myId"));
        p.setName(a.getString("nickNm"));
        p.setGender(a.getString("gender"));
        p.setImgcnt(a.getString("profileImgCnt"));
        p.setPhoto("https://images.example/profile/" + a.getString("mainProfilImg"));
        p.setHeart(a.getString("heart"));
        p.setAlarmCard(a.getString("alarmCard"));
        p.setAlarmLike(a.getString("alarmLike"));
        p.setAlarmMsg(a.getString("alarmMsg"));
        p.setJoinYn(a.getString("joinYn"));
        p.setReviewYn(a.getString("reviewYn"));
        p.setPopup(a.getString("popup"));
        p.setHeartAttend(a.getString("heartAttend"));
        p.setCharmAfterPopYn(a.getString("charmAfterPopYn"));
        p.setLocation(a.getString("location"));
        p.setRegDt(a.getString("regDt"));
        p.setMyCharmPayYn(a.getString("myCharmPayYn"));
        p.setLikeFreeItem(a.getString("likeFreeItem"));
        p.setPurchaseDate(a.getString("purchaseDate"));
        p.setExpiresDate(a.getString("expiresDate"));
        p.setAlarmTime(a.getString("bdateTime"));
        return m;
    }

    /** A rating given by one member to another, as the rating screens leave it on the server. */
    public void rate(String from, String to, int score) {
        synchronized (state) {
            State.Rating r = new State.Rating();
            r.from = from;
            r.to = to;
            r.score = score;
            r.regDt = State.now();
            state.ratings.add(r);
        }
    }

    /** The last line of the member's heart history, or null. */
    public State.Heart lastHeart(String memberId) {
        synchronized (state) {
            for (int i = state.hearts.size() - 1; i >= 0; i--) {
                if (state.hearts.get(i).memberId.equals(memberId)) return state.hearts.get(i);
            }
            return null;
        }
    }
}
