/*
 * Drags fruit sprites on level 20 into the slot machine's three reels and pulls the handle. Fruits
 * 4, 5 and 6 open the door to level 21, after which neither of the level's texture atlases may
 * still be loaded; fruits 0, 4 and 5 leave the bulb off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gartanex.doors.GameTestSupport;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

public class Level20Test extends GameTestSupport {
	/** Drags the fruits into the reels in turn, then pulls the handle by its top end. */
	private void fillReelsAndPull(int... fruits) {
		Sprite[] sprites = get(scene(), "fruits");
		Sprite machine = get(scene(), "slotMachine"), handle = get(scene(), "handle");
		// Local x of the three reels within the machine, all at local y 143. Fruit i goes into
		// reel i, so more than three fruits would run past the end of this array.
		int[] reelX = { 63, 123, 187 };
		for (int i = 0; i < fruits.length; i++) {
			Sprite fruit = sprites[fruits[i]];
			float[] from = at(fruit, fruit.getWidth() / 2, fruit.getHeight() / 2), to = at(machine, reelX[i], 143);
			drag(from[0], from[1], to[0], to[1]);
		}
		// Taps 5 units below the handle's top edge, at its horizontal centre, to pull it.
		float[] p = at(handle, handle.getWidth() / 2, 5);
		tap(p[0], p[1]);
	}

	@Test
	public void threeFruitsOfOneKindLightTheBulb() {
		open(20);
		fillReelsAndPull(4, 5, 6);
		LevelScene level = scene();
		passDoor(Level21.class);
		assertFalse(loaded(get(level, "spritesTextureAtlas")) || loaded(get(level, "spritesTextureAtlas2")));
	}

	@Test
	public void mixedFruitsLeaveTheBulbOff() {
		open(20);
		fillReelsAndPull(0, 4, 5);
		TiledSprite bulb = get(scene(), "doorBulbSprite");
		assertEquals(0, bulb.getCurrentTileIndex());
	}
}
