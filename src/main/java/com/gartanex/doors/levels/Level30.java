/*
 * Runs a level with one letter bomb per entry of letters, each carrying a spark, that the player
 * must tap in the sequence given by order. A correct tap hides that bomb's spark and disables it.
 * Finishing the sequence switches the door bulb to its second tile and disables every bomb. A
 * wrong tap plays the bomb sound, removes all touch areas and restarts the level after 1.5
 * seconds. order has 8 entries for 9 bombs and never contains 6, so tapping bomb 6 is always
 * wrong.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level30 extends LevelScene {
	/**
	 * Each letter picks an asset file named level30_<letter>.png; 't' appears twice, so that file
	 * is loaded into two regions.
	 */
	private final char[] letters = { 's', 't', 'a', 'r', 't', 'l', 'i', 'n', 'g' };
	private final ITextureRegion[] bombsTextureRegion = new ITextureRegion[letters.length];
	private final Sprite[] bombs = new Sprite[letters.length];
	private final Sprite[] sparks = new Sprite[letters.length];
	private Sound bombSound;
	/**
	 * The bomb indices, taken from each bomb's user data, in the order they must be tapped.
	 */
	private final int order[] = { 5, 4, 2, 3, 1, 8, 0, 7 };
	/**
	 * Position in order of the next expected tap.
	 */
	private int index;
	private ITextureRegion sparkTextureRegion;

	public Level30(GameActivity activity, GameObject[] activeObjects) {
		super(activity, activeObjects);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 1024, 1024);

		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backgroundTextureAtlas, activity,
						"level30_background.jpg", 0, 0);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level30_door.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level30_doorPanel.png");
		sparkTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level30_spark.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(spritesTextureAtlas, activity,
						"level_doorBulb.png", 2, 1);
		// The regions must all exist before build() packs them into the atlas.
		for (int i = 0; i < letters.length; i++) {
			bombsTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(spritesTextureAtlas, activity,
							"level30_"+letters[i]+".png");
		}
		backgroundTextureAtlas.load();
		try {
			spritesTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		try {
			bombSound = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity,
					"level30_bomb.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}

	}
	@Override
	public void clearResources() {
		super.clearResources();
		for(Sprite s : bombs)
			s.dispose();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		doorSprite = createDoor();
		doorPanelSprite = createDoorPanel(85, 131);
		doorBulbSprite = createDoorBulb((doorTextureRegion.getWidth() - doorBulbTextureRegion
				.getWidth()) / 2 - 13);
		// The width left after all the bombs is split into letters.length + 1 equal gaps. Example:
		// with a camera width of 800 and nine bombs 70 wide, the gap is (800 - 630) / 10 = 17.
		// Bomb 0 is then at x 17 and bomb 1 at 2 * 17 + 70 = 104. The spacing is exact only when
		// all bombs have the same width.
		float space = activity.CAMERA_WIDTH;
		for (int i = 0; i < bombsTextureRegion.length; i++)
			space -= bombsTextureRegion[i].getWidth();
		space = space / (letters.length + 1);
		for (int i = 0; i < letters.length; i++) {
			// A final copy of i, so the touch handler can reach its own spark.
			final int j = i;
			bombs[i] = new Sprite((i + 1) * space + i
					* bombsTextureRegion[i].getWidth(), doorSprite.getY()+doorSprite.getHeight(),
					bombsTextureRegion[i], activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						// The user data holds this bomb's index, which is compared with the next
						// expected entry in order.
						if (order[index] == (int) getUserData()) {
							index++;
							Debug.i("bien");
							sparks[j].setVisible(false);
							// Once the last entry matches, all bombs are removed from touch, so
							// order is never read past its end.
							if (index == order.length) {
								doorBulbSprite.setCurrentTileIndex(1);
								for (int i = 0; i < letters.length; i++)
									unregisterTouchArea(bombs[i]);
							}
							unregisterTouchArea(this);
						} else {
							bombSound.play();
							// Removing all touch areas blocks further taps during the 1.5-second
							// wait before the restart.
							clearTouchAreas();
							registerUpdateHandler(new TimerHandler(1.5f,
									new ITimerCallback() {

										@Override
										public void onTimePassed(
												TimerHandler pTimerHandler) {
											Debug.i("restartLevel");
											restartLevel();
											// Removes the timer after it has fired, so
											// restartLevel runs once per wrong tap.
											unregisterUpdateHandler(pTimerHandler);
										}
									}));

						}
						return true;
					} else
						return super.onAreaTouched(pSceneTouchEvent,
								pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
			bombs[i].setUserData(i);
			// The spark is a child of the bomb and sits at the bomb's horizontal middle, at its
			// top edge in local coordinates.
			sparks[i] = new Sprite(bombs[i].getWidth()/2, 0, sparkTextureRegion, activity.getVertexBufferObjectManager());
			bombs[i].attachChild(sparks[i]);
		}

		for (int i = 0; i < bombs.length; i++) {
			attachChild(bombs[i]);
			registerTouchArea(bombs[i]);
		}
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		attachChild(doorSprite);

		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}

	@Override
	public void onPauseGame() {
		// No implementado
	}

	@Override
	public void onResumeGame() {
		// No implementado
	}
}
