/*
 * Builds a scrollable page of profile cards and a rotating match-message banner from one list
 * request, then lets the user open, like, pass or unlock cards and buy extra cards. Each resume
 * calls initPage, which after a 500 ms delay runs initLayout; initLayout creates fresh section
 * containers and calls getData. getData parses the response into the list fields through
 * parseEvent and parseCard, then setData inflates cards with initcard, adds headers and countdown
 * rows, and starts a MatchThread that posts timed messages to SendMassgeHandler. Card actions call
 * the server and then update the matching card in place, found by its ProfileInfo tag through
 * cardViews or onLikePassBtn, rather than reloading the page.
 */
package com.ixdatro.simkoong3.blinddate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.CheckPopupDialog;
import com.ixdatro.simkoong3.dialog.CheckPopupDialog.onCheck;
import com.ixdatro.simkoong3.dialog.LoadingDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog.OnSelection;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.MainPopup;
import com.ixdatro.simkoong3.model.MatchListInfo;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.net.MyClient.ApiCallBack;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MainUtils.LikeCallBack;
import com.ixdatro.simkoong3.utils.MainUtils.SuperCallBack;
import com.ixdatro.simkoong3.utils.MaskingImageLoadingListener;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.flurry.android.FlurryAgent;
import com.nextapps.naswall.NASWall;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the two ads buttons and the event pager; their ids are
 * handled in onClick at the end of the class.
 */
public class BlindDateFragment extends Fragment implements OnClickListener {
	/**
	 * Used both as the log tag and as the analytics event name logged in onActivityCreated.
	 */
	public static final String TAG = "BlindDateFragment";
	/**
	 * Root container for the event card, the popular and today sections and the two trailing image
	 * buttons; setData clears and refills it on each load.
	 */
	private LinearLayout mCardLayout;
	/**
	 * Placeholder layout shown while data loads; setData hides it once the cards are in place.
	 */
	private LinearLayout mDefault;
	private ScrollView mScrollView;

	/**
	 * Created in onActivityCreated; most request callbacks use it without a null check, so they
	 * rely on that having run first.
	 */
	private LoadingDialog mLoading = null;

	/**
	 * Messages for the banner, each with a whole-second time at which MatchThread should show it;
	 * replaced on every successful getData.
	 */
	private ArrayList<MatchListInfo> mMatchList;
	private TextView mMatchView;
	
	private ArrayList<ProfileInfo> mCharmList;
	private ArrayList<ProfileInfo> mPopularList;
	/**
	 * Cards for the today section; also scanned by checkAttend. Replaced on each load.
	 */
	private ArrayList<ProfileInfo> mBdateList;
	/**
	 * Recreated in getData; the ads-card request in onClick appends to it without clearing it
	 * first.
	 */
	private ArrayList<ProfileInfo> mAdsList;
	/**
	 * Drives both the page count of ImageSlider and the number of indicator dots in setData.
	 */
	private ArrayList<MainPopup> mEventList;
	
	private UserInfoPreference mUserInfoPreference = null;

	/**
	 * Message codes understood by SendMassgeHandler: show a banner text, or stop the match thread.
	 */
	private static final int SEND_THREAD_INFOMATION = 0;
	private static final int SEND_THREAD_STOP_MESSAGE = 1;
	private SendMassgeHandler mHandler;
	private MatchThread mMatchThread;
	/**
	 * Spare ads-card count reported by the server as adsCardCnt. Zero selects the "no cards"
	 * dialog in onClick, and onAdsCount compares a new count with it to report how many were
	 * gained.
	 */
	private int mAdsCount = 0;
	private TextView mAds_get;
	private LinearLayout mPopularLayout;
	private LinearLayout mTodayLayout;
	/**
	 * Row of indicator dots under the event pager; the page listener reads it, so it must be
	 * assigned before listener.onPageSelected is first called.
	 */
	private LinearLayout img_page;
	private LinearLayout mAdsLayout;

	/**
	 * Set to true when the offer wall is opened from onCardAdd and reset in onResume.
	 */
	private boolean mIsShowingOfferWall = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Passed to NASWall.init, which runs each time the view is created.
		boolean testMode = false;
		NASWall.init(getActivity(), testMode);


		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_blinddate, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FlurryAgent.logEvent(TAG);
		mLoading = new LoadingDialog(getActivity());
		// The placeholder is bound once here; initPage later toggles it and the scroll view, so
		// both must exist before the first onResume.
		mDefault = (LinearLayout)getView().findViewById(R.id.blind_default);
		ImageView defaultImg = (ImageView)getView().findViewById(R.id.blind_default_img);
		// Loads the user's own photo into the placeholder through the shared image loader, with a
		// masking listener applied to the result.
		ImageLoader.getInstance().displayImage(UserInfoPreference.getInstance(getActivity()).getPhoto(), defaultImg, DisplayUtils.getProfileDIO(), new MaskingImageLoadingListener());
		mScrollView = (ScrollView)getView().findViewById(R.id.blind_scrollview);
		
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from profile details, the heart store or the offer
		// wall reloads the whole card list from the server.
		initPage();
		if(mIsShowingOfferWall == true){
			mIsShowingOfferWall = false;
		}


		super.onResume();
	}
	
	/**
	 * Shows the loading dialog, then after 500 ms resets the page to its placeholder and rebuilds
	 * it. Also called from writeHeart after a successful purchase.
	 */
	public void initPage(){
		if(mLoading != null) {
			mLoading.show();
		}
		// The handler binds to the calling thread's looper; from onResume that is the UI thread,
		// so the delayed rebuild touches views on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page may have been left meanwhile; a new view starts its own rebuild.
				if(getView() == null){
					if(mLoading.isShowing()){
						mLoading.hide();
					}
					return;
				}
				// Reset to the placeholder so the old cards are hidden until setData swaps the
				// scroll view back in.
				mDefault.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
				initLayout();
				// The request started by initLayout is still in flight here; getData's callbacks
				// also hide the dialog when the response arrives.
				if(mLoading.isShowing()){
					mLoading.hide();
				}
			}
		}, 500);
		
	}

	/**
	 * Rebinds the banner, card container and ads buttons, and creates new section layouts, so
	 * cards from a previous load are dropped with the old layouts. It is also called directly by
	 * onOnemoreCard, which skips initPage's delay and placeholder reset.
	 */
	private void initLayout(){
		mUserInfoPreference = UserInfoPreference.getInstance(getActivity());
		mMatchView = (TextView) getView().findViewById(R.id.blinddate_matchview);
		mCardLayout = (LinearLayout) getView().findViewById(R.id.blinddate_card_layout);
		
		// One params object is shared by all three section layouts, giving each a 6 dp bottom
		// margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = DisplayUtils.pxFromDp(getActivity(), 6);
		mCharmLayout = new LinearLayout(getActivity());
		mCharmLayout.setOrientation(LinearLayout.VERTICAL);
		mCharmLayout.setLayoutParams(layoutParams);
		
		mPopularLayout = new LinearLayout(getActivity());
		mPopularLayout.setOrientation(LinearLayout.VERTICAL);
		mPopularLayout.setLayoutParams(layoutParams);
		
		mTodayLayout = new LinearLayout(getActivity());
		mTodayLayout.setOrientation(LinearLayout.VERTICAL);
		mTodayLayout.setLayoutParams(layoutParams);
		
		mAdsLayout = (LinearLayout)getView().findViewById(R.id.blinddate_ads_layout);
		
		// The banner is sized to screen width minus 88 dp, with height scaled by the 56:544 ratio.
		// For example, a 1080 px screen at density 3 gives 1080 − 264 = 816 px wide and 56 × 816 /
		// 544 = 84 px tall.
		int margin = DisplayUtils.pxFromDp(getActivity(), 88);
		int width = DisplayUtils.getSystemWidth(getActivity()) - margin;
		int w = 544;
		int h = 56;
		int height = h * width / w;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		mMatchView.setLayoutParams(params);
		// It is briefly made visible and selected, then hidden; it stays hidden until
		// SendMassgeHandler receives a message.
		mMatchView.setVisibility(View.VISIBLE);
		mMatchView.setSelected(true);
		mMatchView.setVisibility(View.GONE);
		
		// Both ads buttons take half the screen width and a fixed height of 48 dp, centered.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DisplayUtils.
				getSystemWidth(getActivity()) / 2, DisplayUtils.pxFromDp(getActivity(), 48));
		params1.gravity = Gravity.CENTER;
		mAds_get = (TextView)getView().findViewById(R.id.blinddate_ads_get);
		TextView ads_add = (TextView)getView().findViewById(R.id.blinddate_ads_add);
		mAds_get.setLayoutParams(params1);
		ads_add.setLayoutParams(params1);
		mAds_get.setOnClickListener(this);
		ads_add.setOnClickListener(this);
		// Shows the count kept from the previous load; setData writes the new server value after
		// parsing.
		mAds_get.setText(getString(R.string.cardadd_get) + " " + mAdsCount + getString(R.string.count2) + ")");
		
		getData();

	}

	// 현재 하트상태 업데이트
	private void onAdsHeart(){
		// Charges code "CHG0003" for the current token. On status "T" it stores the returned heart
		// balance and, if chargeHeart is above zero, shows how many hearts were added; an empty or
		// non-numeric chargeHeart throws NumberFormatException, which the RuntimeException catch
		// below swallows.
		Map<String,String> params = new HashMap<String,String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());	
		params.put("code", "CHG0003");

		MyClient.getInstance().request("https://api.blinddate-app.example/heart/charge", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					if(!TextUtils.isEmpty(response)){
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if("T".equals(status)) {
							String heart = MainUtils.getItem(json, "heart");
							String chargeHeart = MainUtils.getItem(json, "chargeHeart");
							UserInfoPreference.getInstance(getActivity()).setHeart(heart);
							if(Integer.parseInt(chargeHeart) > 0){
								String content = getString(R.string.adpopcorn_content1) + " " + chargeHeart + getString(R.string.adpopcorn_content2); 
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.adpopcorn_title), 
										content, getString(R.string.ok), new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
									}
								});
								dialog.show();
							}
						}else{
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(getActivity(), code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
				if (getActivity() !=null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
					dialog.show();
				}
			}			
		});
	}

	/**
	 * Fetches the whole page in one request: match messages, events, popular, today and ads cards,
	 * popup flags and the ads count. Only a fully parsed "T" response reaches setData.
	 */
	private void getData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", mUserInfoPreference.getToken());
		MyClient.getInstance().bdateRequest("https://api.blinddate-app.example/bdate/list", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					// The loading dialog is hidden as soon as any response arrives, before
					// parsing.
					if(mLoading.isShowing()) {
						mLoading.hide();
					}
					if(!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if("T".equals(status)){
							mMatchList = new ArrayList<MatchListInfo>();
							// Message times are aligned to whole seconds because MatchThread
							// matches them by exact equality with its own truncated clock.
							long currentTime = System.currentTimeMillis();
							long temp = currentTime % 1000; 
							currentTime = currentTime - temp;
							JSONArray list = json.getJSONArray("matchList");
							for(int i = 0; i < list.length(); i++){
								MatchListInfo matchListInfo = new MatchListInfo();
								matchListInfo.setContent(list.getString(i));
								// The first message is due 3 s after now, and each later one 13 s
								// after the previous (3 s, then 10 s more). For example, a base of
								// 12:00:00.750 truncates to 12:00:00 and gives 12:00:03, 12:00:16
								// and 12:00:29.
								currentTime = currentTime + 3000;
								matchListInfo.setTime(currentTime);
								currentTime = currentTime + 10000;
								mMatchList.add(matchListInfo);
							}
							
							mEventList = new ArrayList<MainPopup>();
							list = json.getJSONArray("eventList");
							parseEvent(list);
							
							// mPopularList must be reset before parseCard fills it in "popList"
							// mode.
							mCharmList = new ArrayList<ProfileInfo>();
							mPopularList = new ArrayList<ProfileInfo>();
							list = json.getJSONArray("popList");
							parseCard(list, "popList");
							
							// Must be created before parseCard adds to it and before checkAttend
							// reads it further down.
							mBdateList = new ArrayList<ProfileInfo>();
							list = json.getJSONArray("bdateList");
							parseCard(list, "bdateList");
							
							// At most one of these dialogs appears per load. The minimum-cards
							// notice wins over the time notice, and the attendance check runs only
							// when neither flag is "Y".
							if("Y".equals(MainUtils.getItem(json, "bdateListPopYn"))) {
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.blinddate_todaycardmin_title), 
										getString(R.string.blinddate_todaycardmin_content), getString(R.string.ok), 
										new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
									}
								});
								dialog.show();																
							}else if("Y".equals(MainUtils.getItem(json, "bdateTimePopYn"))) {
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.blinddate_todaycardtime_title), 
										getString(R.string.blinddate_todaycardtime_content), getString(R.string.ok), 
										new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
									}
								});
								dialog.show();
							}else{
								checkAttend();
								// The attendance dialog is shown only when the stored
								// main-attendance flag is set, independently of the flag
								// checkAttend has just stored.
								if(mUserInfoPreference.getCheckAttendMain()){
									MainUtils.onAttendanceDialog(getActivity(), "bdate");
								}
							}
							
							// Read and then cleared by onJoinPopup, so the join popup
							// appears only on the first load after the preference is set.
							String popup = mUserInfoPreference.getPopup();
							onJoinPopup(popup);
							
							mAdsList = new ArrayList<ProfileInfo>();
							list = json.getJSONArray("adsList");
							parseCard(list, "adsList");
							
							// An empty adsCardCnt counts as zero. A non-numeric value throws
							// NumberFormatException, caught below, so setData is skipped for that
							// load.
							if(!"".equals(MainUtils.getItem(json, "adsCardCnt"))){
								mAdsCount = Integer.parseInt(MainUtils.getItem(json, "adsCardCnt"));
							}else{
								mAdsCount = 0;
							}

							// Reached only when every array key was present; a missing one throws
							// JSONException above and leaves the placeholder showing.
							setData();
						} else{		
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(getActivity(), code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
				// A network failure hides the loading dialog and hands the failed url, params and
				// callback to MainUtils.dialogNetError to build the error dialog.
				if(mLoading.isShowing()) {
					mLoading.hide();
				}		
				if (getActivity() !=null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * Shows the join popup only for the value "join"; any other value, including empty, shows
	 * nothing. The value is cleared in both cases.
	 */
	private void onJoinPopup(String popup){
		if("join".equals(popup)){
			CheckPopupDialog dialog = new CheckPopupDialog(getActivity(), getString(R.string.joinpopup_title), "", "join",
					new onCheck() {					
						@Override
						public void onCheck(boolean flag) {
						}
					});
			dialog.show();
		}
		mUserInfoPreference.setPopup("");
	}

	/**
	 * Stores whether any today card has payYn "D" and type "super", and records the first images
	 * of up to two such cards. For example, with three matching cards A, B and C, Img1 gets A's
	 * image, Img2 gets B's, and C is ignored. Both images are cleared first, so results from an
	 * earlier load never carry over.
	 */
	private void checkAttend(){
		boolean isAttend = false;
		mUserInfoPreference.setCheckAttendImg1("");
		mUserInfoPreference.setCheckAttendImg2("");
		for(int i = 0; i < mBdateList.size(); i++){
			if("D".equals(mBdateList.get(i).getPayYn()) && 
					"super".equals(mBdateList.get(i).getType())){
				isAttend = true;
				if(TextUtils.isEmpty(mUserInfoPreference.getCheckAttendImg1())){
					// profileImg.get(0) exists because parseCard adds exactly one image entry to
					// every card.
					mUserInfoPreference.setCheckAttendImg1(mBdateList.get(i).profileImg.get(0));
				}else if(TextUtils.isEmpty(mUserInfoPreference.getCheckAttendImg2())){
					mUserInfoPreference.setCheckAttendImg2(mBdateList.get(i).profileImg.get(0));
				}
			}
		}
		mUserInfoPreference.setCheckAttend(isAttend);
	}
	
	/**
	 * Turns each event object into a MainPopup. Image keys that are empty stay empty, and other
	 * values are prefixed with the storage bucket base. A JSONException stops the loop and keeps
	 * the events added so far.
	 */
	private void parseEvent(JSONArray list){
		try {
			for(int i = 0; i < list.length(); i++){
				JSONObject obj = list.getJSONObject(i);
				MainPopup mainPopup = new MainPopup();
				mainPopup.setEventType(MainUtils.getItem(obj, "eventType"));
				mainPopup.setTitle(MainUtils.getItem(obj, "title"));
				mainPopup.setResData(MainUtils.getItem(obj, "resData"));
				String img = MainUtils.getItem(obj, "imgUrl");
				mainPopup.setImgUrl("".equals(img) ? "" : "https://s3.ap-northeast-2.amazonaws.com/sample-bucket/" + img);
				String img2 = MainUtils.getItem(obj, "imgUrl2");
				mainPopup.setImgUrl2("".equals(img2) ? "" : "https://s3.ap-northeast-2.amazonaws.com/sample-bucket/" + img2);
				mEventList.add(mainPopup);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one ProfileInfo per element and routes it by mode to the matching list; an
	 * unrecognised mode parses the cards but keeps none. In "bdateListNew" mode the new cards are
	 * put ahead of the existing today cards.
	 */
	private void parseCard(JSONArray list, String mode){
		try {
			ArrayList<ProfileInfo> temp = new ArrayList<ProfileInfo>();
			for(int i = 0; i < list.length(); i++){
				JSONObject obj = list.getJSONObject(i);
				ProfileInfo profileInfo = new ProfileInfo();
				String img = MainUtils.getItem(obj, "profileImg");
				// Each card gets exactly one image entry, empty when the key is empty, which later
				// code reads as get(0).
				profileInfo.profileImg.add("".equals(img) ? "" : "https://s3.ap-northeast-2.amazonaws.com/sample-bucket/" + img);
				profileInfo.setFigure(MainUtils.getItem(obj, "figure"));
				profileInfo.setLocation(MainUtils.getItem(obj, "location"));
				profileInfo.setAge(MainUtils.getItem(obj, "age"));
				profileInfo.setUserid(MainUtils.getItem(obj, "userId"));
				profileInfo.setJob(MainUtils.getItem(obj, "job"));
				profileInfo.setNickNm(MainUtils.getItem(obj, "nickNm"));
				profileInfo.setGroupId(MainUtils.getItem(obj, "groupId"));
				profileInfo.setType(MainUtils.getItem(obj, "type"));
				profileInfo.setBlood(MainUtils.getItem(obj, "blood"));
				profileInfo.setRegDt(MainUtils.getItem(obj, "regDt"));
				profileInfo.setPayYn(MainUtils.getItem(obj, "payYn"));
				profileInfo.setLikeYn(MainUtils.getItem(obj, "likeYn"));
				profileInfo.setPassYn(MainUtils.getItem(obj, "passYn"));
				profileInfo.setOpenYn(MainUtils.getItem(obj, "openYn"));
				if("bdateList".equals(mode)){
					mBdateList.add(profileInfo);
				}else if("charmList".equals(mode)){
					mCharmList.add(profileInfo);
				}else if("popList".equals(mode)){
					mPopularList.add(profileInfo);
				}else if ("adsList".equals(mode)){
					mAdsList.add(profileInfo);
				} else if("bdateListNew".equals(mode)){
					temp.add(profileInfo);
				}
			}
			// Prepends the new cards. For example, existing [A, B] and new [C] become [C, A, B],
			// and mBdateList is replaced by that new list.
			if("bdateListNew".equals(mode)){
				for(int i = 0; i < mBdateList.size(); i++){
					temp.add(mBdateList.get(i));
				}
				mBdateList = temp;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds all visible sections from the list fields. It must run on the UI thread, because it
	 * creates mHandler, which binds to the current looper, and then starts a new MatchThread.
	 */
	private void setData(){
		// mAdsLayout belongs to the inflated view and survives initLayout, so it must be cleared
		// here or each reload would append duplicate ads cards.
		mCardLayout.removeAllViews();
		mAdsLayout.removeAllViews();
		
		// The event banner card is added only when the event list is non-empty.
		if(mEventList.size() > 0){
			// 이벤트 카드
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.item_event, null);
			view.setLayoutParams(cardSize());
			
			final ViewPager img_pager = (ViewPager)view.findViewById(R.id.eventcard_img_pager);
			img_pager.setOnClickListener(this);
			img_page = (LinearLayout)view.findViewById(R.id.eventcard_img_page);
			// The adapter reads mEventList live, so its page count follows whatever list is
			// current.
			img_pager.setAdapter(new ImageSlider());
			
			// One grey dot per event; onPageSelected then highlights the current one.
			img_page.removeAllViews();
			for(int i = 0; i < mEventList.size(); i++){
				ImageView countImg = new ImageView(getActivity());
				countImg.setBackgroundResource(R.drawable.page_not);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 0);
				param.height = DisplayUtils.pxFromDp(getActivity(), 15);
				param.width = DisplayUtils.pxFromDp(getActivity(), 15);
				img_page.addView(countImg,param);
			}
			
			// The listener is a single field kept across rebuilds, and calling onPageSelected(0)
			// directly highlights the first dot before any swipe.
			img_pager.setOnPageChangeListener(listener);
			listener.onPageSelected(0);
			
			mCardLayout.addView(view);
		}
		
		// Expired cards (a null view from initcard) are skipped. The section title appears only
		// when the first entry produced a view, and a new countdown row starts whenever groupId
		// differs from the previous list entry. For example, groups [g1, g1, g2] give countdown
		// rows before entries 0 and 2.
		for(int i = 0; i < mPopularList.size(); i++){
			View view = initcard(mPopularList.get(i));
			if(view != null){
				if(i == 0){
					mPopularLayout.addView(addTitle("popList"));
					mPopularLayout.addView(initTime(mPopularList.get(i).getRegDt()));
				} else if(!mPopularList.get(i).getGroupId().equals(mPopularList.get(i - 1).getGroupId())){
					mPopularLayout.addView(initTime(mPopularList.get(i).getRegDt()));
				}
				mPopularLayout.addView(view);
			}
		}
		// The popular section is added only when it has entries, whereas the today section below
		// is always added, even when empty.
		if(mPopularList.size() > 0){
			mCardLayout.addView(mPopularLayout);
		}
		
		for(int i = 0; i < mBdateList.size(); i++){
			View view = initcard(mBdateList.get(i));
			if(view != null){
				if(i == 0){
					mTodayLayout.addView(addTitle("bdateList"));
					mTodayLayout.addView(initTime(mBdateList.get(i).getRegDt()));
				} else if(!mBdateList.get(i).getGroupId().equals(mBdateList.get(i - 1).getGroupId())){
					mTodayLayout.addView(initTime(mBdateList.get(i).getRegDt()));
				}
				mTodayLayout.addView(view);
			}
		}
		// Each section layout is attached once here; the layouts are new from initLayout, so they
		// have no other parent.
		mCardLayout.addView(mTodayLayout);
		
		// Ads cards go into the separate ads layout with countdown rows but no title, using the
		// same grouping rule as above.
		for(int i = 0; i < mAdsList.size(); i++){
			View view = initcard(mAdsList.get(i));
			if(view != null){
				if(i == 0){
					mAdsLayout.addView(initTime(mAdsList.get(i).getRegDt()));
				} else if(!mAdsList.get(i).getGroupId().equals(mAdsList.get(i - 1).getGroupId())){
					mAdsLayout.addView(initTime(mAdsList.get(i).getRegDt()));
				}
				mAdsLayout.addView(view);
			}
		}
		
		// The "one more" image gets a 20 dp top gap when both the popular and today lists are
		// empty, and 5 dp otherwise.
		LinearLayout.LayoutParams params = cardEtcSize();
		if(mPopularList.size() == 0 && mBdateList.size() == 0) {
			params.topMargin = DisplayUtils.pxFromDp(getActivity(), 20);
		}else{
			params.topMargin = DisplayUtils.pxFromDp(getActivity(), 5);
		}
		ImageView onemore = new ImageView(getActivity());
		onemore.setLayoutParams(params);
		onemore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onOnemore();
			}
		});
		onemore.setBackgroundResource(R.drawable.card_onemore);
		mCardLayout.addView(onemore);
		
		// cardEtcSize returns new params on each call, so setting this top margin does not change
		// the "one more" image's margin.
		params = cardEtcSize();
		params.topMargin = DisplayUtils.pxFromDp(getActivity(), 20);
		ImageView popular = new ImageView(getActivity());
		popular.setLayoutParams(params);
		popular.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onPopular();
			}
		});
		popular.setBackgroundResource(R.drawable.card_popular);
		mCardLayout.addView(popular);
		
		mCardLayout.requestLayout();
		
		// The label now shows the count parsed in getData.
		mAds_get.setText(getString(R.string.cardadd_get) + " " + mAdsCount + getString(R.string.count2) + ")");
			
		mDefault.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		// The handler binds to the thread that runs setData. MatchThread only posts to it and
		// never touches mMatchView itself. A fresh thread is started on every rebuild, so the
		// previous one is stopped here unless onStop already has.
		mHandler = new SendMassgeHandler();
		if(mMatchThread != null && mMatchThread.isPlay){
			mMatchThread.stopThread();
		}
		mMatchThread = new MatchThread();
		mMatchThread.start();
	}

	
	
	// 카드 한장더
	private void onOnemore(){
		// Checks with the server whether an extra card is available, then asks the user to spend
		// hearts (cost code "USE0006") or sends them to buy hearts. ERR0018 and ERR0017 have their
		// own dialogs, and other codes go to MainUtils.onErrorCode.
		mLoading.show();
		Map<String , String> params = new HashMap<String, String>();
		params.put("accessToken", mUserInfoPreference.getToken());
		MyClient.getInstance().request("https://api.blinddate-app.example/bdate/addExist", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try{
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {											
							final String ids = MainUtils.getItem(json, "userIds");
							// The first value is the user's heart balance and the second is the
							// price looked up for the code.
							final int heart = MainUtils.getHeart(getActivity());
							final int userHeart = CommonUtils.getHeart(getActivity(), "USE0006");
							// An equal balance counts as enough: 10 hearts against a cost of 10
							// shows the confirm dialog.
							if(heart >= userHeart){
								String content = getString(R.string.heart) + " " 
										+ userHeart + getString(R.string.heart_use);
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
										getString(R.string.blinddate_onemore_open_title), 
										content, getString(R.string.cancel), 
										getString(R.string.ok), true, new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
												if(flag){
													// The user ids returned by the existence check are
													// passed on unchanged to the add request.
													onOnemoreCard(ids);
												}
											}
										});
								dialog.show();
							}else{
								String title = getString(R.string.blinddate_onemore_heart_title1) + " "
										+ userHeart 
										+ getString(R.string.heart_short);
								String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), title, content, 
										getString(R.string.cancel), 
										getString(R.string.heartadd), true,
										new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
												if(flag){
													Intent intent = new Intent(getActivity(), HeartAddActivity.class);
													startActivity(intent);
												}
											}
								});
								dialog.show();
							}
						}else {
							String code = MainUtils.getItem(json, "code");
							if("ERR0018".equals(code)){
								new TwoButtonDialog(getActivity(), getString(R.string.blinddate_onemore_error_title), 
										getString(R.string.blinddate_onemore_error_content), getString(R.string.ok), 
										new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
											}
										}).show();
							}else if("ERR0017".equals(code)){
								new TwoButtonDialog(getActivity(), getString(R.string.blinddate_onemore_3_title), 
										getString(R.string.blinddate_onemore_3_content), getString(R.string.ok), 
										new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
											}
										}).show();
							}else{
								MainUtils.onErrorCode(getActivity(), code);
							}
						}
						// The loading dialog is hidden only after the response has been handled
						// and a dialog shown.
						if (mLoading.isShowing()) {
							mLoading.hide();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
				if (mLoading.isShowing()) {
					mLoading.hide();
				}
				if (getActivity() !=null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
					dialog.show();
				}
			}
		});
	}

	// 인기카드 보기
	private void onPopular() {
		// Checks whether popular cards of type "fate0001" exist. Confirming spends hearts (cost
		// code "USE0007") through writeHeart; otherwise the user is sent to buy hearts. ERR0007
		// has its own dialog.
		mLoading.show();
		Map<String,String> params = new HashMap<String,String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());	
		params.put("type", "fate0001");
		MyClient.getInstance().request("https://api.blinddate-app.example/fate/exist", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					// Hidden unconditionally, before parsing the response.
					mLoading.hide();
					if(!TextUtils.isEmpty(response)){
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if("T".equals(status)) {
							final String userids = MainUtils.getItem(json, "userIds");
							final int heart = MainUtils.getHeart(getActivity());
							int currentHeart = CommonUtils.getHeart(getActivity(), "USE0007");
							boolean isMan = false;
							// The dialog title depends on gender: "M" uses the male string, and
							// every other value, including empty, uses the female one.
							if("M".equals(UserInfoPreference.getInstance(getActivity()).getGender())) {
								isMan = true;
							}
							String title;
							if(isMan){
								title = getString(R.string.fate0001_m);
							}else{
								title = getString(R.string.fate0001_f);
							}
							if(heart >= currentHeart){
								title = title + " " + getString(R.string.searchforlover_cardopen_title);
								String content = getString(R.string.heart) + " " + currentHeart + getString(R.string.heart_use);
								new TwoButtonDialog(getActivity(), title, content, 
										getString(R.string.cancel), getString(R.string.ok), true, 
										new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
												if(flag){
													writeHeart(userids);
												}
											}
										}).show();
							}else{
								title = title + " " + getString(R.string.searchforlover_cardopen_error) 
										+ " " + currentHeart + getString(R.string.heart_short);
								String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);
								new TwoButtonDialog(getActivity(), title, content, 
										getString(R.string.cancel), getString(R.string.heartadd), true, 
										new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
												if(flag){
													Intent intent = new Intent(getActivity(), HeartAddActivity.class);
													startActivity(intent);
												}
											}
										}).show();
							}
						} else {		
							String code = MainUtils.getItem(json, "code");
							if("ERR0007".equals(code)){
								new TwoButtonDialog(getActivity(), getString(R.string.searchforlover_error_title), 
										getString(R.string.searchforlover_error_content), 
										getString(R.string.ok), new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
											}
										}).show();
							}else{
								MainUtils.onErrorCode(getActivity(), code);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
				if(mLoading.isShowing()) {
					mLoading.hide();
				}		
				if (getActivity() !=null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
					dialog.show();
				}
			}
		});
	}
	
	private void writeHeart(String userids){
		// Requests the popular cards for the ids returned by onPopular. On success it stores the
		// new heart balance and reloads the whole page through initPage.
		mLoading.show();
		Map<String,String> params = new HashMap<String,String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());	
		params.put("type", "fate0001");
		params.put("userIds", userids);
		MyClient.getInstance().request("https://api.blinddate-app.example/fate/fateList", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					mLoading.hide();
					if(!TextUtils.isEmpty(response)){
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if("T".equals(status)) {
							String heart = MainUtils.getItem(json, "heart");
							UserInfoPreference.getInstance(getActivity()).setHeart(heart);
							initPage();
							// Runs at once, while initPage's rebuild is still 500 ms away; the
							// page still shows the old cards at this point.
							mScrollView.scrollTo(0, 0);
						} else {		
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(getActivity(), code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
				if(mLoading.isShowing()) {
					mLoading.hide();
				}		
				if (getActivity() !=null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
					dialog.show();
				}
			}
		});
	}
	
	// 한장더
	private void onOnemoreCard(String ids){
		// Adds the extra today card. On success it stores the returned heart balance and rebuilds
		// at once through initLayout, which refetches the list, so the new card comes from a fresh
		// getData response. The same two error codes as in onOnemore get their own dialogs.
		mLoading.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", mUserInfoPreference.getToken());
		params.put("userIds", ids);
		MyClient.getInstance().request("https://api.blinddate-app.example/bdate/bdateadd", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try{
					if(mLoading.isShowing()) {
						mLoading.hide();
					}
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {											
							// The array itself is not used, but a missing "list" key throws
							// JSONException, so the heart balance and the rebuild are skipped in
							// that case.
							json.getJSONArray("list");
							String heart = MainUtils.getItem(json, "heart");
							mUserInfoPreference.setHeart(heart);
							initLayout();
						}else {
							String code = MainUtils.getItem(json, "code");
							LogFunc.e(TAG, "code : " + code);
							if("ERR0018".equals(code)){
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.blinddate_onemore_error_title),
										getString(R.string.blinddate_onemore_error_content), 
										getString(R.string.ok), new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
											}
										});
								dialog.show();
							}else if("ERR0017".equals(code)){
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.blinddate_onemore_3_title),
										getString(R.string.blinddate_onemore_3_content), getString(R.string.ok), new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
											}
										});
								dialog.show();
							} else{
								LogFunc.e(TAG, "MainUtils.onErrorCode");
								MainUtils.onErrorCode(getActivity(), code);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
				if(mLoading.isShowing()){
					mLoading.hide();
				}
				if (getActivity() !=null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * The card width is the screen width minus 18 dp, and the height keeps the aspect ratio of the
	 * card_normal drawable. For example, a 1080 px screen at density 3 gives 1080 − 54 = 1026 px;
	 * a 1000×600 px bitmap would give 600 × 1026 / 1000 = 615 px. The bitmap is decoded again on
	 * each call.
	 */
	private LinearLayout.LayoutParams cardSize(){
		int margin = DisplayUtils.pxFromDp(getActivity(), 18);
		int width = DisplayUtils.getSystemWidth(getActivity()) - margin;
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.card_normal);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int height = h * width / w;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.bottomMargin = DisplayUtils.pxFromDp(getActivity(), 9);
		params.leftMargin = DisplayUtils.pxFromDp(getActivity(), 9);
		params.rightMargin = DisplayUtils.pxFromDp(getActivity(), 9);
		return params;
	}

	/**
	 * Same width rule as cardSize, but the height follows the card_onemore drawable, and it has
	 * side margins of half of 18 dp each and no bottom margin.
	 */
	private LinearLayout.LayoutParams cardEtcSize(){
		int margin = DisplayUtils.pxFromDp(getActivity(), 18);
		int width = DisplayUtils.getSystemWidth(getActivity()) - margin;
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.card_onemore);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int height = h * width / w;
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.leftMargin = margin / 2;
		params.rightMargin = margin / 2;
		return params;
	}

	/**
	 * Created in initLayout together with the other section layouts; it is not one of the layouts
	 * that cardViews or onLikePassBtn search.
	 */
	private LinearLayout mCharmLayout;
	// 광고카드 수 확인
	private void onAdsCount(){
		// Fetches the current ads-card count. If it grew, a dialog shows the gain: 5 now against 3
		// stored shows 2. The stored count and the label are then updated.
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());
		MyClient.getInstance().request("https://api.blinddate-app.example/bdate/adsCard", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try{
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {
							int currentAdsCount = Integer.parseInt(MainUtils.getItem(json, "adsCardCnt"));
							if(currentAdsCount - mAdsCount > 0){
								String content = getString(R.string.cardadd_ok_content1) + " " + 
										(currentAdsCount - mAdsCount) + getString(R.string.cardadd_ok_content2); 
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
										getString(R.string.cardadd_ok_title), 
										content, getString(R.string.ok), new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
									}
								});
								dialog.show();
							}
							// mAds_get is null until initLayout has run; in that case the stored
							// count is also left unchanged.
							if(mAds_get != null){
								mAdsCount = currentAdsCount;
								mAds_get.setText(getString(R.string.cardadd_get) + " " + mAdsCount + getString(R.string.count2) + ")");
							}
						}else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(getActivity(), code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
				if (getActivity() !=null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
					dialog.show();
				}
			}
		});
	}
	// 타이틀 붙이기
	private View addTitle(final String mode){
		// Builds a section header. "bdateList" gives the today title with a button that calls
		// onOnemore, and "popList" gives the popular title with a button that calls onPopular. Any
		// other mode shows the charm title with the button hidden, although its listener is still
		// set and would call onPopular.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_cardtitle, null);
		TextView title = (TextView)view.findViewById(R.id.cardtitle_title);
		Button btn = (Button)view.findViewById(R.id.cardtitle_btn);
		if("bdateList".equals(mode)){
			title.setText(R.string.today_card);
			btn.setBackgroundResource(R.drawable.today_onemore_btn);
		}else if("popList".equals(mode)){
			title.setText(R.string.popular_card);
			btn.setBackgroundResource(R.drawable.popular_onemore_btn);
		}else{
			title.setText(R.string.charm_card);
			btn.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("bdateList".equals(mode)){
					onOnemore();
				}else{
					onPopular();
				}
			}
		});
		return view;
	}
	
	// 남은 시간 붙이기
	private View initTime(String time){
		// Shows how long a card group has left: its registration time plus 24 h minus now. For
		// example, registered at 10:00:00 and now 20:30:15 leaves 13 h 29 m 45 s, displayed as
		// "13" hours and "29" minutes; the seconds are computed but not displayed.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_cardtime, null);
		TextView text = (TextView)view.findViewById(R.id.cardtime);
		long h, m, s;
		long temp = MainUtils.getTime(time);
		// The cast makes the 24 h product a long before it is added to the millisecond time.
		temp += (long) (60 * 60 * 24) * 1000;
		temp = temp - System.currentTimeMillis();
		h = temp / (60 * 60 * 1000);
		m = (temp - h * 60 * 60 * 1000) / (60 * 1000);
		s = (temp - h * 60 * 60 * 1000 - m * 60 * 1000) / 1000;
		text.setText(getString(R.string.blinddate_cardtime) + " " 
				+ timeType(h) + getString(R.string.time_h) + " " 
				+ timeType(m) + getString(R.string.time_m));
		return view;
	}
	
	/**
	 * Pads values below 10 with a leading zero: 5 gives "05", and 12 stays "12".
	 */
	private String timeType(long value){
		String time = "";
		if(value < 10){
			time = "0" + value;
		}else{
			time = "" + value;
		}
		return time;
	}
	
	// 카드가져오기
	private View initcard(ProfileInfo userInfo){
		// A card lives for 24 h from regDt. When that time has passed, or the fragment is
		// detached, no view is built and null is returned, and every caller skips null.
		long value = MainUtils.getTime(userInfo.getRegDt());
		value += (long) (60 * 60 * 24) * 1000;
		value -= System.currentTimeMillis();

		View view = null;
		if(value <= 0){
			LogFunc.e(TAG, "Card Timeover");
		}else if(getActivity() == null){
			LogFunc.e(TAG, "getActivity() == null");
		}else{
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_card, null);
			view.setLayoutParams(cardSize());
			// Tapping a closed card (front face visible) asks the server to open it and flips to
			// the info face at once, without waiting for the response. Tapping an already open
			// card goes to the profile only when payYn is "N".
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag read here is the one set at the end of initcard, before the card can
					// be clicked.
					final ProfileInfo info = (ProfileInfo) v.getTag(R.id.id_object);
					RelativeLayout card_view = (RelativeLayout)v.findViewById(R.id.card_view);
					RelativeLayout card_info = (RelativeLayout)v.findViewById(R.id.card_info);
					if(card_view.getVisibility() == View.VISIBLE) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("accessToken", mUserInfoPreference.getToken());
						params.put("userId", info.getUserid());
						MyClient.getInstance().request("https://api.blinddate-app.example/bdate/cardopen", params, new MyClient.ApiCallBack() {
							@Override
							public void onResponse(String response) {
								try {
									if(mLoading.isShowing()) {
										mLoading.hide();
									}
									if(!TextUtils.isEmpty(response)) {
										LogFunc.e(TAG, "response : " + response);
										JSONObject json = new JSONObject(response);
										String status = MainUtils.getItem(json, "status");
										if("T".equals(status)) {
											// The first view whose tagged user matches is marked
											// open in memory; the view was already flipped below,
											// so only the model changes here.
											for(View card : cardViews()){
												ProfileInfo viewinfo = (ProfileInfo)card.getTag(R.id.id_object);
												if(viewinfo != null){
													if(info.getUserid().equals(viewinfo.getUserid())){
														viewinfo.setOpenYn("Y");
														mCardLayout.requestLayout();
														break;
													}
												}
											}
										} else {		
											String code = MainUtils.getItem(json, "code");
											MainUtils.onErrorCode(getActivity(), code);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}catch (RuntimeException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
								if(mLoading.isShowing()) {
									mLoading.hide();
								}		
								if (getActivity() !=null) {
									AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
									dialog.show();
								}
							}
						});
						card_view.setVisibility(View.GONE);
						card_info.setVisibility(View.VISIBLE);
						// Called again after the flip so that the super or best overlay rules
						// apply to the newly opened card.
						onCardOpen(v, info);
					} else {
						if("N".equals(info.getPayYn())){
							goProfile(info.getUserid(), info.getType(), "");
						}
					}
				}
			});
			
			RelativeLayout card_view = (RelativeLayout)view.findViewById(R.id.card_view);
			RelativeLayout card_info = (RelativeLayout)view.findViewById(R.id.card_info);
			// The stored openYn picks the face when the card is built: "Y" shows the info face,
			// and any other value shows the closed face.
			if("Y".equals(userInfo.getOpenYn())) {
				card_view.setVisibility(View.GONE);
				card_info.setVisibility(View.VISIBLE);
			}else{
				card_view.setVisibility(View.VISIBLE);
				card_info.setVisibility(View.GONE);
			}
			if("M".equals(UserInfoPreference.getInstance(getActivity()).getGender())){
			}
			// The five fate types mark the card with the popular badge.
			if("fate0001".equals(userInfo.getType())
					|| "fate0002".equals(userInfo.getType())
					|| "fate0003".equals(userInfo.getType())
					|| "fate0004".equals(userInfo.getType())
					|| "fate0005".equals(userInfo.getType())) {
				view.findViewById(R.id.card_popular).setVisibility(View.VISIBLE);
			}
			
			ImageView card_info_img = (ImageView)view.findViewById(R.id.card_info_img);

			// Reads the single image entry added by parseCard.
			ImageLoader.getInstance().displayImage(userInfo.profileImg.get(0), card_info_img, 
					DisplayUtils.getDefaultDIO(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							ImageView img = (ImageView)view;
							// A loaded bitmap gets 5 dp rounded corners. With no bitmap, or once
							// the fragment is detached, the loading drawable is used instead.
							if (null != bitmap && getActivity() != null) {	
								img.setImageBitmap(DisplayUtils.getradiusBitmap(bitmap, DisplayUtils.pxFromDp(getActivity(), 5)));
							} else {
								img.setBackgroundResource(R.drawable.profilephoto_loading);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
				
			});

			
			TextView card_info_name = (TextView)view.findViewById(R.id.card_info_name);
			// Produces "nick(location, age)". Integer.parseInt throws on a non-numeric age; from
			// getData that ends in the RuntimeException catch, and the rest of setData is
			// abandoned.
			String name = userInfo.getNickNm() + "(" 
					+ CommonUtils.getName(getActivity(), "loc", userInfo.getLocation()) + ", " 
					+ MainUtils.getAge(Integer.parseInt(userInfo.getAge())) + ")";

			card_info_name.setText(name);
			TextView card_info_job = (TextView)view.findViewById(R.id.card_info_job);
			
			// The job value is expected as two comma-separated codes. Fewer than two parts, for
			// example a single code or an empty string, leaves the job line empty.
			String[] job = userInfo.getJob().split(",");

			card_info_job.setText(job.length > 1 ? CommonUtils.getJobName(getActivity(), job[0], job[1]) : "");

			TextView card_info_body = (TextView)view.findViewById(R.id.card_info_body);
			String mode;
			// The label table is picked by the viewer's gender: a male viewer reads the female
			// table "fbody", and everyone else reads "mbody".
			if("M".equals(mUserInfoPreference.getGender())){
				mode = "fbody";
			}else{
				mode = "mbody";
			}
			String body = CommonUtils.getName(getActivity(), mode, userInfo.getFigure()) 
					+ getString(R.string.body) + ", " + userInfo.getBlood() + getString(R.string.bloodtype);
			card_info_body.setText(body);

			ImageView card_info_pass = (ImageView)view.findViewById(R.id.card_info_pass);
			ImageView card_info_like = (ImageView)view.findViewById(R.id.card_info_like);
			TextView card_info_state = (TextView)view.findViewById(R.id.card_info_state);
			// Like and pass buttons appear only while the user has done neither; otherwise a fixed
			// label shows the earlier choice.
			if(!"Y".equals(userInfo.getPassYn())
					&& !"Y".equals(userInfo.getLikeYn())){
				
				card_info_pass.setTag(R.id.id_object, userInfo);
				card_info_pass.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProfileInfo info = (ProfileInfo) v.getTag(R.id.id_object);
						TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.blinddate_pass_title), 
								getString(R.string.blinddate_pass_content), getString(R.string.cancel), 
								getString(R.string.pass), true, new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
										if(flag){
											// A confirmed pass goes through MainUtils.onLike with
											// mode "pass", and the card is updated only when the
											// callback reports true.
											MainUtils.onLike(getActivity(), info.getUserid(), "pass", new LikeCallBack() {
												@Override
												public void onHeart(boolean rtn, String heart) {
													if(rtn){
														onLikePassBtn(info.getUserid(), "pass");
													}
												}
											});
										}
									}
								});
						dialog.show();
					}
				});

				card_info_like.setTag(R.id.id_object, userInfo);
				card_info_like.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final ProfileInfo info = (ProfileInfo) v.getTag(R.id.id_object);
						// Subscribers like at once, with no cost dialog.
						if (MainUtils.isSubscription(getActivity())){
							MainUtils.onLike(getActivity(), info.getUserid(), "like", new LikeCallBack() {
								@Override
								public void onHeart(boolean rtn, String heart) {
									if(rtn){
										onLikePassBtn(info.getUserid(), "like");
										MainUtils.onLikePopup(getActivity());
									}
								}
							});
						}else {
							// Non-subscribers pay a price that depends on the card type. An
							// unrecognised type keeps a price of 0, so any non-negative balance
							// passes the check below; a "general" card priced at 3 with a balance
							// of 2 instead opens the heart-store dialog.
							int heart = MainUtils.getHeart(getActivity());
							int userHeart = 0;
							if("fate0001".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0013");
							} else	if("fate0002".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0014");
							} else	if("fate0003".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0015");
							} else	if("fate0004".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0016");
							} else	if("fate0005".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0017");
							} else	if("general".equals(userInfo.getType())
									|| "addGeneral".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0001");
								LogFunc.e(TAG, "userHeart : " + userHeart);
							} else	if("super".equals(userInfo.getType())
									|| "addSuper".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0002");
							} else	if("ads".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0023");
							} else	if("best".equals(userInfo.getType())){
								userHeart = CommonUtils.getHeart(getActivity(), "USE0005");
							}
							if(heart >= userHeart){
								String content = getString(R.string.heart) + " " + userHeart 
										+ getString(R.string.heart_use) + getString(R.string.blinddate_like_content);
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
										getString(R.string.blinddate_like_title), 
										content, getString(R.string.cancel), 
										getString(R.string.like_ok), 
										true, new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
												if(flag){
													// The loading dialog covers only the like request
													// and is hidden in its callback, whatever the
													// result.
													if(mLoading != null){
														mLoading.show();
													}
													MainUtils.onLike(getActivity(), info.getUserid(), "like", new LikeCallBack() {
														@Override
														public void onHeart(boolean rtn, String heart) {
															if(mLoading != null){
																mLoading.hide();
															}
															if(rtn){
																onLikePassBtn(info.getUserid(), "like");
																MainUtils.onLikePopup(getActivity());
															}
														}
													});
												}
											}
										});
								dialog.show();
							}else{
								String title = getString(R.string.blinddate_like_error) + " " + userHeart 
										+ getString(R.string.heart_short);
								// best and super cards get an extra prefix in the shortfall title.
								if("best".equals(userInfo.getType())){
									title = getString(R.string.tobest) + " " + title;
								}else if("super".equals(userInfo.getType())){
									title = getString(R.string.tosuper) + " " + title;
								}
								String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);
								TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), title, content, 
										getString(R.string.cancel), 
										getString(R.string.heartadd), 
										true, new OnSelection() {
											@Override
											public void onSelection(boolean flag) {
												if(flag){
													Intent intent = new Intent(getActivity(), HeartAddActivity.class);
													startActivity(intent);
												}
											}
								});
								dialog.show();
							}
						}
					}
				});
			}else{
				// The state label is 124×40 dp, centered. If both flags are "Y", the Pass label is
				// shown.
				card_info_pass.setVisibility(View.GONE);
				card_info_like.setVisibility(View.GONE);
				card_info_state.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.pxFromDp(getActivity(), 124),
						DisplayUtils.pxFromDp(getActivity(), 40));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				card_info_state.setLayoutParams(params);
				if("Y".equals(userInfo.getPassYn())){
					card_info_state.setText("Pass");
					card_info_state.setTextColor(Color.parseColor("#666666"));
				}else if("Y".equals(userInfo.getLikeYn())){
					card_info_state.setText("Like");
					card_info_state.setTextColor(Color.parseColor("#f44242"));
				}
			}
			
			// This tag links the view to its model; the click handlers, cardViews lookups and
			// onLikePassBtn all find cards through it.
			view.setTag(R.id.id_object, userInfo);
			// Sets up the super or best overlay for the card's initial state.
			onCardOpen(view, userInfo);
		}
		return view;
	}


	
	/**
	 * The card views of the today, popular and ads sections, where the cards live.
	 */
	private ArrayList<View> cardViews(){
		// Header rows (titles and countdowns) are also returned. They carry no ProfileInfo tag, so
		// callers skip them by checking for null.
		ArrayList<View> views = new ArrayList<View>();
		for(LinearLayout layout : new LinearLayout[]{mTodayLayout, mPopularLayout, mAdsLayout}){
			for(int i = 0; i < layout.getChildCount(); i++){
				views.add(layout.getChildAt(i));
			}
		}
		return views;
	}

	/**
	 * Searches the today, popular and ads sections in that order and stops after the first section
	 * that holds the user, so only the first matching card is updated.
	 */
	private void onLikePassBtn(String userid, String mode){
		// 오늘카드 확인
		if(!onLikePassBtn(mTodayLayout, userid, mode)){
			// 인기카드 확인
			if(!onLikePassBtn(mPopularLayout, userid, mode)){
				// 매력카드 확인
				onLikePassBtn(mAdsLayout, userid, mode);
			}
		}
	}
	
	/**
	 * Finds the first card in the layout whose tagged user id matches, replaces its buttons with a
	 * Like or Pass label, and records the choice on the shared ProfileInfo. Returns false when no
	 * card in this layout matches.
	 */
	private boolean onLikePassBtn(LinearLayout mLayout, String userid, String mode){
		boolean flag = false;
		for(int i = 0; i < mLayout.getChildCount(); i++){
			View view = mLayout.getChildAt(i);
			ProfileInfo viewinfo = (ProfileInfo)view.getTag(R.id.id_object);
			if(viewinfo != null){
				if(userid.equals(viewinfo.getUserid())) {
					ImageView card_info_pass = (ImageView)view.findViewById(R.id.card_info_pass);
					ImageView card_info_like = (ImageView)view.findViewById(R.id.card_info_like);
					TextView card_info_state = (TextView)view.findViewById(R.id.card_info_state);
					card_info_pass.setVisibility(View.GONE);
					card_info_like.setVisibility(View.GONE);
					card_info_state.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.pxFromDp(getActivity(), 124),
							DisplayUtils.pxFromDp(getActivity(), 40));
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					card_info_state.setLayoutParams(params);
					if("like".equals(mode)){
						viewinfo.setLikeYn("Y");
						card_info_state.setText("Like");
						card_info_state.setTextColor(Color.parseColor("#f44242"));
					}else if("pass".equals(mode)){
						viewinfo.setPassYn("Y");
						card_info_state.setText("Pass");
						card_info_state.setTextColor(Color.parseColor("#666666"));
					}
					mLayout.requestLayout();
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
		
	/**
	 * super and addSuper cards go through initSuper. A best card with payYn "Y" gets a transparent
	 * overlay that sells access for the price of code "USE0004". Any other card gets no listener
	 * here.
	 */
	private void onCardOpen(View v, final ProfileInfo info){
		LinearLayout card_super = (LinearLayout)v.findViewById(R.id.card_super);
		TextView card_super_text = (TextView)v.findViewById(R.id.card_super_text);
		if("super".equals(info.getType())
				|| "addSuper".equals(info.getType())){
			initSuper(card_super, card_super_text, info);
		}else if("best".equals(info.getType())
				&& "Y".equals(info.getPayYn())){
			// BEST
			card_super_text.setText("");
			card_super.setVisibility(View.VISIBLE);
			card_super.setBackgroundColor(Color.parseColor("#00000000"));
			card_super.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int heart = MainUtils.getHeart(getActivity());
					int userHeart = CommonUtils.getHeart(getActivity(), "USE0004");
					String title = "";
					String content = "";
					if(heart >= userHeart){
						content = getString(R.string.heart) + " " 
								+ userHeart + getString(R.string.heart_use);
						TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
								getString(R.string.blinddate_best_title), 
								content, getString(R.string.cancel), 
								getString(R.string.ok), true, new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
										if(flag){
											mLoading.show();
											Map<String,String> params = new HashMap<String,String>();
											params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());	
											params.put("userId", info.getUserid());
											// On success the new balance is stored, the profile
											// opens, and the card is marked payYn "N" with its
											// overlay hidden, so later taps reach the card itself.
											MyClient.getInstance().request("https://api.blinddate-app.example/bdate/profile/best", params, new MyClient.ApiCallBack() {
												@Override
												public void onResponse(String response) {
													try {
														if(mLoading.isShowing()) {
															mLoading.hide();
														}
														if(!TextUtils.isEmpty(response)) {
															LogFunc.e(TAG, "response : " + response);
															JSONObject json = new JSONObject(response);
															String status = MainUtils.getItem(json, "status");
															if("T".equals(status)){	
																String heart = MainUtils.getItem(json, "heart");
																mUserInfoPreference.setHeart(heart);
																goProfile(info.getUserid(), info.getType(), "");
																for(View view : cardViews()){
																	ProfileInfo viewinfo = (ProfileInfo)view.getTag(R.id.id_object);
																	if(viewinfo != null){
																		if(info.getUserid().equals(viewinfo.getUserid())){
																			LogFunc.e(TAG, "like viewinfo == info");
																			viewinfo.setPayYn("N");
																			view.findViewById(R.id.card_super).setVisibility(View.GONE);
																			mCardLayout.requestLayout();
																			break;
																		}
																	}
																}
															} else {		
																String code = MainUtils.getItem(json, "code");
																MainUtils.onErrorCode(getActivity(), code);
															}
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}catch (RuntimeException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
													if(mLoading.isShowing()) {
														mLoading.hide();
													}		
													if (getActivity() !=null) {
														AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
														dialog.show();
													}
												}
											});
										}
									}
								});
						dialog.show();
					}else{
						// title starts empty, so it holds only the shortfall text.
						title = title + getString(R.string.blinddate_best_error) + " " + userHeart + getString(R.string.heart_short);
						content = getString(R.string.myheartcount) + " " + heart 
								+ getString(R.string.count);
						TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), title, content, 
								getString(R.string.cancel), 
								getString(R.string.heartadd), 
								true, new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
										if(flag){
											Intent intent = new Intent(getActivity(), HeartAddActivity.class);
											startActivity(intent);
										}
									}
						});
						dialog.show();
					}
				}
			});
		}
	}
	
	/**
	 * payYn "Y" shows a black overlay that sells the card for the price of code "USE0003". payYn
	 * "D" shows a transparent overlay that lets the user choose the card for free. Any other value
	 * changes nothing, so an overlay from an earlier call stays as it was.
	 */
	private void initSuper(LinearLayout card_super, TextView card_super_text, 
			final ProfileInfo info){
		if("Y".equals(info.getPayYn())){
			card_super_text.setText(R.string.blinddate_super_cardcontent);
			card_super.setVisibility(View.VISIBLE);
			card_super.setBackgroundResource(R.drawable.card_black);
			card_super.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int heart = MainUtils.getHeart(getActivity());
					int userHeart = CommonUtils.getHeart(getActivity(), "USE0003");
					String content;
					if(heart >= userHeart){
						content = getString(R.string.heart) + " " 
								+ userHeart + getString(R.string.heart_use);
						TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
								getString(R.string.blinddate_super_title), 
								content, getString(R.string.cancel), 
								getString(R.string.ok), true, new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
										if(flag){
											mLoading.show();
											MainUtils.onSuperOpen(getActivity(), info.getUserid(), new SuperCallBack() {														
												@Override
												public void onSuper(String heart, String userid) {
													// The balance from the callback is stored, then the
													// profile opens and the card's overlay is removed,
													// in the same way as for best cards.
													if(mLoading.isShowing()) {
														mLoading.hide();
													}
													mUserInfoPreference.setHeart(heart);
													goProfile(info.getUserid(), info.getType(), "");
													for(View view : cardViews()){
														ProfileInfo viewinfo = (ProfileInfo)view.getTag(R.id.id_object);
														if(viewinfo != null){
															if(info.getUserid().equals(viewinfo.getUserid())){
																viewinfo.setPayYn("N");
																view.findViewById(R.id.card_super).setVisibility(View.GONE);
																mCardLayout.requestLayout();
																break;
															}
														}
													}
												}
											});
										}
									}
								});
						dialog.show();
					}else{
						String title = getString(R.string.blinddate_super_error) + " " + userHeart 
								+ getString(R.string.heart_short);
						content = getString(R.string.myheartcount) + " " + heart 
								+ getString(R.string.count);
						TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), title, content, 
								getString(R.string.cancel), 
								getString(R.string.heartadd), 
								true, new OnSelection() {
									@Override
									public void onSelection(boolean flag) {
										if(flag){
											Intent intent = new Intent(getActivity(), HeartAddActivity.class);
											startActivity(intent);
										}
									}
						});
						dialog.show();
					}
				}
			});
		}else if("D".equals(info.getPayYn())){
			card_super_text.setText("");
			card_super.setVisibility(View.VISIBLE);
			card_super.setBackgroundColor(Color.parseColor("#00000000"));
			card_super.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
							getString(R.string.blinddate_super_open_title), 
							getString(R.string.blinddate_super_open_content), 
							getString(R.string.cancel), 
							getString(R.string.selection), true, new OnSelection() {
								@Override
								public void onSelection(boolean flag) {
									if(flag){
										mLoading.show();
										// In this free-choice path, the callback's userid names
										// another card that becomes locked ("Y") while the tapped
										// card opens ("N"). The loop stops once both cards have
										// been updated (count == 2). If only one of them is among
										// the section cards, it runs to the end.
										MainUtils.onSuperOpen(getActivity(), info.getUserid(), new SuperCallBack() {														
											@Override
											public void onSuper(String heart, String userid) {
												if(mLoading.isShowing()) {
													mLoading.hide();
												}
												// The first free pick after checkAttend set the flag
												// opens the profile with the "attend" extra and
												// clears the flag, so later picks pass an empty
												// value.
												if(mUserInfoPreference.getCheckAttend()){
													goProfile(info.getUserid(), info.getType(), "attend");
													mUserInfoPreference.setCheckAttend(false);
												}else{
													goProfile(info.getUserid(), info.getType(), "");
												}
												// For example, tapping card A with userid B
												// returned: A becomes "N" with its overlay hidden, B
												// becomes "Y" and gets the paid overlay, and the
												// loop ends after the second update. If userid
												// equals A's own id, both checks hit A in the same
												// pass, so A ends as "Y" with the paid overlay.
												int count = 0;
												for(View view : cardViews()){
													ProfileInfo viewinfo = (ProfileInfo)view.getTag(R.id.id_object);
													if(viewinfo != null){
														if(info.getUserid().equals(viewinfo.getUserid())){
															LogFunc.e(TAG, "setPayYn D viewinfo == info");
															viewinfo.setPayYn("N");
															view.findViewById(R.id.card_super).setVisibility(View.GONE);
															mCardLayout.requestLayout();
															count++;
														}
														if(userid.equals(viewinfo.getUserid())){
															LogFunc.e(TAG, "setPayYn D viewinfo == userid");
															viewinfo.setPayYn("Y");
															LinearLayout card_super = (LinearLayout)view.findViewById(R.id.card_super);
															TextView card_super_text = (TextView)view.findViewById(R.id.card_super_text);
															initSuper(card_super, card_super_text, viewinfo);
															mCardLayout.requestLayout();
															count++;
														}
														if(count == 2){
															LogFunc.e(TAG, "setPayYn D count == 2");
															break;
														}
													}
												}
											}
										});
									}
								}
							});
					dialog.show();
				}
			});
			
		}
	}
	
	private void goProfile(String userid, String type, String attend){
		// The "type" extra is always "bdate"; the card's own type travels as "cardtype".
		Intent intent = new Intent(getActivity(), ProfileDetails.class);
		intent.putExtra("userId", userid);
		intent.putExtra("type", "bdate");
		intent.putExtra("cardtype", type);
		intent.putExtra("attend", attend);
		startActivity(intent);
	}

	@Override
	public void onStop() {
		// Stops the message thread when the page leaves the screen; the next onResume rebuilds the
		// page and starts a new one.
		super.onStop();
		LogFunc.e(TAG, "onStop");
		if(mMatchThread != null){
			// Checked first because stopThread inverts the flag rather than clearing it.
			if(mMatchThread.isPlay){
				mMatchThread.stopThread();
			}
		}
	}

	/**
	 * Once a second, truncates the clock to a whole second and posts the first message scheduled
	 * exactly at that second to mHandler. It reads mMatchList and mHandler from the fragment on
	 * each pass, so it sees whatever lists and handler are current.
	 */
	class MatchThread extends Thread implements Runnable{
		private boolean isPlay = false;

		public MatchThread() {
			// The thread is marked playing when created, before start is called.
			isPlay = true;
		}
 
		public void isThreadState(boolean isPlay){
			this.isPlay = isPlay;
		}
		
		/**
		 * Inverts the flag: called on a running thread it ends the loop after the current sleep.
		 */
		public void stopThread(){
			isPlay = !isPlay;
		}

		@Override
		public void run() {
			super.run();
			while(isPlay){
				long current = System.currentTimeMillis();
				long temp = current % 1000; 
				current = current - temp;
				for(int i = 0; i < mMatchList.size(); i++){
					MatchListInfo info = mMatchList.get(i);
					// Both values are whole-second millisecond times, so exact equality means the
					// same second.
					if(current == info.getTime()){
						Message msg = mHandler.obtainMessage();
						msg.what = SEND_THREAD_INFOMATION;
						msg.obj = info.getContent();
						// Delivered on the looper mHandler was created on, the UI thread in
						// setData, so the banner is updated there and never by this thread.
						mHandler.sendMessage(msg);
						break;
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// With no spare ads cards, "get" offers the offer wall instead. Otherwise confirming
		// spends one card through the ads request and rebuilds the ads section. The "add" button
		// opens the offer-wall info directly.
		switch (v.getId()) {
		case R.id.blinddate_ads_get:
			if(mAdsCount == 0){
				TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
						getString(R.string.cardadd_error_title), 
						getString(R.string.cardadd_error_content), 
						getString(R.string.cancel), 
						getString(R.string.cardadd_ok), 
						true, 
						new OnSelection() {		
							@Override
							public void onSelection(boolean flag) {
								if(flag){
									onCardAdd();
								}
							}
						});
				dialog.show();
			}else{
				String content = getString(R.string.cardadd_content1) + " " 
						+ mAdsCount + getString(R.string.cardadd_content2);
				TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
						getString(R.string.cardadd_title), 
						content, 
						getString(R.string.cancel), 
						getString(R.string.cardadd_ok), 
						true, 
						new OnSelection() {		
							@Override
							public void onSelection(boolean flag) {
								if(flag){
									mLoading.show();
									Map<String,String> params = new HashMap<String,String>();
									params.put("accessToken", mUserInfoPreference.getToken());
									MyClient.getInstance().request("https://api.blinddate-app.example/bdate/ads", params, new MyClient.ApiCallBack() {
										@Override
										public void onResponse(String response) {
											try {
												if(mLoading.isShowing()) {
													mLoading.hide();
												}	
												if(!TextUtils.isEmpty(response)) {
													LogFunc.e(TAG, "response : " + response);
													JSONObject json = new JSONObject(response);
													String status = MainUtils.getItem(json,"status");
													if("T".equals(status)) {
														JSONArray list = json.getJSONArray("adsList");
														// New ads cards are appended to the existing list,
														// and the section is then rebuilt from the whole
														// list with the same grouping rule as setData.
														parseCard(list, "adsList");
														mAdsLayout.removeAllViews();
														for(int i = 0; i < mAdsList.size(); i++){
															View view = initcard(mAdsList.get(i));
															if(view != null){
																if(i == 0){
																	mAdsLayout.addView(initTime(mAdsList.get(i).getRegDt()));
																} else if(!mAdsList.get(i).getGroupId().equals(mAdsList.get(i - 1).getGroupId())){
																	mAdsLayout.addView(initTime(mAdsList.get(i).getRegDt()));
																}
																mAdsLayout.addView(view);
															}
														}
														mAdsLayout.invalidate();
														// An empty count sets the stored value to zero, but
														// leaves the label showing the previous number.
														if(!"".equals(MainUtils.getItem(json, "adsCardCnt"))){
															mAdsCount = Integer.parseInt(MainUtils.getItem(json, "adsCardCnt"));
															mAds_get.setText(getString(R.string.cardadd_get) + " " + mAdsCount + getString(R.string.count2) + ")");
														}else{
															mAdsCount = 0;
														}
													} else {
														String code = MainUtils.getItem(json, "code");
														// ERR0019 has its own dialog; other codes go to
														// MainUtils.onErrorCode.
														if("ERR0019".equals(code)){
															TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
																	getString(R.string.adsnocount_title), 
																	getString(R.string.adsnocount_content), 
																	getString(R.string.ok), 
																	new OnSelection() {		
																		@Override
																		public void onSelection(boolean flag) {
																		}
																	});
															dialog.show();
														}else{
															MainUtils.onErrorCode(getActivity(), code);
														}
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}catch (RuntimeException e) {
												e.printStackTrace();
											}
										}
										@Override
										public void onError(String url, VolleyError error, Map<String, String> params, ApiCallBack cb) {
											if(mLoading.isShowing()) {
												mLoading.hide();
											}	
											if (getActivity() !=null) {
												AlertDialog dialog = MainUtils.dialogNetError(getActivity(),url,error,params,cb);
												dialog.show();
											}
										}									
									});
								}
							}
						});
				dialog.show();
			}
			break;
		case R.id.blinddate_ads_add:
			onCardAdd();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows an info dialog and opens the offer wall for the user's id on any choice, since the
	 * selection flag is not checked. Marks the offer wall as open first.
	 */
	private void onCardAdd(){
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), 
				getString(R.string.info), 
				getString(R.string.cardadd_info_content), 
				getString(R.string.ok), 
				new OnSelection() {		
					@Override
					public void onSelection(boolean flag) {
						mIsShowingOfferWall = true;
						NASWall.open(getActivity(), UserInfoPreference.
								getInstance(getActivity()).getId());
					}
				});
		dialog.show();
		
		
	}
	
	/**
	 * Runs on the UI thread that created it in setData and applies thread messages to the banner.
	 */
	class SendMassgeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SEND_THREAD_INFOMATION:
					LogFunc.e(TAG, "massage : " + msg.obj);
					mMatchView.setText(msg.obj.toString());
					mMatchView.setVisibility(View.VISIBLE);
					// Selection lets the TextView scroll as a marquee if the layout enables it.
					// The text is hidden again after 10 s, which falls 3 s before the next
					// message, since messages are 13 s apart.
					mMatchView.setSelected(true);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mMatchView.setVisibility(View.GONE);
						}
					}, 10000);
				break;
				case SEND_THREAD_STOP_MESSAGE:
					// Uses the current mMatchThread field, so it stops whichever thread setData
					// started last.
					mMatchThread.stopThread();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * One page per event, each showing the event's first image cropped to card size. Tapping a
	 * page opens BlindEventActivity with that event's second image, type, resource data and title.
	 */
	private class ImageSlider extends PagerAdapter {
		public ImageSlider() {
		}

		@Override
		public int getCount() {
			// Reads the current event list, so the count follows whatever getData parsed last.
			return mEventList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ScaleType.CENTER_CROP);
			imageView.setLayoutParams(cardSize());
			ImageLoader.getInstance().displayImage(mEventList.get(position).getImgUrl(), imageView, DisplayUtils.getDefaultDIO());
			container.addView(imageView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
			
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), BlindEventActivity.class);
					intent.putExtra("imgUrl2", mEventList.get(position).getImgUrl2());
					intent.putExtra("eventType", mEventList.get(position).getEventType());
					intent.putExtra("resData", mEventList.get(position).getResData());
					intent.putExtra("title", mEventList.get(position).getTitle());
					startActivity(intent);
				}
			});
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the exact view that instantiateItem added, which isViewFromObject identifies
			// by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * A single field kept across rebuilds, so oldPosition can refer to a dot row from an earlier
	 * load.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
			// With one or no events the dots are hidden; INVISIBLE keeps their space in the
			// layout.
			if(img_page.getChildCount() > 1){
				img_page.setVisibility(View.VISIBLE);
				// oldPosition may be left from a longer event list before a rebuild.
				if(oldPosition < img_page.getChildCount()){
					img_page.getChildAt(oldPosition).setBackgroundResource(R.drawable.page_not);
				}
				// position is below the dot count, because both the pager pages and the dots come
				// from the same event list.
				img_page.getChildAt(position).setBackgroundResource(R.drawable.page_select);
				oldPosition = position;
			}else{
				img_page.setVisibility(View.INVISIBLE);
			}
		}
	};
}
