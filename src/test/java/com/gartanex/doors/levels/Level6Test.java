/*
 * Plays level 6. Two stones are tapped, and a 60-degree tilt with 4 s of play clears them. A piece
 * dropped 200 above where it was picked up stays a child of the scene. Each piece dragged onto its
 * anchor in the frame opens the door to level 7.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertSame;

import android.hardware.Sensor;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

public class Level6Test extends GameTestSupport {
	/**
	 * Each row is the x, y offset from the frame's top-left to where piece i belongs; the index
	 * matches pieces[i].
	 */
	private static final int[][] ANCHORS = { { 49, 0 }, { 271, 44 }, { 52, -116 } };

	@Test
	public void stonesSlideAwayAndThePiecesFillTheFrame() {
		open(6);
		Sprite[] stones = get(scene(), "spriteStone"), pieces = get(scene(), "spriteDoorPiece");
		Sprite frame = get(scene(), "spriteDoorFrame");
		tapOn(stones[0]);
		tapOn(stones[1]);
		sense(Sensor.TYPE_MAGNETIC_FIELD, 0, 30, -30);
		sense(Sensor.TYPE_ACCELEROMETER, 0, 8.5f, 4.9f);
		play(4);
		Sprite piece = pieces[0];
		// The piece is grabbed 50, 30 inside its top-left corner and dropped 200 higher, away from
		// every anchor.
		drag(piece.getX() + 50, piece.getY() + 30, piece.getX() + 50, piece.getY() - 200);
		assertSame("a piece dropped away from its place stays loose", scene(), piece.getParent());
		for (int i = 0; i < 3; i++) {
			piece = pieces[i];
			float x = piece.getX() + piece.getWidth() / 2, y = piece.getY() + piece.getHeight() / 2;
			// The drag shifts the piece's top-left onto frame + anchor: piece 0 ends at frame.x +
			// 49, frame.y + 0.
			drag(x, y, x + frame.getX() + ANCHORS[i][0] - piece.getX(), y + frame.getY() + ANCHORS[i][1] - piece.getY());
		}
		passDoor(Level7.class);
	}
}
