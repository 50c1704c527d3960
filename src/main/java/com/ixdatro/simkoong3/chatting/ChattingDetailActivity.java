/*
 * Shows one chat room. On start it asks chat/open for the room's state, then draws either a join
 * screen that costs hearts or the message list with an input box. Once the list is shown, a
 * ChatThread wakes every 10 seconds and posts to SendMassgeHandler, which fetches chat/msg on the
 * main thread and appends the result through onParsingMsg. Sending a message clears the polling
 * flag and posts chat/sendMsg; onRestartThread then resumes polling. mStatus, the partner's IN/OUT
 * state, is shared by the thread, the handler and the send button, and once it reads OUT the
 * thread's next round stops polling.
 */
package com.ixdatro.simkoong3.chatting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog.OnSelection;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.ProfileDetails;
import com.ixdatro.simkoong3.model.ChatMessageInfo;
import com.ixdatro.simkoong3.model.ProfileInfo;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.net.MyClient.ApiCallBack;
import com.ixdatro.simkoong3.sidemenu.HeartAddActivity;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.DisplayUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.MaskingImageLoadingListener;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChattingDetailActivity extends DefaultActivity implements OnClickListener {
	private static final String TAG = "ChattingDetailActivity";

	/**
	 * Room key taken from the launching intent's "roomId" extra; every request here sends it.
	 */
	private String mRoomId;
	/**
	 * Partner id from chat/open; a value of "0" is treated as having no profile to open.
	 */
	private String mUserId;
	/**
	 * Full profile image URL, or "" when chat/open returned no image name, so image loads can be
	 * skipped.
	 */
	private String mImg;
	private EditText mEditbox;
	/**
	 * Created in onList on the main thread before the thread starts, so the thread's posts are
	 * handled on the main thread.
	 */
	private SendMassgeHandler mHandler;
	private ScrollView mScrollView;
	private LinearLayout mItemLayout;
	private InputMethodManager inputMethod_mgr;
	private ChatThread mChatThread;
	/**
	 * Partner's room state: starts as "IN" and is overwritten by partnerRoomStatus on every parsed
	 * list. The thread reads it each round, and the send button refuses to send unless it is "IN".
	 */
	private String mStatus;
	
	/**
	 * Message codes the thread posts to the handler: 0 asks for a poll and 1 stops the thread.
	 */
	private static final int SEND_THREAD_INFOMATION = 0x00;
	private static final int SEND_THREAD_STOP_MESSAGE  = 0x01;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRoomId = this.getIntent().getStringExtra("roomId");
		mStatus = "IN";
		// The exit button asks for confirmation, then posts chat/close with the room under the key
		// "roomIds" and closes the screen only when the reply's status is "T".
		mActionBar.setActionItem(R.drawable.outdoor_btn, new OnClickListener() {

			@Override
			public void onClick(View v) {
				TwoButtonDialog dialog = new TwoButtonDialog(ChattingDetailActivity.this, getString(R.string.chatting_exit_title), getString(R.string.chatting_exit_content), getString(R.string.cancel), getString(R.string.exit), true, new OnSelection() {

					@Override
					public void onSelection(boolean isConfirm) {
						if (isConfirm) {
							showLoading();
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("accessToken", UserInfoPreference.getInstance(ChattingDetailActivity.this).getToken());
							params.put("roomIds", mRoomId);
							MyClient.getInstance().request("https://api.example/chat/close", params, new MyClient.ApiCallBack() {
								
								@Override
								public void onResponse(String response) {
									try {
										hideLoading();
										if (!TextUtils.isEmpty(response)) {
											LogFunc.e(TAG, "response : " + response);
											JSONObject json = new JSONObject(response);
											String status = MainUtils.getItem(json, "status");
											if ("T".equals(status)) {
												finish();
											} else {
												String code = MainUtils.getItem(json, "code");
												MainUtils.onErrorCode(ChattingDetailActivity.this, code);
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
									hideLoading();
									// A network error dialog is shown only while the activity is
									// not finishing.
									if(!isFinishing()){
										AlertDialog dialog = MainUtils.dialogNetError(ChattingDetailActivity.this, url, error, params, cb);
										dialog.show();
									}									
								}
							});
						}
					}
				});
				dialog.show();
			}
		});
		// The exit button is wired before the data arrives, but the chat views are set up only
		// after chat/open answers.
		getData();
	}

	/**
	 * 채팅방 상태 및 리스트 가져오기
	 */
	private void getData() {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("roomId", mRoomId);		
		MyClient.getInstance().request("https://api.example/chat/open", params, new MyClient.ApiCallBack() {
			
			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {
							String payYn = MainUtils.getItem(json, "payYn"); // 채팅방 개설 상태
							String qnaYn = MainUtils.getItem(json, "qnaYn"); // Q&A방 여부 (Y일 경우 메시지 입력 불가)
							String nickNm = MainUtils.getItem(json, "nickNm");
							setTitle(nickNm);
							mUserId = MainUtils.getItem(json, "userId");
							String img = MainUtils.getItem(json, "profileImg");
							// The image name is joined to the profile image base URL; an empty
							// name keeps mImg at "", which onOpen checks before loading.
							mImg = "".equals(img) ? "" : "https://images.example/profile/" + img;
							if ("Y".equals(payYn)) { // 개설하지 않았을 경우
								// payYn "Y" sends the user to the join screen. Any other value
								// draws the list straight from this same response, which then must
								// hold a "list" array.
								onOpen();
							} else {
								onList(response, qnaYn);
							}

							if ("N".equals(qnaYn)) {
								// For non-Q&A rooms the partner's details are copied from the
								// "partner" object; a missing object throws JSONException, which
								// the catch below swallows after logging.
								ProfileInfo profileInfo = new ProfileInfo();
								JSONObject partner = json.getJSONObject("partner");
								profileInfo.setBoastId(MainUtils.getItem(partner, "boastId"));
								profileInfo.setLocation(MainUtils.getItem(partner, "location"));
								profileInfo.setJob(MainUtils.getItem(partner, "job"));
								profileInfo.setNickNm(MainUtils.getItem(partner, "nickNm"));
								profileInfo.setBlood(MainUtils.getItem(partner, "blood"));
								profileInfo.setFigure(MainUtils.getItem(partner, "figure"));
								profileInfo.setAge(MainUtils.getItem(partner, "age"));
								profileInfo.setGender(MainUtils.getItem(partner, "gender"));
								profileInfo.setHeight(MainUtils.getItem(partner, "height"));
								MainUtils.onSetBoast(ChattingDetailActivity.this, profileInfo.getBoastId(), profileInfo, "chat");
							}
						} else { // 실패
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(ChattingDetailActivity.this, code);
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
				hideLoading();
				if(!isFinishing()){
					AlertDialog dialog = MainUtils.dialogNetError(ChattingDetailActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	/**
	 * 채팅방 개설 화면 그려주기
	 */
	private void onOpen() {
		// Depends on setTitle(nickNm) in getData having run first, because getTitle() supplies
		// both the name and its length.
		TextView default_text = (TextView)findViewById(R.id.default_text);
		int nameSize = getTitle().length();
		SpannableStringBuilder sp = new SpannableStringBuilder(getTitle() + getString(R.string.chatting_open));
		// The name (indices 0 to nameSize) is colored red. The second span's offsets are counted
		// from the end of the name, so with a 3-character name it covers indices 17 to 29, and
		// they only line up while the chatting_open text keeps its length.
		sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), 0, nameSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.color.text_red))), nameSize+14, nameSize+26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		default_text.setText(sp);

		ImageView default_img = (ImageView)findViewById(R.id.default_img);
		if (!"".equals(mImg)) {
			ImageLoader.getInstance().displayImage(mImg, default_img, DisplayUtils.getProfileDIO(), new MaskingImageLoadingListener());
		}
		// Both the partner image and the join button are handled by onClick below.
		default_img.setOnClickListener(this);
		this.findViewById(R.id.default_btn).setOnClickListener(this);
		findViewById(R.id.chat_layout).setVisibility(View.GONE);
		findViewById(R.id.default_layout).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 채팅방 상태 및 리스트 가져온 후 화면 그리기
	 * @param response
	 */
	private void onList(String response, String qnaYn) {
		// The join screen is hidden and the chat list is shown. onChatOpen also calls this, with
		// an empty response and qnaYn, so the input box is shown and parsing is skipped.
		findViewById(R.id.default_layout).setVisibility(View.GONE);
		findViewById(R.id.chat_layout).setVisibility(View.VISIBLE);
		mScrollView = (ScrollView)this.findViewById(R.id.chat_scrollview);
		mItemLayout = (LinearLayout)this.findViewById(R.id.chat_itemlayout);
		// A Q&A room is read-only: the input row and the exit button are hidden, and mEditbox and
		// inputMethod_mgr are left unset.
		if ("Y".equals(qnaYn)) {
			findViewById(R.id.chat_editlayout).setVisibility(View.GONE);
			mActionBar.getActionItem(R.drawable.outdoor_btn).setVisibility(View.GONE);
		} else {
			mEditbox = (EditText)this.findViewById(R.id.chat_editbox);
			mEditbox.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the touch go on to the EditText, so it still takes
					// focus, while the list is moved to its end.
					onScrollDown();
					return false;
				}
			});
			this.findViewById(R.id.chat_btn).setOnClickListener(this);
			inputMethod_mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethod_mgr.hideSoftInputFromWindow(mEditbox.getWindowToken(), 0);
		}		
		// With an empty response nothing is drawn yet; the thread's first round polls at once and
		// fills the list.
		if (!"".equals(response)) {
			onParsingMsg(response);
		}
		mHandler = new SendMassgeHandler();
		// The handler must exist before the thread starts, because the thread's first loop
		// immediately obtains a message from mHandler.
		mChatThread = new ChatThread();
		mChatThread.start();
	}
	
	/**
	 * 채팅 메세지 리스트 파싱해서 채팅화면 그리기 
	 * @param response
	 */
	private void onParsingMsg(String response) {
		// Messages are read into a list first, so date rows can be placed by comparing neighbours
		// before any view is added.
		ArrayList<ChatMessageInfo> messages = new ArrayList<ChatMessageInfo>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray list = json.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				ChatMessageInfo chatMessageInfo = new ChatMessageInfo();
				JSONObject obj = list.getJSONObject(i);
				chatMessageInfo.setMessage(MainUtils.getItem(obj, "message"));
				chatMessageInfo.setMsgSender(MainUtils.getItem(obj, "msgSender"));
				chatMessageInfo.setRegDt(MainUtils.getItem(obj, "regDt"));
				chatMessageInfo.setDate(MainUtils.getItem(obj, "date"));
				messages.add(chatMessageInfo);
			}
			String myId = UserInfoPreference.getInstance(this).getId();
			for (int i = 0; i < messages.size(); i++) {
				// The first message of a batch decides whether a date row is needed against what
				// is already on screen: the last shown message is compared with the batch's first
				// item. Date rows and the "left the room" notice carry no id_object
				// tag. When one of them is the last child, item is null and no date row is added.
				if (i == 0) {
					if (mItemLayout.getChildCount() > 0) {
						ChatMessageInfo item = (ChatMessageInfo)mItemLayout.getChildAt(mItemLayout.getChildCount()-1).getTag(R.id.id_object);
						if (item != null) {
							if (!item.getDate().equals(messages.get(0).getDate())) {
								onDateAdd(messages.get(0).getDate());
							}
						}
					} else {
						onDateAdd(messages.get(i).getDate());
					}
				} else {
					if (!messages.get(i).getDate().equals(messages.get(i-1).getDate())) {
						onDateAdd(messages.get(i).getDate());
					}
				}
				// Messages whose sender equals the stored user id are drawn as mine; all others,
				// including sender "0", use the partner layout.
				if (myId.equals(messages.get(i).getMsgSender())) { // 내메시지
					onChatMy(messages.get(i));					
				} else { // 상대메시지
					onChatYou(messages.get(i));
				}
				mItemLayout.requestLayout();
			}
			// Every parsed response updates mStatus. If the key reads "OUT", a notice row is added
			// below the messages, and the thread's next round stops polling.
			mStatus = MainUtils.getItem(json, "partnerRoomStatus"); // 상대 채팅방 IN/OUT상태
			if ("OUT".equals(mStatus)) {
				TextView outLine = new TextView(this);
				// The notice is the screen width less 36dp, 34dp high, with 17dp above and below.
				int width = DisplayUtils.getSystemWidth(this)-DisplayUtils.pxFromDp(this, 36);
				int height = DisplayUtils.pxFromDp(this, 34);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				params.setMargins(0, DisplayUtils.pxFromDp(this, 17), 0, DisplayUtils.pxFromDp(this, 17));
				params.gravity = Gravity.CENTER;
				outLine.setLayoutParams(params);
				outLine.setText(getTitle()+"님이 방을 나갔습니다.");
				outLine.setTextColor(Color.parseColor(getString(android.R.color.white)));
				outLine.setBackgroundResource(R.drawable.darkgray_btn_pressed);
				outLine.setGravity(Gravity.CENTER);
				mItemLayout.addView(outLine);
				mItemLayout.requestLayout();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list scrolls down only when the response held at least one message; a notice alone
		// does not scroll.
		if (messages.size() > 0) {
			onScrollDown();
		}
	}
	
	/**
	 * 스크롤을 맨아래로
	 */
	private void onScrollDown() {
		// The Handler is created on the calling thread. Every caller runs on the main thread, so
		// the scroll runs there 300 ms later, after the new rows have been laid out.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		};
		handler.postDelayed(runnable, 300);
	}
	
	/**
	 * 날짜 아이템 뷰 추가하기
	 * @param date
	 */
	private void onDateAdd(String date) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_date, null);
		TextView text = (TextView)view.findViewById(R.id.date_text);
		// Expects a date split by "-" into at least three parts, such as "Y-M-D", shown as Y plus
		// the yy string, M plus mm and D plus dd. Fewer parts throw
		// ArrayIndexOutOfBoundsException, which only the network callbacks' RuntimeException catch
		// handles.
		String[] temp = date.split("-");
		text.setText(temp[0]+getString(R.string.yy)+" "+temp[1]+getString(R.string.mm)+" "+temp[2]+getString(R.string.dd));
		mItemLayout.addView(view);
	}
	
	/**
	 * 내채팅 아이템 뷰 추가하기
	 * @param chatMessageInfo
	 */
	private void onChatMy(ChatMessageInfo chatMessageInfo) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_chatmy, null);
		TextView message = (TextView)view.findViewById(R.id.chatmy_message);
		message.setText(chatMessageInfo.getMessage());
		TextView time = (TextView)view.findViewById(R.id.chatmy_time);
		time.setText(chatMessageInfo.getRegDt());
		// The message is tagged on its view so the next batch in onParsingMsg can read the last
		// shown date.
		view.setTag(R.id.id_object, chatMessageInfo);
		mItemLayout.addView(view);
	}
	
	/**
	 * 상대채팅 아이템 뷰 추가하기
	 * @param chatMessageInfo
	 */
	private void onChatYou(final ChatMessageInfo chatMessageInfo) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_chatyou, null);
		ImageView img = (ImageView)view.findViewById(R.id.chatyou_img);
		// Sender "0" gets a fixed image and a click that does nothing. Any other sender shows the
		// room's single partner image, mImg, whoever sent it.
		if ("0".equals(chatMessageInfo.getMsgSender())) { // 관리자 메시지
			img.setBackgroundResource(R.drawable.chat_master);
		} else {
			ImageLoader.getInstance().displayImage(mImg, img, DisplayUtils.getProfileDIO(), new MaskingImageLoadingListener());	
		}
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"0".equals(chatMessageInfo.getMsgSender())) {
					Intent intent = new Intent(ChattingDetailActivity.this, ProfileDetails.class);
					// The profile opened is the message's sender, not mUserId.
					intent.putExtra("userId", chatMessageInfo.getMsgSender());
					intent.putExtra("mode", "ChattingDetailActivity");
					intent.putExtra("type", "charm");
					startActivity(intent);
				}
			}
		});
		TextView message = (TextView)view.findViewById(R.id.chatyou_message);
		message.setText(chatMessageInfo.getMessage());
		TextView time = (TextView)view.findViewById(R.id.chatyou_time);
		time.setText(chatMessageInfo.getRegDt());
		view.setTag(R.id.id_object, chatMessageInfo);
		mItemLayout.addView(view);		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.chat_btn: // 채팅메시지전송
			String message = mEditbox.getText().toString();
			// Text that fails checkFormValid2 only shows a toast. After that, an empty string is
			// silently ignored.
			if (!MainUtils.checkFormValid2(message)) {
				MainUtils.showToast(this, R.string.checkFormValid);
				return;
			}
			if (!"".equals(message)) {
				// The box is cleared before the state check, so text typed after the partner left
				// is dropped along with the toast.
				mEditbox.setText("");
				if ("IN".equals(mStatus)) {
					// Polling pauses while the message is in flight. onSendMessage starts it
					// again when the answer or an error arrives.
					mChatThread.stopThread();
					onSendMessage(message);
				} else {
					inputMethod_mgr.hideSoftInputFromWindow(mEditbox.getWindowToken(), 0);
					MainUtils.showToast(this, "상대가 방을 나가서 채팅을 할 수 없습니다.");
				}
			}
			break;
		case R.id.default_img: // 프로필화면
			// The join screen's image opens the partner's profile unless the partner id is "0".
			if (!"0".equals(mUserId)) {
				Intent intent = new Intent(this, ProfileDetails.class);
				intent.putExtra("userId", mUserId);
				intent.putExtra("mode", "ChattingDetailActivity");
				intent.putExtra("type", "charm");
				startActivity(intent);
			}
			break;
		case R.id.default_btn: // 채팅방 참여
			// Compares the hearts the user holds with the cost read under "USE0031". With 5 hearts
			// and a cost of 10, the shortfall dialog is shown and its confirm button opens
			// HeartAddActivity instead of opening the room.
			final int heart = MainUtils.getHeart(this);
			final int userHeart = CommonUtils.getHeart(this, "USE0031");
			if (heart >= userHeart) {
				String title = getTitle()+getString(R.string.chatting_start);
				String content = getString(R.string.heart)+" "+userHeart+getString(R.string.heart_use);
				TwoButtonDialog dialog = new TwoButtonDialog(ChattingDetailActivity.this, title, content, getString(R.string.cancel), getString(R.string.chatopen), true, new OnSelection() {

					@Override
					public void onSelection(boolean isConfirm) {
						if (isConfirm) {
							onChatOpen();
						}
					}
				});
				dialog.show();
			} else {
				String title = getString(R.string.chatting_start_error1)+" "+userHeart+getString(R.string.heart_short);
				String content = getString(R.string.myheartcount)+" "+heart+getString(R.string.count);
				TwoButtonDialog heartDlg = new TwoButtonDialog(ChattingDetailActivity.this, title, getString(R.string.chatting_start_error2), content, getString(R.string.cancel), getString(R.string.heartadd), new OnSelection() {

					@Override
					public void onSelection(boolean isConfirm) {
						if (isConfirm) {
							Intent intent = new Intent(ChattingDetailActivity.this, HeartAddActivity.class);
							startActivity(intent);
						}
					}
				});
				heartDlg.show();
			}
			break;
		}
	}

	/**
	 * 채팅방 개설 
	 */
	private void onChatOpen() {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("roomId", mRoomId);		
		MyClient.getInstance().request("https://api.example/chat/roomOpen", params, new MyClient.ApiCallBack() {
			
			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {
							String heart = MainUtils.getItem(json, "heart");
							// The room is paid for, so the heart count returned by the server
							// replaces the stored one before the chat layout is drawn.
							UserInfoPreference.getInstance(ChattingDetailActivity.this).setHeart(heart);
							// Switches to the chat layout without messages and starts polling. The
							// empty qnaYn keeps the input box visible.
							onList("", "");
						} else { // 실패
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(ChattingDetailActivity.this, code);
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
				hideLoading();
				if(!isFinishing()){
					AlertDialog dialog = MainUtils.dialogNetError(ChattingDetailActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}
	
	/** 
	 * 채팅 메세지 전송
	 */
	private void onSendMessage(String message) {
		// No loading spinner is shown here. On status "T" the reply is parsed like a poll, so it
		// must carry a "list" array.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("roomId", mRoomId);
		params.put("message", message);
		MyClient.getInstance().request("https://api.example/chat/sendMsg", params, new MyClient.ApiCallBack() {
			
			@Override
			public void onResponse(String response) {
				try {
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");
						if ("T".equals(status)) {
							onParsingMsg(response);							
							// Polling resumes after a success, a failure status or a network
							// error. An empty reply or a parsing exception leaves it stopped.
							onRestartThread();
						} else {
							onRestartThread();
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(ChattingDetailActivity.this, code);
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
				onRestartThread();
				if(!isFinishing()){
					AlertDialog dialog = MainUtils.dialogNetError(ChattingDetailActivity.this, url, error, params, cb);
					dialog.show();
				}	
			}
		});
	}

	/**
	 * Polling again after a send: the paused thread goes on after its sleep, or, when it woke
	 * during the send, saw its flag cleared and ended, a new one takes over and polls at once.
	 * Nothing starts once the screen is finishing.
	 */
	private void onRestartThread() {
		// Setting the flag on a thread that is still sleeping lets that same thread carry on, so
		// two threads never poll at once from this path.
		if (!isFinishing()) {
			mChatThread.isThreadState(true);
			if (!mChatThread.isAlive()) {
				mChatThread = new ChatThread();
				mChatThread.start();
			}
		}
	}

	/**
	 * 채팅 메세지 갱신 핸들러
	 * 
	 */
	class SendMassgeHandler extends Handler{
		public SendMassgeHandler(){
		}
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, so it may touch the views and mChatThread directly.
			super.handleMessage(msg);
			switch(msg.what)
			{
			case SEND_THREAD_INFOMATION:
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("accessToken", UserInfoPreference.getInstance(ChattingDetailActivity.this).getToken());
				params.put("roomId", mRoomId);		
				// Each poll asks chat/msg for the room and appends whatever list comes back
				// through onParsingMsg, which also refreshes mStatus.
				MyClient.getInstance().request("https://api.example/chat/msg", params, new MyClient.ApiCallBack() {
					
					@Override
					public void onResponse(String response) {
						try {
							if (!TextUtils.isEmpty(response)) {
								LogFunc.e(TAG, "response : " + response);
								JSONObject json = new JSONObject(response);
								String status = MainUtils.getItem(json, "status");
								if ("T".equals(status)) {
									onParsingMsg(response);
								} else { // 실패
									String code = MainUtils.getItem(json, "code");
									MainUtils.onErrorCode(ChattingDetailActivity.this, code);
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
						if(!isFinishing()){
							AlertDialog dialog = MainUtils.dialogNetError(ChattingDetailActivity.this, url, error, params, cb);
							dialog.show();
						}	
					}
				});
				break;

			case SEND_THREAD_STOP_MESSAGE:
				// Posted when the thread saw mStatus "OUT". The loop then ends after its current
				// sleep.
				mChatThread.stopThread();
				break;
			}
		}
	}	

	/**
	 * 채팅메세지 gather 쓰레드
	 *
	 */
	class ChatThread extends Thread implements Runnable
	{
		/**
		 * Polling flag written from the main thread (send, restart, stop, onDestroy) and read by
		 * the loop in run().
		 */
		private boolean isPlay = false;
		public ChatThread()
		{
			super();
			isPlay = true;
		}
		public void isThreadState(boolean isState){
			isPlay = isState;
		}
		public void stopThread(){
			// This clears the flag, so a second stop (a second send in flight) leaves it cleared.
			isPlay = false;
		}

		@Override
		public void run() {
			super.run();
			// The flag is rechecked only after each 10-second sleep. Once run() returns, setting
			// the flag again does not restart it, so onRestartThread starts a new thread.
			while (isPlay) {
				// obtainMessage returns a message whose what starts at 0, the value of
				// SEND_THREAD_INFOMATION, so any status other than "IN" or "OUT" still polls.
				Message msg = mHandler.obtainMessage();
				if ("IN".equals(mStatus)) {
					msg.what = SEND_THREAD_INFOMATION;
				} else if ("OUT".equals(mStatus)){
					msg.what = SEND_THREAD_STOP_MESSAGE;
				}
				msg.obj = "";
				// The first post is sent as soon as the thread starts, before the first sleep.
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the polling loop after its current sleep.
		if(mChatThread !=null && mChatThread.isPlay)
		{
			mChatThread.stopThread();
		}
	}

	@Override
	public int getContentRes() {
		// Layout holding the join screen (default_layout) and the chat screen (chat_layout),
		// between which onOpen and onList switch.
		return R.layout.activity_chattingdetail;
	}

	@Override
	public void setActionItems(CustomActionBar toolbar) {
	}

	@Override
	public String getActionTitle() {
		// Returns null. The title shown is set through setTitle with the partner's nickname in
		// getData.
		return null;
	}

	@Override
	public OnClickListener getNavClickListener() {
		return null;
	}

}
