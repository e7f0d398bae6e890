/*
 * On level 1, a tap on the button does nothing while the glass covers it. Taking the hammer,
 * tapping the glass four times and then tapping the button lights the bulb and opens the door to
 * level 2.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level1Test extends GameTestSupport {
	@Test
	public void hammerBreaksTheGlassOverTheButton() {
		open(1);
		Sprite button = get(scene(), "spriteButton"), glass = get(scene(), "spriteGlass");
		tapOn(button);
		assertEquals("the glass guards the button", 0, bulb());
		tapOn((Sprite) get(scene(), "spriteHammer"));
		assertSame(GameObject.HAMMER, activity.selectedItemSprite.getUserData());
		for (int i = 0; i < 4; i++)
			tapOn(glass);
		tapOn(button);
		passDoor(Level2.class);
	}
}
