/*
 * Level scene with ten picture sprites scattered over the background; tapping one toggles its
 * selection, and the door bulb is lit only while exactly the indexes in rightImagesIndexes are
 * selected. pathLetters, lettersTextureRegion, lettersSprites, selectedImages and points are
 * parallel arrays indexed by the same position, and each sprite keeps that position in its user
 * data. loadResources must run before createScene so the regions exist, and clearResources
 * disposes the sprites createScene made.
 */
package com.gartanex.doors.levels;

import android.graphics.Point;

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

public class Level24 extends LevelScene{
	/**
	 * Asset names, prefixed with level24_ when loaded; their order fixes each picture's index.
	 */
	private final String[] pathLetters=new String[] 	{"a.png","b.png","t.png","c.png","ch.png","h.png","#.png","1.png","3.png","6.png"};
	private final ITextureRegion[] lettersTextureRegion=new ITextureRegion[pathLetters.length];
	private final Sprite[] lettersSprites=new Sprite[lettersTextureRegion.length];
	// Indexes of the letters that must be selected (and no others) to open the door
	private final int[] rightImagesIndexes=new int[]{1,2,3};
	/**
	 * Selection state per picture, toggled by taps and read in full on each tap.
	 */
	private final boolean[] selectedImages=new boolean[pathLetters.length];
	/**
	 * Top-left position for each picture by index, e.g. picture 0 at 800,500 and picture 9 at
	 * 1110,650.
	 */
	private final Point[] points={new Point(800, 500), new Point(90, 250), 
			new Point(1000, 400), new Point(375, 350),new Point(640, 20),new Point(200, 0), new Point(200, 165),
			new Point(600, 720), new Point(350, 700), new Point(1110, 650)};
	private Sound letterSound;

	public Level24(GameActivity activity, GameObject[] inventoryGame) {
		super(activity, inventoryGame);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		
		spritesTextureAtlas=new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		
		
		doorTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level24_door.png");
		doorPanelTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level24_doorPanel.png");
		
		doorBulbTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		backgroundTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level24_background.jpg",0,0);
		for (int i = 0; i < pathLetters.length; i++)
			lettersTextureRegion[i]=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level24_"+pathLetters[i]);
		backgroundTextureAtlas.load();
		try {
			// The atlas has to be built, packing the door, panel, bulb and picture regions, before
			// it is loaded.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		try {
			letterSound=SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level24_letter.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}
	@Override
	public void clearResources() {
		super.clearResources();
		for (Sprite s : lettersSprites)
			s.dispose();
		spritesTextureAtlas.unload();
	}
	@Override
	public void createScene() {
		super.createScene();
		
		doorSprite=createDoor();
		doorBulbSprite=createDoorBulb(168);
		doorPanelSprite=createDoorPanel(83, 129);
		
		
		for (int i = 0; i < lettersTextureRegion.length; i++) {
			lettersSprites[i]=new Sprite(points[i].x, points[i].y, lettersTextureRegion[i], activity.getVertexBufferObjectManager()){
				@Override
				public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown())
					{	
						letterSound.play();
						// The user data set below tells the shared handler which picture was
						// tapped.
						int index=(Integer)getUserData();
						selectedImages[index]=!selectedImages[index];
						// Selected pictures are drawn at half opacity.
						setAlpha(selectedImages[index]?.5f:1.0f);
						boolean isCorrectImage=true;
						int elementsSelected=0;
						// Every selected index must appear in rightImagesIndexes, and
						// elementsSelected counts the selected ones that do.
						for (int j = 0; j < selectedImages.length; j++)
							if(selectedImages[j])
							{
								boolean found=false;
								for (int k = 0; k < rightImagesIndexes.length; k++)
									if(rightImagesIndexes[k]==j)
									{
										elementsSelected++;
										found=true;
										break;
									}
								isCorrectImage&=found;
							}
						// Selecting 1, 2 and 3 gives a count of 3 with no stray pick and lights
						// the bulb; also selecting 0 makes isCorrectImage false and turns it off,
						// as does deselecting any of the three.
						if(isCorrectImage&&elementsSelected==rightImagesIndexes.length)
							doorBulbSprite.setCurrentTileIndex(1);
						else
							doorBulbSprite.setCurrentTileIndex(0);						

						return true;
					}
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
			// Stores 0 to 9, cast back to Integer in the touch handler.
			lettersSprites[i].setUserData(i);
		}
				
		
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		attachChild(doorSprite);
		
		// Each picture is both drawn and registered for touches.
		for (int i = 0; i < lettersSprites.length; i++) {
			attachChild(lettersSprites[i]);
			registerTouchArea(lettersSprites[i]);
		}
		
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
