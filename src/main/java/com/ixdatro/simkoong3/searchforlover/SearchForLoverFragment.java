/*
 * A screen of image cards that let the user spend hearts to open one kind of match search.
 * onActivityCreated builds the loading dialog and calls initLayout, which sizes each card to the
 * screen and picks artwork by the stored gender. A tap goes to isCard, with a religion picked
 * first for the religion card. A "T" reply passes the returned userIds to isHeart, which checks
 * the heart balance and asks for confirmation. On confirmation, writeHeart posts the spend, saves
 * the new balance and sends the "action_blinddate" broadcast. Both requests share mLoading, which
 * is shown before each call and hidden in its callbacks.
 */
package com.ixdatro.simkoong3.searchforlover;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.LoadingDialog;
import com.ixdatro.simkoong3.dialog.ProfileInfoListDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchForLoverFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "SearchForLoverFragment";
	/**
	 * Assigned in initLayout, so they are null until onActivityCreated has run.
	 */
	public ImageView search, jin, sun, mi, religion, job;
	
	/**
	 * Created in onActivityCreated; isCard and writeHeart call show() on it without a null check,
	 * so neither may run before that.
	 */
	private LoadingDialog mLoading = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_searchforlover, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		FlurryAgent.logEvent(TAG);
		
		mLoading = new LoadingDialog(getActivity());
		
		// initLayout reads getView(), which is set once onCreateView has returned, so it is called
		// here and not earlier.
		initLayout();
	}

	private void initLayout() {
		search = (ImageView) getView().findViewById(R.id.forlover_search);
		jin = (ImageView) getView().findViewById(R.id.forlover_jin);
		sun = (ImageView) getView().findViewById(R.id.forlover_sun);
		mi = (ImageView) getView().findViewById(R.id.forlover_mi);
		religion = (ImageView) getView().findViewById(R.id.forlover_religion);
		job = (ImageView) getView().findViewById(R.id.forlover_job);

		// Hidden cards still get listeners and layout params below, so making them visible needs
		// no other change.
		search.setVisibility(View.GONE);
		job.setVisibility(View.GONE);
		
		search.setOnClickListener(this);
		jin.setOnClickListener(this);
		sun.setOnClickListener(this);
		mi.setOnClickListener(this);
		religion.setOnClickListener(this);
		job.setOnClickListener(this);
		
		// The bitmap is decoded only to read its pixel size for the aspect ratio in
		// initLayout(Bitmap, int).
		Bitmap mSearch = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.forlover_search);
		int mrgin = DisplayUtils.pxFromDp(getActivity(), 44);
		LinearLayout.LayoutParams mParam = initLayout( mSearch, mrgin);
		mParam.topMargin = DisplayUtils.pxFromDp(getActivity(), 16);
		search.setLayoutParams(mParam);
		
		Bitmap mJin = BitmapFactory.decodeResource( getActivity().getResources(), R.drawable.forlover_job_man);
		mrgin = DisplayUtils.pxFromDp(getActivity(), 54);
		// One LayoutParams instance is shared by all five cards and sized from the job_man
		// artwork, so all five take that image's aspect ratio.
		mParam = initLayout( mJin, mrgin);
		mParam.topMargin = DisplayUtils.pxFromDp( getActivity(), 12);
		jin.setLayoutParams( mParam);
		sun.setLayoutParams( mParam);
		mi.setLayoutParams( mParam);
		religion.setLayoutParams( mParam);
		job.setLayoutParams( mParam);
		
		// 背景
		search.setBackgroundResource(R.drawable.forlover_search);
		// Any gender other than "M", null included, falls to the man artwork; "M" shows the woman
		// artwork.
		if( "M".equals( UserInfoPreference.getInstance(getActivity()).getGender())) {
			jin.setBackgroundResource(R.drawable.forlover_jin_woman);
			sun.setBackgroundResource(R.drawable.forlover_sun_woman);
			mi.setBackgroundResource(R.drawable.forlover_mi_woman);
			religion.setBackgroundResource(R.drawable.forlover_religion_woman);
			job.setBackgroundResource(R.drawable.forlover_job_women);
		} else {
			jin.setBackgroundResource(R.drawable.forlover_jin_man);
			sun.setBackgroundResource(R.drawable.forlover_sun_man);
			mi.setBackgroundResource(R.drawable.forlover_mi_man);
			religion.setBackgroundResource(R.drawable.forlover_religion_man);
			job.setBackgroundResource(R.drawable.forlover_job_man);
		}
	}

	/**
	 * Width is the screen width minus margin, and height scales the bitmap height by the same
	 * factor. Example: a 1080 px screen with a 132 px margin gives 948; a 600x200 bitmap gives
	 * (200*948)/600 = 316. Multiplying before dividing keeps the integer result exact to the
	 * pixel, and a zero-width bitmap would throw ArithmeticException.
	 */
	private LinearLayout.LayoutParams initLayout(Bitmap mBitmap, int margin) {
		WindowManager wm = (WindowManager) getActivity().getSystemService( Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int item_width = display.getWidth() - margin;
		int layoutHeight = (h * item_width) / w;
		
		return new LinearLayout.LayoutParams(item_width, layoutHeight);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each card maps to a fate code sent to the server; only the religion card asks for extra
		// input first.
		switch ( v.getId()) {
		case R.id.forlover_search:
			showSearchPopup( getActivity(), v);
			break;

		case R.id.forlover_jin:
			isCard( "fate0001", "");
			break;
			
		case R.id.forlover_sun:
			isCard( "fate0002", "");
			break;
			
		case R.id.forlover_mi:
			isCard( "fate0003", "");
			break;
			
		case R.id.forlover_religion:
			ProfileInfoListDialog religion_dialog = new ProfileInfoListDialog( getActivity(), 
					R.string.searchforlover_religion, 
					CommonUtils.getReligion( getActivity()), "",
					new ProfileInfoListDialog.OnProfileInfo() {
						@Override
						public void OnProfileInfo(int result) {
							// result indexes the religion list, which is fetched again here, and
							// that entry's code id becomes the religion parameter.
							isCard( "fate0004", CommonUtils.getReligion( getActivity()).get( result).getCodeId());
						}
					});
			religion_dialog.show();
			break;
			
		case R.id.forlover_job:
			isCard( "fate0005", "");
			break;
			
		default:
			break;
		}
	}

	/**
	 * 등록된 카드가 있는지 알아본다.
	 * @param type
	 * @param religion
	 */
	private void isCard( final String type, String religion) {
		// The loading dialog stays up until one of the two callbacks below hides it.
		mLoading.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance( getActivity()).getToken());
		params.put( "type", type);
		// The religion value is sent only for fate0004; the empty string the other cards pass is
		// ignored.
		if( "fate0004".equals( type)) {
			params.put( "religion", religion);
		}
		
		MyClient.getInstance().request( "https://www.app.example/fate/exist", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					// Hidden before parsing, so a malformed reply does not leave the spinner on
					// screen.
					mLoading.hide();
					// An empty reply ends here with no message to the user.
					if( !TextUtils.isEmpty( response)) {
						LogFunc.e( TAG, "response : " + response);
						JSONObject json = new JSONObject( response);
						String status = MainUtils.getItem( json, "status");
						// On "T" the userIds string goes unchanged to isHeart and from there to
						// writeHeart.
						if( "T".equals( status)) {
							final String userids = MainUtils.getItem( json, "userIds");
							isHeart( type, userids);
						} else {
							String code = MainUtils.getItem( json, "code");
							// ERR0007 gets its own one-button dialog whose callback does nothing;
							// every other code goes to MainUtils.onErrorCode.
							if( "ERR0007".equals( code)) {
								String title = getString( R.string.searchforlover_error_title);
								String content = getString( R.string.searchforlover_error_content);
								TwoButtonDialog dialog = new TwoButtonDialog( getActivity(), 
										title, content, 
										getString( R.string.ok), new TwoButtonDialog.OnSelection() {

									@Override
									public void onSelection(boolean flag) {
									}
								});
								dialog.show();
							} else {
								MainUtils.onErrorCode( getActivity(), code);
							}
						}
					}
				} catch (JSONException e) {
					// Parse errors and runtime exceptions, such as getString on a detached
					// fragment, are printed and dropped without telling the user.
					e.printStackTrace();
				} catch( RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String url, VolleyError error,
					Map<String, String> params, MyClient.ApiCallBack mApiCallBack) {
				if( mLoading.isShowing()) {
					mLoading.hide();
				}
				
				// When the fragment is detached no error dialog is shown; otherwise the URL,
				// params and callback of the failed call are handed to the dialog.
				if( getActivity() != null) {
					AlertDialog dialog = MainUtils.dialogNetError( getActivity(), url, error, params, mApiCallBack);
					dialog.show();
				}
			}
			
		});
	}

	/**
	 * Picks a title and a heart cost from the fate type, then shows either a spend confirmation or
	 * a shortage prompt. An unknown type leaves the title empty and the cost 0, so it always
	 * reaches the confirmation.
	 */
	private void isHeart(final String type, final String userids) {
		int myHeart = MainUtils.getHeart( getActivity());
		String title = "";
		boolean isMan = false;
		// Gender changes the title only for fate0001 to fate0003; fate0004 and fate0005 have one
		// title each.
		if( "M".equals( UserInfoPreference.getInstance( getActivity()).getGender())) {
			isMan = true;
		}
		int useHeart = 0;
		if( "fate0001".equals( type)) {
			if( isMan) {
				title = getString( R.string.fate0001_m);
			} else {
				title = getString( R.string.fate0001_f);
			}
			useHeart = CommonUtils.getHeart( getActivity(), "USE0007");
		} else if( "fate0002".equals( type)) {
			if( isMan) {
				title = getString( R.string.fate0002_m);
			} else {
				title = getString( R.string.fate0002_f);
			}
			useHeart = CommonUtils.getHeart( getActivity(), "USE0008");
		} else if( "fate0003".equals( type)) {
			if( isMan) {
				title = getString( R.string.fate0003_m);
			} else {
				title = getString( R.string.fate0003_f);
			}
			useHeart = CommonUtils.getHeart( getActivity(), "USE0009");
		} else if( "fate0004".equals( type)) {
			title = getString( R.string.fate0004);
			useHeart = CommonUtils.getHeart( getActivity(), "USE0010");
		} else if( "fate0005".equals( type)) {
			title = getString( R.string.fate0005);
			useHeart = CommonUtils.getHeart( getActivity(), "USE0011");
		}
		// An exact match is enough. Example: 3 hearts against a cost of 3 confirms, while 2
		// against 3 shows the shortage dialog.
		if( myHeart >= useHeart) {
			title = title + " " + getString( R.string.searchforlover_cardopen_title);
			String content = getString( R.string.heart) + " " + useHeart + getString( R.string.heart_use);
			TwoButtonDialog dialog = new TwoButtonDialog( getActivity(), title, content,
					getString( R.string.cancel), getString( R.string.ok), true,
					new TwoButtonDialog.OnSelection() {
						
						@Override
						public void onSelection(boolean flag) {
							// The spend request is sent only when the dialog reports true.
							if( flag) {
								writeHeart( type, userids);
							}
						}
					});
			dialog.show();
		} else {
			// The shortage title states the cost, and the content states the current balance.
			title = title + " " + getString( R.string.searchforlover_cardopen_error) + " " 
					+ useHeart + getString( R.string.heart_short);
			String content = getString( R.string.myheartcount) + " " + myHeart + getString( R.string.count);
			TwoButtonDialog dialog = new TwoButtonDialog( getActivity(), title, content,
					getString( R.string.cancel), getString( R.string.heartadd), true,
					new TwoButtonDialog.OnSelection() {
						
						@Override
						public void onSelection(boolean flag) {
							if( flag) {
								// A true selection opens HeartAddActivity instead of spending.
								Intent intent = new Intent( getActivity(), HeartAddActivity.class);
								startActivity(intent);
							}
						}
					});
			dialog.show();
		}
	}

	/**
	 * 하트사용하기
	 * @param type
	 * @param userids
	 */
	private void writeHeart( String type, String userids) {
		// Spends hearts for the type and userIds that isCard's reply produced.
		mLoading.show();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance( getActivity()).getToken());
		params.put( "type", type);
		params.put( "userIds", userids);
		
		MyClient.getInstance().request( "https://www.app.example/fate/fateList", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					mLoading.hide();
					if( !TextUtils.isEmpty( response)) {
						LogFunc.e( TAG, "response : " + response);
						JSONObject json = new JSONObject( response);
						String status = MainUtils.getItem( json, "status");
						if( "T".equals( status)) {
							// The balance from the reply is stored as the string the server sent.
							String heart = MainUtils.getItem( json, "heart");
							UserInfoPreference.getInstance( getActivity()).setHeart( heart);
							// A detached fragment makes getActivity() null here, and the resulting
							// NullPointerException is caught by the RuntimeException handler
							// below.
							getActivity().sendBroadcast( new Intent( "action_blinddate"));
						} else {
							String code = MainUtils.getItem( json, "code");
							MainUtils.onErrorCode( getActivity(), code);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch( RuntimeException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String url, VolleyError error,
					Map<String, String> params, MyClient.ApiCallBack mApiCallBack) {
				if( mLoading.isShowing()) {
					mLoading.hide();
				}
				
				if( getActivity() != null) {
					AlertDialog dialog = MainUtils.dialogNetError( getActivity(), url, error, params, mApiCallBack);
					dialog.show();
				}
			}
			
		});
	}

	/**
	 * Width matches the search card, which is the screen width minus 44 dp, and the height wraps
	 * the inflated menu.
	 */
	public static void showSearchPopup( final Activity mActivity, View v) {
		WindowManager wm = (WindowManager) mActivity.getSystemService( Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int margin = DisplayUtils.pxFromDp( mActivity, 44);
		int w = display.getWidth() - margin;
		final PopupWindow popup = new PopupWindow( w, ViewGroup.LayoutParams.WRAP_CONTENT);
		View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};
		View content = LayoutInflater.from( mActivity).inflate( R.layout.menu_forlover_search, null);
		popup.setContentView( content);
		// A background drawable set together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popup.setOutsideTouchable( true);
		popup.setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT));
		// The popup opens directly below the tapped view.
		popup.showAsDropDown( v);
	}

}
