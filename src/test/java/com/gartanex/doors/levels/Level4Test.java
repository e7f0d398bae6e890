/*
 * Plays level 4. A rub with the hammer leaves bulb() at 0. Five rubs with the broom clear the
 * sand, after which a tap on the gem makes it the selected item and the door leads to level 5.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.MotionEvent;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level4Test extends GameTestSupport {
	@Test
	public void broomSweepsTheSandOffTheGem() {
		open(4);
		Sprite gem = get(scene(), "spriteGem");
		// This first tap comes while the sand still lies over the gem.
		tapOn(gem);
		select(GameObject.HAMMER);
		rub();
		assertEquals("the sand hides the gem", 0, bulb());
		select(GameObject.BROOM);
		for (int i = 0; i < 5; i++)
			rub();
		tapOn(gem);
		assertSame(GameObject.GEM, activity.selectedItemSprite.getUserData());
		passDoor(Level5.class);
	}

	/** One stroke across the sand's middle and back. */
	private void rub() {
		// Raw screen touches at y 740: down at x 300, out to 900 and back, then up.
		touch(MotionEvent.ACTION_DOWN, 300, 740);
		for (float x : new float[] { 310, 900, 300 })
			touch(MotionEvent.ACTION_MOVE, x, 740);
		touch(MotionEvent.ACTION_UP, 300, 740);
		// The 0.05 s of play lets the game update once the stroke ends, before the next stroke or
		// check.
		play(0.05f);
	}
}
