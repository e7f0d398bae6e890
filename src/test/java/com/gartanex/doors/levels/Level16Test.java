/*
 * Taps one local point per area of the cross sprite on level 16. In the order 1, 2, 3, 4 the door
 * to level 17 opens; swapping 2 and 3 leaves the bulb off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level16Test extends GameTestSupport {
	/** Local points inside the cross's areas 1 to 4. */
	private static final float[][] AREAS = { { 120, 40 }, { 130, 100 }, { 60, 100 }, { 200, 100 } };

	private void tapAreas(int... areas) {
		open(16);
		Sprite cross = get(scene(), "spriteCross");
		for (int area : areas) {
			// Areas are numbered from 1, so area 3 takes AREAS[2], the point (60, 100).
			float[] p = at(cross, AREAS[area - 1][0], AREAS[area - 1][1]);
			tap(p[0], p[1]);
		}
	}

	@Test
	public void tapTheCrossInOrder() {
		tapAreas(1, 2, 3, 4);
		passDoor(Level17.class);
	}

	@Test
	public void wrongOrderStartsOver() {
		tapAreas(1, 3, 2, 4);
		assertEquals(0, bulb());
	}
}
