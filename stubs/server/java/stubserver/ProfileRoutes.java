/*
 * Part of the stand-in for the app's backend: other members' profiles, the card box and reports:
 * user/profile for other members (MenuRoutes registers the path), bdate/profile/viewImg, card/profile/viewImg,
 * profile/assesscharm, profile/recommandcard, profile/openrecommandcard, card/like, card/list,
 * user/profile/passBest, card/profileOpen, bdate/expose. Everything is read from and written to
 * State's shared records (likes, ratings, cards, reports, rooms, the hearts ledger).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class ProfileRoutes {

    /** Days a card-box entry stays (the app counts down regDt + 7 days). */
    private static final long WEEK = 7 * BlindDateRoutes.DAY;
    /** Free photo slots of a profile; the rest are unlocked one by one (USE0027). */
    private static final int FREE_PHOTOS = 2;
    /** The like price by the type of the screen or card it is sent from (as ProfileDetails). */
    private static final Map<String, String> LIKE_PRICE = new HashMap<>();

    static {
        String[] pairs = {"relikeMe", "USE0029", "likeMe", "USE0028", "likeYou", "USE0026", "charmYou", "USE0021",
                "charmMe", "USE0020", "passBest", "USE0025", "random", "USE0037", "recommand", "USE0038"};
        for (int i = 0; i < pairs.length; i += 2) LIKE_PRICE.put(pairs[i], pairs[i + 1]);
    }

    static void register(StubServer s) {
        s.route("bdate/profile/viewImg", ProfileRoutes::viewImg);
        s.route("card/profile/viewImg", ProfileRoutes::viewImg);
        s.route("profile/assesscharm", ProfileRoutes::assessCharm);
        s.route("profile/recommandcard", ProfileRoutes::recommendCards);
        s.route("profile/openrecommandcard", ProfileRoutes::openRecommendCard);
        s.route("card/like", ProfileRoutes::like);
        s.route("card/list", ProfileRoutes::cardList);
        s.route("user/profile/passBest", c -> open(c, "passBest", "USE0024"));
        s.route("card/profileOpen", c -> open(c, "charmMe", "USE0019"));
        s.route("bdate/expose", ProfileRoutes::expose);
    }

    /** Another member's profile as the viewer sees it: what each has sent the other, rating, unlocked photos. */
    static Object profile(Call c) throws Exception {
        Member m = c.member();
        Member x = c.state.member(c.need("userId"));
        State.Like out = c.state.lastLike(m.id, x.id), in = c.state.lastLike(x.id, m.id);
        State.Rating rating = c.state.rating(m.id, x.id);
        boolean reported = false;
        for (State.Report r : c.state.reports) reported |= r.from.equals(m.id) && r.to.equals(x.id);
        JSONObject p = MenuRoutes.profile(c.state, x).put("boastId", x.id) // as chat/open: one boast per partner
                .put("viewImgCnt", String.valueOf(FREE_PHOTOS + m.viewImg.getOrDefault(x.id, 0)))
                .put("likeYn", yn(out != null && !"pass".equals(out.eval)))
                // a relike after my pass opens the question again (relikeMe)
                .put("passYn", yn(out != null && "pass".equals(out.eval) && !c.state.later(in, out)))
                .put("linkYn", linkYn(c.state, m, x)).put("regDt", out != null ? out.regDt : x.regDt)
                .put("exposeYn", yn(reported));
        for (int i = 0; i < 6; i++) if ("N".equals(x.allowYn[i])) p.put("profileImg" + (i + 1), "");
        return c.ok().put("charmScore", String.valueOf(rating == null ? 0 : rating.score)).put("profile", p);
    }

    /** For a member I liked: "Y" liked back (matched), "N" passed me after my last like (relike possible), "W" waiting. */
    private static String linkYn(State s, Member m, Member x) {
        State.Like out = s.lastLike(m.id, x.id), in = s.lastLike(x.id, m.id);
        if (out == null || "pass".equals(out.eval)) return "";
        if (in != null && !"pass".equals(in.eval)) return "Y";
        return s.later(in, out) ? "N" : "W";
    }

    /** Unlocks the next locked photo of userId for the viewer (USE0027). */
    private static Object viewImg(Call c) throws Exception {
        Member m = c.member();
        Member x = c.state.member(c.need("userId"));
        int open = m.viewImg.getOrDefault(x.id, 0);
        if (FREE_PHOTOS + open >= x.photoCount()) throw new Refusal(State.BAD_REQUEST);
        c.state.charge(m, "USE0027");
        m.viewImg.put(x.id, open + 1);
        return c.ok().put("heart", String.valueOf(m.heart));
    }

    /** A 1-5 rating, once per member (ERR0045), rewarded with CHG0001; a high one shows in the other's charmMe. */
    private static Object assessCharm(Call c) throws Exception {
        Member m = c.member();
        Member x = c.state.member(c.need("toUserId"));
        if (!c.need("charmScore").matches("[1-5]")) throw new Refusal(State.BAD_REQUEST);
        int score = Integer.parseInt(c.p("charmScore"));
        c.state.rate(m, x, score);
        c.state.reward(m, "CHG0001");
        return c.ok().put("heart", String.valueOf(m.heart));
    }

    /**
     * Up to three members like the one rated highly (same gender, not yet liked, passed or rated),
     * locked until opened with hearts; kept as the viewer's "recommand" cards grouped by the rated id.
     */
    private static Object recommendCards(Call c) throws Exception {
        Member m = c.member();
        Member rated = c.state.member(c.need("userId"));
        State.Rating r = c.state.rating(m.id, rated.id);
        JSONArray list = new JSONArray();
        if (r == null || !c.state.high(m, r.score)) return c.ok().put("recCardList", list);
        for (State.Card k : c.state.cards) {
            if (k.owner.equals(m.id) && "recommand".equals(k.type) && k.groupId.equals(rated.id)) list.put(recCard(c.state, k));
        }
        boolean made = list.length() > 0;
        for (Member x : c.state.members.values()) {
            if (made || list.length() == 3) break;
            if (x == m || x == rated || !x.gender.equals(rated.gender) || c.state.lastLike(m.id, x.id) != null
                    || c.state.rating(m.id, x.id) != null || !"Y".equals(x.joinYn)) continue;
            State.Card k = c.state.newCard(m.id, x.id, "recommand");
            k.groupId = rated.id;
            k.payYn = "Y";
            list.put(recCard(c.state, k));
        }
        return c.ok().put("recCardList", list);
    }

    private static JSONObject recCard(State s, State.Card k) throws Exception {
        Member x = s.member(k.userId);
        return new JSONObject().put("cardSeq", k.seq).put("userId", x.id).put("nickNm", x.nickNm)
                .put("age", String.valueOf(x.age())).put("payYn", k.payYn).put("profileImg1", x.mainPhoto());
    }

    /** Opens a locked recommended card (USE0032). */
    private static Object openRecommendCard(Call c) throws Exception {
        Member m = c.member();
        String seq = c.need("cardSeq");
        for (State.Card k : c.state.cards) {
            if (!k.seq.equals(seq) || !k.owner.equals(m.id) || !"recommand".equals(k.type)) continue;
            if ("Y".equals(k.payYn)) {
                c.state.charge(m, "USE0032");
                k.payYn = "N";
                k.openYn = "Y";
            }
            return c.ok().put("heart", String.valueOf(m.heart));
        }
        throw new Refusal(State.BAD_REQUEST);
    }

    /**
     * A like (priced by type, free with a subscription), pass (free) or relike (USE0026) from a
     * card-box or profile screen. A like answering the other's like or relike opens a chat room.
     */
    private static Object like(Call c) throws Exception {
        Member m = c.member();
        Member x = c.state.member(c.need("userId"));
        String eval = c.need("eval");
        if ("relike".equals(eval)) {
            c.state.charge(m, "USE0026");
        } else if ("like".equals(eval)) {
            if (!c.state.subscribed(m) && LIKE_PRICE.containsKey(c.p("type"))) c.state.charge(m, LIKE_PRICE.get(c.p("type")));
        } else if (!"pass".equals(eval)) {
            throw new Refusal(State.BAD_REQUEST);
        }
        c.state.like(m.id, x.id, c.p("type"), eval, State.now());
        x.cardNewYn = "Y";
        State.Like back = c.state.lastLike(x.id, m.id);
        if (!"pass".equals(eval) && back != null && !"pass".equals(back.eval)) c.state.match(m.id, x.id);
        return c.ok().put("heart", String.valueOf(m.heart));
    }

    /** The six sections of the viewer's card box, entries of the last seven days. */
    private static Object cardList(Call c) throws Exception {
        Member m = c.member();
        State s = c.state;
        String weekAgo = State.time(WEEK), dayAgo = State.time(WEEK / 7);
        JSONArray relikeMe = new JSONArray(), likeMe = new JSONArray(), likeYou = new JSONArray();
        JSONArray charmYou = new JSONArray(), charmMe = new JSONArray(), passBest = new JSONArray();
        for (Member x : s.members.values()) {
            State.Like in = s.lastLike(x.id, m.id), out = s.lastLike(m.id, x.id);
            State.Rating mine = s.rating(m.id, x.id), theirs = s.rating(x.id, m.id);
            if (in != null && in.regDt.compareTo(weekAgo) > 0) {
                if ("like".equals(in.eval) && out == null) likeMe.put(card(x, in.regDt, "N", ""));
                if ("relike".equals(in.eval) && s.later(in, out)) relikeMe.put(card(x, in.regDt, "N", ""));
            }
            if (out != null && !"pass".equals(out.eval) && out.regDt.compareTo(weekAgo) > 0) {
                likeYou.put(card(x, out.regDt, "N", linkYn(s, m, x)));
            }
            if (mine != null && s.high(m, mine.score) && mine.regDt.compareTo(weekAgo) > 0) {
                charmYou.put(card(x, mine.regDt, "N", ""));
            }
            if (theirs != null && s.high(x, theirs.score) && theirs.regDt.compareTo(weekAgo) > 0) {
                charmMe.put(card(x, theirs.regDt, yn(!m.opened.contains("charmMe:" + x.id)), ""));
            }
        }
        // best cards that lapsed (a day old) without a like from the viewer
        for (State.Card k : s.cards) {
            State.Like out = s.lastLike(m.id, k.userId);
            if (k.owner.equals(m.id) && "best".equals(k.type) && k.regDt.compareTo(weekAgo) > 0 && k.regDt.compareTo(dayAgo) < 0
                    && (out == null || "pass".equals(out.eval))) {
                passBest.put(card(s.member(k.userId), k.regDt, yn(!m.opened.contains("passBest:" + k.userId)), ""));
            }
        }
        return c.ok().put("relikeMe", relikeMe).put("likeMe", likeMe).put("likeYou", likeYou)
                .put("charmYou", charmYou).put("charmMe", charmMe).put("passBest", passBest);
    }

    /** A card-box entry with the fields of both card kinds (grid and one-card). */
    private static JSONObject card(Member x, String regDt, String payYn, String linkYn) throws Exception {
        return new JSONObject().put("userId", x.id).put("nickNm", x.nickNm).put("profileImg", x.mainPhoto())
                .put("payYn", payYn).put("joinYn", x.joinYn).put("regDt", regDt).put("linkYn", linkYn)
                .put("figure", x.figure).put("location", x.location).put("age", String.valueOf(x.age()))
                .put("job", x.job).put("blood", x.blood);
    }

    /** Unlocks a card-box entry of a section (passBest, charmMe) once, for its price. */
    private static Object open(Call c, String section, String code) throws Exception {
        Member m = c.member();
        String key = section + ":" + c.state.member(c.need("userId")).id;
        if (!m.opened.contains(key)) {
            c.state.charge(m, code);
            m.opened.add(key);
        }
        return c.ok().put("heart", String.valueOf(m.heart));
    }

    /** A report with a reason from the code list's expose table (free text with its last entry). */
    private static Object expose(Call c) throws Exception {
        Member m = c.member();
        State.Report r = new State.Report();
        r.to = c.state.member(c.need("userId")).id;
        r.exposeCd = c.need("exposeCd");
        if (c.state.codeName("expose", r.exposeCd).isEmpty()) throw new Refusal(State.BAD_REQUEST);
        r.from = m.id;
        r.exposeVal = c.p("exposeVal");
        r.regDt = State.now();
        c.state.reports.add(r);
        return c.ok();
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }
}
