/*
 * Runs a slot-machine puzzle in which seven draggable fruit sprites of three kinds can be dropped
 * onto three slots on the machine. Pulling the handle plays a sound and lights the door bulb only
 * when the three slots hold fruits of one kind. loadResources must run before createScene, which
 * reads the regions and the sound, and clearResources disposes sprites that createScene builds.
 * Each fruit stores its occupied slot in its user data (-1 for none) and its kind in its tag, and
 * verify reads both across the fruits array.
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

public class Level20 extends LevelScene {
	//SPRITES
	private Sprite slotMachine,handleBase,handle;
	private Sound slotMachineSound;
	private BuildableBitmapTextureAtlas spritesTextureAtlas2;
	//TEXTURE REGIONS
	private ITextureRegion handleBaseTextureRegion;
	private ITextureRegion handleTextureRegion;
	private ITextureRegion slotMachineTextureRegion;
	/**
	 * One region per fruit kind; the array index is the kind that createFruit stores as the
	 * sprite's tag.
	 */
	private ITextureRegion[] fruitsTextureRegions= new ITextureRegion[3];
	//POSITION
	private Point[] initialPositions= new Point[]{new Point(150,650),new Point(300,400),new Point(450,450),new Point(100, 650),new Point(100, 800), new Point(450, 750), new Point(400, 650)};
	/**
	 * Slot centers as offsets from the slot machine's top-left corner, so they follow the machine
	 * wherever it is placed.
	 */
	private Point[] centerPositions= new Point[]{new Point(63,143),new Point(123,143),new Point(187,143)};
	//REFERENCES
	private Sprite[] fruits = new Sprite[initialPositions.length];
	public Level20(GameActivity activity, GameObject[] inventory) {
		super(activity,inventory);
	}

	@Override
	public void loadResources() {
		super.loadResources();	
		// Both sprite atlases are 1024x1024; the slot machine image goes into the second, separate
		// from the smaller sprites.
		spritesTextureAtlas=new BuildableBitmapTextureAtlas(activity.getTextureManager(),1024,1024);
		spritesTextureAtlas2=new BuildableBitmapTextureAtlas(activity.getTextureManager(),1024,1024);
		backgroundTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level20_background.jpg",0,0);
		doorTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level20_door.png");
		doorBulbTextureRegion=BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png",2, 1);
		doorPanelTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity,"level20_doorPanel.png");	
		handleBaseTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level20_handleBase.png");
		handleTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level20_handle.png");
		slotMachineTextureRegion=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity,"level20_slotMachine.png");
		// Loads "level20_fruit1.png" to "level20_fruit3.png" into kinds 0 to 2.
		for(int i=0;i<fruitsTextureRegions.length;i++)
			fruitsTextureRegions[i]=BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level20_fruit"+(i+1)+".png");

		backgroundTextureAtlas.load();
		try {
			// Buildable atlases must be built, which packs the regions with no spacing or padding,
			// before load sends them to the GPU.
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
		super.clearResources();
		slotMachine.dispose();
		for(int i=0;i<fruits.length;i++)
			fruits[i].dispose();
		slotMachineSound.release();
		spritesTextureAtlas.unload();
		spritesTextureAtlas2.unload();
	}
	@Override
	public void createScene() {
		super.createScene();
		doorSprite=createDoor();
		doorBulbSprite=createDoorBulb(168);
		doorPanelSprite=createDoorPanel(80, 131);
		//FRUITS
		createFruit(0, 0);
		createFruit(1, 0);
		createFruit(2, 1);
		createFruit(3, 1);
		createFruit(4, 2);
		createFruit(5, 2);
		createFruit(6, 2);
		for(int i=0;i<fruits.length;i++){
			// Every fruit must start with Integer user data, because the drop check and verify
			// cast it to Integer and unbox it, and null would throw.
			fruits[i].setUserData(-1);
		}
		//MAQUINA TRAGAGONAS
		slotMachine=new Sprite(800, activity.CAMERA_HEIGHT-slotMachineTextureRegion.getHeight() - 100, slotMachineTextureRegion, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return pSceneTouchEvent.isActionDown()? true : super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		// The base sits flush against the machine's right edge, centered vertically on it.
		handleBase=new Sprite(slotMachine.getX() + slotMachine.getWidth(), slotMachine.getY() + (slotMachine.getHeight() - handleBaseTextureRegion.getHeight()) / 2, handleBaseTextureRegion, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return pSceneTouchEvent.isActionDown()? true : super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		// The handle is centered on its base, and while it is held down it is shown flipped
		// vertically.
		handle=new Sprite(handleBase.getX() + handleBase.getWidth() / 2 - handleTextureRegion.getWidth() / 2, handleBase.getY() + handleBase.getHeight() / 2 - handleTextureRegion.getHeight() / 2, handleTextureRegion, activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					setFlippedVertical(true);
					return true;
				} else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionOutside()) {
					slotMachineSound.play();
					verify();
					setFlippedVertical(false);
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		attachChild(doorSprite);
		// Children draw in attach order, so the handle goes under its base and the machine, and
		// the fruits, attached last, draw on top.
		attachChild(handle);
		attachChild(handleBase);
		attachChild(slotMachine);
		for(int i=0;i<fruits.length;i++)
			attachChild(fruits[i]);
		// With binding on down and move, later move and up events go to the sprite first pressed,
		// so a fast drag does not lose its fruit.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
		for(int i=0;i<fruits.length;i++)
			registerTouchArea(fruits[i]);
		registerTouchArea(slotMachine);
		registerTouchArea(handleBase);
		registerTouchArea(handle);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}
	private void createFruit(final int i, final int textureIndex) {
		fruits[i]=new Sprite(initialPositions[i].x, initialPositions[i].y, fruitsTextureRegions[textureIndex],activity.getVertexBufferObjectManager()){
			// Per-sprite drag state: the sprite position and the touch point captured at the start
			// of each press.
			private float posx,posy,xStart,yStart;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY){
				// Picking a fruit up frees the slot it held, so it can be dropped back into the
				// same slot.
				if(pSceneTouchEvent.isActionDown()){
					xStart=pSceneTouchEvent.getX();
					yStart=pSceneTouchEvent.getY();
					posx=getX();
					posy=getY();
					setUserData(-1);					
					return true;
				}else if(pSceneTouchEvent.isActionMove()){				
					// The sprite moves by the same amount as the finger: position = start position
					// + (current touch - start touch).
					float difX=xStart-pSceneTouchEvent.getX();
					float difY=yStart-pSceneTouchEvent.getY();
					setPosition(posx-difX,posy-difY);
					return true;
				}else if(pSceneTouchEvent.isActionUp()){
					// Snapping tests the fruit's center and not its corner.
					float centerX=getX()+getWidth()/2;
					float centerY=getY()+getHeight()/2;
					for(int i=0;i<centerPositions.length;i++)
						if(Math.sqrt(Math.pow(centerX-(slotMachine.getX()+centerPositions[i].x),2)+Math.pow(centerY-(slotMachine.getY()+centerPositions[i].y),2))<=30){
							boolean canPlace=true;
							for(int j=0;j<fruits.length;j++){
								// A slot is taken if any fruit's user data equals its index; a
								// taken slot is skipped and the loop tries the next one.
								if((Integer)fruits[j].getUserData()==i){
									canPlace=false;
									break;
								}
							}
							if(canPlace){
								// Centers the fruit exactly on the slot and records the slot
								// index; a drop that misses every free slot leaves the fruit where
								// it fell, with user data -1.
								setPosition(slotMachine.getX()+centerPositions[i].x-getWidth()/2,slotMachine.getY()+centerPositions[i].y-getHeight()/2);
								setUserData(i);
								break;
							}
						}
					return true;
				}else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		// The tag holds the fruit kind, which verify compares.
		fruits[i].setTag(textureIndex);
	}
	private void verify(){
		// tipoFruta holds -1 until a placed fruit is seen, then that fruit's kind, and -2 once two
		// placed fruits differ in kind.
		int tipoFruta=-1,count=0;
		for(int i=0;i<fruits.length;i++)
			if((Integer)fruits[i].getUserData()!=-1){
				count++;
				if(tipoFruta==-1)
					tipoFruta=fruits[i].getTag();
				else if(tipoFruta!=fruits[i].getTag()){
					tipoFruta=-2;
					break; 
				}
			}
		// Each slot takes one fruit, so count is at most 3; e.g. fruits 4, 5 and 6 placed give
		// count 3 and kind 2, which turns the bulb on, while kinds 0, 0 and 1 give -2, which turns
		// it off.
		if(count==3 && tipoFruta!=-2 && tipoFruta!=-1)
			doorBulbSprite.setCurrentTileIndex(1);
		else
			doorBulbSprite.setCurrentTileIndex(0);
	}
	@Override
	public void onPauseGame() {}

	@Override
	public void onResumeGame() {}

}
