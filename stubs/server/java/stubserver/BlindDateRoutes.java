/*
 * Part of the stand-in for the app's backend: the main screen, blind-date, random-card and rating
 * calls. Cards show members of the other gender and last 24 hours; the first list of a
 * day deals the day's cards, more come for hearts (one more, themed sets), ad credits or random
 * draws. Likes, passes, opened and unlocked cards stay in State's cards and likes.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BlindDateRoutes {

    static final long DAY = 86400000L, REST = 4 * 3600000L;
    /** Cards of a full day's deal, one more cards a day, members per themed set, rating list size. */
    static final int DEAL = 4, ONE_MORE = 3, FATE = 2, RATINGS = 5;
    /** Types of the today section (bdateList); fate000N go to popList, ads to adsList. */
    static final List<String> TODAY = Arrays.asList("general", "super", "best", "addGeneral", "addSuper");
    /** Like prices by card type, as the app reckons them. */
    static final String[][] LIKE_PRICE = {{"general", "USE0001"}, {"addGeneral", "USE0001"}, {"super", "USE0002"},
            {"addSuper", "USE0002"}, {"best", "USE0005"}, {"ads", "USE0023"}, {"fate0001", "USE0013"},
            {"fate0002", "USE0014"}, {"fate0003", "USE0015"}, {"fate0004", "USE0016"}, {"fate0005", "USE0017"}};

    static void register(StubServer s) {
        s.route("popup/front", c -> {
            c.member();
            return c.ok().put("popup", c.state.mainPopups);
        });
        s.route("heart/myHeartCnt", c -> {
            Member m = c.member();
            return c.ok().put("heart", String.valueOf(m.heart))
                    .put("likeFreeItem", c.state.subscribed(m) ? m.likeFreeItem : "0")
                    .put("purchaseDate", m.purchaseDate).put("expiresDate", m.expiresDate);
        });
        s.route("etc/chatCardYn", c -> {
            Member m = c.member();
            return c.ok().put("chatNewYn", m.chatNewYn).put("cardNewYn", m.cardNewYn);
        });
        s.route("etc/changeNewYn", c -> {
            Member m = c.member();
            if ("chat".equals(c.need("type"))) m.chatNewYn = "N";
            else if ("card".equals(c.p("type"))) m.cardNewYn = "N";
            else throw new Refusal(State.BAD_REQUEST);
            return c.ok();
        });
        s.route("bdate/list", BlindDateRoutes::list);
        s.route("bdate/cardopen", c -> {
            card(c, c.member(), c.need("userId"), null).openYn = "Y";
            return c.ok();
        });
        s.route("bdate/like", BlindDateRoutes::like);
        s.route("bdate/profile/super", BlindDateRoutes::superOpen);
        s.route("bdate/profile/best", c -> {
            Member m = c.member();
            State.Card card = card(c, m, c.need("userId"), "best");
            if ("Y".equals(card.payYn)) c.state.charge(m, "USE0004");
            card.payYn = "N";
            return c.ok().put("heart", String.valueOf(m.heart));
        });
        s.route("bdate/addExist", c -> c.ok().put("userIds", oneMore(c, c.member())));
        s.route("bdate/bdateadd", BlindDateRoutes::add);
        s.route("bdate/ads", BlindDateRoutes::ads);
        s.route("bdate/adsCard", c -> c.ok().put("adsCardCnt", String.valueOf(c.member().adsCardCnt)));
        s.route("fate/exist", BlindDateRoutes::fateExist);
        s.route("fate/fateList", BlindDateRoutes::fateList);
        s.route("randomcard", c -> {
            Member m = c.member();
            JSONObject answer = c.ok().put("randomCnt", String.valueOf(m.randomCnt)).put("addedCnt", String.valueOf(m.addedCnt));
            m.addedCnt = 0;
            return answer;
        });
        s.route("randomcard/add", BlindDateRoutes::randomAdd);
        s.route("randomcard/open", BlindDateRoutes::randomOpen);
        s.route("randomcard/profile", c -> {
            Member m = c.member();
            State.Card card = card(c, m, c.need("toUserId"), "random");
            if ("Y".equals(card.payYn)) c.state.charge(m, "USE0036");
            card.payYn = "N";
            return c.ok().put("heart", String.valueOf(m.heart));
        });
        s.route("charm/users/list", BlindDateRoutes::charmList);
        s.route("charm/score", BlindDateRoutes::charmScore);
        s.route("charm/charmAfterPopYn", c -> {
            c.member().charmAfterPopYn = "Y";
            return c.ok();
        });
    }

    // ---- blind-date page

    private static Object list(Call c) throws Exception {
        Member m = c.member();
        boolean shortDeal = false, none = false;
        if (find(c.state, m, null, TODAY.subList(0, 3)) == null && active(m)) {
            List<Member> others = candidates(c.state, m);
            String[] types = "F".equals(m.gender) ? new String[] {"super", "super", "general", "best"}
                    : new String[] {"general", "general", "super", "best"};
            State.Card first = null;
            for (int i = 0; i < DEAL && i < others.size(); i++) {
                State.Card card = c.state.newCard(m.id, others.get(i).id, types[i]);
                if ("best".equals(types[i]) || "super".equals(types[i])) card.payYn = "F".equals(m.gender) && i < 2 ? "D" : "Y";
                if (first == null) first = card;
                card.groupId = first.seq;
            }
            shortDeal = first != null && others.size() < DEAL;
            none = first == null;
        }
        JSONArray matches = new JSONArray(), pop = new JSONArray(), today = new JSONArray(), ads = new JSONArray();
        for (State.Room r : c.state.rooms) {
            if ("N".equals(r.qnaYn) && r.regDt.startsWith(State.today())) {
                matches.put(c.state.member(r.a).nickNm + "님과 " + c.state.member(r.b).nickNm + "님이 매칭되었어요!");
            }
        }
        for (State.Card card : c.state.cards) {
            if (!card.owner.equals(m.id) || !live(card)) continue;
            if (card.type.startsWith("fate")) pop.put(json(c.state, card));
            else if (TODAY.contains(card.type)) today.put(json(c.state, card));
            else if ("ads".equals(card.type)) ads.put(json(c.state, card));
        }
        return c.ok().put("matchList", matches).put("eventList", c.state.events).put("popList", pop)
                .put("bdateList", today).put("adsList", ads).put("adsCardCnt", String.valueOf(m.adsCardCnt))
                .put("bdateListPopYn", shortDeal ? "Y" : "N").put("bdateTimePopYn", none ? "Y" : "N");
    }

    private static Object like(Call c) throws Exception {
        Member m = c.member();
        String eval = c.need("eval");
        State.Card card = card(c, m, c.need("userId"), null);
        if ("Y".equals(card.likeYn) || "Y".equals(card.passYn) || !eval.matches("like|pass")) throw new Refusal(State.BAD_REQUEST);
        if ("like".equals(eval)) {
            for (String[] price : LIKE_PRICE) {
                if (price[0].equals(card.type) && !c.state.subscribed(m)) c.state.charge(m, price[1]);
            }
            card.likeYn = "Y";
            c.state.member(card.userId).cardNewYn = "Y";
        } else {
            card.passYn = "Y";
        }
        c.state.like(m.id, card.userId, "bdate", eval, State.now());
        State.Like back = c.state.lastLike(card.userId, m.id);
        if ("like".equals(eval) && back != null && !"pass".equals(back.eval)) c.state.match(m.id, card.userId);
        return c.ok().put("heart", String.valueOf(m.heart));
    }

    /** payYn Y: paid with USE0003; D (one of two free picks): free, and the other pick locks (userId). */
    private static Object superOpen(Call c) throws Exception {
        Member m = c.member();
        State.Card card = card(c, m, c.need("userId"), null);
        if (!card.type.endsWith("uper")) throw new Refusal(State.BAD_REQUEST);
        String other = "";
        if ("Y".equals(card.payYn)) {
            c.state.charge(m, "USE0003");
        } else if ("D".equals(card.payYn)) {
            for (State.Card o : c.state.cards) {
                if (o != card && o.owner.equals(m.id) && "D".equals(o.payYn) && live(o)) {
                    o.payYn = "Y";
                    other = o.userId;
                }
            }
        }
        card.payYn = "N";
        return c.ok().put("heart", String.valueOf(m.heart)).put("userId", other);
    }

    /** The member for one more today card (its id is sent back to bdate/bdateadd). */
    private static String oneMore(Call c, Member m) throws Refusal {
        int added = 0;
        for (State.Card card : c.state.cards) {
            if (card.owner.equals(m.id) && card.type.startsWith("add") && card.regDt.startsWith(State.today())) added++;
        }
        if (added >= ONE_MORE) throw new Refusal("ERR0017");
        List<Member> others = candidates(c.state, m);
        if (others.isEmpty()) throw new Refusal("ERR0018");
        return others.get(0).id;
    }

    private static Object add(Call c) throws Exception {
        Member m = c.member();
        String id = oneMore(c, m);
        if (!id.equals(c.need("userIds"))) throw new Refusal("ERR0018");
        c.state.charge(m, "USE0006");
        State.Card card = c.state.newCard(m.id, id, "addGeneral");
        return c.ok().put("list", new JSONArray().put(json(c.state, card))).put("heart", String.valueOf(m.heart));
    }

    /** Uses one ad credit (earned on the offer wall) for a new ad card; answers only the new card. */
    private static Object ads(Call c) throws Exception {
        Member m = c.member();
        if (m.adsCardCnt <= 0) throw new Refusal("ERR0019");
        List<Member> others = candidates(c.state, m);
        if (others.isEmpty()) throw new Refusal("ERR0018");
        m.adsCardCnt--;
        State.Card card = c.state.newCard(m.id, others.get(0).id, "ads");
        return c.ok().put("adsList", new JSONArray().put(json(c.state, card))).put("adsCardCnt", String.valueOf(m.adsCardCnt));
    }

    /** A themed set: fate0001 the most liked, fate0004 of one religion, fate0005 with a job, others in order. */
    private static Object fateExist(Call c) throws Exception {
        Member m = c.member();
        String type = c.need("type");
        if (!type.matches("fate000[1-5]")) throw new Refusal(State.BAD_REQUEST);
        List<Member> others = candidates(c.state, m);
        others.removeIf(o -> "fate0004".equals(type) && !o.religion.equals(c.p("religion"))
                || "fate0005".equals(type) && o.job.isEmpty());
        if ("fate0001".equals(type)) others.sort((a, b) -> likesOf(c.state, b) - likesOf(c.state, a));
        if (others.isEmpty()) throw new Refusal("ERR0007");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < FATE && i < others.size(); i++) ids.append(i == 0 ? "" : ",").append(others.get(i).id);
        return c.ok().put("userIds", ids.toString());
    }

    private static Object fateList(Call c) throws Exception {
        Member m = c.member();
        String type = c.need("type");
        if (!type.matches("fate000[1-5]")) throw new Refusal(State.BAD_REQUEST);
        List<Member> others = candidates(c.state, m);
        List<String> ids = Arrays.asList(c.need("userIds").split(","));
        for (String id : ids) {
            if (!others.contains(c.state.member(id))) throw new Refusal("ERR0007");
        }
        c.state.charge(m, String.format("USE%04d", 6 + Integer.parseInt(type.substring(7))));
        String group = null;
        for (String id : ids) {
            State.Card card = c.state.newCard(m.id, id, type);
            if (group == null) group = card.seq;
            card.groupId = group;
        }
        return c.ok().put("heart", String.valueOf(m.heart));
    }

    // ---- random cards

    private static Object randomAdd(Call c) throws Exception {
        Member m = c.member();
        String code = c.need("code");
        JSONObject pack = c.state.code("M".equals(m.gender) ? "RandomM" : "RandomF", code);
        if (pack == null) throw new Refusal(State.BAD_REQUEST);
        c.state.charge(m, code);
        int added = Integer.parseInt(pack.getString("random"));
        m.randomCnt += added;
        return c.ok().put("heart", String.valueOf(m.heart)).put("randomCnt", String.valueOf(m.randomCnt))
                .put("addedCnt", String.valueOf(added));
    }

    /** Draws a member not drawn, liked or passed before; the profile stays locked (payYn Y) until randomcard/profile. */
    private static Object randomOpen(Call c) throws Exception {
        Member m = c.member();
        if (m.randomCnt <= 0) throw new Refusal(State.BAD_REQUEST);
        List<Member> others = others(c.state, m);
        int drawn = 0;
        for (State.Card card : c.state.cards) {
            if (card.owner.equals(m.id) && "random".equals(card.type)) {
                others.remove(c.state.member(card.userId));
                drawn++;
            }
        }
        if (others.isEmpty()) throw new Refusal("ERR0018");
        m.randomCnt--;
        Member o = others.get(0);
        State.Card card = c.state.newCard(m.id, o.id, "random");
        card.payYn = "Y";
        JSONObject rec = profile(o).put("payYn", card.payYn).put("cardSeq", card.seq).put("cardCnt", String.valueOf(drawn + 1));
        return c.ok().put("randomCnt", String.valueOf(m.randomCnt)).put("recCardList", rec);
    }

    // ---- rating

    private static Object charmList(Call c) throws Exception {
        Member m = c.member();
        JSONArray list = new JSONArray();
        if (!resting(m)) {
            for (Member o : unrated(c.state, m)) {
                if (list.length() < RATINGS) list.put(profile(o));
            }
        }
        return c.ok().put("list", list).put("breakTime", resting(m) ? m.breakTime : "");
    }

    /**
     * Keeps a 1-5 rating (once per member; a high one shows in the other's card box); the rest
     * (4 h) starts when a list's worth is rated or nobody is left.
     */
    private static Object charmScore(Call c) throws Exception {
        Member m = c.member();
        Member o = c.state.member(c.need("userId"));
        int score = Integer.parseInt(c.need("charmScore"));
        if (score < 1 || score > 5 || o.gender.equals(m.gender)) throw new Refusal(State.BAD_REQUEST);
        String since = m.breakTime.isEmpty() ? "" : format(parse(m.breakTime) + REST);
        State.Rating r = c.state.rate(m, o, score);
        int rated = 0;
        for (State.Rating each : c.state.ratings) if (each.from.equals(m.id) && each.regDt.compareTo(since) >= 0) rated++;
        if (rated >= RATINGS || unrated(c.state, m).isEmpty()) m.breakTime = r.regDt;
        return c.ok().put("avgScore", MenuRoutes.average(MenuRoutes.ratings(c.state, o.id))).put("breakTime", m.breakTime);
    }

    private static boolean resting(Member m) throws Exception {
        return !m.breakTime.isEmpty() && parse(m.breakTime) + REST > System.currentTimeMillis();
    }

    /** Active members of the other gender whom m has not rated. */
    private static List<Member> unrated(State state, Member m) {
        List<Member> list = new ArrayList<>();
        for (Member o : state.members.values()) if (active(o) && !o.gender.equals(m.gender)) list.add(o);
        for (State.Rating r : state.ratings) {
            if (r.from.equals(m.id)) list.removeIf(o -> o.id.equals(r.to));
        }
        return list;
    }

    // ---- shared

    /** Active members of the other gender not liked or passed by m. */
    static List<Member> others(State state, Member m) {
        List<Member> list = new ArrayList<>();
        for (Member o : state.members.values()) {
            if (active(o) && !o.gender.equals(m.gender)) list.add(o);
        }
        for (State.Like l : state.likes) {
            if (l.from.equals(m.id)) list.removeIf(o -> o.id.equals(l.to));
        }
        return list;
    }

    /** The others without a live card for m: who may come on a new blind-date card. */
    static List<Member> candidates(State state, Member m) {
        List<Member> list = others(state, m);
        for (State.Card card : state.cards) {
            if (card.owner.equals(m.id) && live(card)) list.removeIf(o -> o.id.equals(card.userId));
        }
        return list;
    }

    static boolean active(Member o) {
        return "Y".equals(o.joinYn) || "C".equals(o.joinYn);
    }

    static boolean live(State.Card card) {
        return card.regDt.compareTo(State.time(DAY)) > 0;
    }

    /** m's live card showing userId (of a type in types, any when null), or null. */
    static State.Card find(State state, Member m, String userId, List<String> types) {
        for (State.Card card : state.cards) {
            if (card.owner.equals(m.id) && live(card) && (userId == null || userId.equals(card.userId))
                    && (types == null || types.contains(card.type))) return card;
        }
        return null;
    }

    private static State.Card card(Call c, Member m, String userId, String type) throws Refusal {
        State.Card card = find(c.state, m, userId, type == null ? null : Arrays.asList(type));
        if (card == null) throw new Refusal(State.BAD_REQUEST);
        return card;
    }

    private static int likesOf(State state, Member o) {
        int n = 0;
        for (State.Like l : state.likes) if (l.to.equals(o.id) && !"pass".equals(l.eval)) n++;
        return n;
    }

    /** The fields of a member that the card screens show (profileImg1..3 for random and rating). */
    static JSONObject profile(Member o) throws Exception {
        return new JSONObject().put("userId", o.id).put("nickNm", o.nickNm).put("figure", o.figure)
                .put("blood", o.blood).put("location", o.location).put("age", String.valueOf(o.age()))
                .put("job", o.job).put("profileImg1", o.photos[0]).put("profileImg2", o.photos[1])
                .put("profileImg3", o.photos[2]);
    }

    static JSONObject json(State state, State.Card card) throws Exception {
        return profile(state.member(card.userId)).put("profileImg", state.member(card.userId).mainPhoto())
                .put("groupId", card.groupId).put("type", card.type).put("regDt", card.regDt)
                .put("payYn", card.payYn).put("likeYn", card.likeYn).put("passYn", card.passYn).put("openYn", card.openYn);
    }

    private static long parse(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(time));
    }
}
