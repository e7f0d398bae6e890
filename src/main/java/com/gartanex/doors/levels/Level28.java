/*
 * Builds a level in which the player drags five rocket pieces onto fixed spots, watches the
 * assembled rocket launch, then types a five-digit code on a keypad to light the door bulb.
 * loadResources must run before createScene, which reads the texture regions, sounds and font it
 * sets. Control passes through chained entity modifiers: the release that places the last piece
 * starts the fades and the climb. The end of piece 0's fade slides the rocket board out and the
 * keypad board in, and the board's exit reveals the random code. The keypad, submit button and
 * code share the entered-digit string, the press counter and the answer value.
 */
package com.gartanex.doors.levels;

import android.graphics.Point;
import android.graphics.Typeface;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;

public class Level28 extends LevelScene{
	
	/**
	 * Holds the first board image; its region gets its place when build() packs the atlas.
	 */
	private BuildableBitmapTextureAtlas spritesTextureAtlas2;
	/**
	 * Plain atlas for the second board image, placed at its origin by hand and loaded without a
	 * build step.
	 */
	private BitmapTextureAtlas spritesTextureAtlas3;
	
	private ITextureRegion tablero1TextureRegion;
	private ITextureRegion tablero2TextureRegion;
	private ITiledTextureRegion buttonTextureRegion;
	private ITextureRegion tablero3TextureRegion;
	
	/**
	 * One region per rocket piece, loaded from files numbered from zero; index i pairs with
	 * cohete[i], initialPoints[i] and finalPoints[i].
	 */
	private ITextureRegion[] coheteTextureRegion = new ITextureRegion[5];
	/**
	 * Highlight images for keys 1 to 9; entry i belongs to key i+1 and to the keypad cell at row
	 * i/3, column i%3.
	 */
	private ITextureRegion[] trNumericKeyboardNumber = new ITextureRegion[9];

	private Sprite tablero1;
	private Sprite tablero2;
	private Sprite tablero3;
	private AnimatedSprite sButton;
	
	private Sprite[] cohete = new Sprite[5];
	private Sprite[] spriteNumericKeyboardNumber = new Sprite[9];
	
	private Sound buttonSound;
	private Sound padSound;
	private Sound rocketSound;
	
	private MoveYModifier moveRocket;
	private MoveXModifier moveScreen1;
	private MoveYModifier moveScreen2;
	private MoveYModifier moveScreen2Again;
	
	/**
	 * Fades piece 0 over two seconds, and its finish starts the board swap: the rocket board
	 * slides off while the keypad board rises into view. The other four fades last just as long
	 * but carry no callback.
	 */
	private FadeOutModifier disappearRocket0 = new FadeOutModifier(2.0f){
		@Override
	     protected void onModifierFinished(IEntity pItem) {
	             super.onModifierFinished(pItem);
	             tablero1.registerEntityModifier(moveScreen1);
	             tablero2.registerEntityModifier(moveScreen2);
		}
	};
	
	private FadeOutModifier disappearRocket1 = new FadeOutModifier(2.0f);
	private FadeOutModifier disappearRocket2 = new FadeOutModifier(2.0f);	
	private FadeOutModifier disappearRocket3 = new FadeOutModifier(2.0f);
	private FadeOutModifier disappearRocket4 = new FadeOutModifier(2.0f);
	
	/**
	 * Each holds one random digit already multiplied by its place value, so their sum is the
	 * answer.
	 */
	private int rand1;
	private int rand2;
	private int rand3;
	private int rand4;
	private int rand5;
	
	// Font stuff
	private ITexture mFontTexture;
	private Font mFont;
	
	private Text numericPassword;
	private Text answer;
	
	// Counters to check if the rockets are in the right position
	private boolean[] countsRocket = new boolean[5];
	
	// The number that will be put using numericKeyboard
	private String numericPuttingPassword = "";
	
	// Counter to register the five digits
	private int quantity = 0;
	
	/**
	 * Five-digit target, compared as a decimal string with the entered digits.
	 */
	private int puttingAnswer = 0;
	
	/**
	 * Start positions of the pieces, relative to rocketsContainer because the pieces are its
	 * children.
	 */
	private final Point[] initialPoints = {new Point(300,-200),new Point(320,-40),new Point(300,80),new Point(450,-100),new Point(450,21)};
	/**
	 * Snap targets in the same container coordinates; a piece released within 20 units of its
	 * target is locked there.
	 */
	private final Point[] finalPoints = {new Point(0,0),new Point(76,80),new Point(-35,80),new Point(25,125),new Point(16,-43)};

	public Level28(GameActivity pActivity,GameObject[] pInventory) {
		super(pActivity,pInventory);
		
	}
	
	@Override
	public void onPauseGame() {
		
	}

	@Override
	public void onResumeGame() {
		
	}
	
	@Override
	public void loadResources() {	
		super.loadResources();
		
		// The first sprites atlas is inherited; regions added to the buildable atlases without
		// coordinates are packed later by build().
		this.spritesTextureAtlas = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024);
		this.spritesTextureAtlas2 = new BuildableBitmapTextureAtlas(this.activity.getTextureManager(), 1024, 1024);
		this.spritesTextureAtlas3 = new BitmapTextureAtlas(this.activity.getTextureManager(),1280,854 );
		
		this.backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.activity, "level28_background.jpg", 0, 0);
		this.doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level28_door.png");
		this.doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.spritesTextureAtlas, this.activity, "level_doorBulb.png",2,1);
		this.doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level28_doorPanel.png");
		this.tablero1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas2, this.activity, "level28_tablero1.png");
		this.tablero2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas3, this.activity, "level28_tablero2.png",0,0);
		this.tablero3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level28_tablero3.png");
		this.buttonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.spritesTextureAtlas, this.activity, "level28_button.png",2,1);
		
		for(int i=0; i < this.trNumericKeyboardNumber.length; i++)
		   this.trNumericKeyboardNumber[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level28_numericKeyboardNumber"+(i+1)+".png");
		
		for(int i=0; i < this.coheteTextureRegion.length; i++)
		   this.coheteTextureRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.spritesTextureAtlas, this.activity, "level28_cohete"+(i)+".png");		
		
		// Atlases placed by hand load at once; the buildable ones must be built before they are
		// loaded.
		this.backgroundTextureAtlas.load();
		this.spritesTextureAtlas3.load();
		
		try {

			// If packing fails the error is only logged, and neither buildable atlas is loaded
			// because both loads follow inside the same try.
			this.spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			this.spritesTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			
		    this.spritesTextureAtlas.load();
			this.spritesTextureAtlas2.load();
		} 
		
		catch ( final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		try {
			// A load failure is logged, and any sound field not yet reached stays unassigned.
			this.buttonSound = SoundFactory.createSoundFromAsset(this.activity.getSoundManager(),this.activity,"level28_button.ogg");
			this.padSound = SoundFactory.createSoundFromAsset(this.activity.getSoundManager(),this.activity,"level28_beep.ogg");
			this.rocketSound = SoundFactory.createSoundFromAsset(this.activity.getSoundManager(),this.activity,"level28_rocket.ogg");
		}
	
		catch (final IOException e) {
			Debug.e(e);
		}
		
		// Glyphs are drawn into their own 600x600 texture; both this texture and the font are
		// loaded so Text entities can render with it.
		this.mFontTexture = new BitmapTextureAtlas(this.activity.getTextureManager(), 600, 600, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mFont = new Font(this.activity.getFontManager(), this.mFontTexture,  Typeface.create(Typeface.createFromAsset(this.activity.getAssets(), "font/Marvel-Bold.ttf"), Typeface.BOLD), 36, true, Color.GREEN);

        this.mFontTexture.load();
        this.activity.getFontManager().loadFont(this.mFont);
    }

	@Override
	public void clearResources() {
		super.clearResources();
		
		this.buttonSound.release();
		this.padSound.release();
		this.rocketSound.release();
		
		this.spritesTextureAtlas.unload();
		this.spritesTextureAtlas2.unload();
		this.spritesTextureAtlas3.unload();
		this.mFontTexture.unload();
		this.mFont.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
    
		this.doorSprite = this.createDoor();
		this.doorBulbSprite = this.createDoorBulb(168,-25);  
		this.doorPanelSprite = this.createDoorPanel(85,130);
		
		// Invisible box holding the five pieces; moving it moves them all, which is how the launch
		// climbs.
		Rectangle rocketsContainer = new Rectangle(280,360,90,120,this.activity.getVertexBufferObjectManager());
		rocketsContainer.setColor(Color.TRANSPARENT);
		
		this.tablero1 = new Sprite((this.activity.CAMERA_WIDTH - this.tablero1TextureRegion.getWidth())/2,0, this.tablero1TextureRegion,this.activity.getVertexBufferObjectManager());
		// The keypad board starts 5000 units down, out of view, until moveScreen2 lifts it to y=0.
		this.tablero2 = new Sprite((this.activity.CAMERA_WIDTH - this.tablero2TextureRegion.getWidth())/2,5000,this.tablero2TextureRegion,this.activity.getVertexBufferObjectManager());
		// Keypad attached to the keypad board at x=800; touches map onto a 3x3 grid of keys
		// numbered 1 to 9 row by row.
		this.tablero3 = new Sprite(800,(this.activity.CAMERA_HEIGHT - this.tablero3TextureRegion.getHeight())/2, this.tablero3TextureRegion,this.activity.getVertexBufferObjectManager()){
			
			private final int TILE_COLUMNS = 3;
			private final int TILE_ROWS = 3;
			
			// Computed when the anonymous instance initialises, after the Sprite constructor has
			// set its size.
			private final float TILE_WIDTH = this.getWidth() / TILE_COLUMNS;
			private final float TILE_HEIGHT = this.getHeight() / TILE_ROWS;
			
			// Shows the highlight for key NUMBER (1 to 9) for a quarter second; the timer removes
			// itself after hiding it, so it fires once.
			private void lightButton(final int NUMBER){
			       spriteNumericKeyboardNumber[NUMBER - 1].setVisible(true);
			       this.registerUpdateHandler(new TimerHandler(0.25f,new ITimerCallback(){
		  	             @Override
		  	             public void onTimePassed(TimerHandler pTimerHandler){
		  		               spriteNumericKeyboardNumber[NUMBER - 1].setVisible(false);
		  		               tablero3.unregisterUpdateHandler(pTimerHandler);
		  		        }
			       }));
	           }
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					
					// Example: on a 300x300 keypad, a touch at local (150,250) gives row 2, column
					// 1, index 7, so key 8 lights and '8' is appended.
					final int row = (int) (pTouchAreaLocalY / TILE_HEIGHT);
					final int column = (int) (pTouchAreaLocalX / TILE_WIDTH);				
					final int index = row * TILE_COLUMNS + column;
				
				    this.lightButton(index + 1);
					padSound.play();
					
					// Only the first five presses add digits; later presses still light the key
					// and beep, and quantity keeps counting until a wrong submit resets it.
					if(quantity < 5){
						    numericPuttingPassword += String.valueOf(index + 1);
							numericPassword.setText(numericPuttingPassword);
					}
				    
					quantity++;
						
	                return true;	                    					
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};
		
		// The overlays line up with the touch grid: overlay i sits at column i%3, row i/3,
		// matching index row*3+column.
		this.spriteNumericKeyboardNumber = new Sprite[9];
		for(int i = 0; i < this.spriteNumericKeyboardNumber.length; i++){
			
			this.spriteNumericKeyboardNumber[i] = new Sprite((i%3)*trNumericKeyboardNumber[i].getWidth(),(i/3)*trNumericKeyboardNumber[i].getHeight(),this.trNumericKeyboardNumber[i],this.activity.getVertexBufferObjectManager());
			this.tablero3.attachChild(this.spriteNumericKeyboardNumber[i]);
			this.spriteNumericKeyboardNumber[i].setVisible(false);
		}
	
		// Lifts the container from its current y of 360 to 0 over four seconds; the start value is
		// read now, while the container is still in place.
		this.moveRocket = new MoveYModifier(4.0f,rocketsContainer.getY(),0);
		// Slides the rocket board to x=-1500 in two seconds, then shows the code text, which hangs
		// on the scene and not on either board.
		this.moveScreen1 = new MoveXModifier(2.0f,tablero1.getX(),-1500){
			@Override
		     protected void onModifierFinished(IEntity pItem) {
		             super.onModifierFinished(pItem);
		             answer.setVisible(true);
			}
		};
		
		this.moveScreen2 = new MoveYModifier(3.0f,tablero2.getY(),0);
		
		// Each modifier is removed from its entity when done, so it runs once.
		this.moveRocket.setAutoUnregisterWhenFinished(true);
		this.moveScreen1.setAutoUnregisterWhenFinished(true);
		this.moveScreen2.setAutoUnregisterWhenFinished(true);
		
		// Submit button: a press shows tile 1 and checks the code; a release shows tile 0.
		this.sButton = new AnimatedSprite(433,266,this.buttonTextureRegion,this.activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					
					answer.setText("");
					
					sButton.setCurrentTileIndex(1);
					
					// A match lights the door bulb and sends the keypad board down to camera
					// height over two seconds, starting from its current y. Example: answer 37182
					// is matched only by the string "37182".
					if(numericPuttingPassword.equals(Integer.toString(puttingAnswer))){
						doorBulbSprite.setCurrentTileIndex(1);
						moveScreen2Again = new MoveYModifier(2.0f,tablero2.getY(),activity.CAMERA_HEIGHT);
						moveScreen2Again.setAutoUnregisterWhenFinished(true);
						tablero2.registerEntityModifier(moveScreen2Again);											
					}
					else{
						// Any mismatch, including fewer than five digits, clears the entry and the
						// press counter.
						quantity = 0;
						numericPuttingPassword = "";
						numericPassword.setText(numericPuttingPassword);	
				     }
			
					return true;
				}
				else if(pSceneTouchEvent.isActionUp()){
					sButton.setCurrentTileIndex(0);
					return true;
				}
				
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
		    }
		};

		// The format string has no specifiers, so the text starts as seven spaces; in AndEngine
		// the initial length fixes how many characters this Text can later hold, leaving room for
		// five digits.
		numericPassword = new Text(450,540,this.mFont," "+String.format("      ",numericPuttingPassword),this.activity.getVertexBufferObjectManager());
		// Five random digits from 1 to 8 make up the answer
		rand1 = (int) (Math.random()* 8 + 1);
		// (int)(Math.random()*8+1) yields 1 to 8; scaling puts rand1 in the ten-thousands place,
		// and rand2 to rand4 follow with 1000, 100 and 10.
		rand1 = rand1 * 10000;

		rand2 = (int) (Math.random() * 8 + 1);
		rand2 = rand2 * 1000;

		rand3 = (int) (Math.random() * 8 + 1);
		rand3 = rand3 * 100;

		rand4 = (int) (Math.random() * 8 + 1);
		rand4 = rand4 * 10;

		rand5 = (int) (Math.random() * 8 + 1);

		// Example: draws 3, 7, 1, 8, 2 give 30000+7000+100+80+2 = 37182.
		puttingAnswer = rand1 + rand2 + rand3 + rand4 + rand5;
		
		this.answer = new Text(585, 855 - 516, this.mFont,Integer.toString(puttingAnswer),this.activity.getVertexBufferObjectManager());
		this.answer.setVisible(false);
		
		for(int i=0; i < this.cohete.length; i++){
			 final int j = i;
			 // Each piece is draggable; the captured j picks its target point and its flag.
			 this.cohete[i] = new Sprite(this.initialPoints[i].x, this.initialPoints[i].y,this.coheteTextureRegion[i],this.activity.getVertexBufferObjectManager()){
				 private float xStart;
				 private float yStart;
				 private float posx;
				 private float posy;
				 	         
				 @Override
				 public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					 if(pSceneTouchEvent.isActionDown()){
						 // Records the scene-space touch start and the piece's position, so moves
						 // are applied as offsets from them.
						 xStart = pSceneTouchEvent.getX();
						 yStart = pSceneTouchEvent.getY();
						 posx = this.getX();
						 posy = this.getY();
						 return true;
					 }
					 
					 else if(pSceneTouchEvent.isActionMove()){
						 // Reseeds the start if a move arrives with no recorded down; a zero in
						 // either field is taken as unset.
						 if(this.xStart == 0 || this.yStart == 0){
							 xStart = pSceneTouchEvent.getX();
							 yStart = pSceneTouchEvent.getY();
							 posx = this.getX();
							 posy = this.getY(); 
					     }
						 
						 // Example: piece at (300,-200), down at (500,100), move to (520,90):
						 // difX=-20, difY=10, new position (320,-210).
						 float difX = this.xStart - pSceneTouchEvent.getX();
						 float difY = this.yStart - pSceneTouchEvent.getY();
						 this.setPosition(posx - difX, posy - difY);
						 return true;
					 }
					 
					 else if(pSceneTouchEvent.isActionUp()){
						 
						 // Distance is measured in container coordinates. Example: piece 1
						 // released at (70,85) is about 7.8 from (76,80), so it snaps and stops
						 // taking touches.
						 if((Math.sqrt(Math.pow(this.getX() - finalPoints[j].x,2) + Math.pow(this.getY() - finalPoints[j].y,2))) <= 20){							
							 this.setPosition(finalPoints[j].x, finalPoints[j].y);
							 countsRocket[j] = true;
							 unregisterTouchArea(this);								 
						 }
						 
						 // Checked on every release; it becomes true on the release that places
						 // the last piece, and no later release can follow because every placed
						 // piece has lost its touch area.
						 boolean allPlaced = true;
						 for (boolean element: countsRocket){
							 allPlaced &= element;
						 }
						 
						 if(allPlaced){
							 rocketSound.play();
							 
							 // All five fade over two seconds while the container climbs; only
							 // piece 0's fade triggers the board swap.
							 cohete[0].registerEntityModifier(disappearRocket0);							 
							 cohete[1].registerEntityModifier(disappearRocket1);
							 cohete[2].registerEntityModifier(disappearRocket2);
							 cohete[3].registerEntityModifier(disappearRocket3);
							 cohete[4].registerEntityModifier(disappearRocket4);
							 
							 rocketsContainer.registerEntityModifier(moveRocket);
						 }
						 return true;
					 }
					 return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				 }                             
			 };
		}
	    
		// Panel and bulb are children of the door, so they move with it.
		this.doorSprite.attachChild(this.doorPanelSprite);
		this.doorSprite.attachChild(this.doorBulbSprite);
		
		this.attachChild(this.doorSprite);
		
		this.attachChild(this.answer);
	
		// The keypad, entry text and button ride on the keypad board, so moving that board moves
		// them all.
		tablero1.attachChild(rocketsContainer);
		tablero2.attachChild(tablero3);
		tablero2.attachChild(numericPassword);
		tablero2.attachChild(this.sButton);
		
		this.attachChild(tablero1);
		this.attachChild(tablero2);
	    
		for(int i=0; i < this.cohete.length; i++)
			rocketsContainer.attachChild(this.cohete[i]);
		
		// Touch areas are registered on the scene even for nested sprites; a piece's area is
		// removed once it snaps.
		this.registerTouchArea(tablero3);
		this.registerTouchArea(this.sButton);
		
		for(int i=0; i < this.cohete.length; i++)
			this.registerTouchArea(this.cohete[i]);
		
		this.registerTouchArea(this.doorPanelSprite);
		this.registerTouchArea(this.doorSprite);
			
		// Binding keeps move and up events going to the area that got the down, so a drag
		// continues even if the finger outruns the piece.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}	
}
