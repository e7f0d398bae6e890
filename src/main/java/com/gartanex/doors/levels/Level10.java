/*
 * Builds a food-chain ordering puzzle in which six animal sprites must be tapped in the order
 * grass, grasshopper, spider, mouse, snake, eagle to switch the door bulb to its second tile.
 * Every handler plays its animal's sound and compares its own place in the chain with the shared
 * counter nextAnimal. A match enlarges the sprite to 1.5 and advances the counter, and a mismatch
 * shrinks all sprites back to scale 1 and restarts the count. loadResources must run before
 * createScene, which builds the sprites from the loaded regions and sounds, and clearResources
 * frees them afterwards.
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
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.debug.Debug;

public class Level10 extends LevelScene
{
	/**
	 * Regions are placed by the atlas build in loadResources, and each backs one sprite in
	 * animalSprites.
	 */
	private TextureRegion tr_eagle, tr_snake, tr_mouse, tr_spider, tr_grasshopper, tr_grass;
	// 1-based position of the animal expected next: grass, grasshopper, spider, mouse, snake, eagle
	private int nextAnimal = 1;
	/**
	 * Indexed in chain order, so the animal at index k matches when nextAnimal equals k + 1. All
	 * six are filled by createScene and read by every handler's reset loop.
	 */
	private Sprite[] animalSprites = new Sprite[6];
	/**
	 * Same index order as animalSprites, filled from the level10 sound assets in loadResources.
	 */
	private final Sound[] animalSounds = new Sound[6];
	
	public Level10(GameActivity pActivity, GameObject[] inventoryObjects) 
	{
		super(pActivity, inventoryObjects);
	}
	
	@Override
	public void loadResources()
	{
		super.loadResources();
	
		// A fresh buildable atlas is made on each load. Every region on it must be created before
		// build runs, because build is what places them.
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024);
		
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.activity, "level10_background.jpg", 0, 0);
		tr_eagle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_eagle.png");
		tr_snake = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_snake.png");
		tr_mouse = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_mouse.png");
		tr_spider = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_spider.png");
		tr_grasshopper = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_grasshopper.png");
		tr_grass = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_grass.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.spritesTextureAtlas, this.activity, "level_doorBulb.png", 2, 1);
		doorTextureRegion =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level10_door.png");
			
		try {
			// Packs the regions with no border or spacing and one pixel of padding each. A build
			// failure is only logged.
			this.spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			this.spritesTextureAtlas.load();
			this.backgroundTextureAtlas.load();
			
			
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e){
			Debug.e(e);
		}
		
		try {
			animalSounds[0] = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity,"level10_grass.ogg"));
			animalSounds[1] = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity,"level10_grasshopper.ogg"));
			animalSounds[2] = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity,"level10_spider.ogg"));
			animalSounds[3] = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity,"level10_mouse.ogg"));
			animalSounds[4] = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity,"level10_snake.ogg"));
			animalSounds[5] = (SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity,"level10_eagle.ogg"));
		}catch (final IOException e) {
			Debug.e(e);
		}		
	}
	
	@Override
	public void clearResources()
	{
		super.clearResources();
		
		// Both loops share one counter. They assume createScene has filled every sprite slot and
		// that every sound loaded.
		int i;
		
		for (i = 0; i < animalSprites.length; i++){
			animalSprites[i].dispose();
		}
		
		for (i = 0; i < animalSounds.length; i++){
			animalSounds[i].release();
		}
	
		this.spritesTextureAtlas.unload();
	}
	
	/**
	 * Empty, so pausing keeps nextAnimal and the sprite scales unchanged.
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
		// Bulb coordinates are relative to the door it is attached to. x centres it on the door
		// and shifts it 19 units left, and y puts it above the door's top edge with 2 units of
		// overlap. For a 300-wide door and a 60-wide bulb, x is 120 - 19 = 101.
		doorBulbSprite = createDoorBulb(((doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2) - 19, -doorBulbTextureRegion.getHeight() + 2);
		doorPanelSprite = createDoorPanel(86, 137);

		// The eagle is built first but sits last in the chain, at index 5.
		animalSprites[5] = new Sprite(787, 12 , tr_eagle, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){			
				if(pSceneTouchEvent.isActionDown()){
					animalSounds[5].play();
					
					// The eagle does not advance nextAnimal, so tapping it again re-lights the bulb.
					// Nothing shown here turns the bulb off once it is lit.
					if(nextAnimal == 6){
						// Only the eagle switches the bulb, and only after the five earlier
						// animals were tapped in order with no mismatch between them.
						setScale(1.5f);
						doorBulbSprite.setCurrentTileIndex(1);
					}else{
						// Wrong step, for example the eagle tapped while nextAnimal is 3: every
						// sprite returns to scale 1 and the chain restarts at grass.
						for (int k = 0; k < animalSprites.length; k++){
							animalSprites[k].setScale(1f);
						}
						nextAnimal = 1;
					}
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		
		animalSprites[4] = new Sprite(175, 243, tr_snake, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){			
				if(pSceneTouchEvent.isActionDown()){
					animalSounds[4].play();

					// A correct step advances nextAnimal and enlarges the animal to mark progress. A second
					// tap on the same animal no longer matches nextAnimal, so it resets.
					if(nextAnimal == 5){
						nextAnimal++;
						setScale(1.5f);
					}else{
						for (int k = 0; k < animalSprites.length; k++){
							animalSprites[k].setScale(1f);
						}
						nextAnimal = 1;
					}
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		
		animalSprites[3] = new Sprite(935, 529, tr_mouse , activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){			
				if(pSceneTouchEvent.isActionDown()){
					animalSounds[3].play();

					// Trace: grass, grasshopper, then mouse gives nextAnimal 1, 2, 3. The mouse
					// needs 4, so it resets all sprites and the count to 1.
					if(nextAnimal == 4){
						nextAnimal++;
						setScale(1.5f);
					}else{
						for (int k = 0; k < animalSprites.length; k++){
							animalSprites[k].setScale(1f);
						}
						nextAnimal = 1;
					}
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		
		animalSprites[2] = new Sprite(1155, 243, tr_spider, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){			
				if(pSceneTouchEvent.isActionDown()){
					animalSounds[2].play();

					if(nextAnimal == 3){
						nextAnimal++;
						setScale(1.5f);
					}else{
						for (int k = 0; k < animalSprites.length; k++){
							animalSprites[k].setScale(1f);
						}
						nextAnimal = 1;
					}
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		
		animalSprites[1] = new Sprite(283, 682, tr_grasshopper, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){			
				if(pSceneTouchEvent.isActionDown()){
					
					animalSounds[1].play();

					if(nextAnimal == 2){
						nextAnimal++;
						setScale(1.5f);
					}else{
						for (int k = 0; k < animalSprites.length; k++){
							animalSprites[k].setScale(1f);
						}
						nextAnimal = 1;
					}
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		
		animalSprites[0] = new Sprite(1, 667, tr_grass, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){			
				if(pSceneTouchEvent.isActionDown()){
					animalSounds[0].play();

					if(nextAnimal == 1){
						nextAnimal++;
						setScale(1.5f);
					}else{
						// Grass restarts the sequence, so it counts as the first correct tap
						for (int k = 1; k < animalSprites.length; k++){
							// Starting at 1 skips the grass itself. Any nextAnimal other than 1
							// means grass was already tapped correctly and enlarged, and it stays
							// enlarged as the new first step.
							animalSprites[k].setScale(1f);
						}
						nextAnimal = 2;
					}
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;			
			}
		};

		// The bulb and panel are children of the door, so their positions and drawing follow it.
		// The door is attached before the animals, which therefore draw over it.
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		attachChild(doorSprite);

		// Each animal is both attached and registered; without registerTouchArea its handler would
		// never fire.
		for (int k = 0; k < animalSprites.length; k++){
			attachChild(animalSprites[k]);
			registerTouchArea(animalSprites[k]);
		}

		registerTouchArea(doorPanelSprite);	
		registerTouchArea(doorSprite);	
	}
}
