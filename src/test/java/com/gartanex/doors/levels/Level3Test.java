/*
 * Plays level 3. After the broom is tapped, the plug is dragged 200 to the right from a point 180,
 * 20 inside it. A tilt then still leaves bulb() at 0. Dragged a further 600 to the right, the plug
 * reaches the socket, and the same tilt drives the tank to level 4.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level3Test extends GameTestSupport {
	@Test
	public void pluggedTankDrivesRightWhenTilted() {
		open(3);
		Sprite plug = get(scene(), "s_plug");
		tapOn((Sprite) get(scene(), "s_broom"));
		float[] p = at(plug, 180, 20);
		drag(p[0], p[1], p[0] + 200, p[1]);
		play(2.5f);
		tilt();
		assertEquals("a plug short of the socket gives no gas", 0, bulb());
		p = at(plug, 180, 20);
		drag(p[0], p[1], p[0] + 600, p[1]);
		play(2.5f);
		tilt();
		passDoor(Level4.class);
	}

	/** Pitches the device 60 degrees: the tank drives right. */
	private void tilt() {
		sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -30);
		// y = 8.5 ≈ 9.8·sin 60° and z = 4.9 = 9.8·cos 60°, which splits gravity as a 60-degree
		// pitch does.
		sense(Sensor.TYPE_ACCELEROMETER, 0, 8.5f, 4.9f);
		play(2);
	}
}
