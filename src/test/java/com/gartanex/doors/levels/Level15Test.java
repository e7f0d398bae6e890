/*
 * Plays level 15 by tapping the tail, tilting the device through accelerometer readings, taking
 * the sword and tapping both ropes; a tilt the other way then leads to level 16. The game is
 * paused and resumed during the fade, and afterwards the level left behind must no longer be
 * registered for sensor readings. Without the first tilt, the sword cannot be taken and the bulb
 * stays off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.hardware.Sensor;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level15Test extends GameTestSupport {
	private void tilt(float y, float seconds) {
		sense(Sensor.TYPE_ACCELEROMETER, 0, y, 0);
		play(seconds);
	}

	private void pullTail() {
		open(15);
		tapOn((Sprite) get(scene(), "tail"));
	}

	/** The player leaves the game and comes back while the screen fades. */
	@Override
	protected void duringTheFade() {
		controller.pause().resume();
	}

	@Test
	public void freeTheHorseAndRideItAway() {
		pullTail();
		tilt(-4, 3);
		tapOn((Sprite) get(scene(), "sword"));
		assertSame(GameObject.SWORD, activity.selectedItemSprite.getUserData());
		for (String rope : new String[] { "leftRope", "rightRope" }) {
			float[] p = at((Sprite) get(scene(), rope), 20, 180);
			tap(p[0], p[1]);
		}
		tilt(8, 3);
		LevelScene level = scene();
		passDoor(Level16.class);
		assertFalse(listens(level));
	}

	@Test
	public void swordStaysWhileTheHorseHidesASoldier() {
		pullTail();
		tapOn((Sprite) get(scene(), "sword"));
		assertNull(activity.selectedItemSprite);
		assertEquals(0, bulb());
	}
}
