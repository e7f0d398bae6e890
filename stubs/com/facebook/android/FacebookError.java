// Stand-in for the Facebook Android SDK (sign-in and sharing service), which cannot be reached here.
package com.facebook.android;

/**
 * Unlike the SDK's class, this one carries no message, error type or code.
 */
public class FacebookError extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
