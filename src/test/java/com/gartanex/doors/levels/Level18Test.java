/*
 * On level 18, the sword clears every bush and the fifth rock is dragged 250 to the right. The key
 * is then taken as the selected item and used on the lock, opening the door to level 19. The sword
 * alone on the lock leaves the bulb off.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;

public class Level18Test extends GameTestSupport {
	@Test
	public void cutTheBushesMoveTheRockAndUnlock() {
		open(18);
		select(GameObject.SWORD);
		for (TiledSprite bush : (TiledSprite[]) get(scene(), "spriteVegetation"))
			tapOn(bush);
		Sprite rock = ((Sprite[]) get(scene(), "spriteRock"))[4];
		float[] p = at(rock, 20, 20);
		drag(p[0], p[1], p[0] + 250, p[1]);
		tapOn((Sprite) get(scene(), "spriteKey"));
		assertSame(GameObject.LEVEL18KEY, activity.selectedItemSprite.getUserData());
		tapOn((Sprite) get(scene(), "spriteLock"));
		passDoor(Level19.class);
	}

	@Test
	public void theSwordDoesNotOpenTheLock() {
		open(18);
		select(GameObject.SWORD);
		tapOn((Sprite) get(scene(), "spriteLock"));
		assertEquals(0, bulb());
	}
}
