/*
 * Settings screen that lets a signed-in user switch three notification kinds, pick a card time,
 * change the password, run the onHumen request, log out or leave the service. onCreate first shows
 * the alarm flags saved in UserInfoPreference, then getData asks the server for its current
 * values. Each action posts the stored access token through MyClient. Its callback changes the
 * screen and preferences only when the JSON status is "T"; any other status code goes to
 * MainUtils.onErrorCode, and a network failure shows the dialog built by MainUtils.dialogNetError.
 * The preference flags double as the last server-confirmed state, used to undo a checkbox change
 * the server rejected.
 */
package com.ixdatro.simkoong3.sidemenu;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixdatro.simkoong3.R;
import com.ixdatro.simkoong3.dialog.PasswordChangeDialog;
import com.ixdatro.simkoong3.dialog.SelectionListDialog;
import com.ixdatro.simkoong3.dialog.TwoButtonDialog;
import com.ixdatro.simkoong3.main.DefaultActivity;
import com.ixdatro.simkoong3.main.SimkoongApplication;
import com.ixdatro.simkoong3.main.TutorialActivity;
import com.ixdatro.simkoong3.model.DataInfoList;
import com.ixdatro.simkoong3.net.MyClient;
import com.ixdatro.simkoong3.utils.CommonUtils;
import com.ixdatro.simkoong3.utils.LogFunc;
import com.ixdatro.simkoong3.utils.MainUtils;
import com.ixdatro.simkoong3.utils.UserInfoPreference;
import com.ixdatro.simkoong3.widget.CustomActionBar;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends DefaultActivity implements View.OnClickListener {
	private final String TAG = "SettingActivity";
	private TextView cardText;
	/**
	 * Code id of the card time last confirmed by the server, from getData or a successful
	 * onCardTime; passed to the selection dialog as the preselected entry.
	 */
	private String mTimeCodeId;
	private UserInfoPreference mUserInfoPreference;
	
	/**
	 * Each checkbox is both a listener target and a mirror of a stored Y/N flag; setCheck and
	 * setAlarm keep the two in step.
	 */
	private CheckBox checkToday, checkLike, checkMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.logEvent("SettingActivity");
		Tracker t = ((SimkoongApplication)getApplication()).getTracker(SimkoongApplication.TrackerName.APP_TRACKER);
		t.setScreenName("SettingActivity");
		t.send(new HitBuilders.AppViewBuilder().build());

		mUserInfoPreference = UserInfoPreference.getInstance(this);
		checkToday = (CheckBox) findViewById(R.id.setting_check_today);
		checkToday.setOnClickListener(this);
		checkLike = (CheckBox) findViewById(R.id.setting_check_like);
		checkLike.setOnClickListener(this);
		checkMessage = (CheckBox) findViewById(R.id.setting_check_message);
		checkMessage.setOnClickListener(this);
		// Shows the locally saved flags at once, so the screen is filled before getData's response
		// arrives and overwrites them.
		setCheck(mUserInfoPreference.getAlarmCard(), mUserInfoPreference.getAlarmLike(), mUserInfoPreference.getAlarmMsg());

		cardText = (TextView) findViewById(R.id.setting_card_text);

		findViewById(R.id.setting_today).setOnClickListener(this);
		findViewById(R.id.setting_like).setOnClickListener(this);
		findViewById(R.id.setting_message).setOnClickListener(this);
		findViewById(R.id.setting_card_btn).setOnClickListener(this);
		findViewById(R.id.setting_humen).setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		findViewById(R.id.setting_out).setOnClickListener(this);
		
		// Accounts whose type is "facebook" get no password row; the row is hidden and never gets
		// a listener, so the setting_pass case in onClick cannot fire for them.
		if("facebook".equals(mUserInfoPreference.getType())) {
			findViewById(R.id.setting_pass).setVisibility(View.GONE);
		} else {
			findViewById(R.id.setting_pass).setOnClickListener(this);
		}
		getData();
	}

	/**
	 * Maps each flag to a checkbox, where only "Y" checks it and anything else, null included,
	 * leaves it unchecked, then writes the same raw values back to preferences. Called with server
	 * values it replaces the stored flags; called with stored values it undoes any unconfirmed
	 * toggles.
	 */
	private void setCheck(String card, String like, String msg) {
		if ("Y".equals(card)) {
			checkToday.setChecked(true);
		} else {
			checkToday.setChecked(false);
		}
		mUserInfoPreference.setAlarmCard(card);
		if ("Y".equals(like)) {
			checkLike.setChecked(true);
		} else {
			checkLike.setChecked(false);
		}
		mUserInfoPreference.setAlarmLike(like);
		if ("Y".equals(msg)) {
			checkMessage.setChecked(true);
		} else {
			checkMessage.setChecked(false);
		}
		mUserInfoPreference.setAlarmMsg(msg);
	}

	/**
	 * Loads the alarm flags and card time from the server; an empty response only hides the
	 * loading view and leaves the screen as onCreate set it.
	 */
	private void getData() {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());

		MyClient.getInstance().request("https://api.datingapp.example/config/spec", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					// Hidden first, inside the try, so a JSON parse failure below cannot leave the
					// loading view showing.
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");

						if ("T".equals(status)) {
							String card = MainUtils.getItem(json, "alarmCard");
							String like = MainUtils.getItem(json, "alarmLike");
							String msg = MainUtils.getItem(json, "alarmMsg");
							setCheck(card, like, msg);

							// The bdateTime code id is kept for the selection dialog and turned
							// into a display name from the "bdate" list for the label.
							mTimeCodeId = MainUtils.getItem(json, "bdateTime");
							cardText.setText(CommonUtils.getName(SettingActivity.this, "bdate", mTimeCodeId));
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(SettingActivity.this, code);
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
				hideLoading();
				// A finishing activity can no longer show a dialog, so the error dialog is skipped
				// then.
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(SettingActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		boolean value;
		// Rows and checkboxes send different new values. Tapping a checkbox has already toggled it
		// when onClick runs, so its current state is the wanted one; tapping the row leaves the
		// box untouched, so the wanted state is the inverse. For example, with alarmLike checked,
		// a row tap sends false and a checkbox tap (now unchecked) also sends false.
		switch (v.getId()) {
		case R.id.setting_today:
			value = checkToday.isChecked() ? false : true;
			setAlarm("alarmCard", value);
			break;
		case R.id.setting_check_today:
			value = checkToday.isChecked() ? true : false;
			setAlarm("alarmCard", value);
			break;
		case R.id.setting_like:
			value = checkLike.isChecked() ? false : true;
			setAlarm("alarmLike", value);
			break;
		case R.id.setting_check_like:
			value = checkLike.isChecked() ? true : false;
			setAlarm("alarmLike", value);
			break;
		case R.id.setting_message:
			value = checkMessage.isChecked() ? false : true;
			setAlarm("alarmMsg", value);
			break;
		case R.id.setting_check_message:
			value = checkMessage.isChecked() ? true : false;
			setAlarm("alarmMsg", value);
			break;

		case R.id.setting_card_btn:
			// The dialog is given the "bdate" list with mTimeCodeId marking the current choice;
			// the callback turns the checked entry back into a code id.
			SelectionListDialog selectionListDialog = new SelectionListDialog(this, 
					R.string.setting_cardtime_title, R.string.setting_cardtime_sub,
					CommonUtils.getBdate(this), mTimeCodeId, new SelectionListDialog.OnSelectionSelection() {
						@Override
						public void OnSelectionSelection(ArrayList<Boolean> result, ArrayList<DataInfoList> data) {
							// Stays empty if nothing is checked, and the empty id is still stored
							// and sent.
							String codeId = "";
							for(int i = 0; i < data.size(); i++){
								if(data.get(i).isCheck()){
									// Uses index i into a fresh CommonUtils.getBdate list, which
									// assumes that list has the same order as the one shown in the
									// dialog.
									codeId = CommonUtils.getBdate(SettingActivity.this).get(i).getCodeId();
									break;
								}
							}
							LogFunc.e(TAG, "codeId : "+codeId);
							// The alarm time is saved locally before the server answers, while
							// onCardTime updates the label and mTimeCodeId only on success.
							UserInfoPreference.getInstance(SettingActivity.this).setAlarmTime(codeId);
							
							onCardTime(codeId);
						}
					});
			selectionListDialog.show();
			break;
		case R.id.setting_pass:// 비밀번호
			PasswordChangeDialog passdialog = new PasswordChangeDialog(this, new PasswordChangeDialog.onPassword() {
				@Override
				public void onPassword(String oldpass, String newpass) {
					onChangePassword(oldpass, newpass);
				}
			});
			passdialog.show();
			break;
		case R.id.setting_humen:
			TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this, getString(R.string.setting_humentitle), 
					getString(R.string.setting_humencontent), new TwoButtonDialog.OnSelection() {
						@Override
						public void onSelection(boolean flag) {
							// flag is true only for the confirming button; any other choice does
							// nothing.
							if (flag) {
								onHumen();
							}
						}
					});
			twoButtonDialog.show();
			break;
		case R.id.setting_logout:

			twoButtonDialog = new TwoButtonDialog(this, getString(R.string.setting_logout), new TwoButtonDialog.OnSelection() {
				@Override
				public void onSelection(boolean flag) {
					if (flag) {
						HashMap<String, String> params = new HashMap<String, String>();
						// The token is read here, before the reset below clears preferences, so
						// the logout request still carries the old token.
						params.put("accessToken", UserInfoPreference.getInstance(SettingActivity.this).getToken());
						MyClient.getInstance().request("https://api.datingapp.example/logout", params, new MyClient.ApiCallBack() {

							@Override
							public void onResponse(String response) {
								try {
									if (!TextUtils.isEmpty(response)) {
										LogFunc.e(TAG, "response : " + response);
										JSONObject json = new JSONObject(response);
										String status = MainUtils.getItem(json, "status");

										// A success needs no handling here, because the local
										// logout below runs right after sending without waiting
										// for this response.
										if (!"T".equals(status)) {
											String code = MainUtils.getItem(json, "code");
											MainUtils.onErrorCode(SettingActivity.this, code);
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
								// The screen has finished right after sending; it has no window left for the dialog.
								if (!isFinishing()) {
									AlertDialog dialog = MainUtils.dialogNetError(SettingActivity.this, url, error, params,
											cb);
									dialog.show();
								}
							}
						});
						// Reset the stored user data, keeping device and version info
						String uId = mUserInfoPreference.getUid();
						// Every kept value must be read before reset() wipes the store; the email
						// is kept only for "email" accounts.
						String pushToken = mUserInfoPreference.getPushToken();
						String email = null;
						if ("email".equals(mUserInfoPreference.getType())) {
							email = mUserInfoPreference.getEmail();
						}
						int versionCode = mUserInfoPreference.getV_Code();
						String versionName = mUserInfoPreference.getV_Name();
						String marketURL = mUserInfoPreference.getMarketURL();

						// Clears all stored user data, then writes back only the values captured
						// above.
						mUserInfoPreference.reset();
						mUserInfoPreference.setUid(uId);
						mUserInfoPreference.setPushToken(pushToken);
						if (email != null) {
							mUserInfoPreference.setEmail(email);
						}
						mUserInfoPreference.setV_Code(versionCode);
						mUserInfoPreference.setV_Name(versionName);
						mUserInfoPreference.setMarketURL(marketURL);

						// Goes back to the tutorial in its "join" mode; FLAG_ACTIVITY_CLEAR_TOP
						// removes activities above an existing TutorialActivity in the task.
						Intent intent = new Intent(SettingActivity.this, TutorialActivity.class);
						intent.putExtra("type", "join");
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						// Sent after finish() so any receiver registered for "action_finish" can
						// close its own screen as well.
						sendBroadcast(new Intent("action_finish"));
					}
				}
			});
			twoButtonDialog.show();

			break;
		case R.id.setting_out:
			// A first confirm step; only a positive answer opens the list of reasons for leaving,
			// keyed "secede".
			twoButtonDialog = new TwoButtonDialog(this, new TwoButtonDialog.OnSelection() {

				@Override
				public void onSelection(boolean flag) {
					if (flag) {
						SelectionListDialog selection_dialog = new SelectionListDialog(SettingActivity.this, 
								R.string.setting_outtitle2, CommonUtils.getLeave(SettingActivity.this), "secede",
								new SelectionListDialog.OnSelectionSelection() {
									@Override
									public void OnSelectionSelection(ArrayList<Boolean> result, ArrayList<DataInfoList> data) {
										// Collects the indices of the checked reasons in order,
										// then joins their code ids with ", ". For example, result
										// [false, true, false, true] gives temp {1, 3}, count 2
										// and value "id1, id3", where id1 and id3 stand for the
										// code ids at those indices.
										int[] temp = new int[3];
										int count = 0;
										String value = "";
										for (int i = 0; i < result.size(); i++) {
											if (result.get(i)) {
												temp[count++] = i;
											}
										}
										for (int i = 0; i < count; i++) {
											value += data.get(temp[i]).getCodeId();
											// Adds a separator after each id except the last, so
											// the joined list has no trailing comma.
											if (i != count - 1) {
												value += ", ";
											}
										}
										LogFunc.e(TAG, "" + value);
										onOut(value);

									}
								});
						selection_dialog.show();
					}
				}
			});
			twoButtonDialog.show();
			break;
		}
	}

	/**
	 * Sends one flag change, where type is the preference key and the value is "Y" or "N". Only a
	 * server success stores the flag and sets the checkbox; any failure calls setCheck with the
	 * stored flags, undoing the toggle the user already made on the checkbox.
	 */
	private void setAlarm(final String type, final boolean isCheck) {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("type", type);
		String value = isCheck ? "Y" : "N";
		params.put("value", value);
		MyClient.getInstance().request("https://api.datingapp.example/config/alarm", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");

						if ("T".equals(status)) {
							String value = isCheck ? "Y" : "N";
							if ("alarmCard".equals(type)) {
								mUserInfoPreference.setAlarmCard(value);
								checkToday.setChecked(isCheck);
							} else if ("alarmLike".equals(type)) {
								mUserInfoPreference.setAlarmLike(value);
								checkLike.setChecked(isCheck);
							} else if ("alarmMsg".equals(type)) {
								mUserInfoPreference.setAlarmMsg(value);
								checkMessage.setChecked(isCheck);
							}
						} else {
							// Restores all three boxes from the last confirmed flags before
							// reporting the error code, so the screen does not show a state the
							// server refused.
							setCheck(mUserInfoPreference.getAlarmCard(), mUserInfoPreference.getAlarmLike(), mUserInfoPreference.getAlarmMsg());
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(SettingActivity.this, code);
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
				hideLoading();
				// Rollback happens whether or not the error dialog can be shown.
				setCheck(mUserInfoPreference.getAlarmCard(), mUserInfoPreference.getAlarmLike(), mUserInfoPreference.getAlarmMsg());
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(SettingActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	/**
	 * Sends the chosen card-time code id; on success the label and mTimeCodeId change to it, so
	 * the next dialog preselects the new choice.
	 */
	private void onCardTime(final String codeId) {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("bdateTime", codeId);
		MyClient.getInstance().request("https://api.datingapp.example/config/cardTime", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");

						if ("T".equals(status)) {
							String time = CommonUtils.getName(SettingActivity.this, "bdate", codeId);
							cardText.setText(time);
							mTimeCodeId = codeId;
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(SettingActivity.this, code);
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
				hideLoading();
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(SettingActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	/**
	 * Sends the old and new passwords; only a success saves the new one in preferences, so a
	 * rejected change keeps the stored password.
	 */
	private void onChangePassword(final String oldpass, final String newpass) {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("password", oldpass);
		params.put("newPassword", newpass);
		MyClient.getInstance().request("https://api.datingapp.example/config/password", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");

						if ("T".equals(status)) {
							mUserInfoPreference.setPassword(newpass);
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(SettingActivity.this, code);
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
				hideLoading();
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(SettingActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	/**
	 * Sends value "Y" to the rest setting; on success the join flag is stored as "W" and this
	 * screen closes, without the preference reset that logout and leave do.
	 */
	private void onHumen() {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("value", "Y");
		MyClient.getInstance().request("https://api.datingapp.example/config/rest", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");

						if ("T".equals(status)) {
							mUserInfoPreference.setJoinYn("W");
							finish();

						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(SettingActivity.this, code);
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
				hideLoading();
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(SettingActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	/**
	 * Sends the joined reason codes as "cause"; only a success clears the local account and
	 * returns to the tutorial.
	 */
	private void onOut(String value) {
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", UserInfoPreference.getInstance(this).getToken());
		params.put("cause", value);
		MyClient.getInstance().request("https://api.datingapp.example/config/leave", params, new MyClient.ApiCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					hideLoading();
					if (!TextUtils.isEmpty(response)) {
						LogFunc.e(TAG, "response : " + response);
						JSONObject json = new JSONObject(response);
						String status = MainUtils.getItem(json, "status");

						if ("T".equals(status)) {
							// Reset the stored user data, keeping device info
							String uId = mUserInfoPreference.getUid();
							// Unlike logout, only the uid and push token survive here; email,
							// version info and market URL are cleared with the rest.
							String pushToken = mUserInfoPreference.getPushToken();

							mUserInfoPreference.reset();
							mUserInfoPreference.setUid(uId);
							mUserInfoPreference.setPushToken(pushToken);

							// Same exit sequence as logout: tutorial in "join" mode, finish, then
							// the "action_finish" broadcast.
							Intent intent = new Intent(SettingActivity.this, TutorialActivity.class);
							intent.putExtra("type", "join");
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							startActivity(intent);
							finish();
							sendBroadcast(new Intent("action_finish"));
						} else {
							String code = MainUtils.getItem(json, "code");
							MainUtils.onErrorCode(SettingActivity.this, code);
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
				hideLoading();
				if (!isFinishing()) {
					AlertDialog dialog = MainUtils.dialogNetError(SettingActivity.this, url, error, params, cb);
					dialog.show();
				}
			}
		});
	}

	@Override
	public int getContentRes() {
		return R.layout.activity_setting;
	}

	@Override
	public String getActionTitle() {
		return getString(R.string.setting);
	}

	/**
	 * This screen adds no toolbar items.
	 */
	@Override
	public void setActionItems(CustomActionBar toolbar) {

	}

	/**
	 * Returns null to supply no navigation click listener.
	 */
	@Override
	public View.OnClickListener getNavClickListener() {
		return null;
	}
}
