package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.hardware.Sensor;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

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
		passDoor(Level16.class);
	}

	@Test
	public void swordStaysWhileTheHorseHidesASoldier() {
		pullTail();
		tapOn((Sprite) get(scene(), "sword"));
		assertNull(activity.selectedItemSprite);
		assertEquals(0, bulb());
	}
}
