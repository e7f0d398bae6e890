/*
 * Builds a puzzle room with five piano keys, three stacked curtains and a spider web over a
 * picture. Playing the keys in a fixed order switches the door bulb to its second tile. Each
 * curtain is removed in turn by tapping it with the sword item active, and the web disappears when
 * tapped. loadResources must run before createScene, which builds its sprites from the regions and
 * sounds that loadResources fills. Each key press plays that key's sound and passes its index to
 * changeMachineState, whose currentMachineState field records how far into the sequence the player
 * is; clearResources disposes the sprites, releases the sounds and unloads the level's atlases.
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

public class Level19 extends LevelScene {

	/**
	 * Each curtain image gets its own 1280x692 atlas instead of being packed into the shared
	 * buildable sprite atlas.
	 */
	private BitmapTextureAtlas[] btaCurtain = new BitmapTextureAtlas[3];
	private ITextureRegion trPiano, trSpiderWeb, trPicture;
	private ITextureRegion[] trPianoKey = new TextureRegion[5];
	private ITextureRegion[] trCurtain = new TextureRegion[3];
	
	private Sprite spritePiano, spritePicture, spriteSpiderWeb;
	private Sprite[] spritePianoKey = new Sprite[5], spriteCurtain = new Sprite[3];
	
	private Sound[] soundPianoKey = new Sound[5];
	private Sound telonSound;
	
	/**
	 * Progress through the key sequence: 1 means nothing matched yet, and 6 means solved; state 6
	 * is only reached from state 5 inside changeMachineState.
	 */
	private int currentMachineState = 1;

	public Level19(GameActivity activityRef, GameObject[] inventory) {
		super(activityRef, inventory);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		
		// Regions created below without coordinates are packed into this atlas by the builder in
		// the first try block, so it must be built before it is loaded.
		spritesTextureAtlas  = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1300, 1024);	
		
		for (int i = 0; i < btaCurtain.length; i++) {
			btaCurtain[i] = new BitmapTextureAtlas(activity.getTextureManager(), 1280, 692);
		}
		
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level19_background.jpg", 0, 0);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level19_door.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level19_doorPanel.png");
		for (int i = 0; i < trPianoKey.length; i++) {
			// i%2+1 picks one of two images: keys 0, 2 and 4 use level19_key1.png, and keys 1 and
			// 3 use level19_key2.png. Sounds, unlike images, are one per key.
			trPianoKey[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level19_key" + (i%2 + 1) + ".png");
		}
		trSpiderWeb = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level19_spiderWeb.png");
		trPicture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level19_picture.png");
		trPiano = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level19_piano.png");
		for (int i = 0; i < trCurtain.length; i++) {
			// The explicit (0,0) placement works because each curtain has an atlas to itself.
			trCurtain[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(btaCurtain[i], activity, "level19_curtain" + (i + 1) + ".png", 0, 0);
		}
		
		try {
			// Builder arguments: no border spacing, no spacing between sources, and 1 pixel of
			// padding around each source. If the build fails, the error is only logged and this
			// atlas is never loaded.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		} catch (final TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		backgroundTextureAtlas.load();
		
		for (int i = 0; i < btaCurtain.length; i++) {
			btaCurtain[i].load();
		}
		
		try {
			// An IOException ends the whole try block, so no sounds after the failing file are
			// created, and neither is telonSound.
			for (int i = 0; i < soundPianoKey.length; i++) {
				soundPianoKey[i] = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level19_key" + (i + 1) + ".ogg");
			}
			
			telonSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level19_telon.ogg");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		
		// Precondition: createScene has run, because every sprite field is dereferenced here.
		spritePiano.dispose();
		spritePicture.dispose();
		spriteSpiderWeb.dispose();
		
		for (int i = 0; i < spritePianoKey.length; i++) {
			spritePianoKey[i].dispose();
		}
		
		for (int i = 0; i < spriteCurtain.length; i++) {
			spriteCurtain[i].dispose();
		}
		
		telonSound.release();
		
		for (int i = 0; i < soundPianoKey.length; i++) {
			soundPianoKey[i].release();
		}
		
		spritesTextureAtlas.unload();
		
		for (int i = 0; i < btaCurtain.length; i++) {
			btaCurtain[i].unload();
		}
	}

	@Override
	public void createScene() {
		super.createScene();
		
		//-----------------doorSprite-----------------
		doorSprite = createDoor();
		//--------------doorBulbSprite----------------
		doorBulbSprite = createDoorBulb(168, -26);
		//-------------doorPanelSprite----------------
		doorPanelSprite = createDoorPanel(82, 130);
	
		// The piano claims every touch on its area by returning true, without doing anything else.
		spritePiano = new Sprite(0, 380, trPiano, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(	TouchEvent pSceneTouchEvent, 	float pTouchAreaLocalX, 	float pTouchAreaLocalY) {
				return true;
			}
		};
		
		// Each key's anonymous sprite captures a final copy of the loop index, so its handler
		// knows which sound to play and which key number to report.
		for (int i = 0; i < spritePianoKey.length; i++) {
			final int INDEX = i;//статичность переключателя бл/ч нужна для работы некоторых событий
			spritePianoKey[i] = new Sprite(0, 0, trPianoKey[i], activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(	TouchEvent pSceneTouchEvent, 	float pTouchAreaLocalX, 	float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()){
						soundPianoKey[INDEX].play();
						
						// The key index 0–4 is the input to the sequence check. The sound plays
						// even when the key is wrong.
						changeMachineState(INDEX);
						
						return true;
					} else return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
		}
		
		// These positions are relative to the piano, because the keys are attached to it as
		// children below. Keys 1 and 3 sit 11 pixels higher than the others.
		spritePianoKey[0].setPosition(-15, 267);
		spritePianoKey[1].setPosition(56, 256);
		spritePianoKey[2].setPosition(72, 267);
		spritePianoKey[3].setPosition(146, 256);
		spritePianoKey[4].setPosition(163, 267);
	
		for (int i = 0; i < spriteCurtain.length; i++) {
			final int INDEX = i;
			// All three curtains are stacked at the same position (0,8).
			spriteCurtain[i] = new Sprite(0, 8, trCurtain[i], activity.getVertexBufferObjectManager()) {
				@Override
				public boolean onAreaTouched(	TouchEvent pSceneTouchEvent, 	float pTouchAreaLocalX, 	float pTouchAreaLocalY) {
					// Only an action-down with the sword as the active item removes a curtain. Any
					// other touch still returns true, so the curtain consumes it.
					if (pSceneTouchEvent.isActionDown() && activity.isItemActivated()) 
						if(activity.selectedItemSprite.getUserData() == GameObject.SWORD){
							try{
								detachSelf();
								// For curtains 0 and 1, this reveals the next curtain, so removing
								// curtain 0 shows curtain 1. For curtain 2, INDEX+1 is 3, which is
								// past the array, so the catch path runs instead: it detaches the
								// curtain, plays the sound and unregisters it without revealing
								// anything.
								spriteCurtain[INDEX+1].setVisible(true);
								telonSound.play();
								unregisterTouchArea(this);
							}
							catch (final ArrayIndexOutOfBoundsException e) {
								Debug.e(e);
								detachSelf();
								telonSound.play();
								unregisterTouchArea(this);
							}
						}
	
					return true;
				}
			};
		}
		
		// Only the front curtain starts visible. Each of the others appears when the curtain
		// before it is removed.
		spriteCurtain[0].setVisible(true);
		spriteCurtain[1].setVisible(false);
		spriteCurtain[2].setVisible(false);

		spritePicture = new Sprite(844, 125, trPicture, activity.getVertexBufferObjectManager());
		
		// The web is placed over the picture and removes itself from the scene on action-down.
		spriteSpiderWeb = new Sprite(874, 160, trSpiderWeb, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(	TouchEvent pSceneTouchEvent, 	float pTouchAreaLocalX, 	float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					detachSelf();
					return true;
				} else return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};		
		
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		
		// Attach order sets draw order: the curtains are drawn over the door, picture and web, and
		// the piano is drawn over the curtains.
		attachChild(doorSprite);
		attachChild(spritePicture);
		attachChild(spriteSpiderWeb);
		for (int i = 0; i < spriteCurtain.length; i++) attachChild(spriteCurtain[i]);
		attachChild(spritePiano);
		
		// The even keys are attached first, so keys 1 and 3, with their other image and higher
		// position, are drawn on top.
		spritePiano.attachChild(spritePianoKey[0]);
		spritePiano.attachChild(spritePianoKey[2]);
		spritePiano.attachChild(spritePianoKey[4]);
		spritePiano.attachChild(spritePianoKey[1]);
		spritePiano.attachChild(spritePianoKey[3]);

		// The keys are registered ahead of the piano, whose handler claims every touch, and the
		// odd keys are registered ahead of the even ones.
		registerTouchArea(spritePianoKey[3]);
		registerTouchArea(spritePianoKey[1]);
		registerTouchArea(spritePianoKey[4]);
		registerTouchArea(spritePianoKey[2]);
		registerTouchArea(spritePianoKey[0]);
		registerTouchArea(spritePiano);			
		// All three curtains are registered now, including the hidden ones. Each one unregisters
		// itself when it is removed.
		registerTouchArea(spriteCurtain[0]);
		registerTouchArea(spriteCurtain[1]);
		registerTouchArea(spriteCurtain[2]);
		registerTouchArea(spriteSpiderWeb);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}

	@Override
	public void onPauseGame() {
	}

	@Override
	public void onResumeGame() {
	}
	
	// Key sequence 2, 3, 1, 4, 0 unlocks the door; key 2 restarts the sequence, any other wrong key resets it
	private boolean changeMachineState(int key){
		// In state 1, any key other than 2 leaves the state unchanged. Worked example: presses
		// 2,3,2,3,1,4,0 move the state 1→2→3→2→3→4→5→6. The boolean result is always true, and the
		// key handler ignores it.
		switch(currentMachineState){
		case 1:
			if(key == 2) currentMachineState++;
			break;
		case 2:
			if(key == 3) currentMachineState++;
			else if(key == 2) currentMachineState = 2;
			else currentMachineState = 1;
			break;
		case 3:
			if(key == 1) currentMachineState++;
			else if(key == 2) currentMachineState = 2;
			else currentMachineState = 1;
			break;
		case 4:
			if(key == 4) currentMachineState++;
			else if(key == 2) currentMachineState = 2;
			else currentMachineState = 1;
			break;
		case 5:
			if(key == 0){
				currentMachineState++;
				// The recursive call with -1 runs case 6 immediately, because the state is already
				// 6. The unlock therefore happens on the same press as the last correct key.
				changeMachineState(-1);
			}
			else if (key == 2) currentMachineState = 2;
			else currentMachineState = 1;
			break;
		case 6:
			// Once every key is unregistered, no further press can reach this method, so the
			// solved state stays as it is.
			for(int i = 0; i < spritePianoKey.length; i++) unregisterTouchArea(spritePianoKey[i]);
			// Switches the bulb to the second tile of its 2x1 tiled region.
			doorBulbSprite.setCurrentTileIndex(1);
			break;
		}
		
		return true;
	}

}
