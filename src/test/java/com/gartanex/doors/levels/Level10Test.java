/*
 * Plays level 10 by tapping the six animal sprites. Tapped in index order 0 to 5, they light the
 * bulb and open the door to level 11; leaving out index 2 keeps the bulb off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level10Test extends GameTestSupport {
	private void tapAnimals(int... order) {
		Sprite[] animals = get(scene(), "animalSprites");
		for (int k : order)
			tapOn(animals[k]);
	}

	@Test
	public void foodChainInOrderLightsTheBulb() {
		open(10);
		tapAnimals(0, 1, 2, 3, 4, 5);
		passDoor(Level11.class);
	}

	@Test
	public void skippingTheSpiderStartsOver() {
		open(10);
		tapAnimals(0, 1, 3, 4, 5);
		assertEquals(0, bulb());
	}
}
