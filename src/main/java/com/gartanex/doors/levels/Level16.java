/*
 * Runs a level whose door opens when the arms of a cross are touched in the order 1, 2, 3, 4. The
 * cross sprite holds its own progress and classifies each touch-down by rectangular hit regions in
 * its local coordinates. Any arm touch plays a wooden sound; completing the sequence stops the
 * cross taking touches, lights the door bulb and plays a bell.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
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

public class Level16 extends LevelScene {

	// текстурные регионы уровня
	// интерактивные предметы
	// крест
	private ITextureRegion trCross;

	// спрайты уровня
	private Sprite spriteCross; // крест

	// звуки уровня
	private Sound woodenCrossSound;
	private Sound bellSound;

	public Level16(GameActivity myActivity, GameObject[] inventory) {
		super(myActivity, inventory);
	}

	public void loadResources() {
		super.loadResources();

		// инициализируем атлас для хранения всех спрайтов уровня
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);

		// инициализим фоновое изображение уровня
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level16_background.jpg", 0, 0);

		// инициализируем текстурные регионы двери
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level16_door.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level16_doorPanel.png");
		// инициализируем текстурные регионы интрактивных предметов
		// крест
		trCross = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level16_cross.png");

		try {
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		backgroundTextureAtlas.load();

		// загружаем звуки
		try {
			woodenCrossSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), this.activity, "level16_woodenCross.ogg");
			bellSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), this.activity, "level16_bell.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	public void clearResources() {
		super.clearResources();

		spriteCross.dispose();
		woodenCrossSound.release();
		bellSound.release();

		spritesTextureAtlas.unload();
	}

	public void createScene() {
		super.createScene();

		// создаем спрайт двери
		doorSprite = createDoor();
		// лампочку
		doorBulbSprite = createDoorBulb(168f);
		// панель
		doorPanelSprite = createDoorPanel(88f, 136f);

		// The cross sits at 89, 260, and its state field lives inside this anonymous sprite, so
		// each scene instance starts fresh.
		spriteCross = new Sprite(89f, 260f, trCross, activity.getVertexBufferObjectManager()) {
			// Holds the arm number expected next; 5 means the puzzle is solved.
			private int currentMachineState = 1;

			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Regions are tested in order and the first match wins. For example, (120, 50)
					// matches arm 1, but (120, 100) fails arm 1's y range and matches arm 2.
					if (pTouchAreaLocalY < 70 && pTouchAreaLocalY > 8 && pTouchAreaLocalX > 88 && pTouchAreaLocalX < 156)
						changeMachineState(1);
					else if (pTouchAreaLocalY > 14 && pTouchAreaLocalX > 97 && pTouchAreaLocalX < 166)
						changeMachineState(2);
					else if (pTouchAreaLocalY < 134 && pTouchAreaLocalY > 80 && pTouchAreaLocalX < 97 && pTouchAreaLocalX > 27)
						changeMachineState(3);
					else if (pTouchAreaLocalY < 133 && pTouchAreaLocalY > 73 && pTouchAreaLocalX > 156 && pTouchAreaLocalX < 226)
						changeMachineState(4);
					else
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					// Plays for every arm hit, correct or not; touches outside all regions skip
					// it.
					woodenCrossSound.play();
				} else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return true;
			}

			private void changeMachineState(int number) {
				// Arm 1 always restarts progress at 2, even in the middle of a sequence.
				if (number == 1)
					currentMachineState = 2;
				else if (currentMachineState == number) {
					currentMachineState++;
					// Touches 1, 2, 3, 4 move the state 2, 3, 4, 5; reaching 5 unregisters the
					// cross so later touches are ignored.
					if (currentMachineState == 5) {
						unregisterTouchArea(this);
						doorBulbSprite.setCurrentTileIndex(1);
						bellSound.play();
					}
				} else
					currentMachineState = 1;
			}
		};

		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);

		attachChild(doorSprite);
		attachChild(spriteCross);
		// The cross is registered alongside the door and panel so its region handler receives
		// touches.
		registerTouchArea(spriteCross);

		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}

	/**
	 * No sensors or music are used, so pausing and resuming need no work.
	 */
	public void onPauseGame() {
	}

	public void onResumeGame() {
	}

}
