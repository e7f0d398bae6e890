/*
 * Level scene where the player taps a crystal wall with the hammer item through three stages, then
 * enters a four-digit code on two digit buttons to light the door bulb. loadResources fills three
 * sprite atlases and the sounds, createScene builds the wall, the 0 and 1 buttons and the door
 * with its bulb and panel, and clearResources releases what loadResources made, so it must run
 * after it. Both digit buttons write the shared digit field and call verificateAnswer, which moves
 * the index field through the code and resets digit to -1.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.debug.Debug;

public class Level23 extends LevelScene{
	private TiledSprite wall;
	private BuildableBitmapTextureAtlas spritesTextureAtlas2;
	private BuildableBitmapTextureAtlas spritesTextureAtlas3;
	private ITiledTextureRegion wallTextureRegion;
	private ITiledTextureRegion number0TextureRegion;
	private ITiledTextureRegion number1TextureRegion;
	private TiledSprite cero;
	private TiledSprite one;
	/**
	 * How many digits of the code have been matched, from 0 to 3; it stays at 3 once the code is
	 * complete.
	 */
	private int index=0;
	/**
	 * The last button pressed, 0 or 1, set just before verificateAnswer and reset to -1 by it.
	 */
	private int digit=-1;
	private Sound switchSound;
	/**
	 * One sound for each of the three hammer hits on the wall.
	 */
	private Sound[] glassSounds=new Sound[3];

	public Level23(GameActivity activity, GameObject[] inventoryGame) {
		super(activity, inventoryGame);
	}
	@Override
	public void loadResources() {
		super.loadResources();
		
		spritesTextureAtlas=new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		// Sized to hold the four-tile crystal strip.
		spritesTextureAtlas3=new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1200, 510);
		spritesTextureAtlas2=new BuildableBitmapTextureAtlas(activity.getTextureManager(), 500, 500);
		
		
		backgroundTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level23_background.jpg",0,0);
		
		doorTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level17_door.png");
		
		
		doorBulbTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		
		doorPanelTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level17_doorPanel.png");
		// Four tiles: the first wall stage and the three further stages, one shown per hammer hit.
		wallTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas3, activity, "level23_crystal.png", 4, 1);
		
		// Two tiles each: 0 when released, 1 while pressed.
		number0TextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas2, activity, "level23_number0.png", 2, 1);
		number1TextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas2, activity, "level23_number1.png", 2, 1);
		backgroundTextureAtlas.load();
		try {
			// Each buildable atlas has to be built, which packs the regions created above, before
			// it is loaded.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas3.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
			spritesTextureAtlas2.load();
			spritesTextureAtlas3.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		try {
			switchSound=SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level_switch.ogg");
			for (int i = 0; i < glassSounds.length; i++) {
				// For i from 0 to 2 this loads level2_ice2.ogg, level2_ice3.ogg and
				// level2_ice4.ogg.
				glassSounds[i]=SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level2_ice"+(i+2)+".ogg");
			}
		} catch (IOException e) {
			Debug.e(e);
		}
	}
	@Override
	public void clearResources() {
		super.clearResources();
		for (int i = 0; i < glassSounds.length; i++) {
			glassSounds[i].release();
		}
		switchSound.release();
	
		spritesTextureAtlas.unload();
		spritesTextureAtlas2.unload();
		spritesTextureAtlas3.unload();
		
	}
	@Override
	public void createScene() {
		super.createScene();
		
		doorSprite=createDoor();
		doorBulbSprite=createDoorBulb(170, -27);
		doorPanelSprite=createDoorPanel(80, 120);
		
		
		
	
		wall=new TiledSprite(50, 205, wallTextureRegion, activity.getVertexBufferObjectManager())
		{
			// Number of hammer hits so far, which also picks the next sound and tile.
			private int frame;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
						// Only a press while the hammer is the activated item counts, but any
						// other press is still consumed by returning true.
						if(activity.isItemActivated())
							if(activity.selectedItemSprite.getUserData()==GameObject.HAMMER)
							{
								// The sound index is frame before the increment, so hits 1, 2 and
								// 3 play sounds 0, 1 and 2 and show tiles 1, 2 and 3.
								glassSounds[frame].play();
								frame++;
								
								if(frame<4)
								wall.setCurrentTileIndex(frame);
								// After the third hit the wall stops taking touches, so frame is
								// never 3 when it indexes the three-entry glassSounds.
								if(frame==3)
								unregisterTouchArea(this);
								
								
							}
					return true;
				}else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		// Placed inside the wall's area, a third of its width and height in from its corner,
		// shifted by fixed offsets.
		cero=new TiledSprite(wall.getX()+wall.getWidth()/3-30, wall.getY()+wall.getHeight()/3+30, number0TextureRegion, activity.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					// A press records the digit and checks it at once, then shows the pressed tile
					// until release.
					digit=0;
					verificateAnswer();
					cero.setCurrentTileIndex(1);
				}else if(pSceneTouchEvent.isActionUp())
					cero.setCurrentTileIndex(0);
				else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return true;
			}
		};
		// Two tile widths right of the 0 button less 70 pixels, at the same height.
		one=new TiledSprite(cero.getX()+number1TextureRegion.getWidth()*2-70, wall.getY()+wall.getHeight()/3+30, number1TextureRegion, activity.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					digit=1;
					verificateAnswer();
					one.setCurrentTileIndex(1);
				}else if(pSceneTouchEvent.isActionUp())
					one.setCurrentTileIndex(0);
				else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return true;
			}
		};
	
		
		
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		
		attachChild(doorSprite);
		attachChild(cero);
		attachChild(one);
		// Attached last so the wall is drawn over the digit buttons.
		attachChild(wall);
		
		registerTouchArea(wall);
		registerTouchArea(cero);
		registerTouchArea(one);
		
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
		
	}
	
	// Lights the door bulb once the digits 1, 0, 1, 1 are entered in order
	public void verificateAnswer(){
		// Every press plays the switch sound, whether or not it matches.
		switchSound.play();
		switch (index) {
		case 0:
			if(digit!=1)
				index=0;
			else
				index=1;
			digit=-1;
			break;
			
		// The only wrong digit here is a 1, which can itself start the code, so index stays 1
		// instead of falling to 0.
		case 1:
			if(digit!=0)
				index=1;
			else
				index=2;			
			digit=-1;
			break;
		// For example presses 1, 0, 0 reach index 2 and then return to 0.
		case 2:
			if(digit!=1)
				index=0;
			else
				index=3;			
			digit=-1;
			break;
		// For presses 1, 0, 1, 1 index goes 1, 2, 3 and the last 1 lights the bulb while index
		// stays 3; a 0 here sets index to 0 but leaves the bulb as it is.
		case 3:
			if(digit!=1)
				index=0;
			else
				doorBulbSprite.setCurrentTileIndex(1);			
			digit=-1;
			break;
	
		
		}
	}

	@Override
	public void onPauseGame() {
	}

	@Override
	public void onResumeGame() {
	}

}
