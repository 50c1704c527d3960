/*
 * Part of the stand-in for the app's backend: other members' profiles, the card box and reports
 * (issue 8). To come: user/profile (other members), bdate/profile/viewImg, card/profile/viewImg,
 * profile/assesscharm, profile/recommandcard, profile/openrecommandcard, card/like, card/list,
 * user/profile/passBest, card/profileOpen, bdate/expose.
 */
package stubserver;

class ProfileRoutes {

    static void register(StubServer s) {
    }
}
