/*
 * Builds a door level where the key lies among rocks and vegetation. The player cuts each of four
 * vegetation patches with the sword item, and when the last one is cut the five rocks become
 * draggable sideways. Tapping the key picks it up only when no rock overlaps it. Using the key on
 * the lock removes the lock and switches the bulb to its second frame. loadResources must run
 * before createScene, and createScene before clearResources, since each uses what the earlier one
 * made.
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
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.debug.Debug;

public class Level18 extends LevelScene {

	/**
	 * Two frames side by side, frame 0 for uncut and frame 1 for cut; allVegetationAreCut treats
	 * frame 1 as the cut state.
	 */
	private ITiledTextureRegion	trVegetation;
	/**
	 * Two rock images shared among the five rock sprites.
	 */
	private ITextureRegion		trRock[];
	private ITextureRegion		trLock;
	private ITextureRegion		trKey;
	private TiledSprite			spriteVegetation[];
	private Sprite				spriteRock[];
	private Sprite				spriteLock;
	private Sprite				spriteKey;
	private Sound				soundDoorUnlocking;
	private Sound				soundVegetation;

	public Level18(GameActivity activity, GameObject items[]) {

		super(activity, items);
	}

	@Override
	public void loadResources() {

		super.loadResources();

		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);

		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level18_background.jpg", 0, 0);

		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level18_door.png");

		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);

		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level18_doorPanel.png");

		trVegetation = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level18_vegetation.png", 2, 1);

		trLock = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level18_lock.png");

		trKey = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level18_key.png");

		trRock = new TextureRegion[2];

		for (int i = 0; i < trRock.length; i++) {

			trRock[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level18_rock" + (i + 1) + ".png");
		}

		try {

			// Packs every region added above, so any region added after this call would not be
			// placed; on failure the error is logged and the atlas is left unloaded.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();

		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {

			Debug.e(e);
		}

		backgroundTextureAtlas.load();

		try {

			// Both sounds share one try block, so if the first fails to load the second is never
			// attempted.
			soundDoorUnlocking = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level18_doorUnlocking.ogg");
			soundVegetation = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level18_vegetation.ogg");

		} catch (IOException e) {

			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {

		super.clearResources();

		// Disposes sprites built in createScene, so createScene must have run first; the key and
		// lock are disposed even if they were detached during play.
		spriteKey.dispose();

		spriteLock.dispose();

		for (int i = 0; i < spriteRock.length; i++) {

			spriteRock[i].dispose();
		}

		for (int i = 0; i < spriteVegetation.length; i++) {

			spriteVegetation[i].dispose();
		}

		soundDoorUnlocking.release();

		soundVegetation.release();

		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {

		super.createScene();

		doorSprite = createDoor();

		doorBulbSprite = createDoorBulb(168, -25);

		doorPanelSprite = createDoorPanel(80, 128);

		spriteVegetation = new TiledSprite[4];

		for (int i = 0; i < spriteVegetation.length; i++) {

			spriteVegetation[i] = new TiledSprite(0, 0, trVegetation, activity.getVertexBufferObjectManager()) {

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

					boolean handled = false;

					if (pSceneTouchEvent.isActionDown()) {

						// Only a touch-down while the sword is the activated item cuts a patch;
						// every other touch goes to the default handling.
						if (activity.isItemActivated() && activity.selectedItemSprite.getUserData() == GameObject.SWORD) {

							soundVegetation.play();

							setCurrentTileIndex(1);

							// Rocks can only be dragged once all vegetation is cut
							if (allVegetationAreCut()) {

								for (int i = 0; i < spriteRock.length; i++) {

									registerTouchArea(spriteRock[i]);
								}
							}

							// Each patch stops taking touches once cut, so it cannot be cut twice.
							// The all-cut check therefore turns true only on the final cut, which
							// registers the rocks exactly once.
							unregisterTouchArea(this);

							handled = true;

						} else {

							handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						}

					} else {

						handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}

					return handled;
				}
			};
		}

		// The patches sit in a row along the bottom and are drawn above the rocks because they are
		// attached last.
		spriteVegetation[0].setPosition(0, 625);

		spriteVegetation[1].setPosition(270, 625);

		spriteVegetation[2].setPosition(586, 625);

		spriteVegetation[3].setPosition(864, 624);

		spriteRock = new Sprite[5];

		for (int i = 0; i < spriteRock.length; i++) {

			// Rocks alternate between the two images: indices 0, 2 and 4 use rock1, and indices 1
			// and 3 use rock2.
			spriteRock[i] = new Sprite(0, 0, trRock[i % 2], activity.getVertexBufferObjectManager()) {

				private float	initialXScene;
				private float	initialXSprite;

				// Drags the rock horizontally
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

					if (pSceneTouchEvent.isActionDown()) {

						// Records where the drag began for both the finger and the rock, so moves
						// are applied as offsets instead of snapping the rock to the finger.
						initialXScene = pSceneTouchEvent.getX();

						initialXSprite = this.getX();

					} else if (pSceneTouchEvent.isActionMove()) {

						// For example, a rock at x 420 is touched at scene x 500 and the finger
						// moves to 560, so the new x is 420 - (500 - 560) = 480. Only x changes,
						// so the rock slides along the ground.
						this.setX(initialXSprite - (initialXScene - pSceneTouchEvent.getX()));
					}

					// The rock always consumes the event, so touches on it never reach what lies
					// beneath.
					return true;
				}
			};
		}

		spriteRock[0].setPosition(20, 730);

		spriteRock[1].setPosition(275, 661);

		spriteRock[2].setPosition(420, 730);

		spriteRock[3].setPosition(763, 716);

		spriteRock[4].setPosition(991, 682);

		spriteKey = new Sprite(1051, 716, trKey, activity.getVertexBufferObjectManager()) {

			// Set again on every touch-down; true means at least one rock still overlaps the key.
			private boolean	collidesWithStone	= true;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {

					// An overlap with any one of the five rocks blocks pickup, and the loop stops
					// at the first overlap it finds.
					collidesWithStone = false;

					for (int i = 0; i < spriteRock.length; i++) {

						if (this.collidesWith(spriteRock[i])) {

							collidesWithStone = true;
							break;
						}
					}

					if (!collidesWithStone) {

						soundItem.play();

						// The user data set in createScene is LEVEL18KEY, so that item enters the
						// inventory; the key then leaves the scene and stops taking touches.
						addItemToInventory((GameObject) this.getUserData());

						unregisterTouchArea(this);

						this.detachSelf();

						return true;
					}
				}

				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		spriteLock = new Sprite(252, 310, trLock, activity.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				boolean handled = false;

				if (pSceneTouchEvent.isActionDown()) {

					// Needs the picked-up key to be the activated item. The lock is then removed,
					// the key is taken out of the inventory, and the bulb switches to its second
					// frame.
					if (activity.isItemActivated() && activity.selectedItemSprite.getUserData() == GameObject.LEVEL18KEY) {

						unregisterTouchArea(this);

						removeItemFromInventory(GameObject.LEVEL18KEY);

						doorBulbSprite.setCurrentTileIndex(1);

						this.detachSelf();

						handled = true;

					} else {

						handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}

				} else {

					handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}

				return handled;
			}
		};

		// Must be set before the key can be tapped, since pickup reads it as the inventory item.
		spriteKey.setUserData(GameObject.LEVEL18KEY);

		doorSprite.attachChild(doorPanelSprite);

		doorSprite.attachChild(doorBulbSprite);

		doorSprite.attachChild(spriteLock);

		// Attach order sets draw order: door, then key, then rocks, then vegetation, so the key is
		// drawn under the rocks and the vegetation.
		attachChild(doorSprite);

		attachChild(spriteKey);

		for (int i = 0; i < spriteRock.length; i++) {

			attachChild(spriteRock[i]);
		}

		for (int i = 0; i < spriteVegetation.length; i++) {

			attachChild(spriteVegetation[i]);
		}

		for (int i = 0; i < spriteVegetation.length; i++) {

			registerTouchArea(spriteVegetation[i]);
		}

		// Rocks are not registered here; the vegetation handler registers them once every patch is
		// cut.
		registerTouchArea(spriteKey);

		registerTouchArea(spriteLock);

		registerTouchArea(doorPanelSprite);

		registerTouchArea(doorSprite);

		// Binds move and up events to the area that received the touch-down, so a rock keeps
		// following the finger even after it slips off the rock's bounds.
		setTouchAreaBindingOnActionDownEnabled(true);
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

	/**
	 * Returns true only if every patch shows frame 1, stopping at the first uncut patch; an empty
	 * array would give true.
	 */
	private boolean allVegetationAreCut() {

		boolean allCut = true;

		for (TiledSprite vegetation : spriteVegetation) {

			if (vegetation.getCurrentTileIndex() != 1) {

				allCut = false;
				break;
			}
		}

		return allCut;
	}
}
