/*
 * Keeps the user's own profile in the private preferences file "myProfile": page number, id,
 * password and its check value, email, mode, personal attributes, nickname, school, birth date and
 * six photo strings. The instance is created once per process by init or getInstance from the
 * first Context given, and is reused afterwards. Each setter puts one key through the shared
 * Editor and commits at once. Each getter reads its key with a fallback of "" for strings and -1
 * for the two int fields, page and blood.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ProfileInfoPreference {

	public static final String MEMBER_NAME = "myProfile";
	public static final String Profile_Page = "Profile_Page";
	public static final String Profile_Id = "Profile_Id";
	public static final String Profile_Password = "Profile_Password";
	public static final String Profile_PasswordCheck = "Profile_PasswordCheck";
	public static final String Profile_Email = "Profile_Email";
	public static final String Profile_Mode = "Profile_Mode";
	public static final String Profile_Gender = "Profile_Gender";
	public static final String Profile_Age = "Profile_Age";
	public static final String Profile_Blood = "Profile_Blood";
	public static final String Profile_Area = "Profile_Area";
	public static final String Profile_Religion = "Profile_Religion";
	/**
	 * The stored key strings use lowercase "group" and "child" while the constant names do not.
	 * Saved data is looked up by the string value, so renaming the constant is harmless, but
	 * changing the string leaves earlier entries unread.
	 */
	public static final String Profile_Job_Group = "Profile_Job_group";
	public static final String Profile_Job_Child = "Profile_Job_child";
	public static final String Profile_Body = "Profile_Body";
	public static final String Profile_Height = "Profile_Height";
	public static final String Profile_Nickname = "Profile_Nickname";
	public static final String Profile_Lastschool = "Profile_Lastschool";
	public static final String Profile_Bdate = "Profile_Bdate";

	public static final String Profile_Photo1 = "Profile_Photo1";
	public static final String Profile_Photo2 = "Profile_Photo2";
	public static final String Profile_Photo3 = "Profile_Photo3";
	public static final String Profile_Photo4 = "Profile_Photo4";
	public static final String Profile_Photo5 = "Profile_Photo5";
	public static final String Profile_Photo6 = "Profile_Photo6";
	
	private static ProfileInfoPreference sInstance = null;

	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mEditor = null;

	private ProfileInfoPreference(Context context) {
		mPreferences = context.getSharedPreferences(
				ProfileInfoPreference.MEMBER_NAME, Context.MODE_PRIVATE);

		mEditor = mPreferences.edit();

	}

	/**
	 * Does nothing if an instance already exists; getInstance is still needed to obtain the
	 * object.
	 */
	public static void init(Context context) {
		if (sInstance == null)
			sInstance = new ProfileInfoPreference(context);
	}

	public static synchronized ProfileInfoPreference getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ProfileInfoPreference(context);
		}
		return sInstance;
	}

	/**
	 * Clears every profile key in one commit. Afterwards the string getters return "", and
	 * getProfile_Page and getProfile_Blood return -1.
	 */
	public void reset() {
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * Page is stored as an int, unlike most fields here; -1 is what is read before any page is
	 * stored or after reset.
	 */
	public void setProfile_Page(int page) {
		mEditor.putInt(Profile_Page, page);
		mEditor.commit();
	}

	public int getProfile_Page() {
		return mPreferences.getInt(Profile_Page, -1);
	}
	

	/**
	 * All String fields follow this pattern: put under the fixed key, then commit. No value is
	 * checked, trimmed or validated before it is stored.
	 */
	public void setProfile_Id(String id) {
		mEditor.putString(Profile_Id, id);
		mEditor.commit();
	}

	public String getProfile_Id() {
		return mPreferences.getString(Profile_Id,"");
	}
	
	public void setProfile_Password(String pw) {
		mEditor.putString(Profile_Password, pw);
		mEditor.commit();
	}

	public String getProfile_Password() {
		return mPreferences.getString(Profile_Password,"");
	}
	
	/**
	 * The check value is kept under its own key, and nothing in this class compares it with the
	 * stored password.
	 */
	public void setProfile_PasswordCheck(String pw) {
		mEditor.putString(Profile_PasswordCheck, pw);
		mEditor.commit();
	}

	public String getProfile_PasswordCheck() {
		return mPreferences.getString(Profile_PasswordCheck,"");
	}
	
	public void setProfile_Email(String email) {
		mEditor.putString(Profile_Email, email);
		mEditor.commit();
	}

	public String getProfile_Email() {
		return mPreferences.getString(Profile_Email,"");
	}

	public void setProfile_Mode(String mode) {
		mEditor.putString(Profile_Mode, mode);
		mEditor.commit();
	}

	public String getProfile_Mode() {
		return mPreferences.getString(Profile_Mode,"");
	}

	public void setProfile_Gender(String gender) {
		mEditor.putString(Profile_Gender, gender);
		mEditor.commit();
	}

	public String getProfile_Gender() {
		return mPreferences.getString(Profile_Gender,"");
	}	
	

	/**
	 * Age is stored as text, so no numeric range is enforced here; blood, by contrast, is an int.
	 */
	public void setProfile_Age(String age) {
		mEditor.putString(Profile_Age, age);
		mEditor.commit();
	}

	public String getProfile_Age() {
		return mPreferences.getString(Profile_Age,"");
	}	
	
	public void setProfile_Blood(int blood) {
		mEditor.putInt(Profile_Blood, blood);
		mEditor.commit();
	}

	/**
	 * Returns -1 while no blood type is chosen.
	 */
	public int getProfile_Blood() {
		return mPreferences.getInt(Profile_Blood,-1);
	}	
	
	public void setProfile_Area(String area) {
		mEditor.putString(Profile_Area, area);
		mEditor.commit();
	}

	public String getProfile_Area() {
		return mPreferences.getString(Profile_Area,"");
	}	
	
	public void setProfile_Religion(String rel) {
		mEditor.putString(Profile_Religion, rel);
		mEditor.commit();
	}

	public String getProfile_Religion() {
		return mPreferences.getString(Profile_Religion,"");
	}	
	
	public void setProfile_Job_Group(String job_group) {
		mEditor.putString(Profile_Job_Group, job_group);
		mEditor.commit();
	}

	public String getProfile_Job_Group() {
		return mPreferences.getString(Profile_Job_Group,"");
	}	

	public void setProfile_Job_Child(String job_child) {
		mEditor.putString(Profile_Job_Child, job_child);
		mEditor.commit();
	}

	public String getProfile_Job_Child() {
		return mPreferences.getString(Profile_Job_Child,"");
	}	
	
	public void setProfile_Body(String body) {
		mEditor.putString(Profile_Body, body);
		mEditor.commit();
	}

	public String getProfile_Body() {
		return mPreferences.getString(Profile_Body,"");
	}	
	
	/**
	 * Height is also a String rather than a number, so units and range are up to the caller.
	 */
	public void setProfile_Height(String height) {
		mEditor.putString(Profile_Height, height);
		mEditor.commit();
	}

	public String getProfile_Height() {
		return mPreferences.getString(Profile_Height,"");
	}	
	
	public void setProfile_Nickname(String nickname) {
		mEditor.putString(Profile_Nickname, nickname);
		mEditor.commit();
	}

	public String getProfile_Nickname() {
		return mPreferences.getString(Profile_Nickname,"");
	}
	
	public void setProfile_Lastschool(String lastschool) {
		mEditor.putString(Profile_Lastschool, lastschool);
		mEditor.commit();
	}

	public String getProfile_Lastschool() {
		return mPreferences.getString(Profile_Lastschool,"");
	}

	/**
	 * The birth date is kept as whatever string the caller supplies; no date format is parsed or
	 * checked.
	 */
	public void setProfile_Bdate(String bdate) {
		mEditor.putString(Profile_Bdate, bdate);
		mEditor.commit();
	}

	public String getProfile_Bdate() {
		return mPreferences.getString(Profile_Bdate,"");
	}
	
	/**
	 * Photos take six independent slots, Profile_Photo1 to Profile_Photo6. Writing one slot leaves
	 * the other five unchanged, and an unwritten slot reads as "".
	 */
	public void setProfile_Photo1(String photo1) {
		mEditor.putString(Profile_Photo1, photo1);
		mEditor.commit();
	}

	public String getProfile_Photo1() {
		return mPreferences.getString(Profile_Photo1,"");
	}
	
	public void setProfile_Photo2(String photo2) {
		mEditor.putString(Profile_Photo2, photo2);
		mEditor.commit();
	}

	public String getProfile_Photo2() {
		return mPreferences.getString(Profile_Photo2,"");
	}
	
	public void setProfile_Photo3(String photo3) {
		mEditor.putString(Profile_Photo3, photo3);
		mEditor.commit();
	}

	public String getProfile_Photo3() {
		return mPreferences.getString(Profile_Photo3,"");
	}
	
	public void setProfile_Photo4(String photo4) {
		mEditor.putString(Profile_Photo4, photo4);
		mEditor.commit();
	}

	public String getProfile_Photo4() {
		return mPreferences.getString(Profile_Photo4,"");
	}
	
	public void setProfile_Photo5(String photo5) {
		mEditor.putString(Profile_Photo5, photo5);
		mEditor.commit();
	}

	public String getProfile_Photo5() {
		return mPreferences.getString(Profile_Photo5,"");
	}
	
	public void setProfile_Photo6(String photo6) {
		mEditor.putString(Profile_Photo6, photo6);
		mEditor.commit();
	}

	public String getProfile_Photo6() {
		return mPreferences.getString(Profile_Photo6,"");
	}
	
}
