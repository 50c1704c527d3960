/*
 * Keeps the lookup tables from one stored JSON string in static lists and answers code-to-name,
 * price and heart lookups from them. initCommonInfo empties every list and rebuilds them from the
 * string UserInfoPreference returns. parseCommonInfo splits that string's "data" object into one
 * list per key, and the "job" key becomes a group list plus a parallel list of child lists. Each
 * getter reloads everything when its own list is empty, so callers never need to initialise first.
 * The gender-aware helpers pick the male list only when the stored gender is exactly "M", and the
 * female list for any other value, null included.
 */
package com.ixdatro.simkoong3.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixdatro.simkoong3.model.DataInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	public static final String TAG = "CommonUtils";

	/**
	 * JSON field names read from each entry; ID and NAME map to the codeId and codeNm keys.
	 */
	public static final String CODE = "code";
	public static final String BONUS = "bonus";
	public static final String PERIOD = "period";
	public static final String MONTH = "month";
	public static final String PRICE = "price";
	public static final String TITLE = "title";
	public static final String TTP = "ttp";
	public static final String HEART = "heart";
	public static final String TYPE = "type";
	public static final String CHILD = "child";
	public static final String RANDOM = "random";
	public static final String ID = "codeId";
	public static final String NAME = "codeNm";
	public static final String GOOGLE = "google";
	
	/**
	 * Keys under the "data" object, each naming one array of entries.
	 */
	public static final String TYPE_Local = "loc";
	public static final String TYPE_mBody = "mbody";
	public static final String TYPE_fBody = "fbody";
	public static final String TYPE_Religion = "rel";
	public static final String TYPE_Leave = "leave";
	public static final String TYPE_Bdate = "bdate";
	public static final String TYPE_Expose = "expose";
	public static final String TYPE_mHeart = "HeartM";
	public static final String TYPE_fHeart = "HeartF";
	public static final String TYPE_HeartAddM = "HeartAddM";
	public static final String TYPE_HeartAddF = "HeartAddF";
	public static final String TYPE_HeartPay = "HeartPay";
	public static final String TYPE_Job = "job";
	public static final String TYPE_JobGroup = "jobgroup";
	public static final String TYPE_JobChild = "jobchild";
	public static final String TYPE_SubscriptionsPayM = "SubscriptionsPayM";
	public static final String TYPE_SubscriptionsPayF = "SubscriptionsPayF";
	public static final String TYPE_RandomM = "RandomM";
	public static final String TYPE_RandomF = "RandomF";

	/**
	 * Shared by all callers and replaced wholesale by parseCommonInfo; the getters hand out these
	 * same objects, not copies.
	 */
	private static ArrayList<DataInfoList> mLocal = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mBody = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> fBody = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mReligion = new ArrayList<DataInfoList>();

	private static ArrayList<DataInfoList> mJobGroup = new ArrayList<DataInfoList>();
	/**
	 * Parallel to mJobGroup: entry i holds the children of group i.
	 */
	private static ArrayList<ArrayList<DataInfoList>> mJobChild = new ArrayList<ArrayList<DataInfoList>>();

	private static ArrayList<DataInfoList> mLeave = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mBdate = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mExpose = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mHeart = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> fHeart = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mHeartAddM = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mHeartAddF = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mHeartPay = new ArrayList<DataInfoList>();

	private static ArrayList<DataInfoList> mRandomM = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mRandomF = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mSubscriptionsPayM = new ArrayList<DataInfoList>();
	private static ArrayList<DataInfoList> mSubscriptionsPayF = new ArrayList<DataInfoList>();

	/**
	 * Starts from empty lists so nothing from an earlier load survives; if nothing is stored,
	 * every list stays empty and each getter tries again on its next call.
	 */
	public static void initCommonInfo(Context context) {
		LogFunc.e(TAG, "initCommonInfo");

		// These clear the list objects themselves, so a list a caller got earlier is emptied here
		// too, even though parseCommonInfo then assigns new ones.
		mLocal.clear();
		mBody.clear();
		fBody.clear();
		mReligion.clear();
		mJobGroup.clear();
		mJobChild.clear();
		mLeave.clear();
		mBdate.clear();
		mExpose.clear();
		mHeart.clear();
		fHeart.clear();
		mHeartAddM.clear();
		mHeartAddF.clear();
		mHeartPay.clear();

		mRandomM.clear();
		mRandomF.clear();
		mSubscriptionsPayM.clear();
		mSubscriptionsPayF.clear();

		String response = UserInfoPreference.getInstance(context).getCommonData();

		if (!TextUtils.isEmpty(response)) {
			parseCommonInfo(response);
		}
	}

	/**
	 * Expects an object with a "data" member. A missing "data" or "job" member is logged and
	 * leaves the lists built so far in place, while a missing simple key only makes that one list
	 * empty, because onParsing catches its own errors.
	 */
	public static void parseCommonInfo(String response) {

		try {

			JSONObject obj = new JSONObject(response).getJSONObject("data");
			mLocal = onParsing(obj, TYPE_Local);
			mBody = onParsing(obj, TYPE_mBody);
			fBody = onParsing(obj, TYPE_fBody);
			mReligion = onParsing(obj, TYPE_Religion);
			mLeave = onParsing(obj, TYPE_Leave);
			mBdate = onParsing(obj, TYPE_Bdate);
			mExpose = onParsing(obj, TYPE_Expose);
			mHeart = onParsing(obj, TYPE_mHeart);
			fHeart = onParsing(obj, TYPE_fHeart);
			mHeartAddM = onParsing(obj, TYPE_HeartAddM);
			mHeartAddF = onParsing(obj, TYPE_HeartAddF);
			mHeartPay = onParsing(obj, TYPE_HeartPay);
			
			mRandomM = onParsing(obj, TYPE_RandomM);
			mRandomF = onParsing(obj, TYPE_RandomF);
			mSubscriptionsPayM = onParsing(obj, TYPE_SubscriptionsPayM);
			mSubscriptionsPayF = onParsing(obj, TYPE_SubscriptionsPayF);

			// Unlike the other lists, the job lists are appended to rather than replaced, so they
			// hold one copy only when initCommonInfo cleared them first. Each group adds one entry
			// to mJobGroup and one child list to mJobChild, which keeps the two indexes aligned.
			JSONArray array = obj.getJSONArray(TYPE_Job);
			for (int i = 0; i < array.length(); i++) {
				JSONObject GroupObj = array.getJSONObject(i);
				ArrayList<DataInfoList> mChildList = new ArrayList<DataInfoList>();

				DataInfoList mList = new DataInfoList();
				mList.setCodeNm(MainUtils.getItem(GroupObj, NAME));
				mList.setCodeId(MainUtils.getItem(GroupObj, ID));
				mJobGroup.add(mList);

				JSONArray sonArray = GroupObj.getJSONArray(CHILD);
				for (int j = 0; j < sonArray.length(); j++) {
					JSONObject sonObj = sonArray.getJSONObject(j);
					DataInfoList mChild = new DataInfoList();
					mChild.setCodeNm(MainUtils.getItem(sonObj, NAME));
					mChild.setCodeId(MainUtils.getItem(sonObj, ID));
					mChildList.add(mChild);
				}
				mJobChild.add(mChildList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one entry per element of obj[infoType], reading every known field through
	 * MainUtils.getItem. Returns an empty list if the key is absent or an element is not a JSON
	 * object.
	 */
	private static ArrayList<DataInfoList> onParsing(JSONObject obj, String infoType) {
		try {
			ArrayList<DataInfoList> mList = new ArrayList<DataInfoList>();

			JSONArray getArray = obj.getJSONArray(infoType);
			for (int i = 0; i < getArray.length(); i++) {
				JSONObject getObject = getArray.getJSONObject(i);

				DataInfoList mCommonInfo = new DataInfoList();
				mCommonInfo.setCodeNm(MainUtils.getItem(getObject, NAME));
				mCommonInfo.setCodeId(MainUtils.getItem(getObject, ID));
				mCommonInfo.setCode(MainUtils.getItem(getObject, CODE));
				mCommonInfo.setHeart(MainUtils.getItem(getObject, HEART));
				mCommonInfo.setTitle(MainUtils.getItem(getObject, TITLE));
				mCommonInfo.setPrice(MainUtils.getItem(getObject, PRICE));
				mCommonInfo.setBonus(MainUtils.getItem(getObject, BONUS));
				mCommonInfo.setGoogle(MainUtils.getItem(getObject, GOOGLE));
				mCommonInfo.setTtp(MainUtils.getItem(getObject, TTP));
				mCommonInfo.setType(MainUtils.getItem(getObject, TYPE));
				mCommonInfo.setPeriod(MainUtils.getItem(getObject, PERIOD));
				mCommonInfo.setMonth(MainUtils.getItem(getObject, MONTH));
				mCommonInfo.setRandom(MainUtils.getItem(getObject, RANDOM));
				mList.add(mCommonInfo);
			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<DataInfoList>();
		}
	}

	/**
	 * Lazy accessor: an empty list triggers a full reload of every list, so a key whose stored
	 * array is empty is reparsed on every call. The getters below follow the same pattern.
	 */
	public static ArrayList<DataInfoList> getLocal(Context context) {
		if (mLocal.size() == 0) {
			initCommonInfo(context);
		}
		return mLocal;
	}

	public static ArrayList<DataInfoList> getmBody(Context context) {
		if (mBody.size() == 0) {
			initCommonInfo(context);
		}
		return mBody;
	}

	public static ArrayList<DataInfoList> getfBody(Context context) {
		if (fBody.size() == 0) {
			initCommonInfo(context);
		}
		return fBody;
	}

	public static ArrayList<DataInfoList> getReligion(Context context) {
		if (mReligion.size() == 0) {
			initCommonInfo(context);
		}
		return mReligion;
	}

	public static ArrayList<DataInfoList> getLeave(Context context) {
		if (mLeave.size() == 0) {
			initCommonInfo(context);
		}
		return mLeave;
	}

	public static ArrayList<DataInfoList> getBdate(Context context) {
		if (mBdate.size() == 0) {
			initCommonInfo(context);
		}
		return mBdate;
	}

	public static ArrayList<DataInfoList> getExpose(Context context) {
		if (mExpose.size() == 0) {
			initCommonInfo(context);
		}
		return mExpose;
	}

	public static ArrayList<DataInfoList> getmHeart(Context context) {
		if (mHeart.size() == 0) {
			initCommonInfo(context);
		}
		return mHeart;
	}

	public static ArrayList<DataInfoList> getfHeart(Context context) {
		if (fHeart.size() == 0) {
			initCommonInfo(context);
		}
		return fHeart;
	}

	public static ArrayList<DataInfoList> getHeartAddM(Context context) {
		if (mHeartAddM.size() == 0) {
			initCommonInfo(context);
		}
		return mHeartAddM;
	}

	public static ArrayList<DataInfoList> getHeartAddF(Context context) {
		if (mHeartAddF.size() == 0) {
			initCommonInfo(context);
		}
		return mHeartAddF;
	}
	
	public static ArrayList<DataInfoList> getHeartPay(Context context) {
		if (mHeartPay.size() == 0) {
			initCommonInfo(context);
		}
		return mHeartPay;
	}

	/**
	 * Group and child lists are filled in the same loop, so a reload for either one refills both.
	 */
	public static ArrayList<DataInfoList> getJobGroup(Context context) {
		if (mJobGroup.size() == 0) {
			initCommonInfo(context);
		}
		return mJobGroup;
	}

	public static ArrayList<ArrayList<DataInfoList>> getJobChild(Context context) {
		if (mJobChild.size() == 0) {
			initCommonInfo(context);
		}
		return mJobChild;
	}
	
	public static ArrayList<DataInfoList> getmSubscriptionsPayM(Context context) {
		if (mSubscriptionsPayM.size() == 0) {
			initCommonInfo(context);
		}
		return mSubscriptionsPayM;
	}
	public static ArrayList<DataInfoList> getmSubscriptionsPayF(Context context) {
		if (mSubscriptionsPayF.size() == 0) {
			initCommonInfo(context);
		}
		return mSubscriptionsPayF;
	}
	
	public static ArrayList<DataInfoList> getmRandomM(Context context) {
		if (mRandomM.size() == 0) {
			initCommonInfo(context);
		}
		return mRandomM;
	}
	
	public static ArrayList<DataInfoList> getmRandomF(Context context) {
		if (mRandomF.size() == 0) {
			initCommonInfo(context);
		}
		return mRandomF;
	}
	
	/**
	 * Chooses the male or female subscription list by the stored gender; the list created first is
	 * replaced in both branches.
	 */
	public static ArrayList<DataInfoList> getSubscriptionsPayList(Context context) {
		ArrayList<DataInfoList> mList = new ArrayList<DataInfoList>();
		
		if("M".equals(UserInfoPreference.getInstance(context).getGender())){
			mList = getmSubscriptionsPayM(context);
		} else {
			mList = getmSubscriptionsPayF(context);
		}
		
		return mList;
	}
	
	public static ArrayList<DataInfoList> getRandomList(Context context) {
		ArrayList<DataInfoList> mList = new ArrayList<DataInfoList>();
		
		if("M".equals(UserInfoPreference.getInstance(context).getGender())){
			mList = getmRandomM(context);
		} else {
			mList = getmRandomF(context);
		}
		
		return mList;
	}
	
	public static ArrayList<DataInfoList> getBodyList(Context context) {
		ArrayList<DataInfoList> mList = new ArrayList<DataInfoList>();
		
		if("M".equals(UserInfoPreference.getInstance(context).getGender())){
			mList = getmBody(context);
		} else {
			mList = getfBody(context);
		}
		
		return mList;
	}

	/**
	 * Searches the gender's heart list for the entry whose code equals code and parses its heart
	 * value as an int, returning 0 when nothing matches. For example, an entry with code "A" and
	 * heart "30" makes getHeart(ctx, "A") return 30.
	 */
	public static int getHeart(Context context, String code) {
		ArrayList<DataInfoList> mList = new ArrayList<DataInfoList>();
		int heart = 0;
		
		if("M".equals(UserInfoPreference.getInstance(context).getGender())){
			mList = getmHeart(context);
		} else {
			mList = getfHeart(context);
		}
		
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCode().equals(code)) {
				heart = Integer.parseInt(mList.get(i).getHeart());
				break;
			}
		}
		return heart;
	}
	
	/**
	 * Same search as getHeart over the HeartAdd lists, but returns the heart text unparsed, or an
	 * empty string when no code matches.
	 */
	public static String getHeartAdd(Context context, String code) {
		ArrayList<DataInfoList> mList = new ArrayList<DataInfoList>();
		String heart = "";
		
		if("M".equals(UserInfoPreference.getInstance(context).getGender())){
			mList = getHeartAddM(context);
		} else {
			mList = getHeartAddF(context);
		}
		
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCode().equals(code)) {
				heart = mList.get(i).getHeart();
				break;
			}
		}
		return heart;
	}

	/**
	 * Matches code against codeId, not code, and returns that entry's codeNm. Only the nine listed
	 * types choose a list. Any other type, including the job and price keys, leaves the list empty
	 * and gives null, as does a code that matches no entry.
	 */
	public static String getName(Context context, String type, String code) {
		ArrayList<DataInfoList> mData = new ArrayList<DataInfoList>();

		if (TYPE_Local.equals(type)) {
			mData = getLocal(context);
		} else if (TYPE_mBody.equals(type)) {
			mData = getmBody(context);
		} else if (TYPE_fBody.equals(type)) {
			mData = getfBody(context);
		} else if (TYPE_Religion.equals(type)) {
			mData = getReligion(context);
		} else if (TYPE_Leave.equals(type)) {
			mData = getLeave(context);
		} else if (TYPE_Bdate.equals(type)) {
			mData = getBdate(context);
		} else if (TYPE_Expose.equals(type)) {
			mData = getExpose(context);
		} else if (TYPE_mHeart.equals(type)) {
			mData = getmHeart(context);
		} else if (TYPE_fHeart.equals(type)) {
			mData = getfHeart(context);
		} 
		
		for (int i = 0; i < mData.size(); i++) {
			if (code.equals(mData.get(i).getCodeId())) {
				return mData.get(i).getCodeNm();
			}
		}

		return null;
	}

	/**
	 * Finds the group by codeId, then the child with job_id at the same index in mJobChild, and
	 * joins their names with a comma. With group {codeId "1", codeNm "IT"} whose children hold
	 * {codeId "11", codeNm "Dev"}, getJobName(ctx, "1", "11") returns "IT, Dev"; an unknown group
	 * or child gives null.
	 */
	public static String getJobName(Context context, String gro_id, String job_id) {

		// The getters already reload when empty; this reloads once more and recurses at most once,
		// since the second call finds both lists filled.
		if (getJobGroup(context).size() == 0 || getJobChild(context).size() == 0) {
			initCommonInfo(context);
			// No job data stored, retrying would never end
			if (mJobGroup.size() == 0 || mJobChild.size() == 0) {
				return null;
			}
			return getJobName(context, gro_id, job_id);
		}

		int mPosition = -1;

		for (int i = 0; i < getJobGroup(context).size(); i++) {
			if (gro_id.equals(getJobGroup(context).get(i).getCodeId())) {
				mPosition = i;
				break;
			}
		}
		// mPosition stays -1 when no group matched, so the child lookup is skipped.
		if (mPosition > -1) {
			for (int i = 0; i < getJobChild(context).get(mPosition).size(); i++) {
				if (job_id.equals(getJobChild(context).get(mPosition).get(i).getCodeId())) {
					return getJobGroup(context).get(mPosition).getCodeNm() + ", "
							+ getJobChild(context).get(mPosition).get(i).getCodeNm();
				}
			}
		}
		return null;
	}

}
