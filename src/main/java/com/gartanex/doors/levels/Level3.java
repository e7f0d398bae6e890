/*
 * Runs a level in which the player picks up a broom and drags a plug onto a socket to fuel a tank,
 * then tilts the device to drive the tank to the right edge of the screen. The broom tap and the
 * end of the fuelling delay each clear one of two flags, broomPending and withGasoline. Whichever
 * of the two happens second calls startMoving. From then on, onSensorChanged writes speedX from
 * the device pitch, and a per-frame update handler reads it to move the tank. When the tank
 * reaches the right edge, the door bulb changes tile and the sensors stop.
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

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level3 extends LevelScene implements SensorEventListener {
	private Sprite s_broom, s_tank, s_socket, s_plug, s_wheelfront, s_wheelback;
	private ITextureRegion tr_broom, tr_tank, tr_plug, tr_socket, tr_wheel;
	private Sound gasSound;
	private Music tankSound;
	/**
	 * xStart and posx hold the finger x and the plug x where a drag began; sx and sy are the
	 * tank's starting position.
	 */
	private float xStart, posx, sy, sx;
	private boolean broomPending = true;
	private boolean withGasoline = false;
	/**
	 * Written by the sensor callback and read each frame; used both as pixels the tank moves per
	 * frame and as degrees the wheels turn per frame.
	 */
	private int speedX;
	private final float[] accelerationValues = new float[3];
	private final float[] magneticFieldValues = new float[3];
	/**
	 * Field initializers run after the LevelScene constructor, so this needs activity to be
	 * assigned there.
	 */
	private final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);

	public Level3(GameActivity activity, GameObject[] activeObjects) {
		super(activity, activeObjects);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 1024, 1024);

		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backgroundTextureAtlas, activity,
						"level3_background.jpg", 0, 0);
		// Every region must be created before build() below, because build packs all of them into
		// the atlas at once.
		tr_tank = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level3_tank.png");
		tr_broom = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level3_broom.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level3_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(spritesTextureAtlas, activity,
						"level_doorBulb.png", 2, 1);
		tr_plug = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level3_plug.png");
		tr_socket = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level3_socket.png");
		tr_wheel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level3_wheel.png");
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level3_door.png");
		// The builder adds 1 pixel of padding around each packed region; a packing failure is only
		// logged, and loading carries on.
		try {
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(
					0, 0, 1));
			spritesTextureAtlas.load();
			backgroundTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		try {
			gasSound = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity, "level3_gas.ogg");
			tankSound = MusicFactory.createMusicFromAsset(
					activity.getMusicManager(), activity, "level3_tank.ogg");
			// Looping keeps the engine sound going for as long as the tank moves; the update
			// handler pauses and resumes it rather than restarting it.
			tankSound.setLooping(true);
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// Disposes sprites created in createScene, so this must only run after the scene was
		// built.
		s_broom.dispose();
		s_tank.dispose();
		s_plug.dispose();
		s_socket.dispose();
		s_wheelfront.dispose();
		s_wheelback.dispose();
		gasSound.release();
		tankSound.release();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		doorSprite = createDoor();
		doorBulbSprite = createDoorBulb(
				(doorTextureRegion.getWidth() - doorBulbTextureRegion
						.getWidth()) / 2 - 11, -24);
		doorPanelSprite = createDoorPanel(
				(doorTextureRegion.getWidth() - doorPanelTextureRegion
						.getWidth()) / 2 - 9, (doorTextureRegion.getHeight()
						- doorPanelTextureRegion.getHeight())
						/ 2 + 36);
		s_broom = new Sprite(doorSprite.getX()
				+ doorTextureRegion.getWidth() - doorPanelSprite.getWidth(),
				doorSprite.getY() + doorTextureRegion.getHeight()
						- tr_tank.getHeight() + 70, tr_broom, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// The broom is removed from both the scene and the touch areas, so it can be
				// collected only once; getUserData returns the GameObject.BROOM set below.
				if (pSceneTouchEvent.isActionDown()) {
					Level3.this.detachChild(this);
					unregisterTouchArea(this);
					soundItem.play();
					addItemToInventory((GameObject) getUserData());
					broomPending = false;
					// Starts the tank only if fuelling already finished; otherwise the fuelling
					// delay starts it.
					if (withGasoline)
						startMoving();

					return true;
				} else
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		sx = (activity.CAMERA_WIDTH - doorTextureRegion.getWidth()) / 2;
		sy = doorSprite.getY() + doorTextureRegion.getHeight()
				- tr_tank.getHeight() + 50;
		s_tank = new Sprite(sx, sy, tr_tank, activity.getVertexBufferObjectManager());
		// The wheels become children of the tank, so these coordinates are local to the tank and
		// the wheels move with it.
		s_wheelfront = new Sprite(tr_tank.getWidth() - tr_wheel.getWidth()
				- 10, tr_tank.getHeight() - tr_wheel.getHeight() - 15,
				tr_wheel, activity.getVertexBufferObjectManager());
		s_wheelback = new Sprite(12, tr_tank.getHeight()
				- tr_wheel.getHeight() - 15, tr_wheel, activity.getVertexBufferObjectManager());
		// The socket sits 50 px over the tank's left edge and is centred on the tank's height.
		s_socket = new Sprite(s_tank.getX() - tr_socket.getWidth() + 50, s_tank
				.getY() + (tr_tank.getHeight() / 2 - tr_socket.getHeight() / 2),
				tr_socket, activity.getVertexBufferObjectManager());
		
		// The plug starts mostly off the left edge of the screen, with 60 px visible and 80 px
		// above the socket's centre line.
		s_plug = new Sprite(-tr_plug.getWidth()+60,
				s_tank.getY()+ (tr_tank.getHeight() / 2 - tr_plug.getHeight() / 2)-80,
				tr_plug, activity.getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					xStart = pSceneTouchEvent.getX();
					posx = getX();
				}else if(pSceneTouchEvent.isActionMove()){
					// If a move arrives with no recorded start, this move becomes the drag anchor.
					if(xStart == 0){
						xStart = pSceneTouchEvent.getX();
						posx = getX();
					}
					// difX is positive when the finger moved left, so posx - difX follows the
					// finger. The plug's right edge may not pass 5 px beyond the socket's right
					// edge. Example: socket x 100 and width 40 give a limit of 145. With a plug 60
					// wide, posx 50 and a 50 px drag right, the candidate x is 100, whose right
					// edge of 160 passes 145, so x is set to 85.
					float difX = xStart - pSceneTouchEvent.getX();
					if(s_socket.getX()+s_socket.getWidth() +5 <= posx - difX + getWidth() )
						setX(s_socket.getX() + s_socket.getWidth() +5 - getWidth());
					else
						setX(posx - difX);
				}else if(pSceneTouchEvent.isActionUp()){
					// The move handler clamps the plug exactly to the limit, so releasing at the
					// clamp counts as plugged in. Releasing anywhere else leaves the plug where it
					// is and still draggable.
					if(s_socket.getX() + s_socket.getWidth() + 5 <= getX() + getWidth()){
						gasSound.play();
						// Waits 2 seconds, during which the gas sound plays, before the tank
						// counts as fuelled.
						DelayModifier delay = new DelayModifier(2){
							@Override
							protected void onModifierFinished(IEntity pItem) {
								super.onModifierFinished(pItem);
								withGasoline = true;
								if(!broomPending)
									startMoving();
								s_plug.registerEntityModifier(new FadeOutModifier(0.2f){
									@Override
									protected void onModifierFinished(
											IEntity pItem) {
										super.onModifierFinished(pItem);
										s_plug.detachSelf();
									}
								});
								s_socket.detachSelf();
								
							}
						};
						delay.setAutoUnregisterWhenFinished(true);
						registerEntityModifier(delay);
						// Removes the plug's touch area at once, so it cannot be dragged again
						// while the delay runs.
						unregisterTouchArea(this);
					}
				}else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return true;
			}
		};
		
		s_broom.setUserData(GameObject.BROOM);
		s_tank.attachChild(s_wheelfront);
		s_tank.attachChild(s_wheelback);
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		attachChild(doorSprite);
		attachChild(s_broom);
		attachChild(s_tank);
		attachChild(s_socket);
		attachChild(s_plug);
		registerTouchArea(s_broom);
		registerTouchArea(s_plug);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
		// Binding keeps move and down events going to the plug even when the finger slides off its
		// bounds.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
	}
	
	private void startMoving(){
		activateSensors();
		registerUpdateHandler(new IUpdateHandler() {
			
			@Override
			public void reset() {
			}
			
			@Override
			public void onUpdate(float SecondsElapsed) {
				
				// A speed of zero (a nearly level device) silences the engine sound without moving
				// the tank.
				if(speedX == 0){
					if(tankSound.isPlaying())
						tankSound.pause();
				}else{
					// At either bound the tank is snapped to the limit and the wheels do not turn.
					if(s_tank.getX() + speedX < doorSprite.getX()){
						s_tank.setX(doorSprite.getX());
						if(tankSound.isPlaying())
							tankSound.pause();
					}else if(activity.CAMERA_WIDTH - s_tank.getWidth() < s_tank.getX()+speedX){
						s_tank.setX(activity.CAMERA_WIDTH - s_tank.getWidth());
						if(tankSound.isPlaying())
							tankSound.pause();
					}else{
						// The wheels turn by as many degrees as the tank moves in pixels; a
						// negative speed turns them backwards.
						s_wheelback.setRotation(s_wheelback.getRotation() + speedX);
						s_wheelfront.setRotation(s_wheelfront.getRotation() + speedX);
						s_tank.setX(s_tank.getX() + speedX);
						if(!tankSound.isPlaying())
							tankSound.play();
					}
				}
				// The right clamp sets x to exactly CAMERA_WIDTH - width, so reaching that bound
				// always ends the level here, and the sensors are no longer needed.
				if(activity.CAMERA_WIDTH <= s_tank.getX() + s_tank.getWidth()){
					// Switches the door bulb to its second tile and removes this handler, so it
					// runs only once.
					doorBulbSprite.setCurrentTileIndex(1);
					unregisterUpdateHandler(this);
					sensorManager.unregisterListener(Level3.this);
				}
			}
		});
		
	}

	// Functions SensorEventListener
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// No implementado
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Locks the scene while the two shared arrays and speedX are updated.
		synchronized (this) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				// The two sensors report in separate events, so each reading is kept until the
				// other arrives and the latest pair is combined.
				System.arraycopy(event.values, 0, accelerationValues, 0,
						event.values.length);
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				System.arraycopy(event.values, 0, magneticFieldValues, 0,
						event.values.length);
				break;
			}
			if (accelerationValues != null && magneticFieldValues != null) {
				// Calculation
				final float[] R = new float[16];
				final float[] I = new float[16];
				final float[] orientation = new float[3];
				SensorManager.getRotationMatrix(R, I, accelerationValues,
						magneticFieldValues);
				// orientation[1] is the pitch in radians. Example: a pitch of -45° gives -(-45 /
				// 9) = 5 px per frame to the right. A pitch of 8° gives -0.89, which the int cast
				// truncates to 0, so any tilt within ±9° leaves the tank still.
				SensorManager.getOrientation(R, orientation);

				// Pitch in degrees drives the horizontal speed of the tank
				speedX = (int) -(Math.toDegrees(orientation[1]) / 9.0);
			}
		}		
	}

	@Override
	public void onPauseGame() {
		// Stops sensor updates while the game is paused.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResumeGame() {
		// Sensors are re-registered only after the broom has been collected.
		if(!broomPending)
			activateSensors();
		
	}
	
	private  void activateSensors(){
		// Both sensors are needed, because getRotationMatrix combines gravity with the magnetic
		// field.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
	}

}
