/*
 * Plays level 7. A first tap on the switch leaves bulb() at 0; a drag from 400, 600 down to 400,
 * 800 uncovers it, and a second tap reaches level 8.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level7Test extends GameTestSupport {
	@Test
	public void switchUnderPlacardLightsTheRoom() {
		open(7);
		Sprite switcher = get(scene(), "s_switcher");
		tapOn(switcher);
		assertEquals("the placard covers the switch", 0, bulb());
		drag(400, 600, 400, 800);
		tapOn(switcher);
		passDoor(Level8.class);
	}
}
