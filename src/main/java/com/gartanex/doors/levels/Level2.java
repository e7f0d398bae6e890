/*
 * Builds a room where five stacked ice-block images cover the door. Each tap with the hammer item
 * active removes the current block, plays its sound and shows the next block. Revealing the fifth
 * block switches the door bulb to its second tile and makes the door and its panel touchable.
 * loadResources fills the regions and sounds that createScene turns into sprites, and
 * clearResources disposes those sprites, releases the sounds and unloads the level's atlases.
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
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.debug.Debug;

public class Level2 extends LevelScene {

	private ITextureRegion[] trIceBlock = new TextureRegion[5];
	/**
	 * Each ice image gets its own 551x574 atlas, with its region placed at (0,0).
	 */
	private BitmapTextureAtlas[] btaIceBlock = new BitmapTextureAtlas[5];
	private Sprite[] spriteIceBlock = new Sprite[5];
	/**
	 * There are four sounds for five blocks because only blocks 0–3 ever receive a touch. Breaking
	 * block 3 reveals block 4 without registering it.
	 */
	private final Sound[] iceSounds = new Sound[4];

	public Level2(GameActivity activityRef, GameObject[] inventory) {
		super(activityRef, inventory);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		
		// The door, bulb and panel regions are packed into this atlas by the builder before it is
		// loaded. A build failure is only logged, and the atlas is then never loaded.
		spritesTextureAtlas  = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		
		for (int i = 0; i < btaIceBlock.length; i++) {
			btaIceBlock[i] = new BitmapTextureAtlas(activity.getTextureManager(), 551, 574);
		}
		
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level2_background.jpg", 0, 0);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level2_door.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level2_doorPanel.png");
		for (int i = 0; i < trIceBlock.length; i++) {
			trIceBlock[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(btaIceBlock[i], activity, "level2_iceBlock" + (i + 1) + ".png", 0, 0);
		}
		
		try {
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (final TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		backgroundTextureAtlas.load();
		
		for (int i = 0; i < btaIceBlock.length; i++) {
			btaIceBlock[i].load();
		}
		
		try {
			// An IOException ends the try block, so no sounds after the failing file are created.
			for (int i = 0; i < iceSounds.length; i++) {
				iceSounds[i] = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level2_ice" + (i + 1) + ".ogg");
			}
		} catch (final IOException e) {
			Debug.e(e);
		}
	}
	
	@Override
	public void clearResources() {
		super.clearResources();
		
		for (int i = 0; i < spriteIceBlock.length; i++) {
			spriteIceBlock[i].dispose();
		}
		
		for (int i = 0; i < iceSounds.length; i++) {
			iceSounds[i].release();
		}
		
		spritesTextureAtlas.unload();
		
		for (int i = 0; i < btaIceBlock.length; i++) {
			btaIceBlock[i].unload();
		}
	}

	@Override
	public void createScene() {
		super.createScene();
		
		//-----------------doorSprite-----------------
		doorSprite = createDoor();
		//--------------doorBulbSprite----------------
		doorBulbSprite = createDoorBulb(170);
		//-------------doorPanelSprite----------------
		doorPanelSprite = createDoorPanel(85, 131);
	
		for (int i = 0; i < spriteIceBlock.length; i++) {
			final int INDEX = i;//статичность переключателя бл/ч нужна для работы некоторых событий
			// Each image is centred on the camera, then shifted 18 pixels right and 10 pixels up.
			spriteIceBlock[i] = new Sprite((activity.CAMERA_WIDTH - trIceBlock[i].getWidth()) / 2 + 18, ((activity.CAMERA_HEIGHT - trIceBlock[i].getHeight()) / 2) - 10, trIceBlock[i], activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(	TouchEvent pSceneTouchEvent, 	float pTouchAreaLocalX, 	float pTouchAreaLocalY) {
					// Only an action-down with the hammer as the active item breaks a block. All
					// other touches go to the default handler.
					if (pSceneTouchEvent.isActionDown() && activity.isItemActivated()
							&& activity.selectedItemSprite.getUserData() == GameObject.HAMMER){
						iceSounds[INDEX].play();
						
						detachSelf();
						unregisterTouchArea(this);
						
						// INDEX+1 is at most 4, because block 4 is never registered and so its
						// handler never runs.
						spriteIceBlock[INDEX+1].setVisible(true);
						// Block 4 becomes visible only when block 3 breaks. For example, tapping
						// block 1 shows and registers block 2, while tapping block 3 shows block
						// 4, sets bulb tile 1 and registers the panel and the door.
						if(spriteIceBlock[4].isVisible()){
							doorBulbSprite.setCurrentTileIndex(1);
							
							// The door and its panel only become touchable from this point,
							// because createScene never registers them.
							registerTouchArea(doorPanelSprite);
							registerTouchArea(doorSprite);
						}
						else registerTouchArea(spriteIceBlock[INDEX+1]);
					}else return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

					return true;
				}
			};
		}
		
		// Only block 0 starts visible, and each of the others is revealed by breaking the block
		// before it.
		for (int i = 0; i < spriteIceBlock.length; i++) {
			if(i == 0) spriteIceBlock[i].setVisible(true);
			else spriteIceBlock[i].setVisible(false);
		}
		
		// The blocks are attached after the door, so they are drawn over it.
		attachChild(doorSprite);
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		
		for (int i = 0; i < spriteIceBlock.length; i++) {
			attachChild(spriteIceBlock[i]);
		}
		
		// Only the first block is touchable at the start, and each block registers the next one as
		// it breaks.
		registerTouchArea(spriteIceBlock[0]);
	}

	@Override
	public void onPauseGame() {
	}

	@Override
	public void onResumeGame() {
	}

}
