/*
 * Shows the coming-soon screen, giving its text view a custom font loaded from the app's assets;
 * the goToMainMenu click handler only closes this activity.
 */
package com.gartanex.doors;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ComingSoonActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coming_soon);
		TextView comingSoon= (TextView) findViewById(R.id.coming_soon_text);
		Typeface tf = Typeface.createFromAsset(this.getAssets(),"font/coming_soon.ttf");
		comingSoon.setTypeface(tf);
	}
	public void goToMainMenu(View v){
		finish();
	}
}
