/*
 * Runs a random slot machine with three tiled reels inside the machine sprite, each showing a
 * random tile. Releasing the handle rerolls all three reels and lights the door bulb when all
 * three tiles match. The handle, its base and the reels are children of the machine, so their
 * coordinates are relative to the machine's top-left corner. Resources must load before
 * createScene, and clearResources removes the touch areas and children and then frees the sprites,
 * sound and atlases.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;
import java.util.Random;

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

public class Level20Copy extends LevelScene {
	//SPRITES
	private Sprite slotMachine,handleBase,handle;
	/**
	 * The three reels, whose shown tile index is the symbol compared in spin.
	 */
	private TiledSprite[] alternatives = new TiledSprite[3];
	private Sound slotMachineSound;
	private final Random random = new Random();
	private BuildableBitmapTextureAtlas spritesTextureAtlas2;
	//TEXTURE REGIONS
	private ITiledTextureRegion alternativesTextureRegion;
	private ITextureRegion handleBaseTextureRegion;
	private ITextureRegion handleTextureRegion;
	private ITextureRegion slotMachineTextureRegion;
	//REFERENCES	
	private final int maxPossibilities;
	public Level20Copy(GameActivity activity, GameObject[] inventory) {
		super(activity,inventory);
		maxPossibilities=7;
	}

	@Override
	public void loadResources() {
		super.loadResources();		
		spritesTextureAtlas=new BuildableBitmapTextureAtlas(activity.getTextureManager(),1024,1024);
		spritesTextureAtlas2=new BuildableBitmapTextureAtlas(activity.getTextureManager(),1024,1024);
		backgroundTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level20_background.jpg",0,0);
		doorTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level20_door.png");
		doorBulbTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png",2, 1);
		doorPanelTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity,"level20_doorPanel.png");
		// The element sheet is split into a grid of 5 columns and 2 rows of tiles, indexed 0 to 9.
		alternativesTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level20_elements.png",5, 2);
		handleBaseTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level20_handleBase.png");
		handleTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level20_handle.png");
		slotMachineTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity,"level20_slotMachine.png");	
		backgroundTextureAtlas.load();
		try {
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));				
			spritesTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));				
			spritesTextureAtlas.load();
			spritesTextureAtlas2.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		// SONIDO
		try {
			slotMachineSound= SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level20_slotMachine.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}
	@Override
	public void clearResources() {
		// Removes touch areas and children itself before disposing the background and machine
		// sprites and unloading all three atlases.
		clearTouchAreas();
		detachChildren();		
		backgroundSprite.getSprite().dispose();
		slotMachine.dispose();
		slotMachineSound.release();
		backgroundTextureAtlas.unload();
		spritesTextureAtlas.unload();
		spritesTextureAtlas2.unload();
	}
	@Override
	public void createScene() {
		super.createScene();
		doorSprite=createDoor();
		doorBulbSprite=createDoorBulb(168);
		doorPanelSprite=createDoorPanel(80, 131);
		//ALTERNATIVOS
		for (int i=0;i<alternatives.length;i++) {
			// The reels sit side by side, one tile width apart, from x=33 at y=84 in the machine's
			// local space; e.g. with tiles 60 wide they are at x = 33, 93 and 153.
			alternatives[i]=new TiledSprite(33 + i * alternativesTextureRegion.getWidth(), 84, alternativesTextureRegion, activity.getVertexBufferObjectManager());
			// Each reel starts on a random tile, so a fresh scene can already show three equal
			// symbols, but the bulb changes only in spin.
			alternatives[i].setCurrentTileIndex(random.nextInt(maxPossibilities));
		}
		//MAQUINA TRAGAGONAS
		slotMachine=new Sprite(800, activity.CAMERA_HEIGHT - slotMachineTextureRegion.getHeight() - 100, slotMachineTextureRegion, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return true;
			}
		};
		// The handle is placed at the machine's right edge and centered vertically, in the
		// machine's local coordinates.
		handle=new Sprite(slotMachine.getWidth(), (slotMachine.getHeight() - handleTextureRegion.getHeight()) / 2, handleTextureRegion, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setFlippedVertical(true);
					return true;
				} else if (pSceneTouchEvent.isActionUp()|| pSceneTouchEvent.isActionOutside()) {
					spin();
					setFlippedVertical(false);
					return true;
				} else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		
		};
		// The base takes the same local spot as the handle, and because it is attached after the
		// handle it draws over it.
		handleBase=new Sprite(slotMachine.getWidth(), (slotMachine.getHeight() - handleBaseTextureRegion.getHeight()) / 2, handleBaseTextureRegion, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return true;
			}
		};
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		 this.attachChild(doorSprite);
		// Reels attach before the handle and base, so they draw beneath them and above the machine
		// image.
		for (int i=0;i<alternatives.length;i++) {
			slotMachine.attachChild(alternatives[i]);
		}
		slotMachine.attachChild(handle);
		slotMachine.attachChild(handleBase);
		attachChild(slotMachine);
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
		// The handle and base are registered on the scene although they are children of the
		// machine; touch tests convert scene points into each sprite's local space.
		this.registerTouchArea(slotMachine);
		this.registerTouchArea(handleBase);
		this.registerTouchArea(handle);
		this.registerTouchArea(doorPanelSprite);
		this.registerTouchArea(doorSprite);
	}
	/**
	 * Rerolls all three reels and then compares the tiles they show.
	 */
	private void spin() {
		for (TiledSprite sprite : alternatives)
			sprite.setCurrentTileIndex(random.nextInt(maxPossibilities));
		int alternativa1 = alternatives[0].getCurrentTileIndex();
		int alternativa2 = alternatives[1].getCurrentTileIndex();
		int alternativa3 = alternatives[2].getCurrentTileIndex();
		// Only a three-way match sets the lit tile; a failed spin leaves the bulb in whatever
		// state it had, so once lit it stays lit.
		if (alternativa1 == alternativa2 && alternativa2 == alternativa3) {
			doorBulbSprite.setCurrentTileIndex(1);
		}
	}
	@Override
	public void onPauseGame() {}

	@Override
	public void onResumeGame() {}
	
}
