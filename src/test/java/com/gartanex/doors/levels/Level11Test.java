/*
 * Hits the honeycomb on level 11 three times with a chosen item, then waits 4.5 seconds. With the
 * broom the door to level 12 opens; with the hammer the bulb stays off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level11Test extends GameTestSupport {
	private void hitHoneycomb(GameObject item) {
		open(11);
		select(item);
		for (int i = 0; i < 3; i++)
			tapOn((Sprite) get(scene(), "s_honeycomb"));
		play(4.5f);
	}

	@Test
	public void beesChaseTheGuardAway() {
		hitHoneycomb(GameObject.BROOM);
		Sprite bee = ((Sprite[]) get(scene(), "bees"))[0], honeycomb = get(scene(), "s_honeycomb");
		assertEquals("the first bee's path ends 400 right of its start",
				(honeycomb.getWidth() - bee.getWidth() - 100) / 2 + 400, bee.getX(), 0.01);
		passDoor(Level12.class);
	}

	@Test
	public void hammerDoesNotStirTheBees() {
		hitHoneycomb(GameObject.HAMMER);
		assertEquals(0, bulb());
	}
}
