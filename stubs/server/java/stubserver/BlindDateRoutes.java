/*
 * Part of the stand-in for the app's backend: the main screen, blind-date, random-card and rating
 * calls (issue 7). To come: popup/front, heart/myHeartCnt, etc/chatCardYn, etc/changeNewYn,
 * bdate/list, bdate/cardopen, bdate/like, bdate/profile/super, bdate/profile/best, bdate/addExist,
 * bdate/bdateadd, bdate/ads, bdate/adsCard, fate/exist, fate/fateList, randomcard,
 * randomcard/add, randomcard/open, randomcard/profile, charm/users/list, charm/score,
 * charm/charmAfterPopYn.
 */
package stubserver;

class BlindDateRoutes {

    static void register(StubServer s) {
    }
}
