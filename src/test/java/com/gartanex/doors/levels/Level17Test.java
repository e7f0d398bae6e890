package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

/**
 * Presses buttons on level 17's keypad. Buttons 1, 2, 3, 5, 7, 8, 9 open the door to level 18,
 * adding 4 keeps it locked, and a tap at the pad's bottom-right corner counts as button 9.
 */
public class Level17Test extends GameTestSupport {
	private void press(int... buttons) {
		open(17);
		Sprite pad = get(scene(), "spriteNumericKeyboard");
		float tile = pad.getWidth() / 3;
		for (int b : buttons) {
			// Buttons run from 1 to 9 in rows of three, with each tile a third of the pad's width
			// in both directions. So button 5 lands at (1.5, 1.5) tiles and button 7 at (0.5,
			// 2.5).
			float[] p = at(pad, ((b - 1) % 3 + 0.5f) * tile, ((b - 1) / 3 + 0.5f) * tile);
			tap(p[0], p[1]);
		}
	}

	@Test
	public void lightTheZPattern() {
		press(1, 2, 3, 5, 7, 8, 9);
		passDoor(Level18.class);
	}

	@Test
	public void aTapAtTheKeypadsCornerLightsButtonNine() {
		press();
		Sprite pad = get(scene(), "spriteNumericKeyboard");
		float[] p = at(pad, pad.getWidth() - 0.5f, pad.getHeight() - 0.5f);
		tap(p[0], p[1]);
		assertTrue(((Sprite[]) get(scene(), "spriteNumericKeyboardNumber"))[8].isVisible());
	}

	@Test
	public void anExtraButtonKeepsItLocked() {
		press(1, 2, 3, 4, 5, 7, 8, 9);
		assertEquals(0, bulb());
	}
}
