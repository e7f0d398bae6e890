/*
 * Gives every game test one way to open GameActivity at a level and play it as a player would.
 * open stores activity and controller, which every other helper reads, so it must run first.
 * touch, tap, drag and tapOn turn camera coordinates into events on the surface view, play
 * advances the main looper that runs game time, and get reads private fields by reflection. select
 * and passDoor, with the duringTheFade hook, build longer player actions from these.
 */
package com.gartanex.doors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens GameActivity as the app does and plays it: touches on the surface view given in the
 * camera's 1280x854 space, and game time passing on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	protected GameActivity activity;
	protected ActivityController<GameActivity> controller;

	protected DoorsApplication app() {
		return (DoorsApplication) RuntimeEnvironment.getApplication();
	}

	/** Lets the level open as saved progress would, then opens it by its intent. */
	protected GameActivity open(int level) {
		// Raises the highest level reached to at least the one asked for, so the level is not
		// refused. A higher saved value is never lowered.
		app().maxLevelReached = Math.max(app().maxLevelReached, level);
		Intent intent = new Intent(app(), GameActivity.class).putExtra("level", level);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		play(0.1f);
		return activity;
	}

	protected LevelScene scene() {
		return activity.levelScene;
	}

	/** The door bulb's tile: 0 off, 1 lit. */
	protected int bulb() {
		return scene().doorBulbSprite.getCurrentTileIndex();
	}

	protected void play(float seconds) {
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	protected void touch(int action, float x, float y) {
		View view = activity.findViewById(R.id.game_surfaceView);
		long now = SystemClock.uptimeMillis();
		// Scales from the 1280x854 camera space to view pixels: on a 640x427 view, (1280, 854)
		// becomes (640, 427).
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 1280f,
				y * view.getHeight() / 854f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		play(0.05f);
	}

	/** Hands one reading of a sensor of that type to every listener the game registered. */
	protected void sense(int type, float... values) {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				SensorBuilder.newBuilder().setType(type).build(), values).build());
	}

	/** Whether the engine holds the texture (an atlas, or a buildable atlas's own) loaded. */
	protected static boolean loaded(Object texture) {
		// A buildable atlas keeps its loaded flag in its inner atlas, so that atlas is read
		// instead. A missing field fails with an AssertionError.
		Object atlas = texture instanceof BuildableBitmapTextureAtlas ? get(texture, "mBitmapTextureAtlas") : texture;
		return GameTestSupport.<Boolean>get(atlas, "mLoaded");
	}

	/** Whether the level listens to the sensors. */
	protected boolean listens(LevelScene level) {
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		return shadowOf(manager).hasListener((SensorEventListener) level);
	}

	/** Down at the start, moves in ten steps, up at the end. */
	protected void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			// Step i moves i tenths of the way. From (0, 0) to (100, 50), the moves land at (10,
			// 5), (20, 10) and so on up to (100, 50), with 20 ms of game time after each.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			play(0.02f);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		play(0.05f);
	}

	/** The scene position of a point given relative to the shape's top-left corner. */
	protected float[] at(RectangularShape shape, float dx, float dy) {
		float x = dx, y = dy;
		// Adds the offsets of the shape and each ancestor up to the root. The result is a scene
		// position only while none of them is scaled or rotated.
		for (IEntity e = shape; e != null; e = e.getParent()) {
			x += e.getX();
			y += e.getY();
		}
		return new float[] { x, y };
	}

	protected void tapOn(RectangularShape shape) {
		float[] p = at(shape, shape.getWidth() / 2, shape.getHeight() / 2);
		tap(p[0], p[1]);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object owner, String name) {
		// Walks up the class chain so that inherited fields are found. The first class declaring
		// the name wins, so a subclass field hides a parent's field of the same name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Opens the inventory with its arrow and touches the item's sprite, which selects it. */
	protected void select(GameObject item) {
		RectangularShape[][] sprites = get(activity, "inventorySprites");
		RectangularShape arrow = get(activity, "inventoryArrowSprite");
		tapOn(arrow);
		play(0.3f);
		for (RectangularShape[] column : sprites)
			for (RectangularShape sprite : column)
				if (sprite != null && sprite.getUserData() == item) {
					tapOn(sprite);
					play(0.3f);
					assertSame(item, activity.selectedItemSprite.getUserData());
					return;
				}
		throw new AssertionError(item + " is not in the inventory");
	}

	/** What the player does while the screen fades to the next level: nothing, unless a test says. */
	protected void duringTheFade() {
	}

	/**
	 * With the bulb lit, opens the panel, goes through the door and checks that the next level
	 * shows and that progress is saved.
	 */
	protected void passDoor(Class<? extends LevelScene> next) {
		LevelScene level = scene();
		assertEquals("bulb lit", 1, level.doorBulbSprite.getCurrentTileIndex());
		int number = app().currentLevel;
		tapOn(level.doorPanelSprite);
		play(0.6f);
		RectangularShape door = level.doorSprite, panel = level.doorPanelSprite;
		float[] panelAt = at(panel, 0, 0);
		// Tries points at 90% of the door's height, from 10% across in steps of a tenth, and taps
		// the first one outside the open panel's rectangle, so the tap hits the door rather than
		// the panel. If every point is covered, nothing is tapped and the level check below fails.
		for (float fx = 0.1f; fx < 1; fx += 0.1f) {
			float[] p = at(door, door.getWidth() * fx, door.getHeight() * 0.9f);
			if (p[0] < panelAt[0] || p[0] > panelAt[0] + panel.getWidth()
					|| p[1] < panelAt[1] || p[1] > panelAt[1] + panel.getHeight()) {
				tap(p[0], p[1]);
				break;
			}
		}
		play(0.5f);
		duringTheFade();
		play(2f);
		assertEquals(number + 1, app().currentLevel);
		// Checks the saved preference as well as the field, so the progress is stored and not only
		// held in memory.
		assertEquals(number + 1, app().getSharedPreferences("DoorsBBM", 0).getInt("currentLevel", 0));
		assertSame(next, scene().getClass());
	}
}
