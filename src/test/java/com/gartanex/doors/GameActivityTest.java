/*
 * Drives GameActivity on level 10 through the GameTestSupport helpers: the level label, the home
 * and restart buttons, the sliding inventory, item selection and removal, the door to level 11,
 * and the refusal of a level above the highest reached. All coordinates are in the camera's
 * 1280x854 space.
 */
package com.gartanex.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

import com.gartanex.doors.levels.Level10;
import com.gartanex.doors.levels.Level11;

public class GameActivityTest extends GameTestSupport {
	@Test
	public void labelShowsTheLevel() {
		open(10);
		assertEquals("LEVEL 10", get(get(activity, "currentLevelText"), "mText").toString());
		assertSame(Level10.class, scene().getClass());
	}

	@Test
	public void homeFinishesTheGame() {
		open(10);
		// The spot at (50, 50) is the home button; the restart button sits at (135, 50).
		tap(50, 50);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void restartOpensTheSameLevel() {
		open(10);
		tap(135, 50);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(10, next.getIntExtra("level", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void arrowSlidesTheInventoryOpenAndShut() {
		open(10);
		Sprite panel = get(activity, "inventorySprite");
		// The arrow rides on the panel's left edge, so once the panel has slid in by its own
		// width, the arrow is at 1250 minus that width. Half a second lets each slide finish.
		tap(1250, 427);
		play(0.5f);
		assertEquals(1280 - panel.getWidth(), panel.getX(), 0.01);
		tap(1250 - panel.getWidth(), 427);
		play(0.5f);
		assertEquals(1280, panel.getX(), 0.01);
	}

	@Test
	public void touchingAnItemSelectsItAndTheSlotTogglesItsHighlight() {
		open(10);
		select(GameObject.BROOM);
		assertTrue(activity.isItemActivated());
		// (1190, 90) lies on the selected item's slot in the open panel, and each tap flips its
		// highlight.
		tap(1190, 90);
		assertFalse(activity.isItemActivated());
		tap(1190, 90);
		assertTrue(activity.isItemActivated());
	}

	@Test
	public void itemsJoinAndLeaveTheInventory() {
		open(10);
		// Adding an item also selects it. After removal the selection is cleared, and a second
		// removal reports false.
		scene().addItemToInventory(GameObject.GLUE);
		assertSame(GameObject.GLUE, activity.selectedItemSprite.getUserData());
		assertTrue(scene().removeItemFromInventory(GameObject.GLUE));
		assertNull(activity.selectedItemSprite);
		assertFalse(scene().removeItemFromInventory(GameObject.GLUE));
		assertFalse("an item not held, with empty slots", activity.removeItemFromInventory(GameObject.GLUE));
	}

	@Test
	public void theDoorLeadsToTheNextLevelWithTheInventory() {
		open(10);
		GameObject[] inventory = get(scene(), "inventory");
		scene().doorBulbSprite.setCurrentTileIndex(1);
		passDoor(Level11.class);
		// The next level keeps the very same inventory array, not a copy.
		assertSame(inventory, get(scene(), "inventory"));
		assertEquals(11, app().maxLevelReached);
	}

	@Test
	public void anUnlitBulbKeepsThePanelShut() {
		open(10);
		float x = scene().doorPanelSprite.getX();
		tapOn(scene().doorPanelSprite);
		play(1);
		assertEquals(x, scene().doorPanelSprite.getX(), 0.01);
		assertFalse(scene().doorOpened);
	}

	@Test
	public void aLevelAboveTheHighestReachedIsNotOpened() {
		app().maxLevelReached = 3;
		app().currentLevel = 2;
		// Builds the activity directly instead of through open, because open would raise
		// maxLevelReached to 7. With 7 above the highest reached, 3, currentLevel stays at 2.
		activity = org.robolectric.Robolectric.buildActivity(GameActivity.class,
				new Intent(app(), GameActivity.class).putExtra("level", 7)).setup().get();
		assertEquals(2, app().currentLevel);
	}
}
