/*
 * Plays level 28. Each rocket is dragged by the offset between its initial and final points. After
 * 5.5 s, the code shown in the answer text is typed on a 3×3 keypad, either as shown or as 99999.
 * The right code reaches level 29 with both atlases and the font unloaded; the wrong one leaves
 * bulb() at 0.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Point;

import com.gartanex.doors.GameTestSupport;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

public class Level28Test extends GameTestSupport {
	private void launchAndType(boolean right) {
		open(28);
		Sprite[] rockets = get(scene(), "cohete");
		Point[] from = get(scene(), "initialPoints"), to = get(scene(), "finalPoints");
		for (int i = 0; i < rockets.length; i++) {
			// The drag starts 10, 10 inside the rocket, and its length is to[i] - from[i], so the
			// rocket moves by exactly its path.
			float[] p = at(rockets[i], 10, 10);
			drag(p[0], p[1], p[0] + to[i].x - from[i].x, p[1] + to[i].y - from[i].y);
		}
		play(5.5f);
		String code = get(get(scene(), "answer"), "mText").toString();
		Sprite pad = get(scene(), "tablero3");
		for (char c : (right ? code : "99999").toCharArray()) {
			// Keys 1 to 9 run row by row from the top left, so k is 0 to 8.
			int k = c - '1';
			// Each key's centre lies at an odd sixth of the pad. For '6', k = 5, so column 5 % 3 =
			// 2 gives x at 5/6 of the width, and row 5 / 3 = 1 gives y at 3/6 of the height.
			float[] p = at(pad, pad.getWidth() * (k % 3 * 2 + 1) / 6, pad.getHeight() * (k / 3 * 2 + 1) / 6);
			tap(p[0], p[1]);
		}
		tapOn((Sprite) get(scene(), "sButton"));
		play(2.5f);
	}

	@Test
	public void rocketsThenShownCodeOpenTheDoor() {
		launchAndType(true);
		LevelScene level = scene();
		passDoor(Level29.class);
		for (String texture : new String[] { "spritesTextureAtlas2", "spritesTextureAtlas3", "mFontTexture", "mFont" })
			assertFalse(texture, loaded(get(level, texture)));
	}

	@Test
	public void wrongCodeKeepsItShut() {
		launchAndType(false);
		assertEquals(0, bulb());
	}
}
