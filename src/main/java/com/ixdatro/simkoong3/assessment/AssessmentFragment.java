/*
 * Runs the rating screen: it fetches a list of profiles from the server, shows them one at a time
 * as cards with a swipeable photo strip, and sends a one-to-five star score for each. getDataList
 * picks one of three panels: the card panel when the list has entries, a rest countdown when the
 * list is empty but carries a breakTime, and a fallback panel otherwise. A star tap goes through
 * setStar to the score request, and getPoint then shows the average; timed steps then move
 * mCardIndex to the next card and reload the list once the last card is rated. While the rest
 * panel shows, CountThread ticks once a second and hands the remaining time to SendMassgeHandler,
 * which updates the label and reloads the list when the time runs out. onStop halts that loop, and
 * onResume starts a new one if the rest panel is still shown.
 */
package com.ixdatro.simkoong3.assessment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.AssessmentDialog;
import com.ixdatro.simkoong3.dialog.LoadingDialog;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserAssessmentPreference;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentFragment extends Fragment implements View.OnClickListener{

	public static final String TAG = "AssessmentFragment";
	
	/**
	 * Created in initDefault and replaced in onResume; it stays null until the rest panel has been
	 * shown once, and onResume checks for that.
	 */
	private CountThread mCountThread;
	/**
	 * Created in initDefault on the calling thread, so CountThread's messages are handled on that
	 * thread, where touching the views is allowed.
	 */
	private SendMassgeHandler mHandler;
	
	/**
	 * Message codes sent from CountThread: the first carries a formatted remaining time, the
	 * second means the rest period is over.
	 */
	private static final int SEND_THREAD_INFOMATION = 0;
	private static final int SEND_THREAD_STOP_MESSAGE = 1;
	
	
	private LoadingDialog mLoading = null;


	/**
	 * Profiles from the latest list response, in server order; replaced on every successful fetch
	 * and read by index through mCardIndex.
	 */
	private ArrayList<ProfileInfo> mProfileInfo; 
	/**
	 * Index into mProfileInfo of the card on screen; reset to 0 on each new list and raised by one
	 * in getPoint's delayed step after a score is shown.
	 */
	private int mCardIndex;
	private LinearLayout assessment_not;
	private LinearLayout assessment_default;
	private TextView default_count;
	private LinearLayout assessment_card;
	/**
	 * Start of the rest period as sent by the server; CountThread parses it again on every tick,
	 * so it must stay valid for as long as the loop runs.
	 */
	private String mBreakTime;
	private LinearLayout assessment_card_back;
	private RelativeLayout card_star;
	private ArrayList<CheckBox> mCardStarList;
	private LinearLayout card_point;
	private TextView mPointText;
	private ImageView mPointState;
	private ImageView mPointIcon;
	private RelativeLayout pointlayout;
	private ImageView assessment_card_ani;
	/**
	 * URLs of the current card's photos, which back ImageSlider; rebuilt by initCard for each
	 * card.
	 */
	private ArrayList<String> mImgList;
	/**
	 * Row of page-indicator dots, one per photo, that the page listener recolours.
	 */
	private LinearLayout img_page;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_assessment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Logs one analytics event, named by TAG, each time the fragment's activity is created.
		FlurryAgent.logEvent(TAG);

		assessment_not = (LinearLayout) getView().findViewById(R.id.assessment_not);
		assessment_default = (LinearLayout) getView().findViewById(R.id.assessment_default);
		assessment_card = (LinearLayout) getView().findViewById(R.id.assessment_card);
		default_count = (TextView) getView().findViewById(R.id.assessment_default_count);
		
		// One loading dialog is kept for the fragment's life and shown or hidden around every
		// request.
		mLoading = new LoadingDialog(getActivity());
		// 평가 카드 리스트 가져오기
		getDataList();
	}
	/**
	 * 여기서 통신으로 데이터를 가져온다.
	 * 만약 해당 데이터가 없을경우는 디폴트 페이지가 나옴
	 */
	private void getDataList(){
		
		// The dialog stays up until either callback hides it; an empty response body hides it and
		// changes no panel.
		mLoading.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());
		
		// Sends the access token and handles the reply asynchronously; onError hands the same url,
		// params and callback to the network error dialog.
		MyClient.getInstance().request("https://api.matchapp.example/charm/users/list", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					if(mLoading.isShowing()){
						mLoading.hide();
					}
					
					if( !TextUtils.isEmpty(response)){
						LogFunc.e(TAG , "response : " + response);
					
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						// Status "T" means success; any other status goes to the shared error-code
						// handler and then shows the fallback panel.
						if("T".equals(status)){
							mProfileInfo = new ArrayList<ProfileInfo>();
							JSONArray list = json.getJSONArray("list");
							// A non-empty list builds one ProfileInfo per entry and shows the
							// first card; an empty list falls back to the rest countdown.
							if(list.length() > 0){
								for(int i =0; i < list.length(); i++){
									ProfileInfo profileInfo = new ProfileInfo();
									JSONObject obj = list.getJSONObject(i);
									profileInfo.setUserid(MainUtils.getItem(obj, "userId"));
									profileInfo.setFigure(MainUtils.getItem(obj, "figure"));
									profileInfo.setBlood(MainUtils.getItem(obj, "blood"));
									profileInfo.setLocation(MainUtils.getItem(obj, "location"));
									profileInfo.setAge(MainUtils.getItem(obj, "age"));
									profileInfo.setJob(MainUtils.getItem(obj, "job"));
									profileInfo.setNickNm(MainUtils.getItem(obj, "nickNm"));
									
									String img1 = MainUtils.getItem(obj, "profileImg1");
									String img2 = MainUtils.getItem(obj, "profileImg2");
									String img3 = MainUtils.getItem(obj, "profileImg3");
									
									// Each of the three photo names becomes a full URL only when
									// it is not empty, so a profile holds zero to three images in
									// slot order; for example, a blank second slot gives a list of
									// two.
									if(!"".equals(img1)){
										profileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/profile-images/"+img1);
									}
									if(!"".equals(img2)){
										profileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/profile-images/"+img2);
									}
									if(!"".equals(img3)){
										profileInfo.profileImg.add("https://s3.ap-northeast-2.amazonaws.com/profile-images/"+img3);
									}
									
									mProfileInfo.add(profileInfo);
								}
								// Restarts at the first card because mProfileInfo was just
								// replaced.
								mCardIndex = 0;
								initCard(mCardIndex);
							}else{
								
								// An empty list with a breakTime means the user must wait out a
								// rest period before more cards arrive.
								String breakTime = MainUtils.getItem(json, "breakTime");
								// breakTime 예외처리
								if("".equals(breakTime)){
									notPage();
								}else{
									initDefault(breakTime);
								}								
							}
						}else{
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(getActivity(), code);
							
							notPage();
						}
					}
				} catch (JSONException e) {
					// Parse errors and runtime errors are printed and swallowed, so the panels
					// stay as they were apart from the hidden dialog.
					e.printStackTrace();
				}catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
				if(mLoading.isShowing()){
					mLoading.hide();
				}
				
				// The error dialog needs a live activity, so none is shown once the fragment has
				// been detached.
				if(AssessmentFragment.this.getActivity() != null ){
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(), url, error, params, cb);
					dialog.show();
				}
			}
		});
	}
	
	/**
	 * 예외처리
	 */
	private void notPage(){
		// Exactly one of the three panels is visible at a time; notPage, initDefault and initCard
		// each set all three.
		assessment_not.setVisibility(View.VISIBLE);
		assessment_default.setVisibility(View.GONE);
		assessment_card.setVisibility(View.GONE);
	}
	
	/**
	 * 휴식 카드 (남은 시간 카운트)
	 * @param breakTime
	 */
	private void initDefault(String breakTime) {
		assessment_not.setVisibility(View.GONE);
		assessment_default.setVisibility(View.VISIBLE);
		assessment_card.setVisibility(View.GONE);
		
		// Stored before the thread starts, because CountThread reads mBreakTime on its first tick.
		mBreakTime = breakTime;
		mHandler = new SendMassgeHandler();
		mCountThread = new CountThread();
		mCountThread.start();
	}
	
	/**
	 * 카드 초기화
	 */
	private void initCard(final int cardIndex){
		
		// cardIndex must be below mProfileInfo.size(); callers ensure this by checking the size
		// before calling.
		ProfileInfo profileInfo = mProfileInfo.get(cardIndex);

		assessment_not.setVisibility(View.GONE);
		assessment_default.setVisibility(View.GONE);
		assessment_card.setVisibility(View.VISIBLE);
		
		
		ImageView card_count = (ImageView)getView().findViewById(R.id.assessment_card_count);
		card_count.setLayoutParams(DisplayUtils.getCardSize(getActivity(), R.drawable.card_1));

		// Number of cards still to rate, including this one; for example, with five profiles and
		// cardIndex 2 the count is 3, which picks the card_2 stack image, while a count of 1 hides
		// the stack.
		int count = mProfileInfo.size() - cardIndex;
		
		if(count == 1){
			card_count.setVisibility(View.INVISIBLE);
		}else if(count == 2 ){
			card_count.setBackgroundResource(R.drawable.card_1);
		}else if(count == 3 ){
			card_count.setBackgroundResource(R.drawable.card_2);
		}else{ //4이상
			card_count.setBackgroundResource(R.drawable.card_3);
		}
		
		// Tells listeners elsewhere in the app how many cards remain; getPoint sends 0 on the same
		// action once the list is used up.
		Intent intent = new Intent("action_assessment_count");
		intent.putExtra("count", count);
		getActivity().sendBroadcast(intent);
		
		assessment_card_back = (LinearLayout) getView().findViewById(R.id.assessment_card_back);
		assessment_card_ani = (ImageView) getView().findViewById(R.id.assessment_card_ani);
		// The card is the screen width minus 12dp on each side, and the photo area below is a
		// square of that width.
		int margin = DisplayUtils.pxFromDp(getActivity(), 12) * 2;
		int widthCard = MainUtils.getWidth() - margin;
		
		RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(widthCard, RelativeLayout.LayoutParams.WRAP_CONTENT);
		cardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		assessment_card_back.setLayoutParams(cardParams);
		assessment_card_ani.setLayoutParams(cardParams);
		
		
		assessment_card_back.setVisibility(View.VISIBLE);
		assessment_card_back.setGravity(Gravity.CENTER_HORIZONTAL);
		
		RelativeLayout card_img_layout = (RelativeLayout)getView().findViewById(R.id.assessment_card_img_layout);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthCard, widthCard);
		card_img_layout.setLayoutParams(params);
		
		// Copies the card's URLs so the adapter reads a list that belongs only to the card on
		// screen.
		mImgList = new ArrayList<String>();
		for(int i=0; i<profileInfo.profileImg.size(); i++){
			mImgList.add(profileInfo.profileImg.get(i));
		}
		
		ViewPager img_pager = (ViewPager) getView().findViewById(R.id.assessment_card_img_pager);
		img_page = (LinearLayout) getView().findViewById(R.id.assessment_card_img_page);
		img_pager.setAdapter(new ImageSlider());
		
		// Clears the previous card's dots before adding one 15dp dot per photo.
		img_page.removeAllViews();
		for(int i=0; i<mImgList.size(); i++){
			ImageView countImg = new ImageView(getActivity());
			countImg.setBackgroundResource(R.drawable.page_not);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, 0);
			param.height = DisplayUtils.pxFromDp(getActivity(), 15);
			param.width =  DisplayUtils.pxFromDp(getActivity(), 15);
			img_page.addView(countImg, param);
		}
		img_pager.setOnPageChangeListener(listener);
		// Called by hand so the first dot is highlighted, or the row hidden, before any swipe.
		listener.onPageSelected(0);
		
		TextView card_name = (TextView) getView().findViewById(R.id.assessment_card_name);
		TextView card_sub = (TextView) getView().findViewById(R.id.assessment_card_sub);
		
		
		// The age field must parse as an integer; the line reads as nickname, then location name
		// and age label in parentheses.
		String name = profileInfo.getNickNm() + "(" +CommonUtils.getName(getActivity(), "loc", profileInfo.getLocation()) +" "+ MainUtils.getAge(Integer.parseInt(profileInfo.getAge())) + ")";
		card_name.setText(name);
		
		String[] job = profileInfo.getJob().split(",");
		String mode ="";
		String figure ="";
		
		// The body-type label comes from the category opposite to the viewer's stored gender:
		// "fbody" when the viewer is "M", "mbody" otherwise.
		if("M".equals(UserInfoPreference.getInstance(getActivity()).getGender())){
			mode = "fbody";
		}else{
			mode = "mbody";
		}
		figure = CommonUtils.getName(getActivity(), mode, profileInfo.getFigure())+ getString(R.string.body) +", " + profileInfo.getBlood() + getString(R.string.bloodtype);
		// A job without two comma-separated parts (or none) shows no job name.
		String sub = (job.length > 1 ? CommonUtils.getJobName(getActivity(), job[0], job[1]) : "")+"\n"+figure;
		
		card_sub.setText(sub);
		
		// Each new card shows the star row and hides the score bar that the previous card may have
		// left visible.
		card_star = (RelativeLayout) getView().findViewById(R.id.assessment_card_star);
		card_point = (LinearLayout) getView().findViewById(R.id.assessment_card_point);
		card_star.setVisibility(View.VISIBLE);
		card_point.setVisibility(View.GONE);
		
		setPoint();
	}
	
	/**
	 * One listener is shared by all cards, so oldPosition carries over from card to card; it is
	 * reset to 0 when it equals the new card's dot count.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		int oldPosition = 0;
		@Override
		public void onPageSelected(int position) {
			
			if(img_page.getChildCount() == oldPosition)
				oldPosition = 0;
			
			// With zero or one photo the dot row is hidden; otherwise the old dot is cleared and
			// the new one highlighted.
			if(img_page.getChildCount() > 1){
				img_page.setVisibility(View.VISIBLE);
	            img_page.getChildAt(oldPosition).setBackgroundResource(R.drawable.page_not);
	            img_page.getChildAt(position).setBackgroundResource(R.drawable.page_select);
	            oldPosition = position;
			}else{
				img_page.setVisibility(View.INVISIBLE);
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int position) {
		}
	};
	
	/**
	 * Looks up the five star boxes, registers this fragment as their click handler and clears them
	 * for the new card.
	 */
	private void setPoint(){
		
		CheckBox card_star1 = (CheckBox) getView().findViewById(R.id.assessment_card_star1);
		CheckBox card_star2 = (CheckBox) getView().findViewById(R.id.assessment_card_star2);
		CheckBox card_star3 = (CheckBox) getView().findViewById(R.id.assessment_card_star3);
		CheckBox card_star4 = (CheckBox) getView().findViewById(R.id.assessment_card_star4);
		CheckBox card_star5 = (CheckBox) getView().findViewById(R.id.assessment_card_star5);
		
		// On screens reported as 480 wide, the stars are forced to 40dp squares.
		if(DisplayUtils.getSystemWidth(getActivity()) == 480){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.pxFromDp(getActivity(), 40), DisplayUtils.pxFromDp(getActivity(), 40));
			
			card_star1.setLayoutParams(params);
			card_star2.setLayoutParams(params);
			card_star3.setLayoutParams(params);
			card_star4.setLayoutParams(params);
			card_star5.setLayoutParams(params);
		}
		
		mCardStarList = new ArrayList<CheckBox>();
		mCardStarList.add(card_star1);
		mCardStarList.add(card_star2);
		mCardStarList.add(card_star3);
		mCardStarList.add(card_star4);
		mCardStarList.add(card_star5);
		
		for(int i=0; i<mCardStarList.size(); i++){
			mCardStarList.get(i).setOnClickListener(this);
			mCardStarList.get(i).setChecked(false);
		}
		
		mPointText = (TextView) getView().findViewById(R.id.assessment_card_point_text);
		mPointState = (ImageView) getView().findViewById(R.id.assessment_seekbar_state);
		mPointIcon = (ImageView) getView().findViewById(R.id.assessment_seekbar_icon);
	}

	/**
	 * Time of the last accepted star tap, in milliseconds; isClick compares against it.
	 */
	private long clickTime = 0;
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.assessment_card_star1:
			if(isClick()) setStar(0);
			break;
		
		case R.id.assessment_card_star2:
			if(isClick()) setStar(1);
			break;
			
		case R.id.assessment_card_star3:
			if(isClick()) setStar(2);
			break;
			
		case R.id.assessment_card_star4:
			if(isClick()) setStar(3);
			break;
			
		case R.id.assessment_card_star5:
			if(isClick()) setStar(4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Accepts at most one tap per second and updates clickTime only on an accepted tap; for
	 * example, taps at 0, 600 and 1200 ms after an accepted one give rejected, rejected and
	 * accepted.
	 */
	private boolean isClick(){
		
		boolean isClick = false;
		
		if(System.currentTimeMillis()> clickTime + 1000){
			clickTime = System.currentTimeMillis();
			isClick = true;
		}else if(System.currentTimeMillis()<= clickTime + 1000){
			isClick = false;
		}
		
		return isClick;
	}
	
	/**
	 * point is the zero-based star index; stars 0 through point are checked, so point 2 checks
	 * three stars and sends charmScore "3".
	 */
	private void setStar(final int point){
		for(int i=0; i<mCardStarList.size(); i++){
			if(point >= i){
				mCardStarList.get(i).setChecked(true);
			}else{
				mCardStarList.get(i).setChecked(false);
			}
		}
		
		mLoading.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());
		// mCardIndex still points at the card being rated, because it only advances in the delayed
		// step inside getPoint.
		params.put("userId", mProfileInfo.get(mCardIndex).getUserid());
		// The server takes a score from 1 to 5, so the index is raised by one.
		params.put("charmScore", (point+1)+"");
		// Sends the current date and time from MainUtils along with the score.
		params.put("breakTime", MainUtils.getDateTime());
		
		MyClient.getInstance().request("https://api.matchapp.example/charm/score", params, new MyClient.ApiCallBack() {
			
			@Override
			public void onResponse(String response) {
				try {
					if(mLoading.isShowing()){
						mLoading.hide();
					}
					
					if( !TextUtils.isEmpty(response)){
						LogFunc.e(TAG , "response : " + response);
					
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if("T".equals(status)){
							String avgScore = MainUtils.getItem(json, "avgScore");
							MainUtils.getItem(json, "breakTime");
							
							// getPoint takes the one-based score and the average as a string that
							// it later parses as a float.
							getPoint(point+1, avgScore);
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
			public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
				if(mLoading.isShowing()){
					mLoading.hide();
				}
				
				if(AssessmentFragment.this.getActivity() != null ){
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(), url, error, params, cb);
					dialog.show();
				}
			}
		});
		
	}
	
	/**
	 * 점수표시
	 * @param point
	 * @param avg
	 */
	private void getPoint(int point, String avg){
		
		// Shows the rated score over the photo, the new average on a bar, and then schedules the
		// move to the next card.
		pointlayout = (RelativeLayout)getView().findViewById(R.id.assessment_card_img_point);
		TextView point_text = (TextView) getView().findViewById(R.id.assessment_card_img_point_text);
		TextView point_content = (TextView) getView().findViewById(R.id.assessment_card_img_point_content);
		
		// Scores 1 to 3 get one overlay colour, and scores 4 and 5 another.
		if(point < 4){
			pointlayout.setBackgroundColor(Color.parseColor("#b3666666"));
		}else {
			pointlayout.setBackgroundColor(Color.parseColor("#b3f44242"));
		}
		
		point_text.setText(point+".0");
		
		String content = "";
		switch (point) {
		case 1: content = getString(R.string.point_content1); break;
		case 2: content = getString(R.string.point_content2); break;
		case 3: content = getString(R.string.point_content3); break;
		case 4: content = getString(R.string.point_content4); break;
		case 5: content = getString(R.string.point_content5); break;
		}
		
		point_content.setText(content);
		
		pointlayout.setVisibility(View.VISIBLE);
		
		SpannableStringBuilder sp = new SpannableStringBuilder(getString(R.string.point_now1) + " " + avg + getString(R.string.point_now2));
		// Colours a fixed character range of the built sentence red; that range has to line up
		// with the text of the point_now1 string.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		mPointText.setText(sp);
		
		// The bar track is the screen width minus 12dp and 17dp on each side.
		int margin = DisplayUtils.pxFromDp(getActivity(), 12) * 2;
		margin = margin + DisplayUtils.pxFromDp(getActivity(), 17) * 2;
		
		float widthCard = MainUtils.getWidth() - margin;
		
		// The track is split into four quarters for the steps from 1 to 5; eeScore works out to
		// zero apart from float rounding, so the bar length is oneScore times (avg minus 1); for
		// example, avg "3.5" on a 400px track gives 100 × 2.5 = 250px.
		float oneScore = (float) (widthCard / 4.0);
		float avgScore = (Float.parseFloat(avg)-1)*100;
		float fScore = (float) (avgScore / 100.0);
		float tempScore = oneScore * fScore;
		
		float twoScore = 100 * fScore;
		avgScore = avgScore - twoScore;
		float eScore = oneScore / 100.0f;
		float eeScore = eScore*avgScore;
		
		float allScore = tempScore + eeScore;
		
		LogFunc.e(TAG, "allScore : " + (int)allScore);
		
		RelativeLayout.LayoutParams seekparams = new RelativeLayout.LayoutParams((int)allScore, DisplayUtils.pxFromDp(getActivity(), 6));
		seekparams.addRule(RelativeLayout.CENTER_VERTICAL);
		seekparams.leftMargin = DisplayUtils.pxFromDp(getActivity(), 17);
		mPointState.setLayoutParams(seekparams);
		mPointState.requestLayout();
		
		RelativeLayout.LayoutParams seekparams1 = new RelativeLayout.LayoutParams(DisplayUtils.pxFromDp(getActivity(), 22), DisplayUtils.pxFromDp(getActivity(), 23));
		seekparams1.addRule(RelativeLayout.CENTER_VERTICAL);
		// Places the 22dp icon at the end of the bar, shifted back 10dp so that it sits over that
		// end.
		seekparams1.leftMargin = DisplayUtils.pxFromDp(getActivity(), 17) + (int)allScore - DisplayUtils.pxFromDp(getActivity(), 10);
		mPointIcon.setLayoutParams(seekparams1);
		mPointIcon.requestLayout();
		
		card_star.setVisibility(View.GONE);
		card_point.setVisibility(View.VISIBLE);

		
		// After 1500 ms, this step hides the snapshot and the score overlay, moves to the next
		// card or hides the card when none is left, and starts the card_change animation on the
		// snapshot view.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// The screen may have been left meanwhile; a new view loads the list again.
				if(getView() == null){
					return;
				}
				
				assessment_card_ani.setVisibility(View.GONE);
				pointlayout.setVisibility(View.GONE);
				mCardIndex++;
				// After the last card the index equals the list size, which the 300 ms step below
				// checks to reload the list.
				if(mProfileInfo.size() != mCardIndex){
					initCard(mCardIndex);
				}else{
					assessment_card_back.setVisibility(View.INVISIBLE);
				}
				
				Animation alp = AnimationUtils.loadAnimation(getActivity(), R.anim.card_change);
				assessment_card_ani.startAnimation(alp);
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						if(getActivity() == null){
							return;
						}
						
						// Only viewers stored as "F" have a rating counter; every tenth rating, if
						// the heart amount for code CHG0001 is above 0, shows the reward dialog
						// and sends a charge request, and other ratings just save the counter and
						// show the usual popup.
						if( "F".equals(UserInfoPreference.getInstance(getActivity()).getGender())){
							int count = UserAssessmentPreference.getInstance(getActivity()).getCount();
							int heart = Integer.parseInt(CommonUtils.getHeartAdd(getActivity(), "CHG0001"));
							// The counter is raised before the check, so the ninth stored value
							// plus this rating triggers the reward.
							if(++count >= 10 && heart > 0){
								AssessmentDialog dialog = new AssessmentDialog(getActivity(), new AssessmentDialog.onCheck() {
									@Override
									public void onCheck(boolean isCheck) {
									}
								});
								dialog.show();
								
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());
								params.put("code", "CHG0001");
								
								MyClient.getInstance().request("https://api.matchapp.example/heart/charge", params, new MyClient.ApiCallBack() {
									
									@Override
									public void onResponse(String response) {
										try {
											if( !TextUtils.isEmpty(response)){
												LogFunc.e(TAG , "response : " + response);
											
												JSONObject json = new JSONObject(response);
												String status = MainUtils.getItem(json, "status");
												if("T".equals(status)){
													String heart = MainUtils.getItem(json, "heart");
													// The server's new heart total is stored locally in
													// the user preferences.
													UserInfoPreference.getInstance(getActivity()).setHeart(heart);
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
									public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
										if(AssessmentFragment.this.getActivity() != null ){
											AlertDialog dialog = MainUtils.dialogNetError(getActivity(), url, error, params, cb);
											dialog.show();
										}
									}
								});
								
								// Reset as soon as the request is sent, without waiting for the
								// reply, so the next reward needs another ten ratings.
								UserAssessmentPreference.getInstance(getActivity()).setCount(0);
								
							}else{
								
								UserAssessmentPreference.getInstance(getActivity()).setCount(count);
								
								MainUtils.onAssessmentPopup(getActivity());
							}
						}else{
							MainUtils.onAssessmentPopup(getActivity());
						}
						
						// Runs after the popup logic, so the count-0 broadcast and the new list
						// request come only when the last card has been rated.
						if(mProfileInfo.size() == mCardIndex){
							Intent intent = new Intent("action_assessment_count");
							intent.putExtra("count", 0);
							getActivity().sendBroadcast(intent);
							
							getDataList();
						}
					}
				}, 300);

			}
		}, 1500);
		
		// Runs at 400 ms, before the 1500 ms step, so the snapshot shows the rated card with its
		// score overlay still visible.
		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				
				assessment_card_back.requestLayout();
				assessment_card_ani.setImageBitmap(getViewBitmap(assessment_card_back));
				assessment_card_ani.setVisibility(View.VISIBLE);
			}
		}, 400);
		
	}
	
	/**
	 * Draws a view into a bitmap through its drawing cache, first saving and then restoring the
	 * view's cache flag and cache background colour; returns null when no cache could be built.
	 */
	private Bitmap getViewBitmap(View v) { 
        v.clearFocus(); 
        v.setPressed(false); 
        
        boolean willNotCache = v.willNotCacheDrawing(); 
        v.setWillNotCacheDrawing(false); 
        
        int color = v.getDrawingCacheBackgroundColor(); 
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT); 
        
        // A cache built with another background colour is dropped so it is rebuilt with a
        // transparent background.
        if (color != Color.TRANSPARENT) { 
                v.destroyDrawingCache(); 
        } 
        v.buildDrawingCache(); 
        Bitmap cacheBitmap = v.getDrawingCache(); 
        if (cacheBitmap == null) { 
        	LogFunc.e(TAG, "failed getViewBitmap(" + v + ")\n" + new RuntimeException()); 
                return null; 
        } 
        
        // A bitmap is made from the cache before destroyDrawingCache below clears it.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap); 
        
        v.destroyDrawingCache(); 
        v.setWillNotCacheDrawing(willNotCache); 
        v.setDrawingCacheBackgroundColor(color); 
        
        
        return bitmap; 
	} 
	
	
	/**
	 * 시간타입 맞추기
	 * @param value
	 */
	private String timeType(long value){
		// Pads to two digits: 7 gives "07" and 12 gives "12".
		String time = "";
		if(value < 10){
			time = "0" + value;
		}else{
			time = value + "";
		}
		return time;
	}

	/**
	 * 휴식 시간 카운트 쓰레드
	 */
	class CountThread extends Thread implements Runnable {
		/**
		 * Loop flag: true on construction, cleared by isThreadState(false) from onStop or by
		 * stopThread from the handler; onResume reads it to decide whether to start a new thread.
		 */
		private boolean isPlay = false;
		
		public CountThread(){
			isPlay = true;
		}
			
		public void isThreadState(boolean value){
			isPlay = value;
		}
		
		public void stopThread() {
			// This clears the flag, so a second stop message leaves the loop stopped.
			isPlay = false;
		}

		public void run() {
			super.run();

				while (isPlay) {
					long temp = MainUtils.getTime(mBreakTime);
					// 휴식 시간 4시간
					long endTime = temp + 14400000L;
					long nowTime = System.currentTimeMillis();
					temp = endTime - nowTime;
					
					// Splits the remaining milliseconds; for example, 3725000 gives h 1, m 2, s 5
					// and the text "01 : 02 : 05".
					int h = (int) (temp/ (1000*60*60));
					int m = (int) (temp- h*(1000*60*60))/(1000*60);
					int s = (int) (temp-h*(1000*60*60)-m*60*1000)/1000;
					
					Message msg = mHandler.obtainMessage();
					// Sends the stop code once all three parts are zero or below, which also
					// covers a remainder under one second and a time already past.
					if(h <= 0 && m <= 0 && s <= 0){
						msg.what = SEND_THREAD_STOP_MESSAGE;
					}else{
						msg.what = SEND_THREAD_INFOMATION;
					}
					msg.obj = timeType(h)+" : "+timeType(m)+" : "+timeType(s);
					mHandler.sendMessage(msg);
					
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 남은 시간 표시 핸들러
	 *
	 */
	class SendMassgeHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only the two message codes are handled; any other code is ignored.
			super.handleMessage(msg);

			switch (msg.what) {
			case SEND_THREAD_INFOMATION:
				LogFunc.e(TAG, "SendMassgeHandler : " + msg.obj);
				if(default_count != null){
					default_count.setText(" "+msg.obj);
				}
				break;
				
			case SEND_THREAD_STOP_MESSAGE:
				// Ends the countdown loop and then asks the server for cards again, since the rest
				// period is over.
				mCountThread.stopThread();
				
				//카드정보 호출
				getDataList();				
				break;
			}
		}
	}
	
	/**
	 * Serves the current card's photos as cropped image pages loaded by ImageLoader, with one page
	 * per entry in mImgList.
	 */
	private class ImageSlider extends PagerAdapter {

		@Override
		public int getCount() {
			return mImgList.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			ImageLoader.getInstance().displayImage(mImgList.get(position), imageView, DisplayUtils.getDefaultDIO());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ProfileDetails.class);
					// Reads mCardIndex at tap time, so the details screen opens for the card on
					// screen with the "charm" type.
					intent.putExtra("userId", mProfileInfo.get(mCardIndex).getUserid());
					intent.putExtra("mode", TAG);
					intent.putExtra("type", "charm");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added, since the pager keeps only a few
			// pages attached.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	public void onResume() {
		LogFunc.e(TAG, "onResume");
		super.onResume();
		// A thread exists only once the rest page has been shown. onStop ends the previous loop,
		// so a fresh thread is started on a resume while the rest page is still shown; a loop
		// still running (a pause without a stop) is left alone.
		if (mCountThread != null && !mCountThread.isPlay && assessment_default.getVisibility() == View.VISIBLE) {
			LogFunc.e(TAG, "mCountThread != null");
			mCountThread = new CountThread();
			mCountThread.start();
		}else{
			LogFunc.e(TAG, "mCountThread == null");
		}
	}
	
	@Override
	public void onStop() {
		LogFunc.e(TAG, "onStop");
		if (mCountThread != null)
			mCountThread.isThreadState(false);
		// Hides the loading dialog so it is not left up while the fragment is stopped.
		if(mLoading != null && mLoading.isShowing()){
			mLoading.hide();
		}
		super.onStop();
	}
}
