/*
 * Screen that runs a Facebook login and passes the resulting token to MainUtils. onCreate
 * initialises the SDK, creates the callback manager, starts the read-permission login and
 * registers a callback that closes the screen on cancel or error. onActivityResult must pass
 * results to that manager for the callback to fire. onResume either opens the request dialog when
 * the "mode" extra is "share", or fetches the profile for the current token and watches for a
 * later one; onDestroy stops that tracker.
 */
package com.ixdatro.simkoong3.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class FacebookInfo extends Activity {
	private static final String TAG = "FacebookInfo";
	/**
	 * Read from the "mode" extra and passed on to MainUtils.getFacebookInfo; null when the extra
	 * is absent, which takes the non-share path.
	 */
	private String mMode;
	private AccessTokenTracker accessTokenTracker;
	private CallbackManager callbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogFunc.e(TAG, "onCreate");
		mMode = getIntent().getStringExtra("mode");
		// The SDK is initialised before the callback manager and login manager are used.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile", "user_friends", "user_birthday", "user_education_history"));
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

				// Success only logs; the profile is fetched by the token tracker or the
				// current-token check in onResume.
				LogFunc.e(TAG, "onSuccess");
			}

			@Override
			public void onCancel() {
				LogFunc.e(TAG, "onCancel");
				finish();
			}

			@Override
			public void onError(FacebookException exception) {
				LogFunc.e(TAG, "onError");
				finish();
			}
		});
		
		// Logs a Base64 SHA digest of each signing certificate of the package; a missing package
		// or algorithm is silently skipped.
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.ixdatro.simkoong3", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				LogFunc.e(TAG, "KeyHash : " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogFunc.e(TAG, "mMode : " + mMode);

		if ("share".equals(mMode)) {
			MainUtils.sendRequestDialog(this);
		} else {
			// The tracker also fires when login completes, so the profile is fetched whether the
			// token exists now or arrives later. The one an earlier resume made is stopped first.
			if (accessTokenTracker != null) {
				accessTokenTracker.stopTracking();
			}
			accessTokenTracker = new AccessTokenTracker() {
				@Override
				protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
					LogFunc.e(TAG, "onCurrentAccessTokenChanged");
					if (oldAccessToken != null) {
						Log.e(TAG, "oldAccessToken : " + oldAccessToken.toString());
					}
					if (currentAccessToken != null) {
						Log.e(TAG, "currentAccessToken : " + currentAccessToken.toString());
						MainUtils.getFacebookInfo(FacebookInfo.this, currentAccessToken, mMode);
					}
				}
			};
			if (AccessToken.getCurrentAccessToken() != null) {
				LogFunc.e(TAG, "AccessToken.getCurrentAccessToken() != null");
				MainUtils.getFacebookInfo(this, AccessToken.getCurrentAccessToken(), mMode);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (accessTokenTracker != null) {
			accessTokenTracker.stopTracking();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Delivers the login result to the callback registered in onCreate, which has set
		// callbackManager before any result can arrive.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

}
