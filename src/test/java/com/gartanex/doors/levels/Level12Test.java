/*
 * Uses a chosen item on the s_hydre sprite of level 12 and waits 4.5 seconds. The lyre leads to
 * level 13; the hammer leaves the bulb off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level12Test extends GameTestSupport {
	private void playFor(GameObject item) {
		open(12);
		select(item);
		tapOn((Sprite) get(scene(), "s_hydre"));
		play(4.5f);
	}

	@Test
	public void lyreLullsTheHydra() {
		playFor(GameObject.LYRE);
		passDoor(Level13.class);
	}

	@Test
	public void hammerLeavesTheHydraAwake() {
		playFor(GameObject.HAMMER);
		assertEquals(0, bulb());
	}
}
