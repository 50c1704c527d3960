/*
 * Runs the random-card screen: each resume fetches the user's card count from the server, then
 * shows either a two-step tutorial on first entry or a completion dialog when purchased cards were
 * added. Tapping the card spends one card through an open request, copies the returned profile
 * into mProfileInfo and flips the card in two 300 ms halves, filling in its face at the 90 degree
 * midpoint. Buying cards and opening a paid profile both compare the locally stored heart count
 * with a price before any request is made, and offer HeartAddActivity when hearts are short. The
 * count in mRandomCnt and the text on the card buttons are shared state that decides what the next
 * tap does.
 */
package com.ixdatro.simkoong3.random;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.LoadingDialog;
import com.ixdatro.simkoong3.dialog.RandomCountDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.Rotate3dAnimation;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 랜덤카드
 */
public class RandomFragment extends Fragment implements View.OnClickListener{
	/**
	 * Used as the Flurry event name, the log tag and the "mode" extra passed to ProfileDetails.
	 */
	public static final String TAG = "RandomFragment";
	/**
	 * Created in onActivityCreated; each request shows it before sending and dismisses it in both
	 * the response and error callbacks.
	 */
	private LoadingDialog mLoading = null;
	/**
	 * Last card count reported by the server; onClick opens a card when it is above zero and
	 * otherwise offers a purchase, so taps before the first response go to the purchase dialog.
	 */
	private int mRandomCnt = 0;
	private TextView mRandom_card_add;
	private TextView mRandom_card_btn;
	private TextView mRandom_card_btn2;
	private LinearLayout mRandom_card;
	private RelativeLayout mRandom_card_img_layout;
	/**
	 * Pivot of the flip, computed in applyRotation and reused by the second half in
	 * DisplayNextView so both halves turn about the same point.
	 */
	private float centerX;
	private float centerY;
	private LinearLayout mRandomDefault;
	/**
	 * Replaced by each successful open; onProfile and onRandomCardDisplay read from it.
	 */
	private ProfileInfo mProfileInfo;
	/**
	 * Backing list for ImageSlider, rebuilt in onRandomCardDisplay before the adapter is set.
	 */
	private ArrayList<String> mImgList;
	/**
	 * Page indicator container that the page change listener reads and colours.
	 */
	private LinearLayout img_page;

	public RandomFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; views are looked up later in initLayout, once getView()
		// returns this layout.
		return inflater.inflate(R.layout.fragment_random, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FlurryAgent.logEvent(TAG);

		mLoading = new LoadingDialog(getActivity());
		// By onActivityCreated the view exists, so initLayout can call getView() safely.
		initLayout();
	}
	private void initLayout() {
		mRandom_card_add = (TextView) getView().findViewById(R.id.random_card_add);
		mRandom_card_btn = (TextView) getView().findViewById(R.id.random_card_btn);
		mRandom_card_btn2 = (TextView) getView().findViewById(R.id.random_card_btn2);
		// Both buttons start with the section title; onClick compares the label with
		// random_onemore, so the first open of a session skips the confirmation prompt.
		mRandom_card_btn.setText(R.string.title_section2);
		mRandom_card_btn2.setText(R.string.title_section2);

		// The fragment is the shared click listener; onClick dispatches by view id.
		getView().findViewById(R.id.random_card_add_btn).setOnClickListener(this);
		getView().findViewById(R.id.random_card).setOnClickListener(this);
		getView().findViewById(R.id.random_card_layout).setOnClickListener(this);
		mRandom_card_btn.setOnClickListener(this);
		mRandom_card_btn2.setOnClickListener(this);

		mRandom_card = (LinearLayout) getView().findViewById(R.id.random_card);
		mRandom_card_img_layout = (RelativeLayout) getView().findViewById(R.id.random_card_img_layout);
		// Posted so it runs after layout, when the measured height is real rather than zero.
		mRandom_card.post(new Runnable() {
			@Override
			public void run() {
				// Height is the measured height minus 45dp top and bottom, and width keeps the
				// bitmap's aspect ratio; e.g. measured 1000 px, margin 90 px gives height 820, and
				// a 400x600 bitmap gives width 400*820/600 = 546 by integer division.
				int margin = DisplayUtils.pxFromDp(getActivity(), 45);
				int height = mRandom_card.getMeasuredHeight() - (margin*2);
				Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.random_card);
				int w = bm.getWidth();
				int h = bm.getHeight();
				int width = w*height/h;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
				mRandom_card.setLayoutParams(layoutParams);

				// The image area becomes a square whose side equals the card width.
				layoutParams = new LinearLayout.LayoutParams(width, width);
				mRandom_card_img_layout.setLayoutParams(layoutParams);

			}
		});

		mRandomDefault = (LinearLayout) getView().findViewById(R.id.random_default);

	}
	/**
	 * 화면갱신
	 */
	@Override
	public void onResume() {
		// Refreshes the count on every return, for example after HeartAddActivity or
		// ProfileDetails closes.
		super.onResume();
		// 랜덤카드카운트
		getRandomCount();
	}

	/**
	 * 현재 가지고 있는 랜덤카드 카운트 가져오기
	 */
	private void getRandomCount() {
		// Sends only the token. On status "T" it updates the count and stores addedCnt, then
		// chooses the tutorial or the completion dialog; other statuses go to the shared
		// error-code handler. JSON and runtime errors are printed and swallowed, leaving the
		// previous count on screen.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());
		MyClient.getInstance().request("https://www.api-host.example/randomcard", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String chk = MainUtils.getItem(json, "status");

						if ("T".equals(chk)) {
							String randomCnt = MainUtils.getItem(json, "randomCnt");
							String addedCnt = MainUtils.getItem(json, "addedCnt");
							// A non-numeric count throws NumberFormatException, which the
							// RuntimeException handler catches, so addedCnt is not stored for that
							// response.
							mRandomCnt = Integer.parseInt(randomCnt);
							setCardCount();

							// 나중에 새카드구매로 추가된 카운트
							UserInfoPreference.getInstance(getActivity()).setAddedCnt(addedCnt);
							// The tutorial takes precedence; the completion dialog is deferred
							// until the second tutorial tap.
							if (UserInfoPreference.getInstance(getActivity()).getRandomDefault()) {
								// 첫진입 이면
								showTutorial();
							} else {
								if ("0".equals(UserInfoPreference.getInstance(getActivity()).getAddedCnt())) {
									// nothing
								} else {
									onAddedDialog();
								}
							}
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(getActivity(), code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
				// The fragment may be detached when the callback arrives, so the dialog is only
				// built while an activity exists; url, params and callback are handed to the
				// shared error dialog builder.
				if (getActivity() != null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(), url, error, params, cb);
					dialog.show();
				}
			}
		});
	}
	/**
	 * 처음 튜토리얼
	 */
	private void showTutorial() {
		// Sizes the tutorial image to the container height while keeping its aspect ratio. The
		// id_holder tag tracks the step: at 1 a tap swaps in the second image and sets 2; at 2 it
		// clears the first-entry flag, restores the card view and shows a pending completion
		// dialog.
		mRandomDefault.post(new Runnable() {
			@Override
			public void run() {
				int height = mRandomDefault.getMeasuredHeight();
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.random_tutorial_01);
				int w = bm.getWidth();
				int h = bm.getHeight();
				int width = w*height/h;
				LogFunc.e(TAG, "width : " + width);
				LogFunc.e(TAG, "height : " + height);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

				ImageView img = (ImageView) getView().findViewById(R.id.random_default_img);
				img.setLayoutParams(layoutParams);
				img.setBackgroundResource(R.drawable.random_tutorial_01);
				img.setTag(R.id.id_holder, 1);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int status = (int) v.getTag(R.id.id_holder);
						if (status == 1) {
							v.setBackgroundResource(R.drawable.random_tutorial_02);
							v.setTag(R.id.id_holder, 2);
						} else if (status == 2) {
							UserInfoPreference.getInstance(getActivity()).setRandomDefault(false);
							getView().findViewById(R.id.random_card_view).setVisibility(View.VISIBLE);
							getView().findViewById(R.id.random_default).setVisibility(View.GONE);
							if ("0".equals(UserInfoPreference.getInstance(getActivity()).getAddedCnt())) {
								// nothing
							} else {
								onAddedDialog();
							}
						}
					}
				});
			}
		});
		// These visibility changes run immediately, before the posted runnable, so mRandomDefault
		// is already visible when the runnable measures it.
		getView().findViewById(R.id.random_card_view).setVisibility(View.GONE);
		mRandomDefault.setVisibility(View.VISIBLE);
	}

	/**
	 * 랜덤카드 구매 완료
	 */
	private void onAddedDialog() {
		// A single-button dialog whose callback does nothing; afterwards the stored addedCnt is
		// reset to "0", so checks of the stored value see no pending additions until the server
		// reports new ones.
		TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.random_complete_title), getString(R.string.random_complete_content), getString(R.string.ok), new TwoButtonDialog.OnSelection() {
			@Override
			public void onSelection(boolean selected) { }
		});
		dialog.show();
		UserInfoPreference.getInstance(getActivity()).setAddedCnt("0");
	}

	/**
	 * 현재갖고있는 랜덤카드개수
	 */
	private void setCardCount() {
		// Count followed by the suffix string, e.g. 3 becomes "3" plus random_card_count.
		mRandom_card_add.setText(mRandomCnt + getString(R.string.random_card_count));
	}
	
	/**
	 * 클릭
	 */
	@Override
	public void onClick(View v) {
		// Three ids share the open path, the profile layout opens the profile, and the add button
		// opens the purchase dialog.
		switch (v.getId()) {
			case R.id.random_card_add_btn: // 카드구매
				// 랜덤카드 구매 다이얼로그
				onRandomCountDialog();
				break;
			case R.id.random_card: // 카드보기
			case R.id.random_card_btn:
			case R.id.random_card_btn2:
				if (mRandomCnt > 0) {

					String label = mRandom_card_btn.getText().toString();
					// Prompts only when a card was already opened (the label reads random_onemore)
					// and the preference flag is unset. Either answer sets the flag, so the prompt
					// appears once until the preference is reset, and the return keeps the open
					// from running before the user answers.
					if (getString(R.string.random_onemore).equals(label) && !UserInfoPreference.getInstance(getActivity()).getRandomOnemore()) {
						TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.random_onemore_title), getString(R.string.random_onemore_content), getString(R.string.cancel), getString(R.string.ok), true, new TwoButtonDialog.OnSelection() {
							@Override
							public void onSelection(boolean selected) {
								if (selected) {
									onRandomCardOpen();
								}
								UserInfoPreference.getInstance(getActivity()).setRandomOnemore(true);
							}
						});
						dialog.show();
						return;
					}
					onRandomCardOpen();

				} else {
					// 랜덤카드 구매 다이얼로그
					onRandomCountDialog();
				}
				break;

			case R.id.random_card_layout: // 프로필보기
				onProfile();
				break;
		}
	}
	/**
	 * 랜덤카드 구매 다이얼로그
	 */
	private void onRandomCountDialog() {
		// The dialog reports whether a product was chosen and its code; only a confirmed choice
		// goes on to onRandomCount.
		final RandomCountDialog dialog = new RandomCountDialog(getActivity(), new RandomCountDialog.OnCount() {
			@Override
			public void onCount(boolean selected, String code) {
				if (selected) {
					onRandomCount(code);
				}
			}
		});
		dialog.show();
	}
	/**
	 * 랜덤카드 구매
	 * @param code : 구매 상품 코드
	 */
	private void onRandomCount(final String code) {
		// Compares the stored heart count with the price CommonUtils gives for the code. If
		// enough, it sends the add request and, on success, stores the new hearts and addedCnt,
		// updates the count and shows the completion dialog when addedCnt is not "0". If short,
		// e.g. 10 hearts against a price of 15, it shows a dialog offering HeartAddActivity
		// instead.
		int heart = MainUtils.getHeart(getActivity());
		int useheart = CommonUtils.getHeart(getActivity(), code);
		if (heart >= useheart) {
			// 하트가 충분
			mLoading.show();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());
			params.put("code", code);
			MyClient.getInstance().request("https://www.api-host.example/randomcard/add", params, new MyClient.ApiCallBack() {
				@Override
				public void onResponse(String response) {
					try {
						// Dismissed first, so the loading dialog closes even when parsing fails
						// later.
						if (mLoading.isShowing()) mLoading.dismiss();
						if (!TextUtils.isEmpty(response)) {
							LogFunc.e(TAG, "response : " + response);
							JSONObject json = new JSONObject(response);
							String chk = MainUtils.getItem(json, "status");
							// 성공
							if ("T".equals(chk)) {
								// 새로운 하트개수
								String newheart = MainUtils.getItem(json, "heart");
								String randomCnt = MainUtils.getItem(json, "randomCnt");
								String addedCnt = MainUtils.getItem(json, "addedCnt");
								// 새로운하트개수 설정
								UserInfoPreference.getInstance(getActivity()).setHeart(newheart);
								// 나중에 새카드구매로 추가된 카운트
								UserInfoPreference.getInstance(getActivity()).setAddedCnt(addedCnt);
								// 랜덤카드 개수 설정
								mRandomCnt = Integer.parseInt(randomCnt);
								setCardCount();
								// 다이얼로그 띄우기
								if ("0".equals(addedCnt)) {
									// nothing
								} else {
									onAddedDialog();
								}
							} else {
								// This local code is the server's error code and shadows the
								// product code parameter.
								String code = MainUtils.getItem(json, "code");
								MainUtils.onErrorCode(getActivity(), code);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
					if (mLoading.isShowing()) mLoading.dismiss();
					if (getActivity() != null) {
						AlertDialog dialog = MainUtils.dialogNetError(getActivity(), url, error, params, cb);
						dialog.show();
					}
				}
			});

		} else {
			// 하트가 부족 - 
			String price = "";
			// The price text comes from entry 0, 1 or 2 of the random list for "USE0034", "USE0035"
			// or "USE0039", as in RandomCountDialog.
			if ("USE0034".equals(code)) {
				price = CommonUtils.getRandomList(getActivity()).get(0).getRandom();
			} else if ("USE0035".equals(code)) {
				price = CommonUtils.getRandomList(getActivity()).get(1).getRandom();
			} else {
				price = CommonUtils.getRandomList(getActivity()).get(2).getRandom();
			}

			// Joins the section title, price text, dialog title, heart cost and heart suffix; the
			// content line shows the current heart count.
			String title = getString(R.string.title_section2) + " " + price + getString(R.string.random_dialog_title) + " " + useheart + getString(R.string.heart_short);
			String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);
			TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), title, content, getString(R.string.cancel), getString(R.string.heartadd), true, new TwoButtonDialog.OnSelection() {
				@Override
				public void onSelection(boolean selected) {
					if (selected) {
						// 하트충전
						Intent intent = new Intent(getActivity(), HeartAddActivity.class);
						startActivity(intent);
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * 카드를 한장 open
	 */
	private void onRandomCardOpen() {
		// On success it updates the count and switches both labels to random_onemore, so the next
		// tap goes through the confirmation check. It then copies recCardList into a new
		// ProfileInfo and starts the flip. A missing recCardList throws JSONException after the
		// count has already changed, and the flip then does not run.
		mLoading.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());

		MyClient.getInstance().request("https://www.api-host.example/randomcard/open", params, new MyClient.ApiCallBack() {
			@Override
			public void onResponse(String response) {
				try {
					if (mLoading.isShowing()) mLoading.dismiss();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String chk = MainUtils.getItem(json, "status");
						if ("T".equals(chk)) {
							String randomCnt = MainUtils.getItem(json, "randomCnt");
							mRandomCnt = Integer.parseInt(randomCnt);
							setCardCount();

							mRandom_card_btn.setText(R.string.random_onemore);
							mRandom_card_btn2.setText(R.string.random_onemore);

							// recCardList
							mProfileInfo = new ProfileInfo();
							JSONObject jsons = json.getJSONObject("recCardList");
							mProfileInfo.setFigure(MainUtils.getItem(jsons, "figure"));
							mProfileInfo.setPayYn(MainUtils.getItem(jsons, "payYn"));
							mProfileInfo.setNickNm(MainUtils.getItem(jsons, "nickNm"));
							mProfileInfo.setLocation(MainUtils.getItem(jsons, "location"));
							mProfileInfo.setCardSeq(MainUtils.getItem(jsons, "cardSeq"));
							mProfileInfo.setJob(MainUtils.getItem(jsons, "job"));
							mProfileInfo.setUserid(MainUtils.getItem(jsons, "userId"));
							mProfileInfo.setBlood(MainUtils.getItem(jsons, "blood"));
							mProfileInfo.setAge(MainUtils.getItem(jsons, "age"));
							mProfileInfo.setCardCnt(MainUtils.getItem(jsons, "cardCnt"));

							// img
							String img1 = MainUtils.getItem(jsons, "profileImg1");
							String img2 = MainUtils.getItem(jsons, "profileImg2");
							String img3 = MainUtils.getItem(jsons, "profileImg3");
							// An empty image name stays an empty string instead of becoming a bare
							// storage prefix.
							mProfileInfo.profileImg.add(TextUtils.isEmpty(img1) ? "" : "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img1);
							mProfileInfo.profileImg.add(TextUtils.isEmpty(img2) ? "" : "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img2);
							mProfileInfo.profileImg.add(TextUtils.isEmpty(img3) ? "" : "https://s3.ap-northeast-2.amazonaws.com/example-bucket/" + img3);

							// 랜덤카드로 변환하는 애니메이션
							applyRotation();
							
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(getActivity(), code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
				if (mLoading.isShowing()) mLoading.dismiss();
				if (getActivity() != null) {
					AlertDialog dialog = MainUtils.dialogNetError(getActivity(), url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	/**
	 * 카드가 뒤집힐때 보여지는 화면
	 */
	private void onRandomCardDisplay() {
		// Runs at the midpoint of the flip, when the card is edge-on, so the content swap is not
		// visible. Only the first image goes into the pager. The indicator is cleared and then
		// onPageSelected(0) is called, which leaves it hidden because it has fewer than two
		// children.
		LogFunc.e(TAG, "onRandomCardDisplay");
		mRandom_card_btn.setText(R.string.random_onemore);
		mRandom_card_btn2.setText(R.string.random_onemore);

		mImgList = new ArrayList<String>();
		mImgList.add(mProfileInfo.profileImg.get(0));
		// 이미지 넘기기
		ViewPager img_pager = (ViewPager) getView().findViewById(R.id.random_card_img_pager);
		img_page = (LinearLayout) getView().findViewById(R.id.random_card_img_page);
		img_pager.setAdapter(new ImageSlider());
		img_page.removeAllViews();
		img_pager.setOnPageChangeListener(listener);
		listener.onPageSelected(0);

		TextView card_name = (TextView) getView().findViewById(R.id.random_card_name);
		TextView card_sub = (TextView) getView().findViewById(R.id.random_card_sub);
		// Builds nickname(location name and age); location and age are turned into display text by
		// CommonUtils and MainUtils.
		String name = mProfileInfo.getNickNm() + "(" + CommonUtils.getName(getActivity(), "loc", mProfileInfo.getLocation()) + " " + MainUtils.getAge(Integer.parseInt(mProfileInfo.getAge())) + ")";
		card_name.setText(name);
		// The job string is split on commas, and its first two parts are passed to getJobName.
		String[] job = mProfileInfo.getJob().split(",");
		String mod = "";
		// The body-type group is chosen by the user's stored gender: "M" reads names from "fbody",
		// and anything else reads them from "mbody".
		if ("M".equals(UserInfoPreference.getInstance(getActivity()).getGender())) {
			mod = "fbody";
		} else {
			mod = "mbody";
		}
		String figure = CommonUtils.getName(getActivity(), mod, mProfileInfo.getFigure()) + getString(R.string.body) + ", " + mProfileInfo.getBlood()+ getString(R.string.bloodtype);
		String sub = CommonUtils.getJobName(getActivity(), job[0], job[1]) + "\n" + figure;
		card_sub.setText(sub);

		// Swaps the background and reveals the profile layout so the face is ready for the second
		// half of the flip.
		mRandom_card.setBackgroundResource(R.drawable.random_cardbox);
		getView().findViewById(R.id.random_card_layout).setVisibility(View.VISIBLE);

	}

	/**
	 * 랜덤카드 애니메이션
	 */
	private void applyRotation() {
		// Find the center of the container
		centerX = mRandom_card.getWidth() / 2.0f;
		centerY = mRandom_card.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 0.0f, true);
		rotation.setDuration(300);
		rotation.setAnimationListener(new DisplayNextView(90, 180, 0.0f));
		mRandom_card.startAnimation(rotation);
	}

	/**
	 * 회전 중간에 카드 내용을 표시하고 나머지 회전을 시작
	 */
	private class DisplayNextView implements Animation.AnimationListener {
		private float mid;
		private float end;
		private float depth;
		public DisplayNextView(float mid, float end, float depth) {
			this.mid = mid;
			this.end = end;
			this.depth = depth;
		}
		public void onAnimationStart(Animation animation) { }

		public void onAnimationEnd(Animation animation) {
			onRandomCardDisplay();

			mRandom_card.post(new Runnable() {
				@Override
				public void run() {
					Rotate3dAnimation rotation =
							new Rotate3dAnimation(mid, end, centerX, centerY, depth, false);
					rotation.setDuration(300);
					rotation.setInterpolator(new AccelerateInterpolator());
					mRandom_card.startAnimation(rotation);
				}
			});
		}

		public void onAnimationRepeat(Animation animation) { }
	}

	/**
	 * Builds one ImageView page per mImgList entry, and each page opens the profile when tapped. A
	 * loaded bitmap gets 5dp rounded corners; a null bitmap or a detached fragment gets the
	 * loading background instead.
	 */
	private class ImageSlider extends PagerAdapter {
		public ImageSlider() {
			super();
		}
		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			ImageView imgView = new ImageView(container.getContext());
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onProfile();
				}
			});
			ImageLoader.getInstance().displayImage(mImgList.get(position), imgView, DisplayUtils.getDefaultDIO(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) { }
				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) { }
				@Override
				public void onLoadingComplete(String s, View view, Bitmap bitmap) {
					// 둥근 모서리 처리
					ImageView img = (ImageView) view;
					// The load can finish after the fragment detaches, and pxFromDp needs the
					// activity, so both are checked.
					if (bitmap != null && getActivity() != null) {
						img.setImageBitmap(DisplayUtils.getradiusBitmap(bitmap, DisplayUtils.pxFromDp(getActivity(), 5)));
					} else {
						img.setBackgroundResource(R.drawable.ratephoto_loading);
					}
				}
				@Override
				public void onLoadingCancelled(String s, View view) { }
			});
			// Add imageView to ViewPager
			container.addView(imgView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// Return imageView
			return imgView;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Remove imageView from ViewPager
			container.removeView((View) object);
		}
		@Override
		public int getCount() {
			// Follows mImgList, which onRandomCardDisplay fills before setting the adapter.
			return mImgList.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 페이지 변경시
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		int oldPosition = 0;
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

		@Override
		public void onPageSelected(int position) {

			if (img_page.getChildCount() == oldPosition) {
				oldPosition = 0;
			}
			if (img_page.getChildCount() > 1) {
				img_page.setVisibility(View.VISIBLE);
				img_page.getChildAt(oldPosition).setBackgroundResource(R.drawable.page_not);
				img_page.getChildAt(position).setBackgroundResource(R.drawable.page_select);
				oldPosition = position;
			} else {
				img_page.setVisibility(View.INVISIBLE);
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) { }
	};
	/**
	 * 프로필 보기
	 */
	private void onProfile() {
		// 유료인지먼저 체크
		if ("Y".equals(mProfileInfo.getPayYn())) {

			// 하트있는지 체크
			int heart = MainUtils.getHeart(getActivity());
			int useheart = CommonUtils.getHeart(getActivity(), "USE0036");
			if (heart >= useheart) {
				// 프로필보기 다이얼로그
				String content = getString(R.string.heart) + " " + useheart + getString(R.string.heart_use);
				TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.random_profile_title), content, getString(R.string.cancel), getString(R.string.ok), true, new TwoButtonDialog.OnSelection() {
					@Override
					public void onSelection(boolean selected) {
						if (selected) {
							// 랜덤카드 프로필 보기
							mLoading.show();
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("accessToken", UserInfoPreference.getInstance(getActivity()).getToken());
							params.put("toUserId", mProfileInfo.getUserid());
							MyClient.getInstance().request("https://www.api-host.example/randomcard/profile", params, new MyClient.ApiCallBack() {
								@Override
								public void onResponse(String response) {
									try {
										if (mLoading.isShowing()) mLoading.dismiss();
										if (!TextUtils.isEmpty(response)) {
											LogFunc.e(TAG, "response : " + response);
											JSONObject json = new JSONObject(response);
											String result = MainUtils.getItem(json, "status");
											if ("T".equals(result)) {
												// 하트 개수
												String heart = MainUtils.getItem(json, "heart");
												UserInfoPreference.getInstance(getActivity()).setHeart(heart);
												mProfileInfo.setPayYn("N");

												// 프로필 보기
												Intent intent = new Intent(getActivity(), ProfileDetails.class);
												intent.putExtra("userId", mProfileInfo.getUserid());
												intent.putExtra("mode", "RandomFragment");
												intent.putExtra("type", "random");
												// If a ProfileDetails instance is already in the
												// task, the activities above it are closed instead
												// of another copy being stacked.
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
											} else {
												String code = MainUtils.getItem(json, "code");
												MainUtils.onErrorCode(getActivity(), code);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (RuntimeException e) {
										e.printStackTrace();
									}
								}
								@Override
								public void onError(String url, VolleyError error, Map<String, String> params, MyClient.ApiCallBack cb) {
									if (mLoading.isShowing()) mLoading.dismiss();
									if (getActivity() != null) {
										AlertDialog dialog = MainUtils.dialogNetError(getActivity(), url, error, params, cb);
										dialog.show();
									}
								}
							});
						}
					}
				});
				dialog.show();
			} else {
				// 하트부족
				String title = getString(R.string.random_dialog_title2) + " " + useheart + getString(R.string.heart_short);
				String content = getString(R.string.myheartcount) + " " + heart + getString(R.string.count);
				TwoButtonDialog dialog_heart = new TwoButtonDialog(getActivity(), title, content, getString(R.string.cancel), getString(R.string.heartadd), true, new TwoButtonDialog.OnSelection() {
					@Override
					public void onSelection(boolean selected) {
						if (selected) {
							// 하트충전
							Intent intent = new Intent(getActivity(), HeartAddActivity.class);
							startActivity(intent);
						}
					}
				});
				dialog_heart.show();
			}

		} else {
			// 무료 - 프로필보기
			Intent intent = new Intent(getActivity(), ProfileDetails.class);
			intent.putExtra("userId", mProfileInfo.getUserid());
			intent.putExtra("mode", "RandomFragment");
			intent.putExtra("type", "random");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

}
