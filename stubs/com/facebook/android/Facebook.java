// Stand-in for the Facebook Android SDK (sign-in and sharing service), which cannot be reached here.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs in at once: no service answers here. */
	public void authorize(Activity activity, DialogListener listener) {
		// The SDK would pass the access token in this bundle; here the bundle is empty.
		listener.onComplete(new Bundle());
	}

	/** Opens the dialog as a web page whose address carries the action, the app id and the params. */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Uri.Builder uri = Uri.parse("https://m.facebook.com/dialog/" + action).buildUpon()
				.appendQueryParameter("app_id", appId);
		for (String key : parameters.keySet()) {
			uri.appendQueryParameter(key, parameters.getString(key));
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
		// Unlike the SDK, which reports back when the dialog closes, this reports completion at
		// once, before the page is shown.
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public static interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
