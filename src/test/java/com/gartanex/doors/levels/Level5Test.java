/*
 * Plays level 5. The debris starts at alpha 0. After the lyre is tapped, eleven accelerometer
 * readings, each 120 ms of wall time apart, swing y between 6.3 and -6.3 with a fixed compass
 * reading. After 2.5 s of play the debris shows at alpha 1 and the door leads to level 6.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level5Test extends GameTestSupport {
	@Test
	public void shakingDropsTheDoorAndTheLyreIsTaken() throws InterruptedException {
		open(5);
		Sprite debris = get(scene(), "s_debris");
		// mAlpha is read from the sprite itself; the delta of 0 demands exactly 0.
		assertEquals("debris hidden until the column falls", 0, (float) get(debris, "mAlpha"), 0);
		tapOn((Sprite) get(scene(), "s_lira"));
		sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -30);
		for (int i = 0; i < 11; i++) {
			// The level times shakes by the wall clock, at least 100 ms apart.
			Thread.sleep(120);
			sense(Sensor.TYPE_ACCELEROMETER, 0, i % 2 == 0 ? 6.3f : -6.3f, 7.5f);
		}
		play(2.5f);
		assertEquals(1, (float) get(debris, "mAlpha"), 0);
		passDoor(Level6.class);
	}
}
