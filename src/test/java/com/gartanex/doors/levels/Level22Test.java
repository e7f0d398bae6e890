/*
 * Drives level 22 through Robolectric's shadow sensor manager. Both sensors are registered before
 * the level opens. Each tilt then sends one compass reading and one accelerometer reading and runs
 * the game. A ghost tilted hard left for 2 s and then right for 3 s reaches level 23. A ghost
 * tilted only ±2 for 15.5 s in all finds the bulb still on tile 0.
 */
package com.gartanex.doors.levels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.gartanex.doors.GameTestSupport;

import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class Level22Test extends GameTestSupport {
	private ShadowSensorManager sensors;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
			compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	/** Opens the level with both sensors and taps the ghost, which starts following the tilt. */
	private void start() {
		// The sensors are added before open(22) so that they already exist when the level is set
		// up; adding them afterwards would give the level nothing to listen to.
		sensors = shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		sensors.addSensor(compass);
		open(22);
		tapOn(get(scene(), "ghostSprite"));
	}

	/** Tilts the device sideways (gravity ay: left below 0) and holds it for the given seconds. */
	private void tilt(float ay, float seconds) {
		// The same magnetic reading is sent before every accelerometer reading, so the two always
		// form a fresh pair. Only the accelerometer's y value changes from call to call.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
				.setValues(new float[] { 0, 20, -40 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, ay, 5 }).build());
		play(seconds);
	}

	@Test
	public void ghostLightsAllFourGravesInTime() {
		start();
		// A fast swing: ay = -9 for 2 s, then +9 for 3 s, 5 s of play in all.
		tilt(-9, 2);
		tilt(9, 3);
		passDoor(Level23.class);
	}

	@Test
	public void gravesGoOutBeforeASlowGhostReachesTheLast() {
		start();
		// The slow run spends 6 + 9.5 = 15.5 s at a third of the strength or less, and the graves
		// go out first.
		tilt(-2, 6);
		tilt(2, 9.5f);
		TiledSprite bulb = get(scene(), "doorBulbSprite");
		assertEquals(0, bulb.getCurrentTileIndex());
	}
}
