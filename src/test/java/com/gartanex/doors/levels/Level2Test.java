/*
 * Plays level 2. A bare-hand tap on the first ice block leaves the second one hidden; then four
 * hammer taps, one on each block in order, reach level 3.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertFalse;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level2Test extends GameTestSupport {
	@Test
	public void hammerBreaksTheIceInFourBlows() {
		open(2);
		Sprite[] ice = get(scene(), "spriteIceBlock");
		tapOn(ice[0]);
		assertFalse("bare hands leave the ice", ice[1].isVisible());
		select(GameObject.HAMMER);
		for (int i = 0; i < 4; i++)
			tapOn(ice[i]);
		passDoor(Level3.class);
	}
}
