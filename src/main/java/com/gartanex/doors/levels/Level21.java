/*
 * Builds a level where the door bulb switches to its second tile once both wire fences over the
 * door are cut with the pliers. The pliers lie under a patch of sand. The player picks up the
 * shovel from the floor and uses it on the sand, which removes the sand and exposes the pliers to
 * be picked up in turn. Each touchable sprite is an anonymous Sprite subclass whose onAreaTouched
 * acts only on a finger-down event, checks the item selected in the activity, and then unregisters
 * itself so it acts once. The sound and sprite atlas loaded in loadResources are freed in
 * clearResources.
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

public class Level21 extends LevelScene {

	/**
	 * Two fences; the sprite array takes its length from this array, and the loops in createScene
	 * and in the fence touch handler rely on both arrays having the same length.
	 */
	private ITextureRegion[] wireFencesTextureRegions = new ITextureRegion[2];
	private Sprite[] wireFencesSprites = new Sprite[wireFencesTextureRegions.length];
	
	private ITextureRegion pliersTextureRegion, shovelTextureRegion,
		sandTextureRegion;
	private Sprite pliersSprite, shovelSprite, sandSprite;
	
	private Sound pliersSound;
	
	public Level21(GameActivity activity, GameObject inventory[]) {
		super(activity, inventory);
	}
	
	@Override
	public void onPauseGame() {
		
	}

	@Override
	public void onResumeGame() {
		
	}

	@Override
	public void loadResources() {
		super.loadResources();
		// Sized 1024x1024 to hold every region created below; all regions must be added before
		// build() lays them out.
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(),
				1024,
				1024);
		
		// The background goes into the inherited background atlas at its origin, not into the
		// buildable atlas.
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				backgroundTextureAtlas,
				activity,
				"level21_background.jpg",
				0,
				0);
		
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level3_door.png");
		
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level3_extra.png");
		
		// Two tiles side by side; tile 1 is set by the fence handler once every fence is hidden.
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				spritesTextureAtlas,
				activity,
				"level_doorBulb.png",
				2, 1);
		
		wireFencesTextureRegions[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level21_wireFence1.png");
		
		wireFencesTextureRegions[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level21_wireFence2.png");
		
		pliersTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level21_pliers.png");
		
		shovelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level21_shovel.png");
		
		sandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas,
				activity,
				"level21_sand.png");
		backgroundTextureAtlas.load();
		try {
			// Packs the regions with 1 pixel of padding around each; if packing fails the error is
			// only logged and load() is skipped.
			spritesTextureAtlas.build(
					new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		try {
			// On a read error the sound stays unassigned and only a log entry is made.
			pliersSound = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(),
					activity,
					"level21_pliers.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// Releases this level's sound and unloads its sprite atlas after the superclass cleanup.
		pliersSound.release();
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
		doorBulbSprite = createDoorBulb(
				(doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2
				- 13);
		
		/**
		 * Create the door panel
		 */
		doorPanelSprite = createDoorPanel(
				(doorTextureRegion.getWidth() - doorPanelTextureRegion.getWidth()) / 2
				- 9,
				36 + ((doorTextureRegion.getHeight() - doorPanelTextureRegion.getHeight()) / 2));
		
		/**
		 * Wire Fences
		 */
		for (int i = 0; i < wireFencesTextureRegions.length; i++) {
			// Fence 0 sits 20 pixels above the door's vertical midpoint and fence 1 is flush with
			// the door's bottom edge; coordinates are local to the door, since the fences become
			// its children.
			float y;
			if (i == 0)	y = doorTextureRegion.getHeight() / 2 - 20;
			else y = doorTextureRegion.getHeight() - wireFencesTextureRegions[i].getHeight();
			
			// Each fence is centred horizontally on the door: for a 300 wide door and a 200 wide
			// fence, x = (300 - 200) / 2 = 50.
			wireFencesSprites[i] = new Sprite(
					((doorTextureRegion.getWidth() - wireFencesTextureRegions[i].getWidth()) / 2),
					y,
					wireFencesTextureRegions[i],
					activity.getVertexBufferObjectManager()) {
						@Override
						public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
								final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
							// Finger-down events are always consumed, even when the pliers are not
							// selected; other event kinds go to the default Sprite handling.
							boolean touched = true;
							
							if (pSceneTouchEvent.isActionDown()) {
								if(activity.isItemActivated() 
										&& activity.selectedItemSprite.getUserData() == GameObject.PLIERS) {
									pliersSound.play();
									// Hiding rather than detaching keeps the sprite readable in
									// wireFencesSprites for the visibility check below.
									this.setVisible(false);
									boolean allHidden = true;
									// Non-short-circuit AND over every fence, including the one
									// just hidden; if fence 1 is cut first, fence 0 is still
									// visible and allHidden stays false.
									for (Sprite w: wireFencesSprites) allHidden = allHidden & !w.isVisible();
									if (allHidden) doorBulbSprite.setCurrentTileIndex(1);
									// Removing the touch area makes a hidden fence ignore further
									// taps.
									Level21.this.unregisterTouchArea(this);
								}
							} else {
								touched = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
							}
							return touched;
						}
			};
		}
	
		/**
		 * Sand
		 */
		sandSprite = new Sprite(
				(activity.CAMERA_WIDTH - sandTextureRegion.getWidth()) / 2,
				activity.CAMERA_HEIGHT - sandTextureRegion.getHeight(),
				sandTextureRegion,
				activity.getVertexBufferObjectManager()) {
					// Sand is centred on the bottom edge of the camera; a finger-down with the
					// shovel selected removes it for good and exposes the pliers drawn beneath it.
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {
						boolean touched = true;
						
						if (pSceneTouchEvent.isActionDown()) {
							if (activity.isItemActivated() 
									&& activity.selectedItemSprite.getUserData() == GameObject.SHOVEL) {
								Level21.this.unregisterTouchArea(this);
								// Unregistering first stops the scene from routing touches to the
								// sand once it is out of the scene graph.
								this.detachSelf();
							}
						} else {
							touched = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						}
						return touched;
					}
		};
		
		/**
		 * Pliers
		 */
		pliersSprite = new Sprite(
				((sandSprite.getWidth() - pliersTextureRegion.getWidth()) / 2) + sandSprite.getX(),
				sandSprite.getY() + sandSprite.getHeight() - pliersTextureRegion.getHeight(),
				pliersTextureRegion,
				activity.getVertexBufferObjectManager()) {
					// Any finger-down picks up the pliers, whatever item is active; the inventory
					// entry is the user data set right after construction.
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						boolean touched = true;
						
						if(pSceneTouchEvent.isActionDown()) {
							soundItem.play();
							addItemToInventory((GameObject)this.getUserData());	
							Level21.this.unregisterTouchArea(this);
							this.detachSelf();
						}
						else touched = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						
						return touched;
					}
		};
		// Must be set before the first touch, because the handler casts this value to the item it
		// adds to the inventory.
		pliersSprite.setUserData(GameObject.PLIERS);
		
		/**
		 * Shovel
		 */
		shovelSprite = new Sprite(
				800,
				activity.CAMERA_HEIGHT - shovelTextureRegion.getHeight(),
				shovelTextureRegion,
				activity.getVertexBufferObjectManager()) {
					// Same pick-up logic as the pliers, for the shovel lying at x = 800 on the
					// bottom edge of the camera.
					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
							final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						boolean touched = true;
						
						if(pSceneTouchEvent.isActionDown()) {
							soundItem.play();
							addItemToInventory((GameObject)this.getUserData());	
							Level21.this.unregisterTouchArea(this);
							this.detachSelf();
						}
						else touched = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
						
						return touched;
					}
		};
		shovelSprite.setUserData(GameObject.SHOVEL);
		
		/**
		 * Attach children to the door
		 */
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		// Fences are attached after the bulb and panel, so they are drawn over them.
		for(Sprite w: wireFencesSprites) doorSprite.attachChild(w);
		
		/**
		 * Attach children to scene
		 */
		attachChild(doorSprite);
		attachChild(pliersSprite);
		attachChild(shovelSprite);
		// Sand is attached after the pliers, so it is drawn on top and hides them until it is dug
		// away.
		attachChild(sandSprite);
		
		/**
		 * Set touch areas
		 */
		registerTouchArea(sandSprite);
		// Every interactive sprite is registered here; the handlers above unregister themselves
		// once used.
		registerTouchArea(shovelSprite);
		registerTouchArea(pliersSprite);
		for(Sprite w: wireFencesSprites) registerTouchArea(w);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}
}
