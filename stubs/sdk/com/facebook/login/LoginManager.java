package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login (sign-in service, not rebuilt here).
 * The login always signs in as the one stand-in account (see GraphRequest): on the main looper,
 * as the SDK's login answers, it makes a current AccessToken with the asked permissions (keeping
 * the current one if already signed in), which tells the live AccessTokenTrackers, and then
 * reports success to the registered callback.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (AccessToken.getCurrentAccessToken() == null) {
					AccessToken.setCurrentAccessToken(new AccessToken(permissions));
				}
				if (callback != null) {
					callback.onSuccess(new LoginResult());
				}
			}
		});
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}
}
