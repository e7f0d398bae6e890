/*
 * Plays level 8 twice. The gem dropped in the hole empties the selected item and reaches level 9;
 * the hammer dropped in the hole leaves bulb() at 0.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level8Test extends GameTestSupport {
	@Test
	public void gemInTheHoleLightsTheBulb() {
		open(8);
		select(GameObject.GEM);
		tapOn((Sprite) get(scene(), "s_hole"));
		assertEquals(null, activity.selectedItemSprite);
		passDoor(Level9.class);
	}

	@Test
	public void hammerInTheHoleDoesNothing() {
		open(8);
		select(GameObject.HAMMER);
		tapOn((Sprite) get(scene(), "s_hole"));
		assertEquals(0, bulb());
	}
}
