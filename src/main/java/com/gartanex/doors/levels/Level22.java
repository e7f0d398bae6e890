/*
 * Builds a level where tilting the device steers a ghost across four graves. A grave the ghost
 * touches switches to its lit tile for five seconds, and the door bulb switches on when all four
 * are lit together. The scene listens to the accelerometer and magnetic-field sensors from
 * onResumeGame until onPauseGame, and onSensorChanged turns the latest readings into per-frame X
 * and Y steps held in two fields. A touch on the ghost starts an update handler that moves it by
 * those steps each frame, while one update handler per grave checks for collisions.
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
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.debug.Debug;

public class Level22 extends LevelScene implements SensorEventListener {
	
	private ITextureRegion trGhost;
	private Sprite ghostSprite;
	
	private ITiledTextureRegion trGrave;
	private TiledSprite[] gravesSprites;
	
	/**
	 * Per-frame ghost movement in pixels, written by onSensorChanged and read by the ghost's
	 * update handler.
	 */
	private float accelerationDataX, accelerationDataY;
	/**
	 * Latest three-axis reading of each sensor; both are needed to compute the orientation.
	 */
	private final float[] accelerationValues = new float[3],
			magneticFieldValues = new float[3];
	private final SensorManager sensorManager;
	private Sound ghostSound;
	
	public Level22(GameActivity activity, GameObject inventory[]) {
		super(activity, inventory);
		// The sensor service is fetched once; listeners are only attached in onResumeGame.
		sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
	}
	
	@Override
	public void onPauseGame() {
		// Stops both sensor listeners while paused; onResumeGame registers them again.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResumeGame() {
		// Both sensors share this listener at UI rate, and onSensorChanged tells them apart by
		// sensor type.
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, 
				sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(),
				1024,
				1024);
		
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				backgroundTextureAtlas,
				activity,
				"level22_background.jpg",
				0,
				0);
		
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level22_door.png");
		
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				spritesTextureAtlas,
				activity,
				"level_doorBulb.png",
				2, 1);
		
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level22_doorPanel.png");
		
		trGhost = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, 
				activity, 
				"level22_ghost.png");
		
		// Two tiles: tile 0 is an unlit grave and tile 1 a lit one, as the collision handler and
		// areAllGravesOn use them.
		trGrave = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				spritesTextureAtlas,
				activity,
				"level22_grave.png",
				2, 1);
		try {
			// Packs every region created above with 1 pixel of padding each; a packing failure is
			// only logged.
			spritesTextureAtlas.build(
					new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		backgroundTextureAtlas.load();
		try {
			ghostSound = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(),
					activity,
					"level22_ghost.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// Disposes sprites built in createScene, so createScene must have run before this is
		// called.
		ghostSprite.dispose();
		for (int i = 0; i < gravesSprites.length; i++)
			gravesSprites[i].dispose();
		ghostSound.release();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		
		/**
		 * Create the door
		 */
		doorSprite = createDoor();
		
		/**
		 * Create the door bulb
		 */
		doorBulbSprite = createDoorBulb(168, -25);
		
		/**
		 * Create the door panel
		 */
		doorPanelSprite = createDoorPanel(80, 128);
		
		// Four graves, created at the origin and positioned below once their handlers are set up.
		gravesSprites = new TiledSprite[4];
		
		for(int i = 0; i < gravesSprites.length; i++) {
			gravesSprites[i] = new TiledSprite(
					0, 0,
					trGrave,
					activity.getVertexBufferObjectManager());
		}
		// One handler per grave, polled every frame; INDEX is copied to a final local so each
		// anonymous handler keeps its own grave.
		for(int i = 0; i < gravesSprites.length; i++) {
			final int INDEX = i;
			this.registerUpdateHandler(new IUpdateHandler() {
				
				@Override
				public void reset() { }
				
				@Override
				public void onUpdate(float pSecondsElapsed) {
					// Only an unlit grave reacts, so a lit grave does not replay the sound or
					// start a second timer while the ghost stays on it. ghostSprite is assigned
					// later in createScene, and onUpdate only reads it once the scene is updating.
					if(gravesSprites[INDEX].getCurrentTileIndex() == 0)
						if(gravesSprites[INDEX].collidesWith(ghostSprite)) {
							ghostSound.play();
							gravesSprites[INDEX].setCurrentTileIndex(1);
							// After 5 seconds the grave goes dark again; the timer unregisters
							// itself so it fires once.
							registerUpdateHandler(new TimerHandler(5, new ITimerCallback() {
								
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									unregisterUpdateHandler(pTimerHandler);
									gravesSprites[INDEX].setCurrentTileIndex(0);
								}
							}));
							// Checked only at the moment a grave lights, so all four must be lit
							// within overlapping five-second windows; the timers never set the
							// bulb back.
							if(areAllGravesOn()) doorBulbSprite.setCurrentTileIndex(1);
						}
				}
			});
		}
		
		gravesSprites[0].setPosition(9, 644);
		gravesSprites[1].setPosition(166, 522);
		gravesSprites[2].setPosition(901, 522);
		gravesSprites[3].setPosition(1091, 644);
		
		// The ghost starts at (694, 718) and stays still until it is touched.
		ghostSprite = new Sprite(
				694, 718,
				trGhost,
				activity.getVertexBufferObjectManager()) { 
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						boolean touched = true;
						if(pSceneTouchEvent.isActionDown()) {
							// Unregistering the ghost's touch area means only one movement handler
							// is ever added, so repeated taps cannot stack extra steps per frame.
							Level22.this.unregisterTouchArea(this);
							Level22.this.registerUpdateHandler(new IUpdateHandler() {
								@Override
								public void reset() { }
								
								@Override
								public void onUpdate(float pSecondsElapsed) {
									// Keeps the ghost inside the camera on each axis: a step that
									// would reach or pass an edge snaps the ghost to that edge.
									// For x = 5 and a step of -7 the result is -2, so x becomes 0.
									if(ghostSprite.getX() + accelerationDataX <= 0) ghostSprite.setX(0);
									else if(activity.CAMERA_WIDTH <= ghostSprite.getX()
											+ ghostSprite.getWidth() + accelerationDataX)
										ghostSprite.setX(activity.CAMERA_WIDTH - ghostSprite.getWidth());
									else ghostSprite.setX((ghostSprite.getX() + accelerationDataX));
									
									if(ghostSprite.getY() + accelerationDataY <= 0) ghostSprite.setY(0);
									else if(activity.CAMERA_HEIGHT <= ghostSprite.getY()
											+ ghostSprite.getHeight() + accelerationDataY)
										ghostSprite.setY(activity.CAMERA_HEIGHT - ghostSprite.getHeight());
									else ghostSprite.setY((ghostSprite.getY() + accelerationDataY));
								}
							});
						} else {
							touched = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						}
						return touched;
					}
		};
		
		
		/**
		 * Attach children to the door
		 */
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		
		/**
		 * Attach children to scene
		 */
		attachChild(doorSprite);
		// Graves are attached after the door and before the ghost, so the ghost is drawn over
		// them.
		for(int i = 0; i < gravesSprites.length; i++) attachChild(gravesSprites[i]);
		attachChild(ghostSprite);
		
		/**
		 * Set touch areas
		 */
		registerTouchArea(ghostSprite);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Locks on the scene so a stored reading and the steps derived from it are updated
		// together.
		synchronized(this) {
			switch(event.sensor.getType()) {
			case Sensor.TYPE_MAGNETIC_FIELD:
				// The two readings arrive in separate events, so each is copied into its own array
				// to keep it until the other sensor reports.
				System.arraycopy(event.values, 0, magneticFieldValues, 0, event.values.length);
				break;
			case Sensor.TYPE_ACCELEROMETER:
				System.arraycopy(event.values, 0, accelerationValues, 0, event.values.length);
				break;
			}
			
			if(accelerationValues != null && magneticFieldValues != null) {
				final float[] rotationMatrix = new float[16];
				final float[] inclinationMatrix = new float[16];
				final float[] orientationValues = new float[3];
				
				// Builds a 4x4 rotation matrix from gravity and the magnetic field; getOrientation
				// then gives azimuth, pitch and roll in radians at indices 0, 1 and 2.
				SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, 
						accelerationValues, magneticFieldValues);
				SensorManager.getOrientation(rotationMatrix, orientationValues);
				
				/* Tilt angles in degrees, scaled down to the ghost's per-frame movement. */
				accelerationDataX = (int)-((Math.toDegrees(orientationValues[1]) / 9));
				// Pitch drives X and roll drives Y. A roll of -0.5 rad is about -28.6 degrees, / 9
				// gives -3.18, negated 3.18, and the int cast truncates it to 3 pixels per frame.
				accelerationDataY = (int)-((Math.toDegrees(orientationValues[2]) / 9));
			}
		}
	}
	
	/**
	 * True only when no grave shows tile 0, so all four are lit at once.
	 */
	private boolean areAllGravesOn() {
		for (int i = 0; i < gravesSprites.length; i++)
			if(gravesSprites[i].getCurrentTileIndex() == 0) return false;
		return true;
	}
}
