/*
 * Part of the stand-in for the app's backend: one member's account, profile, photos, hearts and
 * settings, as the server keeps them. Field names follow the JSON fields the app reads.
 */
package stubserver;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Member {
    /** myId / userId: the id other members and the app's later calls use. */
    public String id;
    /** Sign-in: memId (email or Facebook id) with its type "email" or "facebook". */
    public String memId = "", type = "email", password = "", email = "";
    /** accessToken of the last login or registration; null after logout. */
    public String token;
    public String uid = "", device = "", pushToken = "";
    /** Y active, W dormant (config/rest), U profile incomplete, C come back, B blocked. */
    public String joinYn = "Y";

    public String nickNm = "", gender = "M", birthYear = "", blood = "", location = "", religion = "";
    /** "groupCodeId,childCodeId". */
    public String job = "";
    /** mbody codeId for "M", fbody codeId for "F". */
    public String figure = "";
    /** bdate codeId: the hour the daily cards come. */
    public String bdateTime = "";
    public String height = "", lastSchool = "";
    /** profileImg1..6 as file names ("" = empty slot), and allowYn1..6 ("N" while under review). */
    public final String[] photos = {"", "", "", "", "", ""};
    public final String[] allowYn = {"", "", "", "", "", ""};

    public int heart;
    public String alarmCard = "Y", alarmLike = "Y", alarmMsg = "Y";
    public String reviewYn = "N", charmAfterPopYn = "N";
    /** "Y" while the charm result is still locked (charm/pay/heart/mycharm opens it). */
    public String myCharmPayYn = "Y";
    /** "join" after registration until the next login answer has carried it. */
    public String popup = "";
    public String regDt = "";
    /** Day (yyyy-MM-dd) of the last attendance reward, given at the first login of a day. */
    public String lastAttend = "";
    /** Subscription: itemId ("1M", "3M", "6M", "1Y") of the running one, or "0". */
    public String likeFreeItem = "0", purchaseDate = "", expiresDate = "";

    /** Random cards left to draw, and cards added that /randomcard has not yet reported. */
    public int randomCnt, addedCnt;
    /** Ad-card credits (bdate/ads). */
    public int adsCardCnt;
    /** New-chat and new-card marks of the main screen (etc/chatCardYn). */
    public String chatNewYn = "N", cardNewYn = "N";
    /** When the rating list was last used up ("" = not resting); the rest lasts 4 h. */
    public String breakTime = "";
    /** Photos of another member unlocked for viewing, by that member's id (viewImgCnt). */
    public final Map<String, Integer> viewImg = new HashMap<>();
    /** Card-box entries unlocked with hearts, as "section:userId" (e.g. "passBest:203"). */
    public final Set<String> opened = new HashSet<>();

    /** Age in years as the app counts it from the birth year (this year - birthYear + 1). */
    public int age() {
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthYear) + 1;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int photoCount() {
        int n = 0;
        for (String p : photos) if (!p.isEmpty()) n++;
        return n;
    }

    public String mainPhoto() {
        return photos[0];
    }
}
