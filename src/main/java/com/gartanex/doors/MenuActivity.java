/*
 * Main menu that plays looping theme music, animates the logo while the window has focus, and
 * routes buttons to the game, level selection, sharing and more-games links. Each resume reads
 * maxLevelReached from the application. At 1 the level-selection area is hidden and the play
 * button reads as a new game; otherwise the area shows and the button reads as continue. Facebook
 * sharing authorizes first, then opens a feed dialog, and onActivityResult hands results back to
 * the Facebook object.
 */
package com.gartanex.doors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class MenuActivity extends Activity {
	private MediaPlayer themeMusic;
	private AnimationDrawable logoAnimation;
	private Button playButton;
	private Button selectLevelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		// The cast requires the logo view's background to be an AnimationDrawable, or onCreate
		// throws.
		this.logoAnimation = (AnimationDrawable) findViewById(R.id.main_logo).getBackground();

		this.playButton = (Button) findViewById(R.id.button_start_game);
		this.selectLevelButton = (Button) findViewById(R.id.button_load_game);
		Button moreGamesButton = (Button) findViewById(R.id.button_more_games);

		// Set custom font
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/coming_soon.ttf");
		playButton.setTypeface(tf);
		selectLevelButton.setTypeface(tf);
		moreGamesButton.setTypeface(tf);

		// UpperCase for Android < 4.0 (ICS)
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// On older Android versions these labels are upper-cased in code; newer versions keep
			// the string as defined.
			this.selectLevelButton.setText(getString(R.string.main_menu_select_level_button).toUpperCase());
			moreGamesButton.setText(getString(R.string.more_games).toUpperCase());
		}

		// Created once and looped; started in onResume, paused in onPause and released in
		// onDestroy.
		themeMusic = MediaPlayer.create(this, R.raw.mainmenu_theme);
		themeMusic.setLooping(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is redone on every resume, so after finishing a level and returning, the buttons
		// reflect the new maxLevelReached.
		themeMusic.start();
		
		// Check played levels
		if (((DoorsApplication) getApplication()).maxLevelReached == 1) {
			// Hide select level
			findViewById(R.id.main_select_level_layout).setVisibility(
					View.GONE);
			this.playButton.setText(getString(
					R.string.main_menu_new_game)
					.toUpperCase());
		} else {
			findViewById(R.id.main_select_level_layout).setVisibility(
					View.VISIBLE);
			
			this.playButton.setText(getString(
					R.string.main_menu_continue)
					.toUpperCase());
		}
	}

	@Override
	protected void onPause() {
		themeMusic.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		themeMusic.release();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The logo animates only while this window is focused, so it stops while a dialog such
			// as the quit prompt covers it.
			this.logoAnimation.start();
		} else {
			this.logoAnimation.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens a quit prompt rather than closing at once. Yes finishes, no only dismisses,
		// and the neutral button opens the more-games link and then finishes.
		AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
		exitDialog.setTitle(getString(R.string.main_menu_quit_title));
		exitDialog.setMessage(getString(R.string.main_menu_quit_message));
		exitDialog.setPositiveButton(getString(android.R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		exitDialog.setNegativeButton(getString(android.R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		exitDialog.setNeutralButton(getString(R.string.more_games),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						goToMoreGames();
						finish();
					}
				});
		exitDialog.show();
	}

	public void startGame(View v) {
		Intent intent = new Intent(this, GameActivity.class);
		// Uses the application's currentLevel, so play resumes at the stored level rather than
		// always at level 1.
		intent.putExtra("level", ((DoorsApplication) getApplication()).currentLevel);
		startActivity(intent);
	}

	public void goToLevelSelection(View v) {
		startActivity(new Intent(this, LevelSelectionActivity.class));
	}

	public void restart(View v) {
		((DoorsApplication) this.getApplication()).restart();
	}
	
	public void tweet(View v) {
		// Built from string resources and opened with ACTION_VIEW, so any app that handles the
		// link can show the share page.
		final String shareUrl = "http://twitter.com/share?text=" + 
				getString(R.string.social_message)
				+ "&url=" + getString(R.string.app_url);
		this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)));
	}
	
	/**
	 * Show more games
	 */
	public void showMoreGames (View v) {
		this.goToMoreGames();
	}

	private void goToMoreGames() {
		this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this
				.getString(R.string.more_games_link))));
	}

	public void shareOnFacebook(View v) {
		// Runs on the UI thread and authorizes first. Only a completed authorization opens the
		// feed dialog with the app name, social message and link. Errors and cancels in both steps
		// are ignored by the empty listeners.
		Runnable action = new Runnable() {

			@Override
			public void run() {
				getFacebook().authorize(MenuActivity.this, new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError e) {
					}

					@Override
					public void onError(DialogError e) {
					}

					@Override
					public void onComplete(Bundle values) {

						final Bundle params = new Bundle();
						params.putString("name", getString(R.string.app_name));
						params.putString("caption",
								getString(R.string.social_message));
						params.putString("link", getString(R.string.app_url));

						getFacebook().dialog(MenuActivity.this, "feed", params,
								new Facebook.DialogListener() {

									@Override
									public void onFacebookError(FacebookError e) {
									}

									@Override
									public void onError(DialogError e) {
									}

									@Override
									public void onComplete(Bundle values) {
									}

									@Override
									public void onCancel() {
									}
								});
					}

					@Override
					public void onCancel() {
					}
				});
			}
		};

		runOnUiThread(action);
	}

	private Facebook getFacebook() {
		return ((DoorsApplication) this.getApplication()).getFacebook();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check lets results reach authorizeCallback only when the application returns a
		// Facebook object.
		if (this.getFacebook() != null) {
			this.getFacebook().authorizeCallback(requestCode, resultCode, data);
		}
	}
}
