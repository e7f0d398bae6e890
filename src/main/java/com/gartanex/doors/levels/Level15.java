/*
 * Runs a puzzle level with a horse, hidden soldiers and a sword, driven by touches and the
 * accelerometer. Touching the horse's tail starts the accelerometer and shows the soldiers; each
 * frame, tilt moves them between each other's edges. Taking the sword from the last soldier makes
 * both ropes cuttable with it. Once a soldier passes the horse, the soldiers are removed. After
 * both ropes are cut and the soldiers are gone, tilt moves the horse, and the door bulb lights
 * whenever the horse no longer overlaps the door.
 */
package com.gartanex.doors.levels;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

/**
 * The scene is its own accelerometer listener: the tail touch and onResumeGame register it, and
 * onPauseGame unregisters it.
 */
public class Level15 extends LevelScene implements SensorEventListener {

	// атлас для текстуры коня
	private BuildableBitmapTextureAtlas spritesTextureAtlas1;

	// текстурные регионы уровня
	// интерактивные предметы
	// конь
	private ITextureRegion horseTextureRegion;
	// хвост
	private ITextureRegion tailTextureRegion;
	// правая веревка
	private ITextureRegion rightRopeTextureRegion;
	// левая веревка
	private ITextureRegion leftRopeTextureRegion;
	// тройяны
	private ITextureRegion troyan1TextureRegion;
	private ITextureRegion troyan2TextureRegion;
	// меч
	private ITextureRegion swordTextureRegion;

	// спрайты уровня
	private Sprite horse,tail,rightRope,leftRope,sword,troyan2;
	private Sprite[] troyan1 = new Sprite [2];
	
	/**
	 * The rope handlers set the two broken flags and the update handler sets getTroyans; the horse
	 * may move only when all three are true.
	 */
	private boolean brokenRight = false;
	private boolean brokenLeft = false;
	private boolean touchTail = false;
	private boolean revealSoldiers = true;
	private boolean horsecanmove = false;
	private boolean hasSword = false;
	private boolean getTroyans = false;

	/**
	 * onSensorChanged writes these and the update handler reads them every frame; until the tail
	 * is touched no listener exists, so both stay 0 and nothing moves.
	 */
	private int speedX;
	private int speedX2;
	/**
	 * These hold the x each soldier is moving toward. troyan1[1] and troyan2 are created at 650
	 * and 1000, so they jump to 700 and 900 on the first frame with non-zero speed.
	 */
	private float sx = 500;
	private float sx2 = 700;
	private float sx3 = 900;
	

	// звуки уровня
	private Sound ropeSound;
	private Sound swordSound;
	/**
	 * Instance initializers run after the LevelScene constructor returns, so activity must already
	 * be set by then.
	 */
	private final SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	
	/**
	 * Music rather than Sound because it loops and moveHorse pauses and resumes it while the horse
	 * moves.
	 */
	private Music horseSound;

	public Level15(GameActivity myActivity, GameObject[] inventory) {
		super(myActivity, inventory);
	}

	public void loadResources() {
		super.loadResources();

		// инициализируем атласы для хранения спрайтов уровня
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		// The horse texture gets a 1024x1024 atlas of its own; every other level texture shares
		// spritesTextureAtlas.
		spritesTextureAtlas1 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);

		// инициализим фоновое изображение уровня
		backgroundTextureRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas,activity, "level15_background.jpg", 0, 0);

		// инициализируем текстурные регионы двери
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity, "level15_door.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity, "level15_doorPanel.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		
		// инициализируем текстурные регионы интрактивных предметов // конь
		horseTextureRegion =BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas1, activity, "level15_horse.png");
		// хвост
		tailTextureRegion =BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity, "level15_tail.png");
		// правая веревка
		rightRopeTextureRegion =BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,"level15_rightRope.png");
		// левая веревка
		leftRopeTextureRegion =BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,"level15_leftRope.png");
		// тройяны
		troyan1TextureRegion =BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,"level15_troyan1.png");
		troyan2TextureRegion =BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,"level15_troyan2.png");
		// меч
		swordTextureRegion =BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,"level15_sword.png");
		

		try {
			// Each atlas must be built, packing regions with 1 px spacing, before load; a build
			// failure is only logged.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas1.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
			spritesTextureAtlas1.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		backgroundTextureAtlas.load();

		// загружаем звуки
		try {
			ropeSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(),this.activity, "level15_rope.ogg");
			swordSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(),this.activity, "level15_sword.ogg");
			horseSound = MusicFactory.createMusicFromAsset(activity.getMusicManager(),this.activity, "level15_horse.ogg");
			// Looping keeps the gallop playing until moveHorse pauses it.
			horseSound.setLooping(true);
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	public void clearResources() {
		super.clearResources();

		// Expects createScene to have run, since every sprite it disposes is created there.
		troyan1[0].dispose();
		troyan1[1].dispose();
		troyan2.dispose();
		horse.dispose();
		tail.dispose();
		rightRope.dispose();
		leftRope.dispose();
		sword.dispose();
		
		ropeSound.release();
		swordSound.release();
		horseSound.release();

		spritesTextureAtlas.unload();
		spritesTextureAtlas1.unload();
	}

	public void createScene() {
		super.createScene();

		// создаем спрайт двери
		doorSprite = createDoor();
		// лампочку
		doorBulbSprite = createDoorBulb(170, -22);
		// панель
		doorPanelSprite = createDoorPanel(83, 123);

		// Horse x from camera and texture width; for example, a camera width of 800 and a horse
		// 400 wide give (800 - 200) / 2 + 80 = 380.
		float hx = ((activity.CAMERA_WIDTH - horseTextureRegion.getWidth() /2)/2 ) + 80;
		horse = new Sprite(hx, 0f, horseTextureRegion,activity.getVertexBufferObjectManager());
		
		// The tail is attached to the horse, so these are horse-local coordinates: ty centres it
		// vertically and -80 places it left of the horse.
		float ty = (horse.getHeight() - tailTextureRegion.getHeight())/2;
		tail = new Sprite( - 80f, ty, tailTextureRegion,activity.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final org.andengine.input.touch.TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX,final float pTouchAreaLocalY){
				if (pSceneTouchEvent.isActionDown()) {
					touchTail = true;
					sensorManager.registerListener(Level15.this,
							sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_GAME);
					// A second touch on the tail must not leave the sword registered twice.
					unregisterTouchArea(sword);
					registerTouchArea(sword);
					// The tail stays hidden until the update handler shows it again after a
					// soldier passes the horse.
					tail.setVisible(false);
				}
				return true;
			}
		};
	
		
		for ( int i=0 ; i<troyan1.length ; i++){
			// Soldiers start at x 500 and 650, y 400, hidden until the tail is touched.
			troyan1[i] = new Sprite(500 + i*150, 400f, troyan1TextureRegion,activity.getVertexBufferObjectManager());
			troyan1[i].setVisible(false);
		}

		troyan2 = new Sprite(1000f, 400f, troyan2TextureRegion,activity.getVertexBufferObjectManager());
		troyan2.setVisible(false);
		
		// This local sx shadows the field. The sword is a child of troyan2, so its right 38 px
		// overlap that soldier's left edge and it moves with him.
		float sx = - swordTextureRegion.getWidth() + 38;
		float sy = (troyan2.getHeight() - swordTextureRegion.getHeight())/2;
		sword = new Sprite(sx, sy, swordTextureRegion,activity.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final org.andengine.input.touch.TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX,final float pTouchAreaLocalY){
				// The sword can be taken only while the horse does not overlap the second soldier.
				if (pSceneTouchEvent.isActionDown() && !horse.collidesWith(troyan1[1])) {
					swordSound.play();
					// User data is set to GameObject.SWORD below, so that is what goes into the
					// inventory.
					addItemToInventory((GameObject) this.getUserData());
					unregisterTouchArea(this);
					// The ropes become touchable only once the sword is taken.
					registerTouchArea(leftRope);
					registerTouchArea(rightRope);
					this.detachSelf();
					hasSword = true;
				}else {
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		
		// The rope handlers recognise the sword through this user data on
		// activity.selectedItemSprite.
		sword.setUserData(GameObject.SWORD);
		sword.setVisible(false);
		
		leftRope = new Sprite(105f, 592f, leftRopeTextureRegion,activity.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(org.andengine.input.touch.TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A rope is cut only on touch-down with an activated inventory item whose user
				// data is SWORD; other touches go to the default handler.
				if (pSceneTouchEvent.isActionDown()
						&& activity.isItemActivated()&& activity.selectedItemSprite.getUserData() == GameObject.SWORD)
					{
						brokenLeft = true;
						this.detachSelf();
					}else {
						return super.onAreaTouched(pSceneTouchEvent,pTouchAreaLocalX, pTouchAreaLocalY);
					}
				return true;
			}
		};
		rightRope = new Sprite(410f,595f, rightRopeTextureRegion,activity.getVertexBufferObjectManager()) {
			public boolean onAreaTouched(final org.andengine.input.touch.TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX,final float pTouchAreaLocalY){
				if (pSceneTouchEvent.isActionDown()
						&& activity.isItemActivated()&& activity.selectedItemSprite.getUserData() == GameObject.SWORD)
					{
						brokenRight = true;
						this.detachSelf();
					} else {
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		
		// The whole handler is idle until touchTail is set by the tail touch.
		registerUpdateHandler(new IUpdateHandler() {
			public void onUpdate(float SecondsElapsed) {
				if(touchTail){
					if(revealSoldiers){
						troyan2.setVisible(true);
						sword.setVisible(true);
						for ( int i=0 ; i<troyan1.length ; i++){
							troyan1[i].setVisible(true);
							if(i == 3) revealSoldiers = false;
						}
					}
						// All three soldiers use the same speed, each bounded by its neighbours'
						// edges.
						updateSpritePos(troyan1[0], speedX);
						updateSpritePos2(troyan1[1], speedX);
						updateSpritePos3(troyan2,speedX);
				
						if (brokenRight && brokenLeft && getTroyans)
							horsecanmove = true;
						// This test runs on every later frame too, so getTroyans stays true and
						// the tail stays shown.
						if (hasSword && troyan1[0].getX() > horse.getX()) {
							tail.setVisible(true);
							detachChild(troyan1[0]);
							detachChild(troyan1[1]);
							detachChild(troyan2);
							unregisterTouchArea(tail);
							getTroyans = true;
						}
						
						if (horsecanmove) {
							moveHorse();
							// The bulb tile becomes 1 once the horse has moved clear of the door,
							// and goes back to 0 while they overlap.
							if (!doorSprite.collidesWith(horse)) {
								doorBulbSprite.setCurrentTileIndex(1);
							} else {
								doorBulbSprite.setCurrentTileIndex(0);
							}
						}
				}
			}

			@Override
			public void reset() {
			}
		});	
		
		doorSprite.attachChild(doorPanelSprite);
		doorSprite.attachChild(doorBulbSprite);
		attachChild(doorSprite);
		
		for ( int i=0 ; i<troyan1.length ; i++){
			attachChild(troyan1[i]);
		}			
		// Soldiers and troyan2 are attached before the horse, so the horse is drawn over them.
		troyan2.attachChild(sword);	
		horse.attachChild(tail);
		horse.attachChild(rightRope);
		horse.attachChild(leftRope);	
		attachChild(troyan2);
		attachChild(horse);
		
		// At first only the tail, panel and door take touches; the sword and ropes are registered
		// later by the handlers.
		registerTouchArea(tail);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}
	
	public void onPauseGame() {
		// Stops sensor updates while paused; speedX keeps its last value.
		sensorManager.unregisterListener(this);
	}

	public void onResumeGame() {
		// Re-registers only after the tail has been touched, matching when the listener was first
		// added.
		if(touchTail)
		sensorManager.registerListener(Level15.this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	
	
	private void moveHorse(){
		// The zero check uses speedX2 but the step uses speedX. For values[1] = -3 this gives
		// speedX = -1 and speedX2 = 0, so the horse stops and its sound pauses.
		if(speedX2 == 0){
			if(horseSound.isPlaying())
				horseSound.pause();
		}else{
		float horseX = horse.getX();
		// Clamps at x 0 and pauses the sound when the next step would go past the left edge.
		if(speedX2+horseX < 0 ){
			horse.setX(0);
			if(horseSound.isPlaying())
				horseSound.pause();
		}
		else{
		horse.setX(speedX+horseX);
		if(!horseSound.isPlaying())
		horseSound.play();
		}
		}
	}
	
	
	private void updateSpritePos(Sprite s, int speedX) { 
		if (speedX != 0) {
			// Inside both bounds, both checks add speedX, so the sprite moves 2 * speedX per
			// frame: sx 500 with speedX 2 becomes 504.
			float maxleft = 0;  
			float maxright = troyan1[1].getX()+troyan1[1].getWidth();
			
			
			if (sx > maxleft) sx = sx + speedX;     
			else sx = maxleft;  
			if (sx < maxright) sx = sx + speedX;     
			else sx = maxright;  
			// The stored sx keeps changing even when the sprite is not moved because its right
			// edge would reach 990.
			if((sx + troyan1[0].getWidth()) < 990)
			s.setPosition(sx, s.getY()); 
			} 
		}

	
	private void updateSpritePos2(Sprite s, int speedX) { 
		if (speedX != 0) {
			// troyan1[1] is bounded by the first soldier's right edge and troyan2's right edge.
			float maxleft = troyan1[0].getX()+troyan1[0].getWidth();
			float maxright = troyan2.getX()+troyan2.getWidth();
			
			if (sx2 > maxleft)  sx2 = sx2 + speedX;     
			else sx2 = maxleft;  
			if (sx2 < maxright) sx2 = sx2 + speedX;     
			else sx2 = maxright;  
			if((sx2 + troyan1[1].getWidth()) < 990)
			s.setPosition(sx2, s.getY()); 
			} 
		} 
	
	private void updateSpritePos3(Sprite s, int speedX) { 
		if (speedX != 0) {
			float maxleft = troyan1[1].getX()+troyan1[1].getWidth();
			// The last soldier's right bound is a fixed 990, and its position is applied
			// unconditionally.
			float maxright = 990;  
			
			if (sx3 > maxleft)  sx3 = sx3 + speedX;     
			else sx3 = maxleft;  
			if (sx3 < maxright) sx3 = sx3 + speedX;     
			else sx3 = maxright;  
			s.setPosition(sx3, s.getY()); 
			} 
		} 
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Locks on the scene instance while writing both speeds.
		synchronized (this) {
			switch(event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					// The int cast truncates toward zero: values[1] = 5.0 gives speedX 2 and
					// speedX2 1.
					speedX = (int) (event.values[1] /2 ) ;
					speedX2 = (int) (event.values[1] /4 ) ;
					break;	
			}
		}
	}	

}
