/*
 * Plays level 23. Three hammer taps on the wall come first, then taps on the "cero" and "one"
 * sprites enter a binary code. The code 1011 reaches level 24, after which neither
 * spritesTextureAtlas2 nor spritesTextureAtlas3 is loaded. The code 10011 leaves the bulb on tile
 * 0.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

public class Level23Test extends GameTestSupport {
	/** Breaks the crystal with three hammer hits, then presses the digit buttons. */
	private void breakAndPress(int... digits) {
		open(23);
		select(GameObject.HAMMER);
		for (int i = 0; i < 3; i++)
			tapOn(get(scene(), "wall"));
		for (int digit : digits)
			tapOn(get(scene(), digit == 0 ? "cero" : "one"));
	}

	@Test
	public void code1011LightsTheBulb() {
		breakAndPress(1, 0, 1, 1);
		// The scene is held before the door is passed, so that its atlases can still be checked
		// once the next level is showing.
		LevelScene level = scene();
		passDoor(Level24.class);
		assertFalse(loaded(get(level, "spritesTextureAtlas2")) || loaded(get(level, "spritesTextureAtlas3")));
	}

	@Test
	public void wrongCodeLeavesTheBulbOff() {
		breakAndPress(1, 0, 0, 1, 1);
		TiledSprite bulb = get(scene(), "doorBulbSprite");
		assertEquals(0, bulb.getCurrentTileIndex());
	}
}
