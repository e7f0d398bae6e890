/*
 * Builds a one-door puzzle scene on top of LevelScene. loadResources packs this level's images and
 * sounds, createScene builds the sprites and their touch handlers from them, and clearResources
 * frees both, so the three must run in that order. The player picks up the hammer into the
 * inventory, then, with the hammer selected, taps the glass four times to break it. The last break
 * sets canTouchButton, which lets the button be pressed once to switch the door bulb to its second
 * tile. Each step unregisters its own touch area once done, so it cannot repeat.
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

public class Level1 extends LevelScene 
{
	private ITextureRegion trButton, trHammer;
	private ITiledTextureRegion trGlass;
	private TiledSprite spriteGlass;
	private Sprite spriteButton, spriteHammer;
	private Sound soundButton;
	private final Sound[] glassSounds = new Sound[2];
	/**
	 * Set only by the fourth glass break. Until then, taps on the button fall through to the
	 * default handler.
	 */
	private boolean canTouchButton;
	
	public Level1(GameActivity pActivity, GameObject[] inventoryObjects) 
	{
		super(pActivity, inventoryObjects);
	}
	
	@Override
	public void loadResources()
	{
		super.loadResources();
	
		// A fresh buildable atlas is made on each load. The regions below are only placed inside
		// it when build runs, so every createFromAsset on it must come first.
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024);
		
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.activity, "level1_background.jpg", 0, 0);
		doorTextureRegion =  BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.spritesTextureAtlas, this.activity, "level1_door.png", 1, 1);
		// Two tiles in one row: tile 0 shows at start and tile 1 is set by the button press.
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.spritesTextureAtlas, this.activity, "level_doorBulb.png", 2, 1);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level1_doorPanel.png");
		// Five frames in one row, tiles 0 to 4; the glass handler steps through them one per
		// hammer tap and stops at 4.
		trGlass = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.spritesTextureAtlas, this.activity, "level1_glass.png", 5, 1);
		trHammer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level1_hammer.png");
		trButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level1_button.png");

		try {
			// Packs the regions with no border or spacing and one pixel of padding around each. On
			// failure the error is only logged and loading goes on.
			this.spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			this.spritesTextureAtlas.load();
			
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e){
			Debug.e(e);
		}
		
		this.backgroundTextureAtlas.load();
		
		try {
			this.soundButton = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity, "level_switch.ogg"));	
			
			// Slot 0 gets level1_glass1.ogg, played on the cracking taps, and slot 1 gets
			// level1_glass2.ogg, played on the final break.
			for (int i = 0; i < glassSounds.length; i++){
				glassSounds[i] = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity, "level1_glass" + (i + 1) + ".ogg"));					
			}
		}catch (final IOException e) {
			Debug.e(e);
		}
	}
	
	@Override
	public void clearResources()
	{
		// Needs createScene to have run, since the sprites disposed here are only created there.
		super.clearResources();
		spriteHammer.dispose();
		spriteGlass.dispose();
		spriteButton.dispose();
		soundButton.release();

		for (int i = 0; i < glassSounds.length; i++){
			glassSounds[i].release();
		}
	
		this.spritesTextureAtlas.unload();
	}
	
	/**
	 * Empty, so pausing and resuming leave canTouchButton and the glass tile as they are.
	 */
	@Override
	public void onPauseGame() 
	{
		
		
	}

	@Override
	public void onResumeGame() 
	{
		
		
	}

	@Override
	public void createScene() 
	{										
		super.createScene();

		doorSprite = createDoor();
		doorBulbSprite = createDoorBulb(170);
		doorPanelSprite = createDoorPanel(85, 131);
		
		spriteGlass = new TiledSprite(758, 545, trGlass, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){			
				// Reacts only to a press while an item is activated and that item's user data is
				// GameObject.HAMMER, the value set on the hammer below; other touches go to the
				// default handler.
				if(pSceneTouchEvent.isActionDown() && activity.isItemActivated() && 
					activity.selectedItemSprite.getUserData() == GameObject.HAMMER){

					// Trace from tile 0: taps one to three reach tiles 1, 2 and 3 and play the
					// first sound. Tap four reaches 4, plays the second sound, enables the button
					// and removes the glass from touch handling, so the index never passes the
					// last tile.
					setCurrentTileIndex(getCurrentTileIndex() + 1);			

					if (getCurrentTileIndex() == 4){
						glassSounds[1].play();
						canTouchButton = true;
						unregisterTouchArea(this);						
					}else{
						glassSounds[0].play();
					}			
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);				
				}
							
				return true;
			}
		};
		
		spriteHammer = new Sprite(149, 495, trHammer,activity.getVertexBufferObjectManager()){		
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if(pSceneTouchEvent.isActionDown()){
					soundItem.play();
					
					// Passes the GameObject stored by setUserData below, which must be set before
					// the first touch. The hammer then leaves both the touch list and the scene.
					addItemToInventory((GameObject) getUserData());
					unregisterTouchArea(this);
					detachSelf();
				}else{	
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				
				return true;
			}
		};
		
		spriteButton = new Sprite(764, 592, trButton, activity.getVertexBufferObjectManager()) 
		{				
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				if(canTouchButton && pSceneTouchEvent.isActionDown()){
					// Moves the button 10 units down to look pressed, then shows bulb tile 1.
					// Unregistering keeps it from sinking again on later taps.
					setY(getY() + 10);
					doorBulbSprite.setCurrentTileIndex(1);
					soundButton.play();
					unregisterTouchArea(this);
				}else{	
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				
				return true;					
			}	
		};
		
		
		spriteHammer.setUserData(GameObject.HAMMER);
			
		// Children draw in attach order, so the door, glass and hammer draw over the button
		// attached first.
		attachChild(spriteButton);	
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		attachChild(doorSprite);
		attachChild(spriteGlass);
		attachChild(spriteHammer);
		registerTouchArea(spriteHammer);
		registerTouchArea(spriteGlass);
		registerTouchArea(spriteButton);
		registerTouchArea(doorPanelSprite);	
		registerTouchArea(doorSprite);	
		
	}
}
