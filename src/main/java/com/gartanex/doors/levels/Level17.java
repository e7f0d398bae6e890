/*
 * Builds a door level whose bulb switches on when a nine-button keypad shows one set pattern of
 * lit buttons. loadResources packs the door, panel, keypad and nine highlight images into one
 * atlas and loads a beep. createScene then builds the keypad sprite, lays a hidden highlight over
 * each button, and registers the keypad, panel and door for touches. Each tap on the keypad
 * toggles one highlight and rechecks the pattern; once the pattern matches, the keypad stops
 * taking touches. clearResources disposes sprites that createScene made, so it must follow
 * createScene.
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
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.debug.Debug;

public class Level17 extends LevelScene {

	private ITextureRegion	trNumericKeyboard;
	/**
	 * One highlight image per keypad button, index 0 for button 1 through index 8 for button 9,
	 * read from files numbered 1 to 9.
	 */
	private ITextureRegion	trNumericKeyboardNumber[];
	private Sprite			spriteNumericKeyboard;
	/**
	 * Highlight sprites in the same order as trNumericKeyboardNumber; the visibility of each one
	 * is the on/off state that the code check reads.
	 */
	private Sprite			spriteNumericKeyboardNumber[];
	private Sound			padSound;

	public Level17(GameActivity activity, GameObject items[]) {

		super(activity, items);
	}

	@Override
	public void loadResources() {

		super.loadResources();

		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);

		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level17_background.jpg", 0, 0);

		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level17_door.png");

		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);

		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level17_doorPanel.png");

		trNumericKeyboard = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level17_numericKeyboard.png");

		trNumericKeyboardNumber = new TextureRegion[9];

		for (int i = 0; i < trNumericKeyboardNumber.length; i++) {

			trNumericKeyboardNumber[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level17_numericKeyboardNumber"
					+ (i + 1) + ".png");
		}

		try {

			// Packs every region added above into the 1024 by 1024 atlas with one pixel of padding
			// around each, so all createFromAsset calls on spritesTextureAtlas must come first; if
			// packing fails the error is only logged and the atlas is not loaded.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();

		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {

			Debug.e(e);
		}

		backgroundTextureAtlas.load();

		try {

			// If the sound cannot be read, the error is logged and padSound stays null.
			padSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level17_beep.ogg");

		} catch (IOException e) {

			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {

		super.clearResources();

		// Disposes sprites built in createScene, so this must only run after createScene.
		spriteNumericKeyboard.dispose();

		for (int i = 0; i < spriteNumericKeyboardNumber.length; i++) {

			spriteNumericKeyboardNumber[i].dispose();
		}

		padSound.release();

		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {

		super.createScene();

		doorSprite = createDoor();

		doorBulbSprite = createDoorBulb(168, -25);

		doorPanelSprite = createDoorPanel(80, 130);

		spriteNumericKeyboard = new Sprite(37, 170, trNumericKeyboard, activity.getVertexBufferObjectManager()) {

			final int	TILE_COLUMNS	= 3;
			final int	TILE_ROWS		= 3;

			// Field initializers run after the Sprite constructor, so the keyboard size is already
			// known here; each tile is a third of it, kept fractional so that a tap near the
			// right or bottom edge stays in the last column or row.
			final float	TILE_WIDTH		= this.getWidth() / TILE_COLUMNS;

			final float	TILE_HEIGHT		= this.getHeight() / TILE_ROWS;

			// Flips the highlight for a 1-based button number, so a second tap on the same button
			// turns it off again.
			private void lightButton(int number) {

				if (!spriteNumericKeyboardNumber[number - 1].isVisible()) {

					spriteNumericKeyboardNumber[number - 1].setVisible(true);

				} else {

					spriteNumericKeyboardNumber[number - 1].setVisible(false);
				}
			}

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				boolean handled = false;

				if (pSceneTouchEvent.isActionDown()) {

					// Maps the local touch point to a row-major index from 0 to 8; for a 300 by
					// 300 keypad, a tap at (150, 250) gives row 2, column 1 and index 7, which
					// toggles button 8.
					int tileRow = (int)(pTouchAreaLocalY / TILE_HEIGHT);
					int tileColumn = (int)(pTouchAreaLocalX / TILE_WIDTH);
					int tileIndex = tileRow * TILE_COLUMNS + tileColumn;

					padSound.play();

					lightButton(tileIndex + 1);

					verifyCode();

					handled = true;

				} else {

					// Moves and releases go to the default Sprite handling.
					handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}

				return handled;
			}

			// Unlocks the door once exactly the expected pattern of buttons is lit
			private void verifyCode() {

				// Buttons 1, 2, 3, 5, 7, 8 and 9 must be lit and buttons 4 and 6 unlit. The check
				// runs after every tap, so only the final set of lit buttons matters, not the
				// order of taps.
				if (spriteNumericKeyboardNumber[0].isVisible() && spriteNumericKeyboardNumber[1].isVisible() && spriteNumericKeyboardNumber[2].isVisible()
						&& !spriteNumericKeyboardNumber[3].isVisible() && spriteNumericKeyboardNumber[4].isVisible() && !spriteNumericKeyboardNumber[5].isVisible()
						&& spriteNumericKeyboardNumber[6].isVisible() && spriteNumericKeyboardNumber[7].isVisible() && spriteNumericKeyboardNumber[8].isVisible()) {

					// Dropping the keypad from the touch areas freezes the solved pattern, and the
					// bulb switches to its second frame.
					unregisterTouchArea(this);

					doorBulbSprite.setCurrentTileIndex(1);
				}
			}
		};

		spriteNumericKeyboardNumber = new Sprite[9];

		for (int i = 0; i < spriteNumericKeyboardNumber.length; i++) {

			// The highlights are children of the keypad, so their coordinates are relative to it.
			// Button i goes in column i % 3 and row i / 3, so i = 5 sits in the second row, third
			// column, which matches the index the tap handler computes.
			spriteNumericKeyboardNumber[i] = new Sprite(i % 3 * trNumericKeyboardNumber[i].getWidth(), i / 3 * trNumericKeyboardNumber[i].getHeight(),
					trNumericKeyboardNumber[i], activity.getVertexBufferObjectManager());

			spriteNumericKeyboard.attachChild(spriteNumericKeyboardNumber[i]);

			// All buttons start unlit, so the code check cannot pass before any tap.
			spriteNumericKeyboardNumber[i].setVisible(false);
		}

		doorSprite.attachChild(doorPanelSprite);

		doorSprite.attachChild(doorBulbSprite);

		attachChild(doorSprite);

		attachChild(spriteNumericKeyboard);

		// The highlights are never registered as touch areas, so taps on them are handled by the
		// keypad beneath.
		registerTouchArea(spriteNumericKeyboard);

		registerTouchArea(doorPanelSprite);

		registerTouchArea(doorSprite);
	}

	/**
	 * This level keeps no state to pause or resume.
	 */
	@Override
	public void onResumeGame() {
	}

	@Override
	public void onPauseGame() {
	}
}
