/*
 * Plays level 13 by selecting the meat and tapping the rock, optionally after dragging the fifth
 * creeper down. Only with the drag does the door to level 14 open.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level13Test extends GameTestSupport {
	private void feedDino(boolean pullCreeper) {
		open(13);
		if (pullCreeper) {
			Sprite creeper = ((Sprite[]) get(scene(), "s_creepers"))[4];
			// The grab point is 60 above the creeper's bottom centre. The drag pulls it 420 down,
			// and 2.5 seconds let it settle.
			float[] p = at(creeper, creeper.getWidth() / 2, creeper.getHeight() - 60);
			drag(p[0], p[1], p[0], p[1] + 420);
			play(2.5f);
		}
		select(GameObject.MEAT);
		tapOn((Sprite) get(scene(), "s_rock"));
		play(4.5f);
	}

	@Test
	public void clearTheScrubAndLureTheDinoWithMeat() {
		feedDino(true);
		passDoor(Level14.class);
	}

	@Test
	public void meatIsIgnoredWhileTheScrubHidesTheRock() {
		feedDino(false);
		assertEquals(0, bulb());
	}
}
