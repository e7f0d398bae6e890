/*
 * Builds a puzzle level in which a hand pump inflates a balloon. The needle beside the balloon is
 * pushed onto a button, which hides a row of lasers and makes the needle collectable. Using the
 * needle on the balloon bursts it and lights the door bulb. loadResources must run before
 * createScene, because the scene reads the texture regions and the sound that it fills in. The
 * pump's touch handler grows the balloon, and a repeating 0.1 s timer shrinks it back and plays
 * the burst; both share the counters and flag declared at the end of the class.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveXModifier;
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

public class Level33 extends LevelScene {

	public Level33(GameActivity activity, GameObject[] inventory) {
		super(activity, inventory);
	}
	
	// ----------------START RESOURCES----------------
	
	// SPRITES --------------------------------------------
	private BuildableBitmapTextureAtlas spritesTextureAtlas2;
	private ITextureRegion agujaTextureRegion;
	private ITextureRegion balloonTextureRegion;
	private ITextureRegion tabureteTextureRegion;
	private ITextureRegion buttonTextureRegion;
	private ITextureRegion explosionTextureRegion;
	private ITextureRegion laserTextureRegion;
	private ITiledTextureRegion infladorTextureRegion;
	
	//SPRITES CREADOS -------------------------------------
	private Sprite sAguja, sBalloon, sTaburete, sButton, sExplosion;
	/**
	 * Seven laser beams, laid out side by side in createScene.
	 */
	private Sprite[] sLaser = new Sprite[7];
	private TiledSprite sInflador;
	
	@Override
	public void loadResources() {
		// FONDOS --------------------------------------
		backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1280, 854);
		// The laser and stool regions go into this second atlas, so both sprite atlases must be
		// built and loaded, and both are unloaded in clearResources.
		spritesTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);	
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
	
		// TEXTURAS -----------------------------------------
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level1_background.jpg", 0, 0);
		// Regions on buildable atlases get no coordinates here; the builder packs them when build
		// runs below.
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_door.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_doorPanel.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		
		agujaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity,"level33_aguja.png");
		balloonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level33_balloon.png");
		buttonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level33_button.png");
		explosionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level33_explosion.png");
		// The pump uses a 2x1 tiled region, and each press switches it between tile 0 and tile 1.
		infladorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level53_blue.png", 2 ,1);
		laserTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level33_laser.png");
		tabureteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level33_taburete.png");

		
		backgroundTextureAtlas.load();
		
		try {
			// If packing fails, the exception is only logged, and the load calls later in this
			// block are skipped.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
			spritesTextureAtlas2.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		//INITIAL SOUNDS
		SoundFactory.setAssetBasePath("sfx/");
		try
		{
			soundDoor = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "door.ogg");
		} catch (final IOException e) 
		{
			// A failure is only logged, and this call leaves soundDoor unassigned.
			Debug.e(e);
		}
		
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// The base class clears its own resources first; then the two sprite atlases created by
		// this level are unloaded.
		spritesTextureAtlas.unload();
		spritesTextureAtlas2.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		
		// CREATE DOOR
		doorSprite = createDoor();
		
		// CREATE DOOR BULB
		doorBulbSprite = createDoorBulb(180);
		
		// CREATE DOOR PANEL
		doorPanelSprite = createDoorPanel(105.0f, 156.0f);
	
		// CREATE STOOL --------------------------------------------
		sTaburete = new Sprite((activity.CAMERA_WIDTH - balloonTextureRegion.getWidth()) / 2 - 80, 550, 
				tabureteTextureRegion, activity.getVertexBufferObjectManager());
		
		// The balloon starts vertically centred and 100 px left of the horizontal centre. The same
		// formula is reapplied whenever its size changes, so it stays anchored there.
		sBalloon = new Sprite((activity.CAMERA_WIDTH - balloonTextureRegion.getWidth()) / 2 - 100, (activity.CAMERA_HEIGHT - balloonTextureRegion.getHeight()) / 2, 
				balloonTextureRegion, activity.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				boolean ret = false;
				// BURST WITH NEEDLE ---------------------
				if ((pSceneTouchEvent.isActionDown() || pSceneTouchEvent.isActionMove()) && activity.isItemActivated() && activity.selectedItemSprite.getUserData()==GameObject.NEEDLE){
				    sTaburete.registerEntityModifier(new MoveXModifier(0.5f, sTaburete.getX(), -100));
				    explode=true;
				    detachSelf();
				    ret = true;

				} else
				{
					// Any other touch falls through to the default handling.
					ret = super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
				}
				return ret;
			}
		};
		
		// The button sits at the left edge, x=0, vertically centred; it takes no touches and is
		// only tested for overlap with the needle in the pump handler.
		sButton = new Sprite(0, (activity.CAMERA_HEIGHT - buttonTextureRegion.getHeight()) / 2, buttonTextureRegion, activity.getVertexBufferObjectManager());
		
		// The needle starts just left of the balloon and is not registered as a touch area here.
		sAguja = new Sprite(sBalloon.getX()-agujaTextureRegion.getWidth(), activity.CAMERA_HEIGHT / 2f, agujaTextureRegion, activity.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				boolean ret = false;
				// PICK UP NEEDLE ---------------------
				if (pSceneTouchEvent.isActionDown()){
					soundItem.play();
					// The NEEDLE user data set below tells the inventory which object was
					// collected.
					addItemToInventory((GameObject)getUserData());	
					// Unregistering before detaching stops the removed sprite from still receiving
					// touches.
					unregisterTouchArea(this);					
					detachSelf();
					ret = true;
				} else
				{
					ret = super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
				}
				return ret;
			}
		};
		sAguja.setUserData(GameObject.NEEDLE);
		
		for(int i=0; i<sLaser.length; i++){
			// For i=0..6 this gives x = 0, 170, …, 1020, all at y=50.
			sLaser[i]= new Sprite(i*170,50, laserTextureRegion, activity.getVertexBufferObjectManager());
		}
		
		sInflador = new TiledSprite(100, 600, infladorTextureRegion, activity.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				boolean ret = false;
				// PUMP UP BALLOON ---------------------
				if (pSceneTouchEvent.isActionDown()){
					
					// contador cycles 0, 1, 0, 1, … and becomes the pump's tile index.
					if (contador < 1)
						contador = contador + 1;
					else
						contador = 0;
						
					// contadorGlobo is reset to 0 on action up, so a normal press adds 35 px to
					// both width and height. For example, a width of 200 becomes 235, and the
					// recentring below moves x left by 17.5.
					contadorGlobo = contadorGlobo + 35; 
					sBalloon.setWidth(sBalloon.getWidth()+ contadorGlobo);
					sBalloon.setHeight(sBalloon.getHeight()+contadorGlobo);
					
					sBalloon.setPosition((activity.CAMERA_WIDTH - sBalloon.getWidth()) / 2 - 100, (activity.CAMERA_HEIGHT - sBalloon.getHeight()) / 2);
					
					// The needle stays flush against the balloon's left edge at mid-height, so
					// growth pushes it left toward the button at x=0.
					sAguja.setPosition(sBalloon.getX()-sAguja.getWidth(), sBalloon.getY()+ sBalloon.getHeight()/2);
					
					sInflador.setCurrentTileIndex(contador);
					
					// Once the needle overlaps the button, the lasers are hidden and the needle
					// becomes touchable.
					if (sButton.collidesWith(sAguja)){
						for(int i=0; i<sLaser.length; i++){
							sLaser[i].setVisible(false);
						}
						// Later presses must not leave the needle registered twice.
						unregisterTouchArea(sAguja);
						registerTouchArea(sAguja);					
					}   
					
					ret = true;
				
				} else
				{
					// Only releasing the pump resets the growth step.
					if (pSceneTouchEvent.isActionUp())
					{
						contadorGlobo = 0;
					}
					ret = super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX,pTouchAreaLocalY);
				}
				return ret;
			}
			};
			

			
			// The explosion uses the same anchor as the balloon's starting size and stays hidden
			// until the burst.
			sExplosion = new Sprite((activity.CAMERA_WIDTH - explosionTextureRegion.getWidth()) / 2 - 100, (activity.CAMERA_HEIGHT - explosionTextureRegion.getHeight()) / 2, 
					explosionTextureRegion, activity.getVertexBufferObjectManager());
			
			sExplosion.setVisible(false);
			
		

			// UPDATE HANDLER...
			final ITimerCallback balloonCallback = new ITimerCallback(){
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							
							
							// On each 0.1 s tick, a balloon wider than 200 loses 15 px per
							// dimension, up to 150 px per second. It is recentred, and the needle
							// follows, so pumping has to outpace this leak.
							if (sBalloon.getWidth()>200){
								sBalloon.setWidth(sBalloon.getWidth()-15);
								sBalloon.setHeight(sBalloon.getHeight()-15);
								
								sBalloon.setPosition((activity.CAMERA_WIDTH - sBalloon.getWidth()) / 2 - 100, (activity.CAMERA_HEIGHT - sBalloon.getHeight()) / 2);
								
								sAguja.setPosition(sBalloon.getX()-sAguja.getWidth(), sBalloon.getY()+ sBalloon.getHeight()/2);
							}
						
							
							if (explode){
								
								// This counts ticks after the burst. Ticks 1–14, about 1.4 s, show
								// the explosion and turn the stool to 270 degrees. From tick 15
								// on, the explosion is hidden and the bulb is set to tile 1 on
								// every later tick.
								contadorExplosion = contadorExplosion + 1.0f;
								
								if (contadorExplosion < 15){
									sExplosion.setVisible(true);
									sTaburete.setRotation(270);
								}
								else{
									sExplosion.setVisible(false);
									doorBulbSprite.setCurrentTileIndex(1);
								}
							}										
						}
					
					};
					
					// The repeating timer is registered on the scene itself, so the callback keeps
					// running while the scene updates.
					this.registerUpdateHandler(new TimerHandler(0.1f, true, balloonCallback));

		// Attach order sets draw order: later children draw over earlier ones, so the lasers cover
		// the button and needle, and the explosion is drawn on top.
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		attachChild(doorSprite);
		attachChild(sTaburete);
		attachChild(sBalloon);
		attachChild(sButton);
		attachChild(sAguja);
		for(int i=0; i<sLaser.length; i++){
			attachChild(sLaser[i]);
		}
		attachChild(sInflador);
		attachChild(sExplosion);
		
		// The needle is not among these areas; it becomes touchable only in the pump handler.
		registerTouchArea(sInflador);
		registerTouchArea(sBalloon);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);	
		
	}
	
	@Override
	public void onPauseGame() {

	}

	@Override
	public void onResumeGame() {

	}

	// DECLARACION DE VARIABLES -----------------------------------------
	private float contadorGlobo = 0;
	/**
	 * This is the pump's current tile index, either 0 or 1.
	 */
	private int contador = 0;
	/**
	 * This counts timer ticks since the burst and drives the explosion display.
	 */
	private float contadorExplosion = 0;
	/**
	 * Set by the needle touch on the balloon, this flag starts the burst sequence in the timer.
	 */
	private boolean explode = false;

}
