/*
 * Plays level 9. A drag of the table from x 1000 to 380 at y 750 first fails while dishes are on
 * it. After each of the four covers is lifted and its dish tapped, the meat is selected and the
 * same drag reaches level 10.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level9Test extends GameTestSupport {
	@Test
	public void eatTheDishesAndPushTheTableAside() {
		open(9);
		Sprite[] covers = get(scene(), "coversSprites"), dishes = get(scene(), "dishesSprites");
		drag(1000, 750, 380, 750);
		assertEquals("the table stays while dishes are on it", 0, bulb());
		for (int i = 0; i < 4; i++) {
			tapOn(covers[i]);
			tapOn(dishes[i]);
		}
		assertSame(GameObject.MEAT, activity.selectedItemSprite.getUserData());
		drag(1000, 750, 380, 750);
		passDoor(Level10.class);
	}
}
