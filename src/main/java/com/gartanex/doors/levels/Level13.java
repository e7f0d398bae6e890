/*
 * Builds a puzzle level in which ten creepers hang from the top and can be dragged down, and
 * pulling the fifth one far enough slides and fades two scrub sprites off the bottom corners. Once
 * the scrub is gone, using the meat item on the rock shows the meat, walks the dino out of the
 * doorway in two animated legs and switches the door bulb to its second tile. The hayMaleza flag
 * is the only link between the creeper handler and the rock handler. createScene reads texture
 * region sizes, so loadResources must run first, and clearResources disposes the sprites that
 * createScene made.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

/**
 * Game level scene; door, bulb and panel sprites come from LevelScene helpers, and everything else
 * is built here.
 */
public class Level13 extends LevelScene {
	
    /**
     * Dino exit legs, rebuilt on each successful rock tap and chained inside superDinoMove.
     */
    private MoveXModifier goawayDino;
    private MoveXModifier goawayDino2;
    private MoveXModifier movescrub1;
    private MoveXModifier movescrub2;
    /**
     * One fade instance per trigger; scrub2 gets a deep copy because a modifier tracks its own
     * elapsed time and cannot serve two entities.
     */
    private FadeOutModifier removescrub;
    
    private BuildableBitmapTextureAtlas spriteDinoTextureAtlas;

    
    private TextureRegion tr_rock;
    private TextureRegion tr_bindweed;
    private TextureRegion tr_scrub1;
    private TextureRegion tr_scrub2;
    private TextureRegion tr_creeper;
    private TiledTextureRegion tr_dino;
    private TextureRegion tr_meat;
    
    private Sprite s_rock;
    private Sprite s_bindweed;
    private Sprite s_scrub1;
    private Sprite s_scrub2;
    /**
     * Fixed at ten, matching the ten entries of positionsX; each is filled in createScene.
     */
    private Sprite[] s_creepers = new Sprite[10];
    private AnimatedSprite s_dino;
    private Sprite s_meat;
    
    private BitmapTextureAtlas spritesTextureAtlas2;
    private BitmapTextureAtlas spritesTextureAtlas3;
    private BitmapTextureAtlas spritesTextureAtlas4;
    private BitmapTextureAtlas spritesTextureAtlasCreeper; 
    
    private Sound biteSound;
    private Sound creeperSound;
    
    private SequenceEntityModifier superDinoMove;
    
	/**
	 * Scales the random rest offset: Math.random()*12 is in [0,12), so a creeper rests between 0
	 * and 204 pixels below its base height.
	 */
	private final int creeperPullStep = 17;
    private final float[] positionsX = {126f,219f,318f,382f,446f,681f,772f,877f,971f,1058f};
	/**
	 * Resting Y for each creeper, set in createScene and used as the snap-back target on release.
	 */
	private final float[] positionsY = new float[positionsX.length];
	
	/**
	 * True until the fifth creeper clears the scrub; while true, the rock ignores the meat.
	 */
	private boolean hayMaleza=true;
	
	@Override
	public void loadResources() {
	    super.loadResources();
	    
        spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
        // Buildable atlases take regions without coordinates and are packed later by build().
        spriteDinoTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1180, 1130);
        spritesTextureAtlas2 = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
        spritesTextureAtlas3 = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
        spritesTextureAtlas4 = new BitmapTextureAtlas(activity.getTextureManager(), 1024, 512);
        // Plain atlases each hold one image placed at 0,0, so their regions need explicit
        // coordinates.
        spritesTextureAtlasCreeper = new BitmapTextureAtlas(activity.getTextureManager(), 64, 1024);
        
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        
        backgroundTextureRegion    = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas,    activity, "level13_background.jpg", 0, 0);
        doorPanelTextureRegion     = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas,  activity, "level13_extra.png"  );
        doorBulbTextureRegion      = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas,   activity, "level_doorBulb.png", 2, 1);
        doorTextureRegion          = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas,  activity, "level13_door.png"   );
        tr_creeper                 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlasCreeper,  activity, "level13_creeper.png", 0, 0);
        tr_dino                    = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spriteDinoTextureAtlas, activity, "level13_dino.png", 2, 2); 
        tr_bindweed                = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas4,  activity, "level13_bindweed.png", 0, 0);
        tr_scrub1					= BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level13_scrub1.png", 0, 0);
        tr_scrub2					= BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas3, activity, "level13_scrub2.png", 0, 0);
        tr_rock                    = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas,   activity, "level13_rock.png");
        tr_meat					= BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas,  activity, "level9_beef.png" );
		try {
			// build() must come before load() for the two buildable atlases, so regions have their
			// packed positions when uploaded.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spriteDinoTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
	        spritesTextureAtlas4.load();
	        spritesTextureAtlas3.load();
	        spritesTextureAtlas2.load();
	        spriteDinoTextureAtlas.load();
	        spritesTextureAtlasCreeper.load();
			spritesTextureAtlas.load();
	        backgroundTextureAtlas.load();
	        
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			// A builder failure is only logged, and any loads after the failing call in this block
			// are skipped.
			Debug.e(e);
		}
        try {
        // On IOException the error is logged and a sound not yet created stays null.
        biteSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level13_bite.ogg");
        creeperSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level13_creeper.ogg");
        } catch (IOException e) {
        	Debug.e(e);
        }
	}
	
	@Override
	public void clearResources() {
		super.clearResources();
		s_scrub1.dispose();
		s_scrub2.dispose();
		s_dino.dispose();
		s_meat.dispose();
		s_rock.dispose();
		s_bindweed.dispose();
	    // Each creeper was created in createScene, so this assumes that method ran.
	    for (int i=0; i<s_creepers.length; i++) s_creepers[i].dispose();
        biteSound.release();
        creeperSound.release();
        spriteDinoTextureAtlas.unload();
        spritesTextureAtlas2.unload();
        spritesTextureAtlas3.unload();
        spritesTextureAtlas4.unload();
        spritesTextureAtlasCreeper.unload();
        spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
	    super.createScene();
	    
	    doorSprite      = createDoor();
        // Bulb is centred on the door, then shifted 4 pixels left.
        doorBulbSprite  = createDoorBulb(((doorTextureRegion.getWidth()-doorBulbTextureRegion.getWidth())/2f)-4f);
        doorPanelSprite = createDoorPanel(93f,132f);
	    
	    // Coordinates are relative to the door, because the dino is attached to doorSprite:
	    // centred horizontally and 50 pixels below vertical centre.
	    s_dino = new AnimatedSprite(            (doorTextureRegion.getWidth()-tr_dino.getWidth())/2f,              50f+(doorTextureRegion.getHeight()-tr_dino.getHeight())/2f  , tr_dino, activity.getVertexBufferObjectManager());
	    s_bindweed = new Sprite((backgroundTextureRegion.getWidth()-tr_bindweed.getWidth())/2f, 0f, tr_bindweed, activity.getVertexBufferObjectManager());
	    
	    for (int i=0; i<s_creepers.length; i++) {
	    	final int index=i;
	    	// Base height hides part of the creeper above the screen; the random term drops it
	    	// lower, for example 5.0*17 = 85 pixels.
	    	positionsY[i] = -tr_creeper.getHeight()/1.7f + ((float)(Math.random() * 12) * creeperPullStep);
	    	s_creepers[i] = new Sprite(positionsX[i], positionsY[i], tr_creeper, activity.getVertexBufferObjectManager()) {
	    		
	    		private float yStart;
	    		private float posy;
	    		private MoveYModifier initial_pos;
	    		
	    		@Override
	    		public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	    			// Touches are taken only when no snap-back is running; during the 0.05 s
	    			// return every event falls through to super.
	    			if (pSceneTouchEvent.isActionDown() && (initial_pos==null || initial_pos.isFinished())){
	    				yStart =pSceneTouchEvent.getY();
	    				posy= getY();
	    				return true;
	    			} else if (pSceneTouchEvent.isActionMove() && (initial_pos==null || initial_pos.isFinished())){
	    				float difY=yStart -pSceneTouchEvent.getY();
	    				    // New Y is the rest-of-drag position plus how far the finger moved
	    				    // down, capped at 0 so the top edge never comes below the screen top.
	    				    // Example: posy -300, start 100, finger at 250 gives -150; finger at
	    				    // 450 would give 50, so it clamps to 0.
	    				    if (posy-difY > 0) setPosition(getX(), 0);
	    				else                   setPosition(getX(), posy-difY);
	    				// Pulling the fifth creeper far enough down clears the scrub away
	    				if (hayMaleza && index==4 && (getY() + getHeight() >= 854/1.7)){
	    					// The two scrubs slide apart by their own widths over 2 seconds while
	    					// fading, leaving the screen on the left and right.
	    					movescrub1 = new MoveXModifier(2, s_scrub1.getX(), s_scrub1.getX()-s_scrub1.getWidth());
	    					movescrub2 = new MoveXModifier(2, s_scrub2.getX(), s_scrub2.getX()+s_scrub2.getWidth());
	    					removescrub = new FadeOutModifier(2);
	    					hayMaleza = false;
	    					s_scrub1.registerEntityModifier(movescrub1);
	    					s_scrub1.registerEntityModifier(removescrub);
	    					s_scrub2.registerEntityModifier(movescrub2);
	    					s_scrub2.registerEntityModifier(removescrub.deepCopy());
	    				}
	    				return true;
	    			} else if (pSceneTouchEvent.isActionUp() && (initial_pos==null || initial_pos.isFinished())){
	    				// On release the creeper snaps from wherever it was dropped back to its
	    				// stored rest height.
	    				initial_pos = new MoveYModifier(0.05f, getY(), positionsY[index]);
	    				creeperSound.play();
	    				registerEntityModifier(initial_pos);
	    				return true;
	    			} else {
	    				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	    			}
	    		}
	    	};
	    }
	    
	    // Scrubs sit in the bottom corners of the 1280x854 screen
	    s_scrub1 = new Sprite(
	    		0, 
	    		activity.CAMERA_HEIGHT - tr_scrub1.getHeight(), 
	    		tr_scrub1, 
	    		activity.getVertexBufferObjectManager());

	    s_scrub2 = new Sprite(
	    		activity.CAMERA_WIDTH - tr_scrub2.getWidth(), 
	    		activity.CAMERA_HEIGHT - tr_scrub2.getHeight(), 
	    		tr_scrub2, 
	    		activity.getVertexBufferObjectManager());
	    
	    
        // Rock sits at the same spot as the hidden meat sprite.
        s_rock = new Sprite(100 + 20 ,  620f, tr_rock, activity.getVertexBufferObjectManager()) {
            @Override            
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
            	
                // All four conditions must hold on action-down: an item is active, it is the meat,
                // and the scrub has been cleared.
                if (pSceneTouchEvent.isActionDown() && activity.isItemActivated() && activity.selectedItemSprite.getUserData()==GameObject.MEAT && !hayMaleza) {
                
                    s_meat.setVisible(true);
                    // Removing the meat from the inventory means a second tap fails the item
                    // check.
                    removeItemFromInventory(GameObject.MEAT);
                    
                    // First leg: 1.5 s from the dino's current door-relative X to -400, cycling
                    // frames 0 to 2 at 250 ms each.
                    goawayDino = new MoveXModifier(1.5f, s_dino.getX(), -400) {
                    	protected void onModifierStarted(IEntity pItem) {
                    		super.onModifierStarted(pItem);
                    		s_dino.animate(new long[]{250,250,250},new int[]{0,1,2});
                    	};
                    	
                    	protected void onModifierFinished(IEntity pItem) {
                    		super.onModifierFinished(pItem);
                    		biteSound.play();
                    		s_dino.stopAnimation();
                    		// Frame 3 is the last of the four tiles from the 2x2 sheet, held after
                    		// the bite.
                    		s_dino.setCurrentTileIndex(3);
                    	};
                    };

                    // Second leg starts at -400, where the first ended, and moves on to -1250 over
                    // 2 seconds, hiding the meat as it begins.
                    goawayDino2 = new MoveXModifier(2f, -400, -1250) {
                    	protected void onModifierStarted(IEntity pItem) {
                    		super.onModifierStarted(pItem);
                    		s_meat.setVisible(false);
                    		s_dino.animate(new long[]{250,250,250},new int[]{0,1,2});
                    	};
                    	
                    	protected void onModifierFinished(IEntity pItem) {
                    		super.onModifierFinished(pItem);
                    		doorBulbSprite.setCurrentTileIndex(1);
                    	};
                    };
                    
                    // Total run is 1.5 + 0.3 + 2 = 3.8 seconds before the bulb changes.
                    superDinoMove = new SequenceEntityModifier(goawayDino, new DelayModifier(0.3f), goawayDino2);
                    s_dino.registerEntityModifier(superDinoMove);
                    
                    return true;
                } else {
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            }
        };
        
        // Attached after the rock, so when shown it draws over it.
        s_meat = new Sprite(100 + 20 ,  620f, tr_meat, activity.getVertexBufferObjectManager());
        s_meat.setVisible(false);
        
	    // Attach order sets draw order: rock and meat sit behind the door, scrubs cover the door,
	    // and the bindweed covers the creepers.
	    attachChild(s_rock);
	    attachChild(s_meat);
	    
        doorSprite.attachChild (doorBulbSprite);
        doorSprite.attachChild (doorPanelSprite);
        doorSprite.attachChild (s_dino);
        // Add all stuffs to the scene
        attachChild(doorSprite);
	    attachChild(s_scrub1);
	    attachChild(s_scrub2);
	    for (int i=0; i<s_creepers.length; i++) attachChild(s_creepers[i]);
	    attachChild(s_bindweed);
	    // The scrubs, dino and bindweed are not registered, so only the creepers, rock, panel and
	    // door take touches.
	    for (int i=0; i<s_creepers.length; i++) registerTouchArea(s_creepers[i]);
	    registerTouchArea(s_rock);
	    
        registerTouchArea(doorPanelSprite);
        registerTouchArea(doorSprite);
	    
        // Binding keeps move and up events going to the creeper that got the down, even when the
        // finger leaves its bounds during a fast drag.
        setTouchAreaBindingOnActionDownEnabled(true);
        setTouchAreaBindingOnActionMoveEnabled(true);
	}
	
	/**
	 * No level-specific work on resume.
	 */
	@Override
	public void onResumeGame() {
		
	}
	
	/**
	 * No level-specific work on pause.
	 */
	@Override
	public void onPauseGame() {
		
	}

	
	/**
	 * Only stores the activity and inventory through LevelScene; textures and sprites are made in
	 * loadResources and createScene.
	 */
	public Level13(final GameActivity activity, final GameObject[] inventory) {
		super(activity, inventory);
	}
}
