/*
 * Part of the stand-in for the app's backend: the side menu's calls (issues 10, 11). Here now:
 * heart/charge (rewards by code) and config/rest (dormant on/off, also sent by the main screen).
 * To come: user/profile (type me), user/profile/update, user/profile/updateImg,
 * charm/pay/heart/mycharm, charm/viewmycharm, heart/list, heart/charge purchases,
 * like/free/hist/list, like/free/charge, notice/list, qna/regist, config/spec, config/alarm,
 * config/cardTime, config/password, config/leave.
 */
package stubserver;

class MenuRoutes {

    static void register(StubServer s) {
        s.route("heart/charge", MenuRoutes::heartCharge);
        s.route("config/rest", c -> {
            Member m = c.member();
            m.joinYn = "Y".equals(c.need("value")) ? "W" : "Y";
            return c.ok().put("joinYn", m.joinYn);
        });
    }

    /** A reward by its CHGxxxx code (CHG0002, the review, also sets reviewYn); purchases to come. */
    private static Object heartCharge(Call c) throws Exception {
        Member m = c.member();
        int before = m.heart;
        c.state.reward(m, c.need("code"));
        if ("CHG0002".equals(c.p("code"))) m.reviewYn = "Y";
        return c.ok().put("heart", String.valueOf(m.heart)).put("chargeHeart", String.valueOf(m.heart - before));
    }
}
