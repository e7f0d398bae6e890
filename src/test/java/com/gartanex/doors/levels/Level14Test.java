/*
 * Taps the switch and the s_num1 and s_num2 digit sprites of level 14 a set number of times each.
 * The full sequence leads to level 15, while stopping early, or tapping s_num1 twenty times
 * without the switch, leaves the bulb off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

public class Level14Test extends GameTestSupport {
	private void tapDigit(String name, int times) {
		for (int i = 0; i < times; i++)
			tapOn((TiledSprite) get(scene(), name));
	}

	@Test
	public void enterTheFourBanknotes() {
		open(14);
		tapOn((Sprite) get(scene(), "s_switch"));
		tapDigit("s_num1", 1); // 10
		tapDigit("s_num1", 1); // 20
		tapDigit("s_num1", 3); // 50
		assertEquals(0, bulb());
		tapDigit("s_num1", 5); // 00
		tapDigit("s_num2", 2); // 02
		passDoor(Level15.class);
	}

	@Test
	public void aNoteFoundTwiceCountsOnce() {
		open(14);
		tapDigit("s_num1", 20);
		assertEquals(0, bulb());
	}
}
