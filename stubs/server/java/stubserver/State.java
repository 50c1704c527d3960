/*
 * Part of the stand-in for the app's backend: everything the server knows, in memory, loaded from
 * the data files (codelist.json, content.json, members.json, photos/, article/) at start, and the
 * helpers the routes share (token check, heart charges and rewards by the code list, images).
 * Routes run one at a time while holding the lock on this object; tests that touch it directly
 * while the app runs should synchronize on it too.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {

    /** Refusal codes chosen here, where the app's code names none. */
    public static final String BAD_REQUEST = "ERR0000";
    public static final String SHORT_OF_HEARTS = "ERR0001";
    public static final String NO_MEMBER = "ERR0004";
    public static final String MEMID_TAKEN = "ERR0010";
    public static final String NICKNAME_TAKEN = "ERR0013";
    public static final String BAD_EMAIL = "ERR0015";
    public static final String WRONG_PASSWORD = "ERR0016";
    public static final String BAD_TOKEN = "ERR0037";
    public static final String BLOCKED = "ERR0049";

    /** One change of a member's heart balance (heart/list). */
    public static class Heart {
        public String memberId, regDt, code, cause;
        /** The change, negative for a spend; remind is the balance after it. */
        public int heart, remind;
    }

    /** A like, pass or relike from one member to another; type is the card or screen type. */
    public static class Like {
        public String from, to, type, eval, regDt;
    }

    /** A 1-5 charm rating from one member of another. */
    public static class Rating {
        public String from, to, regDt;
        public int score;
    }

    /** A card shown to owner: userId is the member on it; type general, super, best, ads, fate000N, random, recommand... */
    public static class Card {
        public String seq, owner, userId, type, groupId, regDt;
        public String payYn = "N", openYn = "N", likeYn = "N", passYn = "N";
    }

    /** A chat room between two members, or the operator's question-and-answer room (b = "0"). */
    public static class Room {
        public String roomId, a, b, qnaYn = "N", regDt;
        /** Members for whom the room is still locked (payYn Y until chat/roomOpen). */
        public final Set<String> locked = new HashSet<>();
        /** Members who left the room (the other sees partnerRoomStatus OUT). */
        public final Set<String> out = new HashSet<>();
        public final List<Msg> msgs = new ArrayList<>();
        /** How many of msgs each member has been given (chat/open, chat/msg, chat/sendMsg). */
        public final Map<String, Integer> delivered = new HashMap<>();

        public String partner(String memberId) {
            return memberId.equals(a) ? b : a;
        }
    }

    /** A chat message; sender "0" is the operator. */
    public static class Msg {
        public String sender, message, regDt;
    }

    /** A question sent with qna/regist; image is a stored file name or "". */
    public static class Inquiry {
        public String memberId, question, androidVer, image, regDt;
    }

    /** A report from bdate/expose. */
    public static class Report {
        public String from, to, exposeCd, exposeVal, regDt;
    }

    /** One subscription period (like/free/hist/list); state "used" or "stop". */
    public static class Sub {
        public String memberId, itemId, start, end, state;
    }

    /** {"data": {...}}: the code list that cmmn/codeList/profile serves. */
    public final JSONObject codeList;
    /** forceY, forceN, marketURL for etc/version. */
    public final JSONObject version;
    /** title, content, btnNm for popup/intro; an empty content means no popup. */
    public final JSONObject introPopup;
    /** popup/front entries, bdate/list eventList entries, notice/list entries. */
    public final JSONArray mainPopups, events, notices;

    public final Map<String, Member> members = new LinkedHashMap<>();
    /** Device uids that memberStatus reports as blocked. */
    public final Set<String> blockedUids = new HashSet<>();
    public final List<Heart> hearts = new ArrayList<>();
    public final List<Like> likes = new ArrayList<>();
    public final List<Rating> ratings = new ArrayList<>();
    public final List<Card> cards = new ArrayList<>();
    public final List<Room> rooms = new ArrayList<>();
    public final List<Inquiry> inquiries = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Sub> subscriptions = new ArrayList<>();
    /** Mails the server sent, as {address, text} (members/user/resetPassword). */
    public final List<String[]> mails = new ArrayList<>();
    /** Uploaded images by file name. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int lastId = 300, lastSeq;

    State() {
        try {
            codeList = json("codelist.json");
            JSONObject content = json("content.json");
            version = content.getJSONObject("version");
            introPopup = content.getJSONObject("introPopup");
            mainPopups = content.getJSONArray("mainPopups");
            events = content.getJSONArray("events");
            notices = content.getJSONArray("notices");
            seed(json("members.json"));
        } catch (Exception e) {
            throw new IllegalStateException("data files", e);
        }
    }

    private static JSONObject json(String name) throws Exception {
        return new JSONObject(new String(StubServer.resource(name), StandardCharsets.UTF_8));
    }

    private void seed(JSONObject seed) throws Exception {
        JSONArray list = seed.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Member m = new Member();
            m.id = o.getString("id");
            m.memId = o.getString("memId");
            m.email = m.memId;
            m.password = o.getString("password");
            m.type = o.getString("type");
            m.nickNm = o.getString("nickNm");
            m.gender = o.getString("gender");
            m.birthYear = o.getString("birthYear");
            m.blood = o.getString("blood");
            m.location = o.getString("location");
            m.religion = o.getString("religion");
            m.job = o.getString("job");
            m.figure = o.getString("figure");
            m.height = o.getString("height");
            m.lastSchool = o.getString("lastSchool");
            m.bdateTime = o.getString("bdateTime");
            m.heart = o.getInt("heart");
            JSONArray photos = o.getJSONArray("photos");
            for (int k = 0; k < photos.length(); k++) {
                m.photos[k] = photos.getString(k);
                m.allowYn[k] = "Y";
            }
            m.regDt = time(o.getInt("regDaysAgo") * BlindDateRoutes.DAY);
            members.put(m.id, m);
        }
        JSONArray matches = seed.getJSONArray("matches");
        for (int i = 0; i < matches.length(); i++) {
            JSONObject o = matches.getJSONObject(i);
            String when = time(o.getInt("daysAgo") * BlindDateRoutes.DAY);
            like(o.getString("a"), o.getString("b"), "bdate", "like", when);
            like(o.getString("b"), o.getString("a"), "likeMe", "like", when);
            Room room = newRoom(o.getString("a"), o.getString("b"));
            room.regDt = when;
            room.locked.add(room.a);
            room.locked.add(room.b);
        }
    }

    // ---- members

    /** The member with this accessToken; refused with ERR0037 (the app logs out) when none. */
    public Member byToken(String token) throws Refusal {
        if (token != null && !token.isEmpty()) {
            for (Member m : members.values()) if (token.equals(m.token)) return m;
        }
        throw new Refusal(BAD_TOKEN);
    }

    /** The member with this id; refused with ERR0000 when none (an unknown target). */
    public Member member(String id) throws Refusal {
        Member m = members.get(id);
        if (m == null) throw new Refusal(BAD_REQUEST);
        return m;
    }

    /** The member signed in as memId (with that type, or any type when type is ""), or null. */
    public Member byMemId(String memId, String type) {
        for (Member m : members.values()) {
            if (m.memId.equals(memId) && (type.isEmpty() || m.type.equals(type))) return m;
        }
        return null;
    }

    public Member byNickname(String nickNm) {
        for (Member m : members.values()) if (m.nickNm.equals(nickNm)) return m;
        return null;
    }

    /** A new member with the next id and regDt now, added to members; the caller fills the rest. */
    public Member newMember() {
        Member m = new Member();
        m.id = String.valueOf(++lastId);
        m.regDt = now();
        members.put(m.id, m);
        return m;
    }

    /** Gives the member a new accessToken (the old one stops working) and returns it. */
    public String newToken(Member m) {
        m.token = UUID.randomUUID().toString().replace("-", "");
        return m.token;
    }

    /** True while the member has a running subscription (likes free of hearts). */
    public boolean subscribed(Member m) {
        return !"0".equals(m.likeFreeItem) && m.expiresDate.compareTo(now()) > 0;
    }

    // ---- hearts

    /** The code list entry whose "code" is code in table (e.g. "HeartM"), or null. */
    public JSONObject code(String table, String code) {
        JSONArray list = codeList.optJSONObject("data").optJSONArray(table);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject e = list.optJSONObject(i);
            if (code.equals(e.optString("code"))) return e;
        }
        return null;
    }

    /** codeNm of the entry with this codeId in table (e.g. "loc"), or "". */
    public String codeName(String table, String codeId) {
        JSONArray list = codeList.optJSONObject("data").optJSONArray(table);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject e = list.optJSONObject(i);
            if (codeId.equals(e.optString("codeId"))) return e.optString("codeNm");
        }
        return "";
    }

    /** The price of a USExxxx code for this member's gender (HeartM for "M", else HeartF, as the app). */
    public int price(Member m, String code) throws Refusal {
        JSONObject e = code("M".equals(m.gender) ? "HeartM" : "HeartF", code);
        if (e == null) throw new Refusal(BAD_REQUEST);
        return Integer.parseInt(e.optString("heart"));
    }

    /**
     * Takes the price of a USExxxx code from the member's balance and writes it in the ledger, or
     * refuses with ERR0001 when the balance is short. Returns the new balance.
     */
    public int charge(Member m, String code) throws Refusal {
        int price = price(m, code);
        if (m.heart < price) throw new Refusal(SHORT_OF_HEARTS);
        JSONObject e = code("M".equals(m.gender) ? "HeartM" : "HeartF", code);
        return ledger(m, -price, code, e.optString("codeNm"));
    }

    /** Adds the reward of a CHGxxxx code (HeartAddM/HeartAddF) and writes it in the ledger. */
    public int reward(Member m, String code) throws Refusal {
        JSONObject e = code("M".equals(m.gender) ? "HeartAddM" : "HeartAddF", code);
        if (e == null) throw new Refusal(BAD_REQUEST);
        return ledger(m, Integer.parseInt(e.optString("heart")), code, e.optString("codeNm"));
    }

    /** Changes the balance by delta with its cause (any other change, e.g. a purchase); returns it. */
    public int ledger(Member m, int delta, String code, String cause) {
        m.heart += delta;
        Heart h = new Heart();
        h.memberId = m.id;
        h.regDt = now();
        h.code = code;
        h.cause = cause;
        h.heart = delta;
        h.remind = m.heart;
        hearts.add(h);
        return m.heart;
    }

    // ---- likes, cards, rooms

    public Like like(String from, String to, String type, String eval, String regDt) {
        Like l = new Like();
        l.from = from;
        l.to = to;
        l.type = type;
        l.eval = eval;
        l.regDt = regDt;
        likes.add(l);
        return l;
    }

    /** A new card for owner showing userId, with the next seq and regDt now, added to cards. */
    public Card newCard(String owner, String userId, String type) {
        Card c = new Card();
        c.seq = String.valueOf(++lastSeq);
        c.owner = owner;
        c.userId = userId;
        c.type = type;
        c.groupId = c.seq;
        c.regDt = now();
        cards.add(c);
        return c;
    }

    /** A new room between a and b (b "0" for the operator), with the next id, added to rooms. */
    public Room newRoom(String a, String b) {
        Room r = new Room();
        r.roomId = String.valueOf(++lastSeq);
        r.a = a;
        r.b = b;
        r.regDt = now();
        rooms.add(r);
        return r;
    }

    public Room room(String roomId) throws Refusal {
        for (Room r : rooms) if (r.roomId.equals(roomId)) return r;
        throw new Refusal(BAD_REQUEST);
    }

    /** The member's question-and-answer room with the operator, made on first use. */
    public Room qnaRoom(Member m) {
        for (Room r : rooms) if ("Y".equals(r.qnaYn) && r.a.equals(m.id)) return r;
        Room r = newRoom(m.id, "0");
        r.qnaYn = "Y";
        return r;
    }

    public Msg post(Room r, String sender, String message) {
        Msg msg = new Msg();
        msg.sender = sender;
        msg.message = message;
        msg.regDt = now();
        r.msgs.add(msg);
        Member to = members.get(r.partner(sender));
        if (to != null && !r.out.contains(to.id)) to.chatNewYn = "Y"; // the main screen's new-chat mark
        return msg;
    }

    // ---- images

    /** Stores an uploaded image and returns its new file name, by which GETs fetch it. */
    public String storeImage(byte[] data) {
        String name = "up" + (++lastSeq) + ".jpg";
        uploads.put(name, data);
        return name;
    }

    /** An uploaded or seed image (data photos/) by file name, or null. */
    public byte[] image(String name) {
        if (uploads.containsKey(name)) return uploads.get(name);
        return name.matches("[\\w-]+\\.(jpg|png)") ? StubServer.resource("photos/" + name) : null;
    }

    // ---- time

    public static String now() {
        return time(0);
    }

    public static String today() {
        return now().substring(0, 10);
    }

    /** "yyyy-MM-dd HH:mm:ss" of the moment ago milliseconds before now. */
    public static String time(long ago) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - ago));
    }

    // ---- likes and ratings between two members (card/like, profiles, the card box)

    /** Refusal of a second rating of the same member (ProfileDetails shows its own dialog). */
    public static final String RATED = "ERR0045";

    /** The latest like, pass or relike from one member to another, or null. */
    public Like lastLike(String from, String to) {
        for (int i = likes.size() - 1; i >= 0; i--) {
            if (likes.get(i).from.equals(from) && likes.get(i).to.equals(to)) return likes.get(i);
        }
        return null;
    }

    /** True when like a was recorded after b (b null counts as before everything). */
    public boolean later(Like a, Like b) {
        return a != null && likes.indexOf(a) > likes.indexOf(b);
    }

    /** The rating from one member of another, or null. */
    public Rating rating(String from, String to) {
        for (Rating r : ratings) if (r.from.equals(from) && r.to.equals(to)) return r;
        return null;
    }

    /** Keeps rater's rating of rated (refused when one was given before); a high one marks rated's card box. */
    public Rating rate(Member rater, Member rated, int score) throws Refusal {
        if (rating(rater.id, rated.id) != null) throw new Refusal(RATED);
        Rating r = new Rating();
        r.from = rater.id;
        r.to = rated.id;
        r.score = score;
        r.regDt = now();
        ratings.add(r);
        if (high(rater, score)) rated.cardNewYn = "Y";
        return r;
    }

    /** A high rating by the rater's gender, as the app's recommendation rule: M 4 or more, F 3 or more. */
    public boolean high(Member rater, int score) {
        return score >= ("M".equals(rater.gender) ? 4 : "F".equals(rater.gender) ? 3 : 1);
    }

    /** The chat room of a match between a and b, made locked for both (as the seed matches) when new. */
    public Room match(String a, String b) {
        for (Room r : rooms) if ("N".equals(r.qnaYn) && (r.a.equals(a) && r.b.equals(b) || r.a.equals(b) && r.b.equals(a))) return r;
        Room r = newRoom(a, b);
        r.locked.add(a);
        r.locked.add(b);
        members.get(a).chatNewYn = "Y";
        members.get(b).chatNewYn = "Y";
        return r;
    }
}
