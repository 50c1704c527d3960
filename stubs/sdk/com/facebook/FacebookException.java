package com.facebook;

/**
 * Stand-in for the Facebook SDK's error type (sign-in service, not rebuilt here).
 * The stand-in login never fails, so nothing throws it.
 */
public class FacebookException extends RuntimeException {
}
