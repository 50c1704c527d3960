/*
 * Holds the fixed addresses the app uses: a site root, an image storage base, a store link, one
 * HTTPS endpoint per server action grouped by feature (membership, blind date cards, charm
 * scoring, random cards, profile, chat, hearts, notices, settings, misc), two install tracking
 * links with their images, and two web pages. Every member is a public static final String set
 * from a literal, so each value is a compile-time constant and the class has no state or methods.
 * Endpoint constants spell out the full host rather than building on URL, so moving the server
 * means editing every line that repeats it.
 */
package com.ixdatro.simkoong3.contents;

/**
 * Serves only as a holder of constants; it declares no constructor, so the implicit public one
 * still allows instantiation.
 */
public class UrlType {

    /**
     * Site root with a trailing slash, so a relative path appended to it needs no leading slash.
     */
    public static final String URL                              = "https://www.dating.example/";
    /**
     * Base of an Amazon S3 bucket in the ap-northeast-2 region; the trailing slash lets an object
     * key be appended directly.
     */
    public static final String IMAGE_URL                        = "https://s3.ap-northeast-2.amazonaws.com/app-bucket/";
    /**
     * Uses the market: scheme rather than https, so it is opened through an app registered for
     * that scheme instead of being fetched over HTTP; its id parameter equals this package name.
     */
    public static final String URL_MARKET                       = "market://details?id=com.ixdatro.simkoong3";

    public static final String URL_LOGIN                        = "https://www.dating.example/login";
    public static final String URL_LOGOUT                       = "https://www.dating.example/logout";
    public static final String URL_MEMBERCHECK                  = "https://www.dating.example/members/user/memberStatus";
    public static final String URL_NAMECHECK                    = "https://www.dating.example/members/user/nickNameChk";
    public static final String URL_IDCHECK                      = "https://www.dating.example/members/user/exist";
    /**
     * Among the endpoint constants this is the only one ending in a slash, so any text appended to
     * it lands in a new path segment.
     */
    public static final String URL_JOIN                         = "https://www.dating.example/members/user/register/";
    public static final String URL_EMAILFIND                    = "https://www.dating.example/members/user/resetPassword";

    /**
     * Blind date card endpoints sit under bdate/; URL_ADDEXIST further down shares that prefix
     * although it is declared apart from this group.
     */
    public static final String URL_BLINDDATE                    = "https://www.dating.example/bdate/list";
    public static final String URL_ONEMORE                      = "https://www.dating.example/bdate/bdateadd";
    public static final String URL_LIKE                         = "https://www.dating.example/bdate/like";
    public static final String URL_SUPER                        = "https://www.dating.example/bdate/profile/super";
    public static final String URL_ADS                          = "https://www.dating.example/bdate/ads";
    public static final String URL_ADS_COUNT                    = "https://www.dating.example/bdate/adsCard";

    public static final String URL_BEST                         = "https://www.dating.example/bdate/profile/best";
    /**
     * Unlike its neighbours this path sits under user/profile, not bdate/.
     */
    public static final String URL_PASSBEST                     = "https://www.dating.example/user/profile/passBest";
    public static final String URL_EXPOSE                       = "https://www.dating.example/bdate/expose";
    public static final String URL_CARDOPEN                     = "https://www.dating.example/bdate/cardopen";
    public static final String URL_PHOTOADD_BDATE               = "https://www.dating.example/bdate/profile/viewImg";

    public static final String URL_ASSESSMENT                   = "https://www.dating.example/charm/users/list";
    public static final String URL_ASSESSMENT_SCORE             = "https://www.dating.example/charm/score";
    public static final String URL_ASSESSMENT_AFTERPOPUP        = "https://www.dating.example/charm/charmAfterPopYn";

    public static final String URL_RANDOM                       = "https://www.dating.example/randomcard";
    public static final String URL_RANDOM_ADD                   = "https://www.dating.example/randomcard/add";
    public static final String URL_RANDOM_PROFILE               = "https://www.dating.example/randomcard/profile";
    public static final String URL_RANDOM_OPEN                  = "https://www.dating.example/randomcard/open";

    public static final String URL_PROFILE_UPDATE               = "https://www.dating.example/user/profile/update";
    public static final String URL_USER_PROFILE                 = "https://www.dating.example/user/profile";
    public static final String URL_PROFILE_IMGUPDATE            = "https://www.dating.example/user/profile/updateImg";
    /**
     * The only constant under cmmn/; it is a code list path ending in profile.
     */
    public static final String URL_INFOLIST                     = "https://www.dating.example/cmmn/codeList/profile";
    /**
     * The path segments here and on the next line spell recommandcard exactly as shown and must
     * match the server's routes character for character.
     */
    public static final String URL_PROFILE_ADDCARD              = "https://www.dating.example/profile/recommandcard";
    public static final String URL_PROFILE_ADDCARD_OPEN         = "https://www.dating.example/profile/openrecommandcard";
    /**
     * Same final segments as URL_PHOTOADD_BDATE but under card/profile, so the two are separate
     * endpoints.
     */
    public static final String URL_PHOTOADD_CARD                = "https://www.dating.example/card/profile/viewImg";
    public static final String URL_PROFILE_SCHOOLUPDATE         = "https://www.dating.example/user/profile/chgSchool";
    public static final String URL_PROFILE_AGEUPDATE            = "https://www.dating.example/user/profile/chgAge";
    public static final String URL_PROFILE_ASSESSMENT           = "https://www.dating.example/profile/assesscharm";

    public static final String URL_CARDLIKE                     = "https://www.dating.example/card/like";
    public static final String URL_CARDLIST                     = "https://www.dating.example/card/list";
    public static final String URL_CHARMMEOPEN                  = "https://www.dating.example/card/profileOpen";

    public static final String URL_CHATLIST                     = "https://www.dating.example/chat/list";
    public static final String URL_CHATROOMOPEN                 = "https://www.dating.example/chat/roomOpen";
    public static final String URL_CHATOPEN                     = "https://www.dating.example/chat/open";
    public static final String URL_CHATSENDMSG                  = "https://www.dating.example/chat/sendMsg";
    public static final String URL_CHATMSG                      = "https://www.dating.example/chat/msg";
    public static final String URL_CHATCLOSE                    = "https://www.dating.example/chat/close";

    public static final String URL_FATE_EXIST                   = "https://www.dating.example/fate/exist";
    public static final String URL_FATE_FATELIST                = "https://www.dating.example/fate/fateList";

    /**
     * The path is heart/charge even though the constant name says add.
     */
    public static final String URL_HEART_ADD                    = "https://www.dating.example/heart/charge";
    public static final String URL_HEART_USE                    = "https://www.dating.example/heart/use";
    public static final String URL_HEART_COUNT                  = "https://www.dating.example/heart/myHeartCnt";
    public static final String URL_HEART_USELIST                = "https://www.dating.example/heart/list";
    /**
     * URL_SUBSCRIPTIONS and URL_SUBSCRIPTION differ by one letter but hit different paths:
     * like/free/charge versus like/free/hist/list.
     */
    public static final String URL_SUBSCRIPTIONS                = "https://www.dating.example/like/free/charge";
    public static final String URL_SUBSCRIPTION                 = "https://www.dating.example/like/free/hist/list";

    public static final String URL_CHARM_HEART                  = "https://www.dating.example/charm/pay/heart/mycharm";
    public static final String URL_CHARM_VIEW                   = "https://www.dating.example/charm/viewmycharm";

    public static final String URL_NOTICE_MAIN                  = "https://www.dating.example/popup/front";
    public static final String URL_NOTICE_INTRO                 = "https://www.dating.example/popup/intro";

    public static final String URL_SET_ALARM                    = "https://www.dating.example/config/alarm";
    public static final String URL_SET_OUT                      = "https://www.dating.example/config/leave";
    public static final String URL_SET_HUMEN                    = "https://www.dating.example/config/rest";
    public static final String URL_SET_NOTICE                   = "https://www.dating.example/notice/list";
    public static final String URL_SET_QNA                      = "https://www.dating.example/qna/regist";
    public static final String URL_SET_PASSWORD                 = "https://www.dating.example/config/password";
    public static final String URL_SET_CARDTIME                 = "https://www.dating.example/config/cardTime";
    public static final String URL_SET_SPEC                     = "https://www.dating.example/config/spec";

    public static final String URL_VERSION                        = "https://www.dating.example/etc/version";
    public static final String URL_CHANGENEW                     = "https://www.dating.example/etc/changeNewYn";
    public static final String URL_CHATCARDYN                    = "https://www.dating.example/etc/chatCardYn";

    /**
     * Shares the bdate/ prefix of the blind date group above.
     */
    public static final String URL_ADDEXIST                     = "https://www.dating.example/bdate/addExist";

    public static final String URL_INTRO                        = "https://www.dating.example/intro";

    /**
     * The two install links below are identical except for the trackType value, so that value
     * alone tells them apart; each is paired with its own image URL.
     */
    public static final String URL_SHARE                        = "https://www.dating.example/images/model/facebook_share_image.png";
    public static final String URL_SHARE_URL                    = "https://www.dating.example/tracking/install.do?trackType=T000002";
    public static final String URL_BOAST_IMG                    = "https://www.dating.example/images/model/kakaotalk_message.png";
    public static final String URL_BOAST_URL                    = "https://www.dating.example/tracking/install.do?trackType=T000001";

    /**
     * These two point to static .html pages under article/ rather than to API paths.
     */
    public static final String WEB_PROVISION                    = "https://www.dating.example/article/terms.html";
    public static final String WEB_INFORMATION                  = "https://www.dating.example/article/privacy.html";
}
