/*
 * Checks the level grid with the highest level reached set to 3. Locked cells show the door0 image
 * and ignore touches, open cells show their own door image and start GameActivity with their
 * level, and the return button closes the screen.
 */
package com.gartanex.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionTest {
	private LevelSelectionActivity open() {
		DoorsApplication app = (DoorsApplication) RuntimeEnvironment.getApplication();
		// Set before the activity is built, so the grid is created with level 3 as the highest
		// reached.
		app.maxLevelReached = 3;
		return Robolectric.buildActivity(LevelSelectionActivity.class,
				new Intent(app, LevelSelectionActivity.class)).setup().get();
	}

	private int image(View cell) {
		ImageView image = (ImageView) cell.findViewById(R.id.selectlevel_item_image);
		// Returns the resource id the drawable was created from, which tells door images apart
		// without comparing pixels.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private void touch(GridView grid, View cell) {
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down at time 0 and an up 50 ms later form a short tap. A second of idle main looper
		// then lets any click the grid posts run.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void lockedDoorsShowDoor0AndOpenOnesStartTheirLevel() {
		LevelSelectionActivity selection = open();
		GridView grid = (GridView) selection.findViewById(R.id.select_levels_grid);
		assertEquals(30, grid.getChildCount());
		// Child 3 is the fourth cell, level 4, one above the highest reached, so it is locked.
		// Child 2 is level 3 and open.
		assertEquals(R.drawable.door0, image(grid.getChildAt(3)));
		touch(grid, grid.getChildAt(3));
		assertNull(shadowOf(selection).getNextStartedActivity());
		assertFalse(selection.isFinishing());

		assertEquals(R.drawable.door3, image(grid.getChildAt(2)));
		touch(grid, grid.getChildAt(2));
		Intent game = shadowOf(selection).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(3, game.getIntExtra("level", 0));
		assertTrue(selection.isFinishing());
	}

	@Test
	public void returnButtonGoesBack() {
		LevelSelectionActivity selection = open();
		selection.findViewById(R.id.select_level_buttonReturnToMainMenu).performClick();
		assertTrue(selection.isFinishing());
	}
}
