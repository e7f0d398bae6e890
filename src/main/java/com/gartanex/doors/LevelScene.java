package com.gartanex.doors;

import android.content.Intent;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

/**
 * Super class for all levels of the Doors game
 * 
 */
public abstract class LevelScene extends Scene {

	/**
	 * Reference to game activity
	 */
	public GameActivity activity;

	/**
	 * Inventory of the level
	 */
	protected GameObject[] inventory;

	// resources for levels
	protected BuildableBitmapTextureAtlas spritesTextureAtlas;

	/**
	 * Background, door panel, door and bulb regions and sprites are filled by subclasses;
	 * clearResources disposes every sprite below, so each must be set before it runs.
	 */
	protected ITextureRegion backgroundTextureRegion;
	protected SpriteBackground backgroundSprite;
	protected BitmapTextureAtlas backgroundTextureAtlas;

	protected ITextureRegion doorPanelTextureRegion;
	protected Sprite doorPanelSprite;

	protected ITextureRegion doorTextureRegion;
	protected Sprite doorSprite;

	protected ITiledTextureRegion doorBulbTextureRegion;
	protected TiledSprite doorBulbSprite;

	/**
	 * doorOpening is true from the start of the panel slide until it ends, then doorOpened takes
	 * over; both gate the panel and door touch handlers.
	 */
	protected boolean doorOpening;
	protected boolean doorOpened;
	protected MoveXModifier doorMoveModifier;
	protected FadeOutModifier doorFadeOutModifier;

	protected Sound soundDoor;
	protected Sound soundGreenLight;
	protected Sound soundEnterPortal;
	protected Sound soundItem;

	/**
	 * Set by the first call to restartLevel or goToNextLevel; later calls on this scene do
	 * nothing.
	 */
	private boolean levelPassed = false;

	/**
	 * Class constructor.
	 * 
	 * @param currentActivity
	 *            the game activity
	 */
	public LevelScene(GameActivity currentActivity, GameObject[] inventory) {
		this.activity = currentActivity;
		this.inventory = inventory;
	}

	/**
	 * Loads the common resources of the level. It should be overwritten
	 * and child levels should update the {@link #spritesTextureAtlas}.
	 */
	public void loadResources() {
		// Background
		TextureManager textureManager = activity.getTextureManager();
		this.backgroundTextureAtlas = new BitmapTextureAtlas(textureManager,
				activity.CAMERA_WIDTH, activity.CAMERA_HEIGHT);

		// One IOException is logged and ends the block, so any sound after the failing asset is
		// left unassigned.
		try {
			this.soundDoor = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity,
					"level_door.ogg");
			this.soundGreenLight = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity,
					"level_greenLight.ogg");
			this.soundEnterPortal = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity,
					"level_enterPortal.ogg");
			this.soundItem = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity,
					"level_item.ogg");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	/**
	 * Clear level resources
	 */
	public void clearResources() {
		// Touch areas, children and handlers are removed before the sprites and sounds they use
		// are disposed.
		this.clearTouchAreas();
		this.detachChildren();
		this.clearUpdateHandlers();
		// Requires createScene to have run so backgroundSprite is set.
		this.backgroundSprite.getSprite().dispose();
		this.doorSprite.dispose();
		this.doorBulbSprite.dispose();
		this.doorPanelSprite.dispose();
		this.soundDoor.release();
		this.soundGreenLight.release();
		this.soundEnterPortal.release();
		this.soundItem.release();
		this.backgroundTextureAtlas.unload();
	}

	/**
	 * Creates the level scene. It should be overwritten and child levels should
	 * add all entities.
	 */
	public void createScene() {
		this.activity.currentLevelText.setText("LEVEL "
				+ ((DoorsApplication) this.activity.getApplication())
						.currentLevel);
		this.activity.currentLevelShadowText.setText("LEVEL "
				+ ((DoorsApplication) this.activity.getApplication())
						.currentLevel);

		// backgroundTextureRegion must be set by the subclass's loadResources, which runs before
		// this.
		this.backgroundSprite = new SpriteBackground(new Sprite(0, 0,
				backgroundTextureRegion, activity.getVertexBufferObjectManager()));
		this.setBackground(backgroundSprite);
	}

	/**
	 * Restarts this level.
	 */
	protected void restartLevel() {
		// The flag stops repeated triggers from starting more than one new GameActivity.
		if (!levelPassed) {
			this.levelPassed = true;
			this.onPauseGame();
			// A restart relaunches GameActivity with the same level number and finishes the
			// current one.
			Intent intent = new Intent(this.activity, GameActivity.class);
			intent.putExtra(
					"level", 
					((DoorsApplication) this.activity.getApplication())
							.currentLevel);
			this.activity.startActivity(intent);
			this.activity.finish();
		}
	}

	/**
	 * This method is called to pause this level. It should be overwritten and
	 * child levels should clear all handlers.
	 */
	public abstract void onPauseGame();

	/**
	 * This method is called to resume this level. It should be overwritten and
	 * child levels should recover all registered things.
	 */
	public abstract void onResumeGame();

	/**
	 * Goes to the next level
	 */
	protected void goToNextLevel() {
		if (!levelPassed) {
			this.soundEnterPortal.play();
			this.levelPassed = true;
			this.onPauseGame();
			((DoorsApplication) this.activity.getApplication()).currentLevel++;
			final LevelScene level = ((DoorsApplication) this.activity
					.getApplication()).getCurrentLevel(this.activity);
			((DoorsApplication) this.activity.getApplication()).saveData();
	
			// With no next level nothing else happens: this scene stays paused and levelPassed
			// stays true.
			if (level != null) {
				// Set the inventory for the new level
				level.inventory = this.inventory;
				goToLevel(level);
				// This runs right away, before the fade-in finishes and before the new level's
				// loadResources and createScene.
				level.onResumeGame();
			}
		}
	}

	/**
	 * Fades the screen to black, switches to the specified level and fades
	 * back in.
	 * 
	 * @param level
	 *            the level to show
	 */
	private void goToLevel(final LevelScene level) {
		// blackScreen is attached at most once, since a transition may still be running.
		if (!this.activity.blackScreen.hasParent()) {
			this.activity.gameHUD.attachChild(this.activity.blackScreen);
		}
		// Second half of the transition: fades the black cover away over 1 second and removes it
		// from the HUD.
		final FadeOutModifier fadeOutBlack = new FadeOutModifier(1f) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {
				super.onModifierFinished(pItem);
				activity.blackScreen.detachSelf();
			}
		};
		fadeOutBlack.setAutoUnregisterWhenFinished(true);

		FadeInModifier fadeInBlack = new FadeInModifier(1f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Order: switch the engine to the new scene, dispose this old level, then
						// load and build the new one while the screen is black, and only then
						// start the fade-out.
						activity.removeItemSelected();
						activity.levelScene = level;
						activity.getEngine().setScene(activity.levelScene);
						// Called on the outer, old level, not on the new one. It is paused again
						// first, since the activity may have resumed it during the fade.
						onPauseGame();
						clearResources(); // Clean old resources
						activity.levelScene.loadResources();
						activity.levelScene.createScene();
						activity.restartInventory();
						activity.blackScreen.registerEntityModifier(fadeOutBlack);
					}
				});
		fadeInBlack.setAutoUnregisterWhenFinished(true);
		activity.blackScreen.registerEntityModifier(fadeInBlack);
	}

	/**
	 * Add the specified object to inventory.
	 * 
	 * @param item
	 *            the object to add
	 */
	protected void addItemToInventory(GameObject item) {
		// The first null slot is reused; the array only grows when every slot is full.
		int emptySlot = -1;
		for (int i = 0; i < this.inventory.length; i++) {
			if (this.inventory[i] == null) {
				emptySlot = i;
				break;
			}
		}

		// Create bigger array
		if (emptySlot == -1) {
			// Grows by one slot: a full array of length 3 becomes length 4 and the item goes to
			// index 3.
			GameObject[] tmp = new GameObject[this.inventory.length + 1];
			for (int i = 0; i < this.inventory.length; i++) {
				tmp[i] = this.inventory[i];
			}
			emptySlot = this.inventory.length;
			// After this, other holders of the old array no longer see changes.
			this.inventory = tmp;
		}

		this.inventory[emptySlot] = item;
		this.activity.addItemToInventory(item);
	}

	/**
	 * Remove the specified object from inventory.
	 * 
	 * @param item
	 *            the item to remove
	 */
	protected boolean removeItemFromInventory(GameObject item) {
		// Nulls the first match and shifts every later slot one place left, so items stay packed
		// at the front: [A,B,C] minus A gives [B,C,null]. Only the first copy of a repeated item
		// is removed.
		int removedIndex = -1;
		for (int i = 0; i < this.inventory.length; i++) {
			if (this.inventory[i] == item) {
				removedIndex = i;
				this.inventory[i] = null;
			}
			if (removedIndex != -1) {
				if (i + 1 == this.inventory.length) {
					this.inventory[i] = null;
				} else {
					this.inventory[i] = this.inventory[i + 1];
					this.inventory[i + 1] = null;
				}
			}
		}

		// The activity is told only when the item was found here.
		if (removedIndex == -1) {
			return false;
		} else {
			return this.activity.removeItemFromInventory(item);
		}
	}

	/**
	 * Checks whether the specified {@link RectangularShape} is inside the
	 * screen bounds with the specified offset.
	 * 
	 * @param rectShape
	 *            the {@link RectangularShape} to check
	 * @param offsetX
	 *            the offset X respect the {@link RectangularShape}
	 * @param offsetY
	 *            the offset Y respect the {@link RectangularShape}
	 * @return whether the shape stays inside the screen
	 */
	protected boolean isInsideBounds(RectangularShape rectShape, float offsetX,
			float offsetY) {
		// Tests where the shape would be after moving by the offset: x=1200, width=100, offsetX=0
		// gives 1300 > 1280, so false.
		return 0 <= rectShape.getX() + offsetX
				&& 0 <= rectShape.getY() + offsetY
				&& rectShape.getX() + rectShape.getWidth() + offsetX <= activity.CAMERA_WIDTH
				&& rectShape.getY() + rectShape.getHeight() + offsetY <= activity.CAMERA_HEIGHT;
	}

	/**
	 * Centers the door: a 200-wide door gets x = (1280 - 200) / 2 = 540.
	 */
	protected Sprite createDoor() {
		return createDoor(
				(activity.CAMERA_WIDTH - doorTextureRegion.getWidth()) / 2,
				(activity.CAMERA_HEIGHT - doorTextureRegion.getHeight()) / 2);
	}

	protected Sprite createDoor(float pX, float pY) {
		return new Sprite(pX, pY, doorTextureRegion,
				activity.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// A press is always consumed; a release counts only once the door is open. A press
				// while the panel is still sliding also leaves the level.
				if (pSceneTouchEvent.isActionDown()
						|| (doorOpened && pSceneTouchEvent.isActionUp())) {
					if (doorOpening || doorOpened) {
						goToNextLevel();
						// Removed so later touches on this door do not call goToNextLevel again.
						unregisterTouchArea(this);
					}
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
							pTouchAreaLocalY);
				}
			}
		};
	}

	/**
	 * Creates a clickable door panel
	 * 
	 * @param pX
	 *            x position
	 * @param pY
	 *            y position
	 * 
	 * @return the door panel image
	 */
	protected Sprite createDoorPanel(float pX, float pY) {
		return new Sprite(pX, pY, doorPanelTextureRegion, activity.getVertexBufferObjectManager()) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					if (!doorOpened && !doorOpening) {
						// The panel opens only while the bulb shows tile 1; any other tile ignores
						// the press.
						if (doorBulbSprite.getCurrentTileIndex() == 1) {
							openDoor();
						}
					}
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
	}

	/**
	 * Creates an interactive object to show green or red light to open the door.
	 * 
	 * @param pX
	 *            x position
	 * 
	 * @return the light interactive image
	 */
	protected TiledSprite createDoorBulb(float pX) {
		// Default y places the bulb its full height above y = 0.
		return createDoorBulb(pX, -doorBulbTextureRegion.getHeight());
	}

	/**
	 * Creates an interactive object to show green or red light to open the door.
	 * 
	 * @param pX
	 *            x position
	 * @param pY
	 *            y position
	 * 
	 * @return the light interactive image
	 */
	protected TiledSprite createDoorBulb(float pX, float pY) {
		return new TiledSprite(pX, pY, doorBulbTextureRegion,
				activity.getVertexBufferObjectManager());
	}

	/**
	 * Opens the door by sliding and fading out {@link #doorPanelSprite}
	 */
	private void openDoor() {
		// Set at once so further panel presses are ignored and the door becomes usable while the
		// panel moves.
		this.doorOpening = true;
		this.doorFadeOutModifier = new FadeOutModifier(.5f);
		// Slides the panel right by half its width in 0.5 s, alongside the fade: x=100, width=200
		// moves from 100 to 200.
		this.doorMoveModifier = new MoveXModifier(.5f, doorPanelSprite.getX(),
				doorPanelSprite.getX() + doorPanelSprite.getWidth() / 2) {
			@Override
			protected void onModifierFinished(final IEntity pItem) {
				super.onModifierFinished(pItem);
				// Only the slide's end marks the door opened; the fade's end changes no state.
				doorOpening = false;
				doorOpened = true;
			}
		};
		this.doorFadeOutModifier.setAutoUnregisterWhenFinished(true);
		this.doorMoveModifier.setAutoUnregisterWhenFinished(true);
		this.doorPanelSprite.registerEntityModifier(this.doorFadeOutModifier);
		this.doorPanelSprite.registerEntityModifier(this.doorMoveModifier);
		this.soundDoor.play();
	}
}
