/*
 * A puzzle level: touching tinyDoor hides it and shows the lever, and touching the lever once
 * swaps bigDoor for bigDoor2. Touching bigDoor2 then dims the scene and shows a 3x3 sliding board
 * of nine pieces. The touch handlers share state through the flags leverArmed and secondDoor, so
 * each step works only after the one before it. A piece swaps places with piece 9, the slot the
 * code treats as empty, when verificatePosition and verificatePuzzle find the two cells adjacent.
 * Per-frame update handlers poll verificateAnswer, and the first solved frame calls winLevel once,
 * which runs a timed closing sequence that lights the door bulb.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;

public class Level27 extends LevelScene
{
	private Sprite bigDoor;
	private ITextureRegion bigDoorTextureRegion;
	private Sprite bigDoor2;
	private ITextureRegion bigDoorTextureRegion2;
	private Sprite lever;
	private ITextureRegion leverTextureRegion;
	private Sprite tinyDoor;
	private ITextureRegion tinyDoorTextureRegion;
	private Sprite board;
	private ITextureRegion boardTextureRegion;
	private Sprite completePicture;
	private ITextureRegion completePictureTextureRegion;
	private BuildableBitmapTextureAtlas spritesTextureAtlas2;
	/**
	 * Slot 0 of this array and of pieces is never filled; every loop runs i from 1 to 9, so piece
	 * i starts in cell i.
	 */
	private final ITextureRegion[] piecesTextureRegion = new ITextureRegion[10];
	private final Sprite[] pieces = new Sprite[10];
	private Rectangle blackScreen;
	/**
	 * Set when tinyDoor is touched and cleared when the lever is pulled, so the lever acts only
	 * between those two events.
	 */
	private boolean leverArmed = false;
	/**
	 * Becomes true when the lever is pulled, and only then does a touch on bigDoor2 open the
	 * board.
	 */
	private boolean secondDoor = false;
	private Sound floorSound;
	private Sound handleSound;
	private Sound mapSound;
	private Sound pirateSound;
	/**
	 * Guards winLevel so that it runs once, even though several update handlers keep polling the
	 * solved layout every frame.
	 */
	private boolean finishPuzzle = false;
	/**
	 * Counts ticks of the 0.1 s timer in winLevel, not real seconds.
	 */
	private int seconds;
	/**
	 * Scratch copies of a tapped piece's position, taken before it moves so that piece 9 can be
	 * sent there afterwards.
	 */
	private float newX = 0;
	private float newY = 0;

	//=====================================================================================================================
	// CONSTRUCTOR
	//=====================================================================================================================
	
	public Level27(GameActivity activity, GameObject[] inventory)
	{
		super(activity, inventory);
	}

	//========================
	// BACKGROUND AND MUSIC
	//========================
	
	@Override
	public void loadResources()
	{
		super.loadResources();
		
		// Both sprite atlases are buildable, so regions can be added without coordinates, but
		// build() must run before load() or the atlases hold no packed images.
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		spritesTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		    				
    	backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level27_background.jpg", 0, 0);    	
    	doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level27_door.png", 1, 1);
    	doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level27_doorPanel.png");
    	// The bulb region has two tiles side by side, and winLevel switches it to tile 1 to show
    	// it lit.
    	doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		    	
    	tinyDoorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level27_tablon.png");
    	bigDoorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level27_baulCerrado.png");
    	bigDoorTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level27_baulAbierto.png"); 	
    	leverTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level27_palanca.png");
    	
    	boardTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level27_tablero.png");
    	completePictureTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas2, activity, "level27_completePicture.png");
    	
    	// Index 0 is skipped to match the 1-based piece numbers used everywhere else.
    	for (int i=1; i<pieces.length;i++)
    		piecesTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level27_number" + i + ".png");
		
        // The background region was placed at fixed coordinates 0,0, so its atlas loads directly
        // without a build step.
        backgroundTextureAtlas.load();
        
        try
    	{
          // On a build failure the exception is only logged, and loading goes on, so the level
          // would start without usable sprite textures.
          spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
          spritesTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));        
          spritesTextureAtlas.load();
          spritesTextureAtlas2.load();
    	}
    	catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e)
    	{
    		Debug.e(e);
    	}
    	
        // Any IOException here is only logged; sounds created before the failing one stay set, and
        // the rest stay null.
        try
        {
			floorSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level27_floor.ogg");
			handleSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level_palanca.ogg");
			mapSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level27_map.ogg");
			pirateSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level27_pirate.ogg");
		}
        catch (IOException e)
        {
            Debug.e(e);
        }
	}
	
	@Override
	public void clearResources()
	{
		super.clearResources();
		// Releases the four sounds created in loadResources and unloads both sprite atlases. The
		// sounds must have loaded, or these calls meet null fields.
		handleSound.release();
		floorSound.release();
		pirateSound.release();
		mapSound.release();
		spritesTextureAtlas.unload();
		spritesTextureAtlas2.unload();
	}

	//============================================================================================================================
	// CREATE SCENE
	//============================================================================================================================
	
	@Override
	public void createScene()
	{ 
		super.createScene();
		
		doorSprite = createDoor();
		doorBulbSprite = createDoorBulb(170);
		doorPanelSprite = createDoorPanel(85,131);

		// bigDoor has no touch area; it is only hidden when the lever swaps in bigDoor2.
		bigDoor = new Sprite(220,620,bigDoorTextureRegion,activity.getVertexBufferObjectManager());
		
		// Sits 75 pixels higher than bigDoor at the same x, and stays hidden until the lever is
		// pulled.
		bigDoor2 = new Sprite(220,545,bigDoorTextureRegion2,activity.getVertexBufferObjectManager()) 
		{	
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{		        
		        // Before the lever sets secondDoor, taps fall through to the default handling and
		        // nothing opens.
		        if(pSceneTouchEvent.isActionDown()&&secondDoor)
		        {		        
		        	blackScreen.setVisible(true);
			        // The dim rectangle is only 256x197, so it is scaled up tenfold and made 80%
			        // opaque. It is attached before the board, so the board draws on top of it.
			        blackScreen.setScale(10);
			        blackScreen.setAlpha(0.8f);
			        handleSound.pause();	    			        
			        for (int i=1; i<pieces.length;i++)
			        	pieces[i].setVisible(true);
			        board.setVisible(true);
			        // Unregistering itself means the board opens only once.
			        unregisterTouchArea(this);
		        	return true;
		        }
		        else
		        	return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		bigDoor2.setVisible(false);		
		
		lever = new Sprite(800,720,leverTextureRegion,activity.getVertexBufferObjectManager()) 
		{	
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{		        
		        // leverArmed is set only once the plank has been lifted, and it is cleared here, so the
		        // lever works a single time.
		        if(pSceneTouchEvent.isActionDown() && leverArmed)
		        {		        
		        	handleSound.play();
		        	leverArmed = false;
		        	secondDoor = true;		        	
		        	// Mirroring the lever sprite shows it as pulled.
		        	lever.setFlippedHorizontal(true);
			        bigDoor.setVisible(false);
			        bigDoor2.setVisible(true);
		        	return true;
		        }
		        else
		        	return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		lever.setVisible(false); 
		
		// Attached after the lever at a nearby position, so it is drawn over the lever until a
		// touch hides it.
		tinyDoor = new Sprite(774,738,tinyDoorTextureRegion,activity.getVertexBufferObjectManager()) 
		{	
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{		        
		        if(pSceneTouchEvent.isActionDown())
		        {	
		        	floorSound.play();
		        	tinyDoor.setVisible(false);
			        lever.setVisible(true);
		        	leverArmed = true;	  
		        	// The first touch removes tinyDoor's touch area, so floorSound plays only
		        	// once.
		        	unregisterTouchArea(tinyDoor);
		        	return true;
		        }
		        else
		        	return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
        blackScreen = new Rectangle(50, 50, 256, 197, activity.getVertexBufferObjectManager());
        blackScreen.setColor(Color.BLACK);
        blackScreen.setVisible(false); 
      
        board = new Sprite(activity.CAMERA_WIDTH / 2 - boardTextureRegion.getWidth() / 2, activity.CAMERA_HEIGHT / 2 - boardTextureRegion.getHeight() / 2,boardTextureRegion,activity.getVertexBufferObjectManager());
        board.setVisible(false);
        
        // Uses the board region's size for centering, so the picture lands exactly where the board
        // was, whatever size its own region has.
        completePicture = new Sprite(activity.CAMERA_WIDTH / 2 - boardTextureRegion.getWidth() / 2, activity.CAMERA_HEIGHT / 2 - boardTextureRegion.getHeight() / 2,completePictureTextureRegion,activity.getVertexBufferObjectManager());
        completePicture.setVisible(false);
        
        // xPos counts columns from 1, and the checks at i==4 and i==7 start new rows. This places
        // piece i at x=(column-1)*width and y=150*row+5, so for 150-pixel pieces piece 5 starts at
        // (150,155), cell 5.
        float xPos = 1;
        float yPos = 0;
        
        for (int i=1; i<pieces.length; i++)
        {
        	if (i==4)       	
        	{
        		xPos=1;
        		yPos=1;        		
        	}
        	else if (i==7)
        	{
        		xPos=1;
        		yPos=2;
        	}
        		
        	pieces[i] = new Sprite((xPos-1)*piecesTextureRegion[i].getWidth(),150*yPos+5,piecesTextureRegion[i],activity.getVertexBufferObjectManager()) 
    		{	
    			@Override
    			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
    			{
    				// Stays 0 if the piece is not exactly on one of the nine grid points, and
    				// verificatePuzzle then refuses the move.
    				int celda=0;
    				
    		        // The pieces take touches only while the board shows them.
    		        if(pSceneTouchEvent.isActionDown() && this.isVisible())
    		        {    
    		        	// Cell (1-9) of the 3x3 board this piece is in
    		        	if (this.getY() == 5)
    		        	{
	    		        	if (this.getX() == 0)
	    		        		celda = 1;
	    		        	else if (this.getX() == 150)
	    		        		celda = 2;
	    		        	else if (this.getX() == 300)
	    		        		celda = 3;
    		        	}
    		        	else if (this.getY() == 155)
    		        	{
	    		        	if (this.getX() == 0)
	    		        		celda = 4;
	    		        	else if (this.getX() == 150)
	    		        		celda = 5;
	    		        	else if (this.getX() == 300)
	    		        		celda = 6;
    		        	}
    		        	else if (this.getY() == 305)
    		        	{
    		        		if (this.getX() == 0)
	    		        		celda = 7;
	    		        	else if (this.getX() == 150)
	    		        		celda = 8;
	    		        	else if (this.getX() == 300)
	    		        		celda = 9;
    		        	}
    		        
    		        	// Example: piece 9 at (150,155) is cell 5, and a tapped piece at (150,5)
    		        	// is cell 2. Case 5 accepts 2, so the two swap positions. Tapping piece 9
    		        	// itself gives equal cells, which no case accepts.
    		        	if (verificatePuzzle(celda,verificatePosition()))
    		        	{  
    		        		mapSound.play();
    		        		
    		        		// Swap this piece with the empty piece
    		        		newX = this.getX();
    		        		newY = this.getY();
    		        		// The positions are exchanged, not moved by a step, so the set of grid
    		        		// coordinates stays the same. This keeps the exact float comparisons
    		        		// in the cell checks working.
    		        		this.setPosition(pieces[9]);
    		        		pieces[9].setPosition(newX, newY);
    		        		
    		        		return true;  		        		    		        		
    		        	}    		        		
    		        }
    		       	// Reached for rejected moves, hidden pieces and every event other than a
    		       	// press.
    		       	return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);    		       	
    			}
    		};
    		
    		xPos++;
    		// The piece number is stored as user data, though the checks in this class read the
    		// array index instead.
    		pieces[i].setUserData(i);
    		pieces[i].setVisible(false);  
    		
    		// Registered once on each pass of the loop, so nine handlers poll the layout.
    		// finishPuzzle makes only the first one that sees it solved call winLevel.
    		this.registerUpdateHandler(new IUpdateHandler() 
            {	
    			public void onUpdate(float pSecondsElapsed) 
    			{
    				if(verificateAnswer() && !finishPuzzle)
                	{
    					winLevel();
    					finishPuzzle = true;
                	}
    			}
    			public void reset()
    			{
    			}
            });
        }
         
		// Panel and bulb become children of the door, so they move and draw with it.
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		
		attachChild(doorSprite); 
		attachChild(lever); 
		attachChild(tinyDoor);	
		attachChild(bigDoor2);
		attachChild(bigDoor); 
		attachChild(blackScreen); 
		
		for (int i=1; i<pieces.length; i++)
        {
			// Pieces are children of the board, so their coordinates are relative to it; this is
			// why the cell grid starts at (0,5) and not at screen coordinates.
			board.attachChild(pieces[i]);
			registerTouchArea(pieces[i]);
        }
		
		// Attached after blackScreen and before completePicture, so the board draws above the dim
		// layer, and the finished picture draws above both.
		attachChild(board); 
		attachChild(completePicture); 		

		registerTouchArea(bigDoor2);
		registerTouchArea(tinyDoor);
		registerTouchArea(lever);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
		
	}

	//============================================================================================================================
	// FUNCTIONS
	//============================================================================================================================
	
	public boolean verificatePuzzle(int celdaMovio, int celdaVacia) 
	{
		// Returns true only when celdaMovio is directly above, below, left or right of celdaVacia
		// in the grid numbered 1-3, 4-6, 7-9. Diagonals, the same cell and 0 all give false. An
		// empty-cell value of 0 matches no case and also gives false.
		boolean movimiento = false;
		
		switch (celdaVacia) 
		{
	        case 1:
	            {
	            	if (celdaMovio == 2 || celdaMovio == 4)
		            	movimiento = true;
		                break;
	            }
	        case 2:
	            {
	            	if (celdaMovio == 1 || celdaMovio == 3 || celdaMovio == 5)
		            	movimiento = true;
	                break;
	            }
	        case 3:
	            {
	            	if (celdaMovio == 2 || celdaMovio == 6)
		            	movimiento = true;
	                break;
	            }
	        case 4:
	            {
	            	if (celdaMovio == 1 || celdaMovio == 5  || celdaMovio == 7)
		            	movimiento = true;
	                break;
	            }
	        case 5:
	            {
	            	if (celdaMovio == 2 || celdaMovio == 4 || celdaMovio == 6 || celdaMovio == 8)
		            	movimiento = true;
	                break;
	            }
	        case 6:
	            {
	            	if (celdaMovio == 3 || celdaMovio == 5 || celdaMovio == 9)
		            	movimiento = true;
	                break;
	            }
	        case 7:
	            {
	            	if (celdaMovio == 4 || celdaMovio == 8)
		            	movimiento = true;
	                break;
	            }
	        case 8:
	            {
	            	if (celdaMovio == 5 || celdaMovio == 7 || celdaMovio == 9)
		            	movimiento = true;
	                break;
	            }
	        case 9:
	            {
	            	if (celdaMovio == 6 || celdaMovio == 8)
		            	movimiento = true;
	                break;
	            }
		}
		
		return movimiento; 
		
	}
	
	// Cell (1-9) of the empty piece, 0 if it is not on a cell
	public int verificatePosition()
	{
		int posicion = 0;
		
		// Exact float comparison works because piece positions only ever take the values set at
		// creation and then exchanged by swaps.
		if(pieces[9].getX()==0 && pieces[9].getY()==5)
			posicion = 1;
		else if (pieces[9].getX()==150 && pieces[9].getY()==5)
			posicion = 2;
		else if(pieces[9].getX()==300 && pieces[9].getY()==5)
			posicion = 3;
		else if(pieces[9].getX()==0 && pieces[9].getY()==155)
			posicion = 4;
		else if(pieces[9].getX()==150 && pieces[9].getY()==155)
			posicion = 5;
		else if(pieces[9].getX()==300 && pieces[9].getY()==155)
			posicion = 6;
		else if(pieces[9].getX()==0 && pieces[9].getY()==305)
			posicion = 7;
		else if(pieces[9].getX()==150 && pieces[9].getY()==305)
			posicion = 8;
		else if(pieces[9].getX()==300 && pieces[9].getY()==305)
			posicion = 9;
		
		return posicion;
	}
	
	public boolean verificateAnswer()
	{
        // Checks only eight pieces. Since the nine pieces always sit on the nine distinct cells,
        // those eight fixed places force piece 9 into cell 9. The target layout from cell 1 to 8
        // is piece 3, 7, 4, 6, 2, 1, 8, 5.
        if(pieces[3].getX()==0 && pieces[3].getY()==5 &&
        		pieces[7].getX()==150 && pieces[7].getY()==5 &&
        		pieces[4].getX()==300 && pieces[4].getY()==5 &&
        		pieces[6].getX()==0 && pieces[6].getY()==155 &&
        		pieces[2].getX()==150 && pieces[2].getY()==155 &&
        		pieces[1].getX()==300 && pieces[1].getY()==155 &&
        		pieces[8].getX()==0 && pieces[8].getY()==305 &&
        		pieces[5].getX()==150 && pieces[5].getY()==305)
        	return true;
        else
        	return false;
	}
	
	public void winLevel()
	{
	   	pirateSound.play();
	   	
    	// Reset to 0 before the timer starts, so the case numbers count ticks from this call.
    	seconds = 0;
            
    	// The timer repeats every 100 ms, so seconds counts tenths of a second. Touches stop on the
    	// first tick. The picture swaps in about 0.9 s later, the dim is removed at about 4.9 s,
    	// and the bulb lights at about 5.9 s, when the timer ends. It runs on the engine's update
    	// thread, with the scene it changes.
    	registerUpdateHandler(new TimerHandler(0.1f, true, new ITimerCallback() 
    	{        		
			public void onTimePassed(final TimerHandler pTimerHandler) 
            {
				seconds++;
				
				switch(seconds)
				{
					// On the first tick, about 0.1 s in, touches on the pieces stop, so no swap
					// can change the solved layout during the sequence.
					case 1:
						for (int i=1; i<pieces.length;i++)
							unregisterTouchArea(pieces[i]);
						break;
					case 10:
						// The pieces are hidden one by one because hiding the board does not
						// change their own visible flags, and the piece touch check tests
						// this.isVisible().
						for (int i=1; i<pieces.length;i++)
							pieces[i].setVisible(false);
				        board.setVisible(false);
				        completePicture.setVisible(true);
						break;
					case 50:
						completePicture.setVisible(false);
			    		blackScreen.setVisible(false);
						break;	
					case 60:
	    				doorBulbSprite.setCurrentTileIndex(1);	    				
	    				// The timer removes itself from inside its own callback, so the counter
	    				// stops at 60 and no later tick repeats these steps.
	    				unregisterUpdateHandler(pTimerHandler);
						break;
				 } 
				
            }
		}));
	}

	/**
	 * Overridden with an empty body, so this level adds no pause handling of its own, and no
	 * resume handling either.
	 */
	@Override
	public void onPauseGame()
	{	
	}

	@Override
	public void onResumeGame()
	{
	}
}
