/*
 * Plays level 24 by tapping letter sprites by index. Indices 1, 2 and 3 reach level 25, while the
 * same three plus index 0 leave the bulb on tile 0, so one letter too many spoils the answer.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

public class Level24Test extends GameTestSupport {
	private void pick(int... letters) {
		open(24);
		Sprite[] sprites = get(scene(), "lettersSprites");
		for (int i : letters)
			tapOn(sprites[i]);
	}

	@Test
	public void lettersBTAndCLightTheBulb() {
		pick(1, 2, 3);
		passDoor(Level25.class);
	}

	@Test
	public void anExtraLetterLeavesTheBulbOff() {
		pick(1, 2, 3, 0);
		TiledSprite bulb = get(scene(), "doorBulbSprite");
		assertEquals(0, bulb.getCurrentTileIndex());
	}
}
