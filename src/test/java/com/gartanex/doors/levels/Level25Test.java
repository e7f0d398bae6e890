/*
 * Plays level 25 by pressing the button a given number of times before each pull of the handle.
 * The counts 4, 3, 6 reach level 26; 4, 6, 3 leave bulb() at 0, so the order of the counts
 * matters, not only their values.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level25Test extends GameTestSupport {
	private void pressThenPull(int... counts) {
		open(25);
		for (int n : counts) {
			for (int i = 0; i < n; i++)
				tapOn((Sprite) get(scene(), "buttonSprite"));
			tapOn((Sprite) get(scene(), "handleSprite"));
		}
	}

	@Test
	public void fourThreeSixOpensTheDoor() {
		pressThenPull(4, 3, 6);
		passDoor(Level26.class);
	}

	@Test
	public void wrongCountStartsOver() {
		pressThenPull(4, 6, 3);
		assertEquals(0, bulb());
	}
}
