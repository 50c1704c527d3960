/*
 * Part of the stand-in for the app's backend: chat rooms and messages (chat/list, chat/open,
 * chat/roomOpen, chat/msg, chat/sendMsg, chat/close). A room stays locked (payYn Y) for a member
 * until opened with hearts; messages go to each member once (Room.delivered); a member who left
 * is OUT for the other.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class ChatRoutes {

    /** The name the operator's question-and-answer room shows. */
    static final String OPERATOR = "운영자";

    static void register(StubServer s) {
        s.route("chat/list", ChatRoutes::list);
        s.route("chat/open", ChatRoutes::open);
        s.route("chat/roomOpen", c -> {
            Member m = c.member();
            State.Room r = room(c);
            if (!r.locked.contains(m.id)) throw new Refusal(State.BAD_REQUEST);
            int heart = c.state.charge(m, "USE0031");
            r.locked.remove(m.id);
            return c.ok().put("heart", String.valueOf(heart));
        });
        s.route("chat/msg", c -> news(c, c.member(), room(c)));
        s.route("chat/sendMsg", c -> {
            Member m = c.member();
            State.Room r = room(c);
            if (r.locked.contains(m.id) || r.out.contains(r.partner(m.id))) throw new Refusal(State.BAD_REQUEST);
            c.state.post(r, m.id, c.need("message"));
            return news(c, m, r);
        });
        s.route("chat/close", c -> {
            Member m = c.member();
            for (String id : c.need("roomIds").split(",")) {
                State.Room r = c.state.room(id);
                if (isIn(r, m) && !"Y".equals(r.qnaYn)) r.out.add(m.id);
            }
            return c.ok();
        });
    }

    /** The member's rooms, the latest first: partner, last message and its time, the new and locked marks. */
    private static Object list(Call c) throws Exception {
        Member m = c.member();
        List<State.Room> rooms = new ArrayList<>();
        for (State.Room r : c.state.rooms) if (isIn(r, m) && !r.out.contains(m.id)) rooms.add(r);
        rooms.sort((x, y) -> last(y).compareTo(last(x)));
        JSONArray list = new JSONArray();
        for (State.Room r : rooms) {
            Member p = c.state.members.get(r.partner(m.id));
            State.Msg msg = r.msgs.isEmpty() ? null : r.msgs.get(r.msgs.size() - 1);
            boolean unread = false;
            for (int i = delivered(r, m); i < r.msgs.size(); i++) unread |= !m.id.equals(r.msgs.get(i).sender);
            // A room never opened whose partner has gone can no longer be opened.
            boolean locked = r.locked.contains(m.id) && r.out.contains(r.partner(m.id));
            list.put(new JSONObject().put("roomId", r.roomId).put("qnaYn", r.qnaYn)
                    .put("lockYn", locked ? "Y" : "N").put("newYn", unread ? "Y" : "N")
                    .put("nickNm", p == null ? OPERATOR : p.nickNm).put("profileImg", p == null ? "" : p.mainPhoto())
                    .put("message", msg == null ? "" : msg.message).put("regDt", last(r).substring(0, 16)));
        }
        return c.ok().put("list", list);
    }

    /** The room as the member sees it: the partner, payYn, and the whole history once opened. */
    private static Object open(Call c) throws Exception {
        Member m = c.member();
        State.Room r = room(c);
        String pid = r.partner(m.id);
        Member p = c.state.members.get(pid);
        boolean locked = r.locked.contains(m.id);
        if (!locked) r.delivered.put(m.id, 0);
        JSONObject answer = locked ? c.ok().put("partnerRoomStatus", status(r, m)) : news(c, m, r);
        answer.put("payYn", locked ? "Y" : "N").put("qnaYn", r.qnaYn).put("userId", pid)
                .put("nickNm", p == null ? OPERATOR : p.nickNm).put("profileImg", p == null ? "" : p.mainPhoto());
        if (p != null) {
            // boastId: the chat's boast is asked for once per partner.
            answer.put("partner", new JSONObject().put("boastId", p.id).put("location", p.location).put("job", p.job)
                    .put("nickNm", p.nickNm).put("blood", p.blood).put("figure", p.figure)
                    .put("age", String.valueOf(p.age())).put("gender", p.gender).put("height", p.height));
        }
        return answer;
    }

    /** The messages the member has not been given yet, now counted as given, and the partner's status. */
    private static JSONObject news(Call c, Member m, State.Room r) throws Exception {
        if (r.locked.contains(m.id)) throw new Refusal(State.BAD_REQUEST);
        JSONArray list = new JSONArray();
        for (int i = delivered(r, m); i < r.msgs.size(); i++) {
            State.Msg msg = r.msgs.get(i);
            list.put(new JSONObject().put("message", msg.message).put("msgSender", msg.sender)
                    .put("regDt", msg.regDt.substring(11, 16)).put("date", msg.regDt.substring(0, 10)));
        }
        r.delivered.put(m.id, r.msgs.size());
        return c.ok().put("list", list).put("partnerRoomStatus", status(r, m));
    }

    private static State.Room room(Call c) throws Exception {
        State.Room r = c.state.room(c.need("roomId"));
        if (!isIn(r, c.member())) throw new Refusal(State.BAD_REQUEST);
        return r;
    }

    private static boolean isIn(State.Room r, Member m) {
        return m.id.equals(r.a) || m.id.equals(r.b);
    }

    private static int delivered(State.Room r, Member m) {
        return r.delivered.getOrDefault(m.id, 0);
    }

    private static String status(State.Room r, Member m) {
        return r.out.contains(r.partner(m.id)) ? "OUT" : "IN";
    }

    /** Time of the room's last message, or when it was made. */
    private static String last(State.Room r) {
        return r.msgs.isEmpty() ? r.regDt : r.msgs.get(r.msgs.size() - 1).regDt;
    }
}
