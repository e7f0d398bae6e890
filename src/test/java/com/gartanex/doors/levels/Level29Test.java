/*
 * Plays level 29. With a fixed compass reading, 33 accelerometer samples alternate gravity between
 * up and down. The key then appears, and once tapped it must leave the scene's touch areas before
 * the door leads to level 30.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertFalse;

import android.hardware.Sensor;

import com.gartanex.doors.GameTestSupport;

import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level29Test extends GameTestSupport {
	@Test
	public void shakingDropsTheStrawAndShowsTheKey() throws Exception {
		open(29);
		sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 20, -40);
		// upright, then upside down, by turns: 180 degrees a sample, every 8 shakes a round
		for (int i = 0; i < 33; i++) {
			// the level samples at most once per 100 ms of System.currentTimeMillis
			Thread.sleep(110);
			// Game time also advances 0.11 s a sample, keeping pace with the 110 ms of wall time.
			play(0.11f);
			sense(Sensor.TYPE_ACCELEROMETER, 0, i % 2 == 0 ? 9.8f : -9.8f, 0);
		}
		play(0.1f);
		Sprite key = get(scene(), "key");
		tapOn(key);
		play(0.1f);
		// mTouchAreas is read from the scene itself, so the check fails if the key stays
		// registered for touches.
		assertFalse("a taken key takes no touch", ((List<?>) get(scene(), "mTouchAreas")).contains(key));
		passDoor(Level30.class);
	}
}
