/*
 * Plays level 21 with the scene's own sprites. One test picks up the shovel, selects it, digs the
 * sand, takes the pliers and cuts both fences to reach level 22. The other shows that the hammer
 * leaves a fence standing and the bulb on tile 0.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import java.util.Arrays;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

public class Level21Test extends GameTestSupport {
	@Test
	public void shovelDigsUpThePliersThatCutTheFences() {
		open(21);
		Sprite[] fences = get(scene(), "wireFencesSprites");
		tapOn(get(scene(), "shovelSprite"));
		select(GameObject.SHOVEL);
		tapOn(get(scene(), "sandSprite"));
		tapOn(get(scene(), "pliersSprite"));
		GameObject[] inventory = get(scene(), "inventory");
		// Both tools must now be in the inventory; containsAll ignores order and any other items.
		assertTrue(Arrays.asList(inventory).containsAll(Arrays.asList(GameObject.SHOVEL, GameObject.PLIERS)));
		select(GameObject.PLIERS);
		// Both fences must be cut before the door opens; one is not enough.
		tapOn(fences[0]);
		tapOn(fences[1]);
		passDoor(Level22.class);
	}

	@Test
	public void hammerDoesNotCutAFence() {
		open(21);
		Sprite[] fences = get(scene(), "wireFencesSprites");
		select(GameObject.HAMMER);
		tapOn(fences[0]);
		assertTrue(fences[0].isVisible());
		TiledSprite bulb = get(scene(), "doorBulbSprite");
		assertEquals(0, bulb.getCurrentTileIndex());
	}
}
