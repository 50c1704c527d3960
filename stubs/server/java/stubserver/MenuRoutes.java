/*
 * Part of the stand-in for the app's backend: the side menu's calls: my profile
 * (user/profile type me, its field and photo updates), my charm, the heart history, the
 * subscriptions, heart/charge (rewards by code, purchases by product code) and config/rest
 * (dormant on/off, also sent by the main screen).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MenuRoutes {

    /** Rows of one heart/list page. */
    static final int PAGE = 20;

    static void register(StubServer s) {
        s.route("heart/charge", MenuRoutes::heartCharge);
        s.route("config/rest", c -> {
            Member m = c.member();
            m.joinYn = "Y".equals(c.need("value")) ? "W" : "Y";
            return c.ok().put("joinYn", m.joinYn);
        });
        s.route("user/profile", MenuRoutes::profile);
        s.route("user/profile/update", MenuRoutes::update);
        s.route("user/profile/updateImg", MenuRoutes::updateImg);
        s.route("charm/pay/heart/mycharm", c -> {
            Member m = c.member();
            if (ratings(c.state, m.id).isEmpty()) throw new Refusal("ERR0046");
            if ("Y".equals(m.myCharmPayYn)) c.state.charge(m, "USE0033");
            m.myCharmPayYn = "N";
            return c.ok().put("heart", String.valueOf(m.heart));
        });
        s.route("charm/viewmycharm", MenuRoutes::viewMyCharm);
        s.route("heart/list", MenuRoutes::heartList);
        s.route("like/free/hist/list", MenuRoutes::subscriptions);
        s.route("like/free/charge", MenuRoutes::subscribe);
    }

    /**
     * A reward by its CHGxxxx code (CHG0016, the review, also sets reviewYn), or a purchase by
     * its HeartPay code (PAYxxxx, with the store's orderNo): the hearts and the bonus.
     */
    private static Object heartCharge(Call c) throws Exception {
        Member m = c.member();
        int before = m.heart;
        JSONObject pay = c.state.code("HeartPay", c.need("code"));
        if (pay != null) {
            c.need("orderNo");
            int hearts = Integer.parseInt(pay.getString("heart")) + Integer.parseInt(pay.optString("bonus", "0"));
            c.state.ledger(m, hearts, pay.getString("code"), pay.getString("title") + " 구매");
        } else {
            c.state.reward(m, c.p("code"));
        }
        if ("CHG0016".equals(c.p("code"))) m.reviewYn = "Y";
        return c.ok().put("heart", String.valueOf(m.heart)).put("chargeHeart", String.valueOf(m.heart - before));
    }

    /** The member's own profile (type me, MyProfileActivity); other types are ProfileDetails' (ProfileRoutes). */
    private static Object profile(Call c) throws Exception {
        Member m = c.member();
        if (!"me".equals(c.p("type"))) return ProfileRoutes.profile(c);
        return c.ok().put("profile", profile(c.state, m));
    }

    /** The profile fields every profile answer carries, with the score from the ratings received. */
    static JSONObject profile(State s, Member m) throws Exception {
        JSONObject o = new JSONObject().put("userId", m.id).put("nickNm", m.nickNm).put("gender", m.gender)
                .put("age", String.valueOf(m.age())).put("blood", m.blood).put("location", m.location)
                .put("religion", m.religion).put("job", m.job).put("figure", m.figure).put("height", m.height)
                .put("lastSchool", m.lastSchool).put("totCharmScore", average(ratings(s, m.id)));
        for (int i = 0; i < 6; i++) {
            o.put("profileImg" + (i + 1), m.photos[i]).put("allowYn" + (i + 1), m.allowYn[i]);
        }
        return o;
    }

    private static Object update(Call c) throws Exception {
        Member m = c.member();
        String value = c.p("value");
        switch (c.need("type")) {
            case "blood": m.blood = value; break;
            case "location": m.location = value; break;
            case "religion": m.religion = value; break;
            case "job": m.job = value; break;
            case "figure": m.figure = value; break;
            case "height": m.height = value; break;
            case "school": m.lastSchool = value; break;
            default: throw new Refusal(State.BAD_REQUEST);
        }
        return c.ok();
    }

    /**
     * Slot index (1-6) of the member's photos: upload stores the file there (or in the first empty
     * slot), under review (allowYn N) until the operator allows it; main swaps it with slot 1,
     * refused while under review; delete removes it and moves the later photos down.
     */
    private static Object updateImg(Call c) throws Exception {
        Member m = c.member();
        int i = Integer.parseInt(c.need("index")) - 1;
        if (i < 0 || i > 5) throw new Refusal(State.BAD_REQUEST);
        String type = c.need("type");
        if ("upload".equals(type)) {
            if (c.files.isEmpty()) throw new Refusal(State.BAD_REQUEST);
            i = Math.min(i, m.photoCount());
            m.photos[i] = c.state.storeImage(c.files.get(0).data);
            m.allowYn[i] = "N";
            return c.ok().put("profileImg", m.photos[i]);
        }
        if (m.photos[i].isEmpty()) throw new Refusal(State.BAD_REQUEST);
        if ("main".equals(type)) {
            if ("N".equals(m.allowYn[i])) throw new Refusal(State.BAD_REQUEST);
            swap(m.photos, 0, i);
            swap(m.allowYn, 0, i);
        } else if ("delete".equals(type)) {
            for (int k = i; k < 5; k++) {
                m.photos[k] = m.photos[k + 1];
                m.allowYn[k] = m.allowYn[k + 1];
            }
            m.photos[5] = "";
            m.allowYn[5] = "";
        } else {
            throw new Refusal(State.BAD_REQUEST);
        }
        return c.ok();
    }

    private static void swap(String[] a, int i, int k) {
        String t = a[i];
        a[i] = a[k];
        a[k] = t;
    }

    /**
     * The averages of the ratings members gave: mine, my gender's, my gender's in my age band
     * (ageRange 20 for the twenties), and charmDegree, the top share (percent) of my gender that
     * my average reaches.
     */
    private static Object viewMyCharm(Call c) throws Exception {
        Member m = c.member();
        if ("Y".equals(m.myCharmPayYn)) throw new Refusal("ERR0046");
        List<Integer> gender = new ArrayList<>(), band = new ArrayList<>();
        int rated = 0, above = 0;
        double mine = Double.parseDouble(average(ratings(c.state, m.id)));
        for (Member o : c.state.members.values()) {
            List<Integer> got = ratings(c.state, o.id);
            if (!o.gender.equals(m.gender) || got.isEmpty()) continue;
            gender.addAll(got);
            if (o.age() / 10 == m.age() / 10) band.addAll(got);
            rated++;
            if (Double.parseDouble(average(got)) > mine) above++;
        }
        return c.ok().put("avgScore", String.valueOf(mine)).put("avgGenderScore", average(gender))
                .put("avgGenderScoreByAge", average(band)).put("ageRange", String.valueOf(m.age() / 10 * 10))
                .put("charmDegree", String.valueOf(rated == 0 ? 100 : Math.round((above + 1) * 1000.0 / rated) / 10.0));
    }

    /** The scores the member received. */
    static List<Integer> ratings(State s, String id) {
        List<Integer> got = new ArrayList<>();
        for (State.Rating r : s.ratings) if (r.to.equals(id)) got.add(r.score);
        return got;
    }

    /** The average to one decimal ("3.5"), "0" for none. */
    static String average(List<Integer> scores) {
        if (scores.isEmpty()) return "0";
        double sum = 0;
        for (int score : scores) sum += score;
        return String.valueOf(Math.round(sum * 10 / scores.size()) / 10.0);
    }

    /** The member's ledger, newest first, PAGE rows a page (pageNo from 1). */
    private static Object heartList(Call c) throws Exception {
        Member m = c.member();
        int skip = (Integer.parseInt(c.need("pageNo")) - 1) * PAGE;
        JSONArray list = new JSONArray();
        for (int i = c.state.hearts.size() - 1; i >= 0 && list.length() < PAGE; i--) {
            State.Heart h = c.state.hearts.get(i);
            if (!h.memberId.equals(m.id) || skip-- > 0) continue;
            list.put(new JSONObject().put("regDt", h.regDt).put("cause", h.cause)
                    .put("heart", (h.heart > 0 ? "+" : "") + h.heart).put("remind", String.valueOf(h.remind)));
        }
        return c.ok().put("list", list);
    }

    /** The member's subscriptions, newest first; one that has ended is stopped. */
    private static Object subscriptions(Call c) throws Exception {
        Member m = c.member();
        JSONArray list = new JSONArray();
        for (int i = c.state.subscriptions.size() - 1; i >= 0; i--) {
            State.Sub sub = c.state.subscriptions.get(i);
            if (!sub.memberId.equals(m.id)) continue;
            if (sub.end.compareTo(State.now()) <= 0) sub.state = "stop";
            list.put(new JSONObject().put("itemId", sub.itemId).put("likeFreeStartDt", sub.start)
                    .put("likeFreeEndDt", sub.end).put("state", sub.state));
        }
        return c.ok().put("likeFreeList", list);
    }

    /** A subscription bought in the store (itemId 1M/3M/6M/1Y, orderNo): its days follow the running one. */
    private static Object subscribe(Call c) throws Exception {
        Member m = c.member();
        JSONObject item = c.state.code("M".equals(m.gender) ? "SubscriptionsPayM" : "SubscriptionsPayF", c.need("itemId"));
        c.need("orderNo");
        if (item == null) throw new Refusal(State.BAD_REQUEST);
        String start = c.state.subscribed(m) ? m.expiresDate : State.now();
        long startMs = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start).getTime();
        State.Sub sub = new State.Sub();
        sub.memberId = m.id;
        sub.itemId = item.getString("code");
        sub.start = start;
        sub.end = State.time(System.currentTimeMillis() - startMs - Long.parseLong(item.getString("period")) * 86400000L);
        sub.state = "used";
        c.state.subscriptions.add(sub);
        m.likeFreeItem = sub.itemId;
        m.purchaseDate = State.now();
        m.expiresDate = sub.end;
        return c.ok().put("likeFreeItem", m.likeFreeItem).put("purchaseDate", m.purchaseDate).put("expiresDate", m.expiresDate);
    }
}
