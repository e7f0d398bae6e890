/*
 * Cuts the curtains on level 19 with three sword taps at (900, 500), then plays keys 2, 3, 1, 4, 0
 * to open the door to level 20. The same keys in another order leave the bulb off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

public class Level19Test extends GameTestSupport {
	/** Presses each key near its lower end, clear of the black keys. */
	private void play(int... keys) {
		Sprite[] sprites = get(scene(), "spritePianoKey");
		for (int key : keys) {
			float[] p = at(sprites[key], sprites[key].getWidth() / 2, sprites[key].getHeight() - 10);
			tap(p[0], p[1]);
		}
	}

	@Test
	public void swordCutsTheCurtainsAndTheTuneLightsTheBulb() {
		open(19);
		select(GameObject.SWORD);
		for (int i = 0; i < 3; i++)
			tap(900, 500);
		play(2, 3, 1, 4, 0);
		passDoor(Level20.class);
	}

	@Test
	public void wrongTuneLeavesTheBulbOff() {
		open(19);
		play(2, 3, 4, 1, 0);
		TiledSprite bulb = get(scene(), "doorBulbSprite");
		assertEquals(0, bulb.getCurrentTileIndex());
	}
}
