/*
 * Part of the stand-in for the app's backend: the side menu's notices, inquiry and settings:
 * notice/list, qna/regist, config/spec, config/alarm, config/cardTime,
 * config/password, config/leave. config/rest is in MenuRoutes, logout in AccountRoutes.
 */
package stubserver;

import org.json.JSONArray;

import java.util.Arrays;

class SettingRoutes {

    static void register(StubServer s) {
        s.route("notice/list", c -> {
            c.member();
            return c.ok().put("list", new JSONArray(c.state.notices.toString()));
        });
        s.route("qna/regist", SettingRoutes::question);
        s.route("config/spec", c -> {
            Member m = c.member();
            return c.ok().put("alarmCard", m.alarmCard).put("alarmLike", m.alarmLike)
                    .put("alarmMsg", m.alarmMsg).put("bdateTime", m.bdateTime);
        });
        s.route("config/alarm", SettingRoutes::alarm);
        s.route("config/cardTime", c -> {
            Member m = c.member();
            String code = c.p("bdateTime");
            if (!code.isEmpty() && c.state.codeName("bdate", code).isEmpty()) throw new Refusal(State.BAD_REQUEST);
            m.bdateTime = code;
            return c.ok();
        });
        s.route("config/password", c -> {
            Member m = c.member();
            if (!m.password.equals(c.p("password"))) throw new Refusal(State.WRONG_PASSWORD);
            m.password = c.need("newPassword");
            return c.ok();
        });
        s.route("config/leave", SettingRoutes::leave);
    }

    /** Keeps the question (and its picture) and posts it in the member's question-and-answer room. */
    private static Object question(Call c) throws Exception {
        Member m = c.member();
        State.Inquiry q = new State.Inquiry();
        q.memberId = m.id;
        q.question = c.decoded("question");
        if (q.question.trim().isEmpty()) throw new Refusal(State.BAD_REQUEST);
        q.androidVer = c.p("androidVer");
        q.image = c.files.isEmpty() ? "" : c.state.storeImage(c.files.get(0).data);
        q.regDt = State.now();
        c.state.inquiries.add(q);
        c.state.post(c.state.qnaRoom(m), m.id, q.question);
        return c.ok();
    }

    private static Object alarm(Call c) throws Exception {
        Member m = c.member();
        String value = c.need("value");
        if (!value.matches("[YN]")) throw new Refusal(State.BAD_REQUEST);
        switch (c.p("type")) {
            case "alarmCard": m.alarmCard = value; break;
            case "alarmLike": m.alarmLike = value; break;
            case "alarmMsg": m.alarmMsg = value; break;
            default: throw new Refusal(State.BAD_REQUEST);
        }
        return c.ok();
    }

    /** The member is gone: removed with its token; partners see the rooms left. */
    private static Object leave(Call c) throws Exception {
        Member m = c.member();
        for (String cause : c.need("cause").split(", ")) {
            if (c.state.codeName("leave", cause).isEmpty()) throw new Refusal(State.BAD_REQUEST);
        }
        c.state.members.remove(m.id);
        for (State.Room r : c.state.rooms) {
            if (Arrays.asList(r.a, r.b).contains(m.id)) r.out.add(m.id);
        }
        return c.ok();
    }
}
