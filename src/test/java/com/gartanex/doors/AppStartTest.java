/*
 * Checks the app's entry path: the launcher intent resolves to MainActivity, and its intro video
 * hands over to MenuActivity either on a touch or when playback completes. The hand-over happens
 * at most once, so later touches or a back press start nothing more. Started intents are read from
 * the Robolectric shadow, which hands each one out only once.
 */
package com.gartanex.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherPlaysIntroAndATouchOpensTheMenuOnce() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity intro = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		// The same touch is sent twice. The first must start the menu and finish the intro; the
		// second reaches an activity that is already finishing and must start nothing.
		for (int i = 0; i < 2; i++) {
			intro.findViewById(R.id.main_video_intro).dispatchTouchEvent(
					MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
			Intent next = shadowOf(intro).getNextStartedActivity();
			if (i == 0) {
				assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
				assertTrue(intro.isFinishing());
			} else {
				assertNull(next);
			}
		}
	}

	@Test
	public void theVideoEndOpensTheMenuAndBackThenOpensNoOther() {
		MainActivity intro = Robolectric.buildActivity(MainActivity.class).setup().get();
		VideoView video = intro.findViewById(R.id.main_video_intro);
		// Calls the registered completion listener directly, as the end of playback would, passing
		// null as the player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		intro.onBackPressed();
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
