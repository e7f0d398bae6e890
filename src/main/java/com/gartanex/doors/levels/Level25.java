/*
 * Runs a door puzzle in which a button counts presses and a lever checks each count against the
 * sequence 4, 3, 6, lighting the door bulb once all three counts are entered in order. The button
 * and lever touch handlers share timesPressed and actualIndex: the button raises the count, and
 * the lever compares it and resets it to zero. loadResources must run before createScene, because
 * createScene builds the sprites from the loaded regions, and clearResources disposes those
 * sprites. Two draggable statues start centered over the lever base and the button and are drawn
 * on top of them.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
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

public class Level25 extends LevelScene {

	private Sprite handleSprite;
	private ITextureRegion handleTextureRegion;
	private Sprite handleBaseSprite;
	private ITextureRegion handleBaseTextureRegion;
	/**
	 * Both sounds come from a single try block in loadResources, so if the first fails to load,
	 * the second is never assigned.
	 */
	private Sound handleSound, buttonSound;

	/**
	 * Index 0 starts over the lever base and index 1 over the button; both can be dragged freely.
	 */
	private final Sprite[] statuesSprites = new Sprite[2];
	/**
	 * timesPressed counts button presses since the last lever pull; actualIndex is how many
	 * entries of rightOrder have been matched so far.
	 */
	private int timesPressed, actualIndex;
	private ITiledTextureRegion buttonTextureRegion;
	private ITextureRegion statueTextureRegion;
	private Sprite buttonSprite;
	/**
	 * Required press counts, checked one per lever pull; reaching its length lights the bulb.
	 */
	private int[] rightOrder = new int[] { 4, 3, 6 };

	public Level25(GameActivity activity, GameObject[] inventoryItems) {
		super(activity, inventoryItems);
	}

	@Override
	public void loadResources() {
		super.loadResources();

		// Textures
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 1024, 1024);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backgroundTextureAtlas, activity,
						"level25_background.jpg", 0, 0);
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(spritesTextureAtlas, activity,
						"level_doorBulb.png", 2, 1);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level4_doorPanel.png");
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity, "level4_door.png");
		handleTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level27_palanca.png");
		handleBaseTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level25_handleBase.png");
		statueTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level25_statue.png");
		buttonTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(spritesTextureAtlas, activity,
						"level25_button.png", 2, 1);

		// The background atlas is loaded outside the try block, so it still loads if building the
		// sprite atlas fails.
		backgroundTextureAtlas.load();
		try {
			// A buildable atlas must be built (its regions packed) before load; if build throws,
			// the exception is logged and the sprite atlas is never loaded.
			this.spritesTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		try {
			buttonSound = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity, "level25_button.ogg");
			handleSound = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity, "level_palanca.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// Dereferences sprites created in createScene, so this only works after createScene has
		// run.
		handleSprite.dispose();
		buttonSprite.dispose();
		handleBaseSprite.dispose();
		for (int i = 0; i < statuesSprites.length; i++)
			statuesSprites[i].dispose();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();

		doorSprite = createDoor();
		doorBulbSprite = createDoorBulb(180);
		doorPanelSprite = createDoorPanel(105, 156);

		// The lever base sits one eighth of the way across the free horizontal space; the button
		// below uses seven eighths of the same width, mirroring it.
		final float xBase = (activity.CAMERA_WIDTH - handleBaseTextureRegion
				.getWidth()) / 8f;
		handleBaseSprite = new Sprite(xBase, 654, handleBaseTextureRegion,
				activity.getVertexBufferObjectManager());

		float x = handleBaseSprite.getX();
		// Places the lever so its bottom edge rests 2 px above the bottom edge of the base.
		float y = handleBaseSprite.getY() + handleBaseSprite.getHeight()
				- handleTextureRegion.getHeight() - 2;
		handleSprite = new Sprite(x, y, handleTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					this.setFlippedHorizontal(true);
					handleSound.play();
					// A matching count advances the sequence. A wrong count restarts it, but that
					// same count is then checked against the first entry. For example, after 4
					// presses and a pull (index 1), another 4 presses and a pull fail against 3,
					// reset to 0, match 4 again, and end at index 1.
					if (rightOrder[actualIndex] == timesPressed) {
						actualIndex++;
					} else {
						actualIndex = 0;
						if (rightOrder[actualIndex] == timesPressed) {
							actualIndex++;
						}
					}
					// Every pull clears the press count, whether or not it matched.
					timesPressed = 0;
					// After 4, 3 and 6 presses, each followed by a pull, actualIndex reaches 3, so
					// the bulb switches to tile 1 and the sequence restarts.
					if (actualIndex == rightOrder.length) {
						doorBulbSprite.setCurrentTileIndex(1);
						actualIndex = 0;
					}
					return true;
				} else if (pSceneTouchEvent.isActionUp()) {
					// Release only restores the lever image and falls through to super instead of
					// consuming the event.
					this.setFlippedHorizontal(false);
				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		final float xButton = (activity.CAMERA_WIDTH - handleBaseTextureRegion
				.getWidth()) * 7f / 8f;
		buttonSprite = new TiledSprite(xButton,
				activity.CAMERA_HEIGHT / 2f, buttonTextureRegion,
				activity.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Tile 1 is the pressed image and tile 0 the released one; only the down event
					// counts as a press.
					this.setCurrentTileIndex(1);
					buttonSound.play();
					timesPressed++;
					return true;
				} else if (pSceneTouchEvent.isActionUp()) {
					this.setCurrentTileIndex(0);
					return true;
				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}

		};
		for (int i = 0; i < statuesSprites.length; i++) {
			float xStatue;
			// Centers statue 0 horizontally over the lever base and statue 1 over the button, both
			// resting 25 px above the bottom of the camera.
			if (i == 0)
				xStatue = handleBaseSprite.getX()
						+ (((handleBaseSprite.getWidth() - statueTextureRegion
								.getWidth())) / 2f);
			else
				xStatue = buttonSprite.getX()
						+ ((buttonSprite.getWidth() - statueTextureRegion
								.getWidth()) / 2f);
			statuesSprites[i] = new Sprite(xStatue, activity.CAMERA_HEIGHT
					- statueTextureRegion.getHeight() - 25, statueTextureRegion,
					activity.getVertexBufferObjectManager()) {

				private float xStart, yStart, posx, posy;

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {

					// Records the finger and sprite positions at touch-down so that each move
					// event can offset the sprite by the total finger travel.
					if (pSceneTouchEvent.isActionDown()) {
						xStart = pSceneTouchEvent.getX();
						yStart = pSceneTouchEvent.getY();
						posx = getX();
						posy = getY();

						return true;
					} else if (pSceneTouchEvent.isActionMove()) {

						// For example, down at (500, 300) with the statue at (200, 100), then a
						// move to (530, 280), gives a difference of (-30, 20) and a new position
						// of (230, 80).
						final float difX = xStart - pSceneTouchEvent.getX();
						final float difY = yStart - pSceneTouchEvent.getY();

						this.setPosition(posx - difX, posy - difY);

						return true;
					}
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
		}
		statuesSprites[1].setFlippedHorizontal(true);

		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);

		// Children are drawn in attach order, so the statues, attached last, cover the lever, base
		// and button.
		attachChild(doorSprite);
		attachChild(handleSprite);
		attachChild(handleBaseSprite);
		attachChild(buttonSprite);
		for (int i = 0; i < statuesSprites.length; i++) {
			attachChild(statuesSprites[i]);
			registerTouchArea(statuesSprites[i]);
		}
		// Binding keeps move events going to the area that received the down event, so a fast drag
		// does not lose its sprite when the finger leaves it.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
		registerTouchArea(handleSprite);
		registerTouchArea(buttonSprite);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}

	@Override
	public void onResumeGame() {
	}

	@Override
	public void onPauseGame() {
	}

}
