/*
 * Runs a level where the player drags three door pieces onto a frame and tilts the device to slide
 * two stones sideways. loadResources packs every texture into one atlas and loads the sounds, and
 * createScene builds, places and registers the sprites. A piece released within 40 px of its
 * anchor is moved onto the frame and counted down in remainingPieces; checkPuzzle swaps the frame
 * for the door once the count reaches zero. Sensor callbacks turn the accelerometer and magnetic
 * readings into a pitch angle in speedX. Each stone's update handler, started by the first touch
 * on it, divides speedX by the stone's weight to move it and drive its looping sound.
 */
package com.gartanex.doors.levels;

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
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class Level6 extends LevelScene implements SensorEventListener {

	public Level6(GameActivity gameActivity, GameObject[] gameObjects) {
		super(gameActivity, gameObjects);
		// The manager is fetched in the constructor so that onResumeGame and onPauseGame can
		// register and unregister this listener.
		sensorManager = (SensorManager) gameActivity.getSystemService(gameActivity.SENSOR_SERVICE);
	}

	private Sound pieceSound;
	private SpriteDoorPiece[] spriteDoorPiece;
	/**
	 * Two entries, matching stonesSounds; each stone's index selects its own loop sound.
	 */
	private SpriteStone[] spriteStone = new SpriteStone[2];
	private ITextureRegion[] trDoorPiece;
	private ITextureRegion[] trStone;
	private ITextureRegion trDoorFrame;
	private Sprite spriteDoorFrame;
	/**
	 * Starts at the number of door pieces; each snapped piece decrements it, and checkPuzzle acts
	 * at zero.
	 */
	private int remainingPieces = 3;
	private SensorManager sensorManager;
	private final float[] accelerationValues = new float[3];
	private final float[] magneticFieldValues = new float[3];
	/**
	 * Pitch in whole degrees, written by onSensorChanged and read every frame by the stone
	 * handlers as a step in pixels before division by weight.
	 */
	private float speedX;
	private final Music[] stonesSounds = new Music[2];

	@Override
	public void loadResources() {
		super.loadResources();
		// The atlas must hold the door, bulb, panel, frame, three pieces and two stones; if they
		// don't fit, build throws, the error is only logged, and loading continues.
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level6_background.jpg", 0, 0);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level6_door.png");
		// Two tiles side by side; checkPuzzle switches to tile 1 when the door is revealed.
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level6_doorPanel.png");
		trDoorFrame = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level6_doorFrame.png");
		
		trDoorPiece = new TextureRegion[3];
		for(int i = 0; i < trDoorPiece.length; i++){
			// Asset names are numbered from 1, so index 0 loads level6_doorPiece1.png.
			trDoorPiece[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level6_doorPiece" + (i + 1)  + ".png");
		}
		
		trStone = new TextureRegion[2];
		for(int i = 0; i < trStone.length; i++){
			trStone[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level6_stone" + (i + 1) + ".png");
		}

		try {
			// Regions must be packed by build before load uploads the atlas.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		backgroundTextureAtlas.load();
		
		try {
			pieceSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level6_piece.ogg");
			for(int i = 0; i < stonesSounds.length; i++){
				// Two Music objects from the same asset, so each stone can play and pause its loop
				// on its own.
				stonesSounds[i] = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "level6_stone.ogg");
				stonesSounds[i].setLooping(true);
			}
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// Expects createScene to have filled the sprite arrays and loadResources the sounds.
		spriteDoorFrame.dispose();
		for(int i = 0; i < spriteDoorPiece.length; i++){
			spriteDoorPiece[i].dispose();
		}
		for(int i = 0; i < spriteStone.length; i++){
			spriteStone[i].dispose();
		}
		pieceSound.release();
		for(int i = 0; i < stonesSounds.length; i++){
			stonesSounds[i].release();
		}
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		doorSprite = createDoor();
		// The door stays hidden while the frame stands in its place; checkPuzzle shows it.
		doorSprite.setVisible(false);
		// The bulb is created here but only attached to the door in checkPuzzle.
		doorBulbSprite = createDoorBulb(177, -26);
		doorPanelSprite = createDoorPanel(90, 38);

		// centred on the 1280x854 camera, shifted 90 down
		spriteDoorFrame = new Sprite((activity.CAMERA_WIDTH - doorTextureRegion.getWidth()) / 2, (activity.CAMERA_HEIGHT - doorTextureRegion.getHeight()) / 2 + 90, trDoorFrame, activity.getVertexBufferObjectManager());
		
		for(int i = 0; i < spriteStone.length; i++){
			spriteStone[i] = new SpriteStone(0, 0,	trStone[i], activity.getVertexBufferObjectManager(), i);
		}
		// The weight divides speedX: at 20 degrees of pitch, stone 0 moves 20/12 ≈ 1.67 px per
		// frame and stone 1 moves 20/7 ≈ 2.86 px.
		spriteStone[0].setWeight(12);
		spriteStone[1].setWeight(7);
		
		spriteStone[0].setPosition(145, 364);
		spriteStone[1].setPosition(936, 540);
		
		spriteDoorPiece = new SpriteDoorPiece[3];
		for(int i = 0; i < spriteDoorPiece.length; i++){
			spriteDoorPiece[i] = new SpriteDoorPiece(0, 0, trDoorPiece[i], activity.getVertexBufferObjectManager());
		}
		spriteDoorPiece[0].setPosition(509, 776);
		spriteDoorPiece[1].setPosition(232, 330);
		spriteDoorPiece[2].setPosition(921, 574);
		
		// Anchors are offsets from the frame's origin: hasReachedAnchorPoint adds them to the
		// frame position, and after snapping they become the piece's local position on the frame.
		spriteDoorPiece[0].setAnchorPosition(49, 0);
		spriteDoorPiece[1].setAnchorPosition(271, 44);
		spriteDoorPiece[2].setAnchorPosition(52, -116);

		// Attach order sets draw order: the door goes under the frame, the pieces above it and the
		// stones on top.
		attachChild(doorSprite);
		attachChild(spriteDoorFrame);
		spriteDoorFrame.attachChild(doorPanelSprite);
		for(int i = 0; i < spriteDoorPiece.length; i++){
			attachChild(spriteDoorPiece[i]);
		}
		for(int i = 0; i < spriteStone.length; i++){
			attachChild(spriteStone[i]);
		}
		
		for (int i = 0; i < spriteStone.length; i++) {
			registerTouchArea(spriteStone[i]);
		}
		for (int i = 0; i < spriteDoorPiece.length; i++) {
			registerTouchArea(spriteDoorPiece[i]);
		}
		registerTouchArea(spriteDoorFrame);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);

		// Binding sends later move and up events to the sprite that got the down, so a drag
		// continues even when the finger outruns the sprite.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
	}

	/**
	 * Acts only once every piece is placed. The frame is detached together with its children, and
	 * detachChildren frees the panel so it can be attached to the door, since an entity has only
	 * one parent.
	 */
	public boolean checkPuzzle() {
		boolean solved = false;
		if(remainingPieces == 0){
			detachChild(spriteDoorFrame);
			spriteDoorFrame.detachChildren();
			// 128 is in the door's own coordinates, because the panel is attached to the door just
			// below.
			doorPanelSprite.setY(128);
			doorBulbSprite.setCurrentTileIndex(1);
			doorSprite.setVisible(true);
			doorSprite.attachChild(doorBulbSprite);
			doorSprite.attachChild(doorPanelSprite);
			solved = true;
		}
		return solved;
	}

	public void onPauseGame() {
		sensorManager.unregisterListener(this);
		for (int i = 0; i < spriteStone.length; i++) {
			// As in onResumeGame, entries stay null until createScene fills the array. A stone's
			// loop sound pauses with it; its update handler plays it again once it moves.
			if (spriteStone[i] != null)
				spriteStone[i].unregisterMovement();
			stonesSounds[i].pause();
		}
	}

	public void onResumeGame() {
		// getRotationMatrix needs both the accelerometer and the magnetic field readings, so both
		// sensors are registered at the UI rate.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
		for (int i = 0; i < spriteStone.length; i++) {
			if (spriteStone[i] != null)
				spriteStone[i].registerMovement();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Serialises updates of the two reading arrays and the rotation computation that reads
		// them.
		synchronized (this) {
			switch (event.sensor.getType()) {

			case Sensor.TYPE_ACCELEROMETER:
				// Each event carries one sensor's values; copying them into kept arrays lets the
				// latest reading of the other sensor be reused.
				System.arraycopy(event.values, 0, accelerationValues, 0, event.values.length);
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				System.arraycopy(event.values, 0, magneticFieldValues, 0, event.values.length);
				break;
			}
			if (accelerationValues != null && magneticFieldValues != null) {
				float[] inR = new float[16];
				float[] I = new float[16];

				SensorManager.getRotationMatrix(inR, I, accelerationValues, magneticFieldValues);

				float[] out = new float[3];
				SensorManager.getOrientation(inR, out);
				// out[1] is pitch in radians. For example, -0.35 rad becomes -20.05 degrees, is
				// negated to 20.05 and is cut to 20, so speedX is 20.0.
				speedX = (int) -Math.toDegrees(out[1]);//in degrees
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * A stone stays put until it is first touched; from then on its update handler moves it with
	 * the tilt.
	 */
	private class SpriteStone extends Sprite {
		private float weight;
		/**
		 * Set by the first touch and kept across pauses, so onResumeGame restarts only the stones
		 * already touched.
		 */
		boolean updateHandlerRegistered;
		private final int index;
		public SpriteStone(int pX, int pY, ITextureRegion pTextureRegion, VertexBufferObjectManager vertexBufferObjectManager, int index) {
			super(pX, pY, pTextureRegion, vertexBufferObjectManager);
			this.index = index;
			// Weight 1 moves the stone by the full speedX each frame; createScene overrides it.
			weight = 1;
			updateHandlerRegistered = false;
		}

		public void setWeight(float weight) {
			this.weight = weight;
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.isActionDown()) {
				// The flag stops repeated touches from registering the same handler twice.
				if (!updateHandlerRegistered) {
					updateHandlerRegistered = true;
					registerMovement();
				}
			}
			return true;
		}

		IUpdateHandler updateHandler = new IUpdateHandler() {
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// The stone moves only when isInsideBounds accepts the proposed step of speedX /
				// weight; otherwise its sound is paused. The step is per update, not scaled by
				// pSecondsElapsed.
				if (isInsideBounds(SpriteStone.this, speedX / weight, -1)) {
					Debug.d(index + "");
					// Checking isPlaying avoids restarting the loop on every frame while the stone
					// moves.
					if(!stonesSounds[index].isPlaying()){
						stonesSounds[index].play();
					}
					setX(getX() + (speedX / weight));
				}else{
					if(stonesSounds[index].isPlaying()){
						stonesSounds[index].pause();
					}
				}
			}
		};

		/**
		 * Does nothing for a stone never touched, so untouched stones stay still after a resume.
		 */
		void registerMovement() {
			if (updateHandlerRegistered) {
				Level6.this.registerUpdateHandler(updateHandler);
			}
		}

		void unregisterMovement() {
			if (updateHandlerRegistered) {
				Level6.this.unregisterUpdateHandler(updateHandler);
			}
		}

	}
	
	/**
	 * A draggable piece that snaps onto the frame when released near its anchor.
	 */
	private class SpriteDoorPiece extends Sprite{
		private int anchorPointX, anchorPointY;
		private float initialXSprite, initialYSprite, initialXScene, initialYScene;
	
		public SpriteDoorPiece(int pX, int pY, ITextureRegion pTextureRegion, VertexBufferObjectManager vertexBufferObjectManager) {
			super(pX, pY, pTextureRegion, vertexBufferObjectManager);
			// -1 in all four fields marks that no drag origin has been recorded yet.
			initialXSprite = initialYSprite = initialXScene = initialYScene = -1;
		}
		
		public void setAnchorPosition(int x, int y){
			anchorPointX = x;
			anchorPointY = y;
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
			// If the first event routed here isn't a down, the origin is seeded from it so the
			// move math doesn't start from the -1 sentinels.
			if(initialXScene == -1 && initialYScene == -1 && initialXSprite == -1 && initialYSprite == -1){
				initialXScene = pSceneTouchEvent.getX();
				initialYScene =  pSceneTouchEvent.getY();
				initialXSprite = getX();
				initialYSprite = getY();
			}
			if (pSceneTouchEvent.isActionDown()) {
				initialXScene = pSceneTouchEvent.getX();
				initialYScene =  pSceneTouchEvent.getY();
				initialXSprite = getX();
				initialYSprite = getY();
			} else if (pSceneTouchEvent.isActionMove()) {
				// The sprite follows the finger's offset from the press. With the sprite at x 509
				// and the finger pressed at 540 and moved to 600, x becomes 509 - (540 - 600) =
				// 569.
				setPosition(initialXSprite - (initialXScene - pSceneTouchEvent.getX()), initialYSprite - (initialYScene - pSceneTouchEvent.getY()));
			}else if(pSceneTouchEvent.isActionUp()){
				if(hasReachedAnchorPoint()){
					pieceSound.play();
					// The piece can no longer be dragged once placed.
					unregisterTouchArea(this);
					// It is detached from the scene before joining the frame because an entity has
					// a single parent; afterwards setPosition is relative to the frame.
					detachSelf();
					setPosition(anchorPointX, anchorPointY);
					spriteDoorFrame.attachChild(this);
					remainingPieces--;					
					checkPuzzle();
				}
			}
			
			return true;
		}
		
		/**
		 * Euclidean distance from the piece's position to the frame position plus the anchor. For
		 * example, an offset of dx 24, dy 18 gives 30 px, which is under 40, so the piece snaps.
		 */
		public boolean hasReachedAnchorPoint(){
			float catheti1 = Math.abs(getX() - (spriteDoorFrame.getX() + anchorPointX));
			float catheti2 = Math.abs(getY() - (spriteDoorFrame.getY() + anchorPointY));
			double diff = Math.sqrt(Math.pow(catheti1,2) + Math.pow(catheti2,2));
			Debug.i(diff + "");
			if(diff < 40){
				return true;
			}else{
				return false;
			}
		}
	}

}
