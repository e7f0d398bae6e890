/*
 * Plays the intro video, then moves on to the main menu. Video completion, a touch-down on the
 * video and the back key all call goToMenu. Its menuOpened flag means MenuActivity is started only
 * once, even if several of these fire.
 */
package com.gartanex.doors;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

public class MainActivity extends Activity
{
	private VideoView videoView;
	private boolean menuOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_video);

		videoView = (VideoView) findViewById(R.id.main_video_intro);
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				goToMenu(null);
			}
		});
		videoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					goToMenu(null);
				}
				return true;
			}
		});
		videoView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			// onResume also runs after onCreate, so this starts the first playback as well as
			// resuming after the activity returns to the front.
			videoView.start();
		}
	}

	public void goToMenu(View v) {
		if (!menuOpened) {
			menuOpened = true;
			// Start menu activity
			finish();
			startActivity(new Intent(this, MenuActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; goToMenu still opens the menu unless
		// the flag shows it was opened before.
		goToMenu(null);
	}
}
