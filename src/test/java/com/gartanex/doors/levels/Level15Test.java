package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.gartanex.doors.GameObject;
import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

public class Level15Test extends GameTestSupport {
	private final Sensor accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();

	private void tilt(float y, float seconds) {
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, y, 0 }).build());
		play(seconds);
	}

	private void pullTail() {
		open(15);
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		tapOn((Sprite) get(scene(), "tail"));
	}

	@Test
	public void freeTheHorseAndRideItAway() {
		pullTail();
		tilt(-4, 3);
		tapOn((Sprite) get(scene(), "sword"));
		assertSame(GameObject.SWORD, activity.selectedItemSprite.getUserData());
		for (String rope : new String[] { "leftRope", "rightRope" }) {
			float[] p = at((Sprite) get(scene(), rope), 20, 180);
			tap(p[0], p[1]);
		}
		tilt(8, 3);
		passDoor(Level16.class);
	}

	@Test
	public void swordStaysWhileTheHorseHidesASoldier() {
		pullTail();
		tapOn((Sprite) get(scene(), "sword"));
		assertNull(activity.selectedItemSprite);
		assertEquals(0, scene().doorBulbSprite.getCurrentTileIndex());
	}
}
