/*
 * Level five: the player shakes the phone until a column collapses, and takes the lyre that the
 * column covered. Accelerometer and magnetometer readings are turned into an orientation every 100
 * ms or more. A large enough change in orientation counts as one shake. On the tenth shake, the
 * column is hidden, the door slides down into the column's place and debris fades in. The door
 * bulb lights once the lyre is taken and the slide has finished, in either order. onResumeGame
 * registers the sensor listeners, and onPauseGame or the collapse removes them.
 */
package com.gartanex.doors.levels;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level5 extends LevelScene implements SensorEventListener {
	
	private Sound derrumbeSound;
	private Sprite s_column, s_lira, s_debris;
	/**
	 * The fade lasts two seconds and runs only on the debris sprite after the collapse.
	 */
	private FadeInModifier show_debris = new FadeInModifier(2);
	private MoveYModifier gotoCorrectPosition;
	private ITextureRegion tr_lira, tr_column, tr_debris;
	
	/**
	 * Three-axis readings that getRotationMatrix combines; each sensor type overwrites only its
	 * own array.
	 */
	private final float[] 	accelerationValues = new float[3],	// Acelerómetro
							magneticFieldValues = new float[3];	// Magnetómetro
	/**
	 * A start value of -1 makes the first reading pass the 100 ms gate.
	 */
	private long lastUpdate = -1;
	private float lastX, lastY, lastZ;
	
	private final int SHAKE_THRESHOLD = 800; // Debe se suficiente para temblar, pero no para derrumbar el templo
	private int timesShaked = 0;
	/**
	 * getLira is set when the lyre is taken; derrumbado makes the collapse happen only once.
	 */
	private boolean getLira = false, derrumbado = false;
	
	// Sensor management
	private final SensorManager sensorManager;

	public Level5(GameActivity activity, GameObject[] items) {
		super(activity, items);
		// Only the manager is fetched here; listeners are attached in onResumeGame.
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 1024, 1024);

		// Background jpg
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level5_background.jpg", 0, 0);
		
		// Sprites
		tr_lira = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level5_lyre.png");
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level5_door.png");
		tr_column = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level5_column.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level5_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		tr_debris = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level5_debris.png");
		
		backgroundTextureAtlas.load();
		try {
			// The sprite atlas must be built before it is loaded; if packing fails, the error is
			// only logged.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		try {
			// Sonidos
			derrumbeSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level5_derrumbe.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		s_column.dispose();
		s_lira.dispose();
		s_debris.dispose();
		derrumbeSound.release();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		
		// Centrada en una pantalla de 1280x854
		s_column = new Sprite((activity.CAMERA_WIDTH - tr_column.getWidth()) / 2, (activity.CAMERA_HEIGHT - tr_column.getHeight()) / 2, tr_column, activity.getVertexBufferObjectManager());
		
		// Attached before the column, the lyre is drawn behind it and stays covered until the
		// column is hidden.
		s_lira = new Sprite(131, 459, tr_lira, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (!pSceneTouchEvent.isActionDown())
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				
				soundItem.play();
				addItemToInventory((GameObject) getUserData());
				this.detachSelf();
				unregisterTouchArea(this);
				getLira = true;
				// Before the slide is registered, isFinished is false, so the bulb is lit either
				// here or in onModifierFinished, whichever comes last.
				if (gotoCorrectPosition.isFinished()) doorBulbSprite.setCurrentTileIndex(1);
				return true;
			}
		};
		
		// The door's bottom edge sits 5 pixels below the column's top, so it rests on the column.
		doorSprite = createDoor((activity.CAMERA_WIDTH - doorTextureRegion.getWidth()) / 2, s_column.getY() - doorTextureRegion.getHeight() + 5);
		doorPanelSprite = createDoorPanel(113, 133);
		// Centres the bulb on the door, shifted 13 pixels to the left.
		doorBulbSprite = createDoorBulb((doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2 - 13);
		
		// Over two seconds, the door's bottom moves from the column's top to the column's bottom.
		// With a column at Y 200 and 400 tall and a door 300 tall, Y goes from -100 to 300.
		gotoCorrectPosition = new MoveYModifier(2, s_column.getY() - doorTextureRegion.getHeight(), s_column.getY() + s_column.getHeight() - doorSprite.getHeight()){
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				if (getLira) doorBulbSprite.setCurrentTileIndex(1);
			}
		};
		
		// The debris is centred horizontally just below the column and stays invisible until the
		// fade-in, because its alpha is set to 0.
		s_debris = new Sprite((activity.CAMERA_WIDTH - tr_debris.getWidth()) / 2, s_column.getY() + s_column.getHeight(), tr_debris, activity.getVertexBufferObjectManager());
		
		// Modificar userdata para algunos objetos
		s_lira.setUserData(GameObject.LYRE);
		s_debris.setAlpha(0);
		
		// Renderizar
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		attachChild(s_lira);
		attachChild(s_column);
		attachChild(doorSprite);
		
		attachChild(s_debris);
		
		// Only the lyre and the door parts respond to touch; the column and the debris do not.
		registerTouchArea(s_lira);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}
	
	// ===========================================================
	// Sensor Listener methods
	// ===========================================================
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	/**
	 * Calcula las medidas de aceleración para agitar el teléfono
	 */
	public void onSensorChanged(SensorEvent event) {
		// Se extraen los valores
		synchronized (this) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				System.arraycopy(event.values, 0, accelerationValues, 0,
						event.values.length);
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				System.arraycopy(event.values, 0, magneticFieldValues, 0,
						event.values.length);
				break;
			}

			// Procesado
			if (accelerationValues == null || magneticFieldValues == null)
				return;

			// R is a 4x4 rotation matrix; orientation receives azimuth, pitch and roll in radians.
			final float[] R = new float[16];
			final float[] I = new float[16];
			final float[] orientation = new float[3];

			SensorManager.getRotationMatrix(R, I, accelerationValues,
					magneticFieldValues);
			SensorManager.getOrientation(R, orientation);

			long curtime = System.currentTimeMillis();

			// Samples closer together than 100 ms are skipped, so shakes are counted at most about
			// ten times a second.
			if ((curtime - lastUpdate) > 100) {
				long diffTime = (curtime - lastUpdate);
				lastUpdate = curtime;

				final float x = (float) Math.toDegrees(orientation[0]);
				final float y = (float) Math.toDegrees(orientation[1]);
				final float z = (float) Math.toDegrees(orientation[2]);

				// The speed is the change in the sum of the three angles, in degrees per
				// millisecond, times 10000. A change of 10 degrees over 120 ms gives about 833,
				// which exceeds the threshold; opposite changes on two axes cancel out.
				final float speed = Math.abs(x + y + z - lastX - lastY - lastZ)
						/ diffTime * 10000;

				lastX = x;
				lastY = y;
				lastZ = z;

				// Cuando lances el evento
				if (speed > SHAKE_THRESHOLD) {
					// Sensor events can arrive before createScene has built the column; such
					// shakes are not counted.
					if (s_column != null) {
						timesShaked++;

						// Derrumbar al cabo de unos agitados
						if (!derrumbado && timesShaked >= 10) {
							derrumbado = true;
							
							derrumbeSound.play();
							// Sensor events come on the UI thread: the scene changes on the
							// engine's update thread.
							activity.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									s_column.setVisible(false);
									doorSprite.registerEntityModifier(gotoCorrectPosition);
									s_debris.registerEntityModifier(show_debris);
								}
							});
							
							// Removing the listeners stops all further sensor events once the
							// column has fallen.
							this.onPauseGame();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onPauseGame() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResumeGame() {
		// Both sensors are needed, because the rotation matrix combines acceleration with the
		// magnetic field.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
	}

}
