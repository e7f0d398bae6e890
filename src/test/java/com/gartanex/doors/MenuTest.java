/*
 * Exercises MenuActivity. The start button reads NEW GAME or CONTINUE depending on saved progress,
 * and the level-selection row shows only with progress. The theme music and animated logo follow
 * the life cycle and window focus, the restart entry saves level one, the share and more-games
 * buttons start intents with the expected addresses, and back asks before quitting. Each test
 * opens its own menu through open, which keeps the controller for life-cycle steps.
 */
package com.gartanex.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final DoorsApplication app = (DoorsApplication) RuntimeEnvironment.getApplication();
	private ActivityController<MenuActivity> controller;

	@Before
	public void themeMusicCanPlay() {
		// Gives every media source a length of 1000 ms and no preparation delay, so the shadow
		// player can prepare and play the theme music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private MenuActivity open() {
		controller = Robolectric.buildActivity(MenuActivity.class, new Intent(app, MenuActivity.class)).setup();
		return controller.get();
	}

	private String opened(MenuActivity menu) {
		// Each call takes the next started intent and removes it, so consecutive checks read the
		// buttons' intents in order.
		return shadowOf(menu).getNextStartedActivity().getDataString();
	}

	@Test
	public void newGameUntilALevelPastTheFirstIsReached() {
		MenuActivity menu = open();
		assertEquals("NEW GAME", ((Button) menu.findViewById(R.id.button_start_game)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.main_select_level_layout).getVisibility());
	}

	@Test
	public void savedProgressIsReadAtStartAndContinueOpensTheCurrentLevel() {
		app.getSharedPreferences("DoorsBBM", Context.MODE_PRIVATE).edit()
				.putInt("maxLevelReached", 7).putInt("currentLevel", 5).commit();
		// Runs the application's start again so that it reads the preferences just written, as a
		// fresh launch would.
		app.onCreate();
		MenuActivity menu = open();
		assertEquals("CONTINUE", ((Button) menu.findViewById(R.id.button_start_game)).getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.main_select_level_layout).getVisibility());

		menu.findViewById(R.id.button_start_game).performClick();
		Intent game = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// CONTINUE opens the current level, 5, not the highest reached, 7.
		assertEquals(5, game.getIntExtra("level", 0));
	}

	@Test
	public void musicPlaysWhileShownAndLogoAnimatesWithFocus() throws Exception {
		MenuActivity menu = open();
		Field field = MenuActivity.class.getDeclaredField("themeMusic");
		field.setAccessible(true);
		MediaPlayer music = (MediaPlayer) field.get(menu);
		AnimationDrawable logo = (AnimationDrawable) menu.findViewById(R.id.main_logo).getBackground();
		assertTrue(music.isPlaying());
		controller.windowFocusChanged(true);
		assertTrue(logo.isRunning());

		// Losing focus stops the logo and pausing stops the music. Resuming restarts the music,
		// and destroying the activity must leave the player released, in its END state.
		controller.windowFocusChanged(false).pause();
		assertFalse(music.isPlaying());
		assertFalse(logo.isRunning());
		controller.resume();
		assertTrue(music.isPlaying());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void restartSavesLevelOne() {
		app.maxLevelReached = 9;
		app.currentLevel = 9;
		MenuActivity menu = open();
		((ViewGroup) menu.findViewById(R.id.main_select_level_layout)).getChildAt(1).performClick();
		// After a click on the row's second child, both saved values must be 1, whatever they were
		// before.
		assertEquals(1, app.getSharedPreferences("DoorsBBM", Context.MODE_PRIVATE).getInt("maxLevelReached", 0));
		assertEquals(1, app.getSharedPreferences("DoorsBBM", Context.MODE_PRIVATE).getInt("currentLevel", 0));
	}

	@Test
	public void tweetMoreGamesAndFacebookOpenTheirAddresses() {
		MenuActivity menu = open();
		String message = app.getString(R.string.social_message);
		String url = app.getString(R.string.app_url);

		menu.findViewById(R.id.main_twitter).performClick();
		String tweet = opened(menu);
		// The share text must contain both the message and the app address, in any position.
		assertTrue(tweet.contains(message) && tweet.contains(url));

		menu.findViewById(R.id.button_more_games).performClick();
		assertEquals(app.getString(R.string.more_games_link), opened(menu));

		menu.findViewById(R.id.main_facebook).performClick();
		Uri feed = Uri.parse(opened(menu));
		// The feed address must carry the app name, the message and the app address as its name,
		// caption and link parameters.
		assertEquals("/dialog/feed", feed.getPath());
		assertEquals(app.getString(R.string.app_name), feed.getQueryParameter("name"));
		assertEquals(message, feed.getQueryParameter("caption"));
		assertEquals(url, feed.getQueryParameter("link"));
	}

	@Test
	public void backAsksToQuit() {
		// Each dialog button gets a fresh menu, since two of the three choices finish the
		// activity.
		int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
				DialogInterface.BUTTON_NEUTRAL};
		for (int button : buttons) {
			MenuActivity menu = open();
			menu.onBackPressed();
			AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
			quit.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Only the negative button keeps the menu open; the neutral one also opens the
			// more-games link.
			assertEquals(button != DialogInterface.BUTTON_NEGATIVE, menu.isFinishing());
			if (button == DialogInterface.BUTTON_NEUTRAL) {
				assertEquals(app.getString(R.string.more_games_link), opened(menu));
			}
		}
	}
}
