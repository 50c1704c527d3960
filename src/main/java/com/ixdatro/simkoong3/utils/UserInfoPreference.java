/*
 * Keeps the signed-in user's profile, settings and flags in one private SharedPreferences file
 * named by MEMBER_NAME, behind a single process-wide instance. The first call to init or
 * getInstance opens the file and creates one Editor, and every later call reuses them and ignores
 * the Context it is given. Each setter puts one value through that shared Editor and commits it at
 * once. Each getter reads straight from the file and returns a fixed default when the key is
 * absent. The public key constants name the stored entries, so changing a constant's text leaves
 * the value saved under the old name unreachable.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoPreference {

    /**
     * Name of the preferences file; every key below lives in it, so reset wipes all of them
     * together.
     */
    public static final String MEMBER_NAME = "myUser";

    public static final String V_CODE = "v_code";
    public static final String V_NAME = "v_name";
    public static final String marketURL = "marketURL";

    public static final String PushToken = "pushToken";
    public static final String Uid = "uid";
    public static final String Id = "id";
    public static final String MemId = "memId";
    public static final String Password = "password";
    public static final String Token = "token";
    public static final String Email = "email";
    public static final String Name = "name";
    public static final String Gender = "gender";
    public static final String Photo = "photo";
    public static final String Imgcnt = "imgcnt";
    public static final String Heart = "heart";
    public static final String Type = "type";

    /**
     * Unlike its neighbours this key text starts with a capital letter; keys are matched
     * case-sensitively, so altering it would orphan values already written.
     */
    public static final String AlarmTime = "AlarmTime";
    public static final String AlarmCard = "alarmCard";
    public static final String AlarmLike = "alarmLike";
    public static final String AlarmMsg = "alarmMsg";

    public static final String JoinYn = "joinYn";
    public static final String ReviewYn = "reviewYn";
    public static final String Popup = "popup";
    public static final String HeartAttend = "heartAttend";

    public static final String CharmAfterPopYn = "charmAfterPopYn";

    public static final String Location = "location";
    public static final String RegDt = "regDt";

    public static final String MyCharmPayYn = "myCharmPayYn";
    public static final String LikeFreeItem = "likeFreeItem";

    public static final String PurchaseDate = "purchaseDate";
    public static final String ExpiresDate = "expiresDate";

    public static final String CheckAttendMain = "checkAttendMain";
    public static final String CheckAttend = "checkAttend";
    public static final String CheckAttendImg1 = "checkAttendImg1";
    public static final String CheckAttendImg2 = "checkAttendImg2";

    public static final String LikeMe = "likeMe";

    public static final String AddedCnt = "addedCnt";

    public static final String RandomDefault = "randomDefault";
    public static final String RandomOnemore = "randomOnemore";
    public static final String RandomProfile = "randomProfile";

    public static final String CommonData = "commonData";

    /**
     * Lazily created single instance; it stays null until init or getInstance runs and is not
     * replaced afterwards.
     */
    private static UserInfoPreference sInstance = null;

    /**
     * Opened once in the constructor with MODE_PRIVATE, so the file is private to this app.
     */
    private SharedPreferences mPreferences = null;

    /**
     * One Editor shared by every setter; each put is followed by commit in the same method, so no
     * change is left pending for a later call to flush.
     */
    private SharedPreferences.Editor mEditor = null;

    /**
     * Private so that instances come only from init or getInstance.
     */
    private UserInfoPreference(Context context) {
        mPreferences = context.getSharedPreferences(MEMBER_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Creates the instance if none exists; calling it early lets later getInstance calls return
     * without building anything.
     */
    public static void init(Context context) {
        if (sInstance == null) sInstance = new UserInfoPreference(context);
    }

    /**
     * Synchronized on the class, so two threads making the first call still end up with one
     * instance; once it exists the context argument has no effect.
     */
    public synchronized static UserInfoPreference getInstance(Context context) {
        if (sInstance == null) sInstance = new UserInfoPreference(context);
        return sInstance;
    }

    /**
     * Removes every key in this file, so all getters fall back to their defaults, e.g. afterwards
     * getLikeMe returns true, getV_Code returns 0 and getV_Name returns null.
     */
    public void reset() {
        mEditor.clear();
        // commit writes to disk before returning, on the calling thread; its boolean success
        // result is not looked at here or in any setter.
        mEditor.commit();
    }


    public void setPushToken(String str) {
        // SharedPreferences treats a null string as a removal, so setPushToken(null) followed by
        // getPushToken() yields the empty-string default; the same holds for every String setter
        // in this class.
        mEditor.putString(PushToken, str);
        mEditor.commit();
    }

    public String getPushToken() {
        return mPreferences.getString(PushToken, "");
    }

    public void setUid(String str) {
        mEditor.putString(Uid, str);
        mEditor.commit();
    }

    public String getUid() {
        return mPreferences.getString(Uid, "");
    }

    /**
     * Stored as an int, so reading V_CODE through getString would throw ClassCastException; a
     * stored type must match its getter, as with the boolean keys further down.
     */
    public void setV_Code(int num) {
        mEditor.putInt(V_CODE, num);
        mEditor.commit();
    }

    public int getV_Code() {
        // Returns 0 when no code has been saved, e.g. on first launch or after reset.
        return mPreferences.getInt(V_CODE, 0);
    }

    public void setV_Name(String str) {
        mEditor.putString(V_NAME, str);
        mEditor.commit();
    }

    public String getV_Name() {
        // Unlike most string getters this one returns null, not an empty string, when nothing is
        // stored, so callers must handle null.
        return mPreferences.getString(V_NAME, null);
    }

    public void setMarketURL(String str) {
        mEditor.putString(marketURL, str);
        mEditor.commit();
    }

    public String getMarketURL() {
        // Also defaults to null rather than an empty string.
        return mPreferences.getString(marketURL, null);
    }

    public void setMemId(String str) {
        mEditor.putString(MemId, str);
        mEditor.commit();
    }
    public String getMemId() {
        return mPreferences.getString(MemId, "");
    }
    public void setPassword(String str) {
        mEditor.putString(Password, str);
        mEditor.commit();
    }
    public String getPassword() {
        return mPreferences.getString(Password, "");
    }
    public void setEmail(String str) {
        mEditor.putString(Email, str);
        mEditor.commit();
    }
    public String getEmail() {
        return mPreferences.getString(Email, "");
    }

    public void setToken(String str) {
        mEditor.putString(Token, str);
        mEditor.commit();
    }

    public String getToken() {
        return mPreferences.getString(Token, "");
    }

    /**
     * Despite the parameter name the id is kept as a String, and getId returns the empty string
     * until it is set.
     */
    public void setId(String num) {
        mEditor.putString(Id, num);
        mEditor.commit();
    }

    public String getId() {
        return mPreferences.getString(Id, "");
    }
    public void setName(String str) {
        mEditor.putString(Name, str);
        mEditor.commit();
    }
    public String getName() {
        return mPreferences.getString(Name, "");
    }
    public void setGender(String str) {
        mEditor.putString(Gender, str);
        mEditor.commit();
    }
    public String getGender() {
        return mPreferences.getString(Gender, "");
    }
    public void setImgcnt(String str) {
        mEditor.putString(Imgcnt, str);
        mEditor.commit();
    }
    public String getImgcnt() {
        return mPreferences.getString(Imgcnt, "");
    }
    public void setPhoto(String str) {
        mEditor.putString(Photo, str);
        mEditor.commit();
    }
    public String getPhoto() {
        return mPreferences.getString(Photo, "");
    }
    /**
     * Heart is stored as text; a number must be turned into a String before it is passed in.
     */
    public void setHeart(String num) {
        mEditor.putString(Heart, num);
        mEditor.commit();
    }
    public String getHeart() {
        return mPreferences.getString(Heart, "");
    }
    public void setType(String str) {
        mEditor.putString(Type, str);
        mEditor.commit();
    }
    public String getType() {
        return mPreferences.getString(Type, "");
    }

    public void setAlarmTime(String str) {
        mEditor.putString(AlarmTime, str);
        mEditor.commit();
    }
    public String getAlarmTime() {
        return mPreferences.getString(AlarmTime, "");
    }

    public void setAlarmCard(String str) {
        mEditor.putString(AlarmCard, str);
        mEditor.commit();
    }
    public String getAlarmCard() {
        return mPreferences.getString(AlarmCard, "");
    }
    public void setAlarmLike(String str) {
        mEditor.putString(AlarmLike, str);
        mEditor.commit();
    }
    public String getAlarmLike() {
        return mPreferences.getString(AlarmLike, "");
    }

    public void setAlarmMsg(String str) {
        mEditor.putString(AlarmMsg, str);
        mEditor.commit();
    }
    public String getAlarmMsg() {
        return mPreferences.getString(AlarmMsg, "");
    }

    public void setJoinYn(String str) {
        mEditor.putString(JoinYn, str);
        mEditor.commit();
    }
    public String getJoinYn() {
        return mPreferences.getString(JoinYn, "");
    }

    public void setReviewYn(String str) {
        mEditor.putString(ReviewYn, str);
        mEditor.commit();
    }
    public String getReviewYn() {
        return mPreferences.getString(ReviewYn, "");
    }

    public void setPopup(String str) {
        mEditor.putString(Popup, str);
        mEditor.commit();
    }
    public String getPopup() {
        return mPreferences.getString(Popup, "");
    }
    public void setHeartAttend(String code) {
        mEditor.putString(HeartAttend, code);
        mEditor.commit();
    }

    public String getHeartAttend() {
        return mPreferences.getString(HeartAttend, "");
    }

    public void setCharmAfterPopYn(String str) {
        mEditor.putString(CharmAfterPopYn, str);
        mEditor.commit();
    }

    public String getCharmAfterPopYn() {
        return mPreferences.getString(CharmAfterPopYn, "");
    }

    public void setLocation(String str) {
        mEditor.putString(Location, str);
        mEditor.commit();
    }

    public String getLocation() {
        return mPreferences.getString(Location, "");
    }

    public void setRegDt(String str) {
        mEditor.putString(RegDt, str);
        mEditor.commit();
    }

    public String getRegDt() {
        return mPreferences.getString(RegDt, "");
    }

    public void setMyCharmPayYn(String str) {
        mEditor.putString(MyCharmPayYn, str);
        mEditor.commit();
    }

    public String getMyCharmPayYn() {
        return mPreferences.getString(MyCharmPayYn, "");
    }

    public void setLikeFreeItem(String str) {
        mEditor.putString(LikeFreeItem, str);
        mEditor.commit();
    }

    public String getLikeFreeItem() {
        return mPreferences.getString(LikeFreeItem, "");
    }

    public void setPurchaseDate(String str) {
        mEditor.putString(PurchaseDate, str);
        mEditor.commit();
    }

    public String getPurchaseDate() {
        return mPreferences.getString(PurchaseDate, "");
    }

    public void setExpiresDate(String str) {
        mEditor.putString(ExpiresDate, str);
        mEditor.commit();
    }

    public String getExpiresDate() {
        return mPreferences.getString(ExpiresDate, "");
    }

    /**
     * Boolean flag that reads false until it has been set to true.
     */
    public void setCheckAttendMain(boolean flag) {
        mEditor.putBoolean(CheckAttendMain, flag);
        mEditor.commit();
    }

    public boolean getCheckAttendMain() {
        return mPreferences.getBoolean(CheckAttendMain, false);
    }

    public void setCheckAttend(boolean flag) {
        mEditor.putBoolean(CheckAttend, flag);
        mEditor.commit();
    }

    public boolean getCheckAttend() {
        return mPreferences.getBoolean(CheckAttend, false);
    }

    /**
     * Only the text is stored here, and it reads back as an empty string when unset.
     */
    public void setCheckAttendImg1(String str) {
        mEditor.putString(CheckAttendImg1, str);
        mEditor.commit();
    }

    public String getCheckAttendImg1() {
        return mPreferences.getString(CheckAttendImg1, "");
    }

    public void setCheckAttendImg2(String str) {
        mEditor.putString(CheckAttendImg2, str);
        mEditor.commit();
    }

    public String getCheckAttendImg2() {
        return mPreferences.getString(CheckAttendImg2, "");
    }

    public void setLikeMe(boolean flag) {
        mEditor.putBoolean(LikeMe, flag);
        mEditor.commit();
    }

    public boolean getLikeMe() {
        // Defaults to true, so the flag counts as on until it is explicitly turned off.
        return mPreferences.getBoolean(LikeMe, true);
    }

    public void setAddedCnt(String str) {
        mEditor.putString(AddedCnt, str);
        mEditor.commit();
    }

    public String getAddedCnt() {
        // Kept as text with a default of "0", so an unset count still reads as a zero string
        // instead of the empty string the other string getters give.
        return mPreferences.getString(AddedCnt, "0");
    }

    public void setRandomDefault(boolean flag) {
        mEditor.putBoolean(RandomDefault, flag);
        mEditor.commit();
    }

    public boolean getRandomDefault() {
        // Defaults to true, while RandomOnemore and RandomProfile default to false, so a fresh or
        // reset store starts with only this one of the three flags on.
        return mPreferences.getBoolean(RandomDefault, true);
    }

    public void setRandomOnemore(boolean flag) {
        mEditor.putBoolean(RandomOnemore, flag);
        mEditor.commit();
    }

    public boolean getRandomOnemore() {
        return mPreferences.getBoolean(RandomOnemore, false);
    }

    public void setRandomProfile(boolean flag) {
        mEditor.putBoolean(RandomProfile, flag);
        mEditor.commit();
    }

    public boolean getRandomProfile() {
        return mPreferences.getBoolean(RandomProfile, false);
    }

    public void setCommonData(String str) {
        mEditor.putString(CommonData, str);
        mEditor.commit();
    }
    /**
     * Returns the empty string until setCommonData has stored something.
     */
    public String getCommonData() {
        return mPreferences.getString(CommonData, "");
    }

}
