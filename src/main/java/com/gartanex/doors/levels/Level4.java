/*
 * Level four: the player must sweep a sand strip away with the broom, then pick up the gem to
 * light the door bulb. loadResources builds the shared sprite atlas and loads five broom sounds.
 * createScene builds the door, the gem and the sand, and registers them for touch. The sand's
 * touch handler counts back-and-forth strokes across its horizontal middle and shrinks the sand
 * from the top on each one. clearResources disposes the sprites that createScene made, so it must
 * run after createScene.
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
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level4 extends LevelScene {
	
	private BitmapTextureAtlas btaSand;
	private ITextureRegion trGem, trSand;
	private Sprite spriteGem, spriteSand;
	private final Sound[] broomSounds = new Sound[5];

	public Level4(GameActivity activity, GameObject[] items) {
		super(activity, items);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		
		// The buildable atlas packs every region added below; it must be built before it is
		// loaded.
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1300, 1200, TextureOptions.BILINEAR);
		btaSand = new BitmapTextureAtlas(activity.getTextureManager(), 1239, 394);

		// Background jpg
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The background is placed at 0,0 of the atlas that the base class supplies, which this
		// method then loads.
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level4_background.jpg", 0, 0);
		
		// Puerta
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_door.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_doorPanel.png");
		
		// Otros
		trGem = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_gem.png");
		trSand = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_sand.png");
		
		try {
			// The builder packs the regions with zero spacing and one pixel of padding; if packing
			// fails, the error is only logged.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		backgroundTextureAtlas.load();
		btaSand.load();
		
		try {
			// The sounds are loaded as level4_broom1.ogg to level4_broom5.ogg; an IOException ends
			// the loop, so the entries after the failing file stay null.
			for (int i = 0; i < broomSounds.length; i++)
				broomSounds[i] = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level4_broom" + (i + 1) + ".ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// These sprites exist only after createScene, so this method assumes the scene was built.
		spriteSand.dispose();
		spriteGem.dispose();
		for (int i = 0; i < broomSounds.length; i++)
			broomSounds[i].release();
		
		spritesTextureAtlas.unload();
		btaSand.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		
		doorSprite = createDoor();
		doorBulbSprite = createDoorBulb(180);
		doorPanelSprite = createDoorPanel(105, 156);
		
		// On a press, the gem goes into the inventory, its touch area is unregistered and the door
		// bulb switches to its lit tile.
		spriteGem = new Sprite(512, 575, trGem, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown() ) {
					soundItem.play();
					addItemToInventory((GameObject) getUserData());
					unregisterTouchArea(this);
					doorBulbSprite.setCurrentTileIndex(1);
					detachSelf();
					return true;
				}
				else
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		spriteSand = new Sprite(0, 370, trSand, activity.getVertexBufferObjectManager()) {
			// Each stroke removes (ORIGINAL_HEIGHT - 100) / 5 of the height, so after five strokes
			// the sand is 100 pixels tall.
			final int TIMES_TO_BE_RUBBED = 5;
			// Both values are captured when the sprite is created and stay fixed as the basis for
			// the shrinking arithmetic.
			final float ORIGINAL_HEIGHT = getHeight(),
					ORIGINAL_Y = getY();
			boolean isRubbing = false;
			float firstTouchAreaLocalX;
			int timesRubbed, timesCrossedMiddleLine;
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Comprobar que tiene la escoba
				if (activity.isItemActivated() && activity.selectedItemSprite.getUserData() == GameObject.BROOM) {
					if (rubbed(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY)) {
						// timesRubbed has just been raised to 1..5, so the five sounds play in
						// order, one per stroke.
						broomSounds[timesRubbed - 1].play();
						// If the original height is 300, each stroke takes away 40, giving heights
						// 260, 220, 180, 140 and 100.
						spriteSand.setHeight(this.getHeight() - ((ORIGINAL_HEIGHT - 100) / TIMES_TO_BE_RUBBED));
						// This keeps the bottom edge fixed: the top moves down by the same amount
						// the height lost.
						setY(ORIGINAL_HEIGHT + ORIGINAL_Y - getHeight());
						
						// After the fifth stroke the sand stops taking touches, so timesRubbed
						// never reaches 6.
						if (timesRubbed == TIMES_TO_BE_RUBBED) unregisterTouchArea(this);
					}
				}
				
				// Every touch is consumed, including touches without the broom.
				return true;
			}

			/**
			 * Detecta si se ha frotado completamente el suelo
			 */
			private boolean rubbed(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Lifting the finger discards a partial stroke.
				if (pSceneTouchEvent.isActionUp()) {
					isRubbing = false;
					timesCrossedMiddleLine = 0;
				}
				else if (pSceneTouchEvent.isActionMove()) {
					if (!isRubbing) {
						// The first move only records the side where the stroke started; crossings
						// are checked from the next move on.
						isRubbing = true;
						firstTouchAreaLocalX = pTouchAreaLocalX;
					}
					// Si la primera X está a la derecha de la mitad
					else if (firstTouchAreaLocalX > getWidthScaled() / 2) {
						// With a width of 1200 and a start at X 800, a move to 500 counts the
						// first crossing and a later move to 700 counts the second.
						if (timesCrossedMiddleLine == 0 && pTouchAreaLocalX < getWidthScaled() / 2)
							timesCrossedMiddleLine++;
						else if (timesCrossedMiddleLine == 1 && pTouchAreaLocalX > getWidthScaled() / 2)
							timesCrossedMiddleLine++;
					}
					else if (firstTouchAreaLocalX < getWidthScaled() / 2) {
						if (timesCrossedMiddleLine == 0 && pTouchAreaLocalX > getWidthScaled() / 2)
							timesCrossedMiddleLine++;
						else if (timesCrossedMiddleLine == 1 && pTouchAreaLocalX < getWidthScaled() / 2)
							timesCrossedMiddleLine++;
					}
				}
				
				// Two crossings complete one stroke, and the state resets so the next stroke must
				// start again from a fresh move.
				if (timesCrossedMiddleLine == 2) {
					isRubbing = false;
					timesCrossedMiddleLine = 0;
					timesRubbed++;
					Debug.i(timesRubbed + "");
					return true;
				}
				return false;
			}
		};
		
		
		// The touch handler reads this user data to decide which item to add to the inventory.
		spriteGem.setUserData(GameObject.GEM);
		
		// As children, the panel and bulb are placed relative to the door and move with it.
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		
		attachChild(doorSprite);
		attachChild(spriteGem);
		attachChild(spriteSand);
		
		registerTouchArea(spriteSand);
		registerTouchArea(spriteGem);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
		
	}
	
	@Override
	public void onPauseGame() {
	}

	@Override
	public void onResumeGame() {
	}

}
