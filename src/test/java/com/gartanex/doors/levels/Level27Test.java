/*
 * Plays level 27. A piece tapped too early stays at x 150. Three taps open the way to the puzzle,
 * and a piece away from the gap stays at x 0. A fixed run of piece taps then solves it, and 6.1 s
 * later the door leads to level 28.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level27Test extends GameTestSupport {
	@Test
	public void plankLeverChestAndPuzzleOpenTheDoor() {
		open(27);
		Sprite[] pieces = get(scene(), "pieces");
		tapOn(pieces[8]);
		assertEquals("a hidden piece does not move", 150, pieces[8].getX(), 0);
		for (String name : new String[] { "tinyDoor", "lever", "bigDoor2" })
			tapOn((Sprite) get(scene(), name));
		tapOn(pieces[1]);
		assertEquals("only a piece next to the gap moves", 0, pieces[1].getX(), 0);
		// Every character is one digit, so c - '0' is the index: '6' taps pieces[6].
		for (char c : "63214785321473265261473625".toCharArray())
			tapOn(pieces[c - '0']);
		play(6.1f);
		passDoor(Level28.class);
	}
}
