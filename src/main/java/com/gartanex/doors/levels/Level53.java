/*
 * Runs a colour-memory puzzle: five pads flash sequences the player repeats by touch over three
 * rounds, and finishing the last round lights the door bulb. The constructor draws the random
 * sequences, loadResources fills the atlases and the sound, and createScene places the sprites and
 * wires their touch handlers. The start button resets progress and calls showSequence, which
 * flashes pads one after another by chaining delay modifiers. Pad, button and showSequence share
 * systemActivated, actualLevel and actualColor; a wrong press plays the error sound and drops back
 * to the inactive state.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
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
import org.andengine.util.modifier.IModifier;

public class Level53 extends LevelScene
{
	private ITiledTextureRegion startButtonTextureRegion;
	/**
	 * Indexed by colour number in load order (blue, green, pink, red, yellow); the same number is
	 * each pad's user data and the values stored in orderColors and orderPress.
	 */
	private ITiledTextureRegion[] tiledTextureRegions = new ITiledTextureRegion[5];
	private Sound errorSound; 
	
	private TiledSprite startButtonSprite;
	private TiledSprite[] tiledSprites = new TiledSprite[5];
	
	/**
	 * Set by the start button and cleared by a wrong press; while false, pad touches only change
	 * the pad's frame.
	 */
	private boolean systemActivated = false;
	/**
	 * Index of the current round in orderPress; once it reaches 3 the pad handler stops checking
	 * presses.
	 */
	private int actualLevel = 0;
	/**
	 * Position of the next expected press within the current round.
	 */
	private int actualColor = 0;
	
	/**
	 * Sequences flashed to the player, holding 3, 5 and 7 colours.
	 */
	private final int[][] orderColors = new int[3][];
	private final int abrePuerta;
	/**
	 * Sequences the player must press: the first two rows are the flashed rows themselves, the
	 * third holds only abrePuerta.
	 */
	private final int[][] orderPress; 
	
	public Level53(GameActivity gameActivity, GameObject[] inventory) 
	{
		super(gameActivity, inventory);
		Random random = new Random();
		int x = 0;
		// Row i gets i*2+3 random colours, so 3 for the first round and 5 for the second.
		for(int i = 0; i< 2; i++)
		{
			orderColors[i] = new int[i*2+3];
			for(int j = 0; j< orderColors[i].length; j++)
			orderColors[i][j] = random.nextInt(tiledSprites.length);
		}
		// the last sequence shows every colour except the one that opens the door
		abrePuerta = random.nextInt(tiledSprites.length);
		orderColors[2] = new int[7];
		// The four colours other than abrePuerta fill the first slots in ascending order, so each
		// of them flashes at least once; with abrePuerta 2 they are 0, 1, 3, 4.
		for(int i = 0; i< tiledSprites.length; i++)
			if(abrePuerta != i)
			{
				orderColors[2][x] = i;
				x++;
			}
		
		// The remaining three slots take random colours, redrawn until they differ from
		// abrePuerta, so that colour never flashes.
		for(int i = x; i< orderColors[2].length; i++)
		{
			int newPetition = random.nextInt(tiledSprites.length);
			while(newPetition == abrePuerta)
				newPetition = random.nextInt(tiledSprites.length);
			
			orderColors[2][i] = newPetition;
		}
			
		
		// The last round is answered with a single press of the colour that never flashed.
		orderPress = new int[][]{orderColors[0], orderColors[1], {abrePuerta}};
	}
	
	@Override
	public void loadResources() 
	{
		backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1280, 854);
		
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(),1024, 1024);
		
		// BACKGROUNDS ATLAS
		
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level2_background.jpg" ,0,0);
		
		// SPRITES ATLAS
		
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_door.png");
		
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level4_doorPanel.png");
		
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png",2,1);
		
		// Every tiled region here has two frames side by side: frame 0 is the resting look, frame
		// 1 is shown while pressed or flashing.
		startButtonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level5_lyre.png",2,1);
		
		tiledTextureRegions[0] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level53_blue.png",2,1);
		tiledTextureRegions[1] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level53_green.png",2,1);
		tiledTextureRegions[2] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level53_pink.png",2,1);
		tiledTextureRegions[3] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level53_red.png",2,1);
		tiledTextureRegions[4] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level53_yellow.png",2,1);


		backgroundTextureAtlas.load();
		try
		{
			// Packs all sprite regions into the 1024x1024 atlas with one pixel of padding round
			// each; a build failure is only logged.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
		}
		catch (ITextureAtlasBuilder.TextureAtlasBuilderException e){Debug.e(e);}
		
		try 
		{
			errorSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "sfx/level53_error.ogg");
		} catch (IOException e) {Debug.e(e);}
	}

	@Override
	public void clearResources() 
	{
		super.clearResources();
		// Releases the error sound and the sprite atlas after the base class has done its own
		// clearing.
		errorSound.release();
		spritesTextureAtlas.unload();
	}
	
	@Override
	public void createScene() 
	{
		super.createScene();
		
		// puerta
		doorSprite = createDoor();
		// bombilla puerta
		doorBulbSprite = createDoorBulb(180);
		//panel puerta
		doorPanelSprite = createDoorPanel(105, 156);
		
		// TiledSprites
		float separacion = activity.CAMERA_WIDTH;
		// Spreads the leftover width into six equal gaps around the five pads; with a 1280-wide
		// camera and 100-wide pads each gap is (1280-500)/6 = 130, so pad 2 starts at 130*3 +
		// 100*2 = 590.
		for(int i = 0; i<tiledTextureRegions.length; i++)
			separacion = separacion - tiledTextureRegions[i].getWidth();
		separacion = separacion/(tiledTextureRegions.length+1); 
		for(int i = 0; i<tiledTextureRegions.length; i++)
		{
			// Pads sit in a row directly below the door.
			tiledSprites[i] = new TiledSprite(separacion*(i+1) + tiledTextureRegions[i].getWidth()*i , doorSprite.getY()+doorSprite.getHeight(), tiledTextureRegions[i], activity.getVertexBufferObjectManager())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					boolean handled;
					if(pSceneTouchEvent.isActionDown())
					{
						setCurrentTileIndex(1);
						if(systemActivated && !doorOpened && actualLevel < orderPress.length)
							if(orderPress[actualLevel][actualColor] == (Integer)getUserData())
							{
								actualColor ++;
								if(orderPress[actualLevel].length <= actualColor)
								{
									actualColor = 0;
									actualLevel ++;
									// The next round flashes faster: 0.5 s per colour after the
									// first round, 0.25 s after the second.
									if(actualLevel < orderPress.length)
										showSequence(0.5f/actualLevel);
									else
									{
										Debug.i("puerta abierta");
										doorBulbSprite.setCurrentTileIndex(1);
									}
								}
							}
							else
							{
								// Any wrong press restarts from round 0, and the player must press
								// the start button again to see the first sequence.
								Debug.i("mal boton");
								errorSound.play();
								systemActivated = false;
								actualLevel = 0;
								actualColor = 0;
							}
						handled = true;
					}
					else if(pSceneTouchEvent.isActionUp())
					{
						setCurrentTileIndex(0);
						handled = true;
					}
					else
						handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					return handled;
				}
			};
			tiledSprites[i].setUserData(i);
		}
		
		// Boton iniciar
		startButtonSprite = new TiledSprite(doorSprite.getX()+doorSprite.getWidth()+50, doorSprite.getY(), startButtonTextureRegion, activity.getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) 
			{
				boolean handled;
				if(pSceneTouchEvent.isActionDown()) 
				{
					// Touches while a game is running are ignored, so the current round cannot be
					// restarted mid-way.
					if (!systemActivated) 
					{
						systemActivated = true;
						actualLevel = 0;
						actualColor = 0;
						showSequence(1);
					}
					handled = true;
				}
				else
					handled = super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return handled;
			}
		};
		
		//arbol jerarquico
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		attachChild(doorSprite);
		attachChild(startButtonSprite);
		for(int i=0; i<tiledSprites.length; i++)
		{
			attachChild(tiledSprites[i]);
			// Registration is what lets onAreaTouched receive touches; attaching alone only draws
			// the sprite.
			registerTouchArea(tiledSprites[i]);
		}
		// registro de touchAreas
		registerTouchArea(startButtonSprite);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}
	
	
	void showSequence(final float delay)
	{
		// Waits 0.4 s before the first flash; the callback unregisters its own handler, so it runs
		// only once.
		registerUpdateHandler(new TimerHandler (0.4f, new ITimerCallback() 
		{
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				final DelayModifier[] modifiers;
				// The round being shown: a wrong press may reset actualLevel while it plays.
				final int shown = actualLevel;
				// One modifier per colour in the round, each keeping its pad lit for delay
				// seconds.
				modifiers = new DelayModifier[orderColors[actualLevel].length];
				for(int i = 0; i< orderColors[actualLevel].length; i++)
				{
					final int j = i;
					modifiers[i] = new DelayModifier(delay, new IEntityModifier.IEntityModifierListener() 
					{
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
						{
							((TiledSprite)pItem).setCurrentTileIndex(1);
						}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
						{
							((TiledSprite)pItem).setCurrentTileIndex(0);
							// When a flash ends it starts the next one on the next pad in the row,
							// so the colours play one after another rather than all at once.
							if(j+1 < modifiers.length)
								if(actualLevel < orderColors.length)
									tiledSprites[orderColors[shown][j+1]].registerEntityModifier(modifiers[j+1]);
								else
									tiledSprites[orderColors[orderColors.length-1][j+1]].registerEntityModifier(modifiers[j+1]);
						}
					});
					modifiers[i].setAutoUnregisterWhenFinished(true);
				}
				// Starting the first modifier sets off the whole chain.
				tiledSprites[orderColors[actualLevel][0]].registerEntityModifier(modifiers[0]);
				unregisterUpdateHandler(pTimerHandler);
			}
		}));
	}
	
	/**
	 * Nothing is paused or resumed in this level; both hooks are left empty.
	 */
	@Override
	public void onPauseGame() 
	{}

	@Override
	public void onResumeGame() 
	{}
}
