/*
 * Part of the stand-in for the app's backend: the calls from launch to the main screen (version,
 * member status, intro counts, code list, intro popup, login, logout, join, password reset,
 * nickname check) and the terms and privacy pages.
 */
package stubserver;

import org.json.JSONObject;

import java.util.Random;
import java.util.regex.Pattern;

public class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    static void register(StubServer s) {
        s.route("etc/version", c -> c.ok().put("forceY", c.state.version.getString("forceY"))
                .put("forceN", c.state.version.getString("forceN"))
                .put("marketURL", c.state.version.getString("marketURL")));
        s.route("members/user/memberStatus", AccountRoutes::memberStatus);
        s.route("intro", AccountRoutes::intro);
        s.route("cmmn/codeList/profile", c -> c.ok().put("data", c.state.codeList.getJSONObject("data")));
        s.route("popup/intro", c -> c.ok().put("popup", c.state.introPopup));
        s.route("login", AccountRoutes::login);
        s.route("logout", c -> {
            c.member().token = null;
            return c.ok();
        });
        s.route("members/user/exist", c -> {
            if (c.state.byMemId(c.need("memId"), "") != null) throw new Refusal(State.MEMID_TAKEN);
            return c.ok();
        });
        s.route("members/user/resetPassword", AccountRoutes::resetPassword);
        s.route("members/user/nickNameChk", c -> {
            if (c.state.byNickname(c.need("nickName")) != null) throw new Refusal(State.NICKNAME_TAKEN);
            return c.ok().put("message", "사용할 수 있는 닉네임입니다.");
        });
        s.route("members/user/register/*", AccountRoutes::join);
        s.route("article/*", c -> {
            byte[] page = StubServer.resource("article/" + c.last());
            return page == null || !c.last().matches("\\w+\\.html") ? null
                    : new StubServer.Raw(page, "text/html; charset=utf-8");
        });
    }

    /** joinYn of the device: "B" when blocked (the app then closes), else the member's or "N". */
    private static Object memberStatus(Call c) throws Exception {
        String uid = c.p("uid");
        String joinYn = "N";
        for (Member m : c.state.members.values()) {
            if (!uid.isEmpty() && uid.equals(m.uid)) joinYn = m.joinYn;
        }
        if (c.state.blockedUids.contains(uid)) joinYn = "B";
        return c.ok().put("joinYn", joinYn);
    }

    /** Matches made today and in all, counted from the chat rooms between members. */
    private static Object intro(Call c) throws Exception {
        int today = 0, total = 0;
        for (State.Room r : c.state.rooms) {
            if ("Y".equals(r.qnaYn)) continue;
            total++;
            if (r.regDt.startsWith(State.today())) today++;
        }
        return c.ok().put("statMatch", new JSONObject()
                .put("fakeMatchCnt", String.valueOf(today)).put("fakeTotalMatchCnt", String.valueOf(total)));
    }

    private static Object login(Call c) throws Exception {
        Member m = c.state.byMemId(c.need("memId"), c.p("type"));
        if (m == null) {
            if ("email".equals(c.p("type")) && !EMAIL.matcher(c.p("memId")).matches()) throw new Refusal(State.BAD_EMAIL);
            throw new Refusal(State.NO_MEMBER);
        }
        if (!m.password.equals(c.p("password"))) throw new Refusal(State.WRONG_PASSWORD);
        if ("B".equals(m.joinYn)) throw new Refusal(State.BLOCKED);
        m.uid = c.p("uid");
        m.device = c.p("device");
        m.pushToken = c.p("pushToken");
        return loggedIn(c.state, m);
    }

    /**
     * Gives the member a new token and the day's attendance reward (CHG0004, once a day) and
     * answers with every field LoginFlow stores. The join popup goes out once.
     */
    public static JSONObject loggedIn(State state, Member m) throws Exception {
        state.newToken(m);
        if (!State.today().equals(m.lastAttend)) {
            m.lastAttend = State.today();
            state.reward(m, "CHG0004");
        }
        JSONObject answer = new JSONObject().put("status", "T")
                .put("accessToken", m.token)
                .put("myId", m.id)
                .put("nickNm", m.nickNm)
                .put("gender", m.gender)
                .put("profileImgCnt", String.valueOf(m.photoCount()))
                .put("mainProfilImg", m.mainPhoto())
                .put("heart", String.valueOf(m.heart))
                .put("alarmCard", m.alarmCard)
                .put("alarmLike", m.alarmLike)
                .put("alarmMsg", m.alarmMsg)
                .put("joinYn", m.joinYn)
                .put("reviewYn", m.reviewYn)
                .put("charmAfterPopYn", m.charmAfterPopYn)
                .put("location", m.location)
                .put("popup", m.popup)
                .put("heartAttend", "CHG0004")
                .put("regDt", m.regDt)
                .put("myCharmPayYn", m.myCharmPayYn)
                .put("likeFreeItem", state.subscribed(m) ? m.likeFreeItem : "0")
                .put("purchaseDate", m.purchaseDate)
                .put("expiresDate", m.expiresDate)
                .put("bdateTime", m.bdateTime);
        m.popup = "";
        return answer;
    }

    /** Sets a new six-digit password for the account with this email and mails it. */
    private static Object resetPassword(Call c) throws Exception {
        String email = c.need("email");
        if (!EMAIL.matcher(email).matches()) throw new Refusal(State.BAD_EMAIL);
        Member m = null;
        for (Member each : c.state.members.values()) {
            if ("email".equals(each.type) && (email.equals(each.email) || email.equals(each.memId))) m = each;
        }
        if (m == null) throw new Refusal(State.NO_MEMBER);
        m.password = String.format("%06d", new Random().nextInt(1000000));
        c.state.mails.add(new String[] {email, "임시 비밀번호: " + m.password});
        return c.ok().put("message", email + "로 임시 비밀번호를 보내드렸습니다.");
    }

    /** members/user/register/{type}: the account, profile and photos; answered as a login. */
    private static Object join(Call c) throws Exception {
        String type = c.last();
        String nickNm = c.decoded("nickNm");
        if (c.state.byMemId(c.need("memId"), "") != null) throw new Refusal(State.MEMID_TAKEN);
        if (nickNm.isEmpty() || c.state.byNickname(nickNm) != null) throw new Refusal(State.NICKNAME_TAKEN);
        if (c.need("password").length() < 4 || c.files.size() < 2) throw new Refusal(State.BAD_REQUEST);
        Member m = c.state.newMember();
        m.type = type;
        m.memId = c.p("memId");
        m.password = c.p("password");
        m.email = c.p("email");
        m.nickNm = nickNm;
        m.gender = c.need("gender");
        m.birthYear = c.p("birthYear");
        m.blood = c.p("blood");
        m.location = c.p("location");
        m.religion = c.p("religion");
        m.job = c.p("job");
        m.figure = c.p("figure");
        m.bdateTime = c.p("bdateTime");
        m.lastSchool = c.decoded("lastSchool");
        m.uid = c.p("uid");
        m.device = c.p("device");
        m.pushToken = c.p("pushToken");
        for (int i = 0; i < c.files.size() && i < 6; i++) {
            m.photos[i] = c.state.storeImage(c.files.get(i).data);
            m.allowYn[i] = "Y";
        }
        m.popup = "join";
        c.state.reward(m, "CHG0014");
        return loggedIn(c.state, m);
    }
}
