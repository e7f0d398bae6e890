package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level27Test extends GameTestSupport {
	@Test
	public void plankLeverChestAndPuzzleOpenTheDoor() throws Exception {
		open(27);
		for (String name : new String[] { "tinyDoor", "switchito", "bigDoor2" })
			tapOn((Sprite) get(scene(), name));
		Sprite[] pieces = get(scene(), "pieces");
		tapOn(pieces[1]);
		assertEquals("only a piece next to the gap moves", 0, pieces[1].getX(), 0);
		for (char c : "63214785321473265261473625".toCharArray())
			tapOn(pieces[c - '0']);
		// the last steps run on a java.util.Timer, about 6 s of real time
		for (int i = 0; i < 150 && bulb() == 0; i++)
			Thread.sleep(100);
		passDoor(Level28.class);
	}
}
