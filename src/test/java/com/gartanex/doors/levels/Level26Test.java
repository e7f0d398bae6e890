/*
 * Plays level 26 by dragging sprites from their centres. Drawing 2 goes 300 up and the error
 * drawing 150 down, yet after 3 s bulb() is still 0. Only once that drawing lands on the trash
 * does the door lead to level 27.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level26Test extends GameTestSupport {
	private void dragBy(Sprite s, float dx, float dy) {
		float[] p = at(s, s.getWidth() / 2, s.getHeight() / 2);
		drag(p[0], p[1], p[0] + dx, p[1] + dy);
	}

	@Test
	public void hiddenDrawingGoesInTheTrash() {
		open(26);
		Sprite[] draws = get(scene(), "s_draws");
		Sprite error = get(scene(), "s_errordraw");
		Sprite trash = get(scene(), "s_trash");
		dragBy(draws[2], 0, -300);
		dragBy(error, 0, 150);
		play(3);
		assertEquals(0, bulb());
		// The offset is the gap between the two top-left corners, so this drag puts the error
		// drawing exactly over the trash.
		dragBy(error, trash.getX() - error.getX(), trash.getY() - error.getY());
		play(3);
		passDoor(Level27.class);
	}
}
