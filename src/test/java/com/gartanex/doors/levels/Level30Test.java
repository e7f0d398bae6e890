/*
 * Plays level 30 by tapping bombs by index and checks which activity starts next. The right eight
 * bombs light the bulb. Tapping the panel and then the door near its foot starts
 * ComingSoonActivity and saves currentLevel 100 in "DoorsBBM". A wrong second bomb restarts
 * GameActivity after 2 s with the bulb at 0.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartanex.doors.ComingSoonActivity;
import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level30Test extends GameTestSupport {
	private void tapBombs(int... order) {
		open(30);
		Sprite[] bombs = get(scene(), "bombs");
		for (int k : order)
			tapOn(bombs[k]);
	}

	private void assertNext(Class<?> next) {
		// Robolectric records every startActivity call; this takes the oldest one not yet read.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		// The level's activity must also be finishing, so that the next screen replaces it instead
		// of sitting on top of it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void defusedBombsLeadToComingSoon() {
		tapBombs(5, 4, 2, 3, 1, 8, 0, 7);
		assertEquals(1, bulb());
		tapOn((Sprite) get(scene(), "doorPanelSprite"));
		play(0.6f);
		Sprite door = get(scene(), "doorSprite");
		// The tap falls at 90% of the door's height, near its foot.
		float[] p = at(door, door.getWidth() / 2, door.getHeight() * 0.9f);
		tap(p[0], p[1]);
		play(2.5f);
		assertNext(ComingSoonActivity.class);
		assertEquals(100, app().getSharedPreferences("DoorsBBM", 0).getInt("currentLevel", 0));
	}

	@Test
	public void wrongBombRestartsTheLevel() {
		tapBombs(5, 6);
		play(2);
		assertEquals(0, bulb());
		assertNext(GameActivity.class);
	}
}
