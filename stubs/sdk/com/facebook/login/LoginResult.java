package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's login result (sign-in service, not rebuilt here).
 * The app only logs that the login succeeded; the token reaches it as the current AccessToken.
 */
public class LoginResult {
	LoginResult() {
	}
}
