/*
 * Runs a door level in which shaking the device drops rounds of paja sprites and, after the fourth
 * round, reveals a key that lights the door bulb. Accelerometer and magnetic-field readings become
 * orientation angles, and every eighth fast change queues movePaja on the engine's update thread.
 * movePaja builds six paja sprites per round with random falling paths. A per-frame update handler
 * spins them and, once quantityPaja reaches four, removes them, switches the espantapajaros tile,
 * shows the key and makes it touchable. Sensor listening follows onResumeGame and onPauseGame.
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

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.PathModifier;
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

public class Level29 extends LevelScene implements SensorEventListener{
	
	// ===========================================================
	// Fields
	// ===========================================================

	private BuildableBitmapTextureAtlas spritesTextureAtlas2;

	private ITiledTextureRegion espantapajarosTextureRegion;
	private ITextureRegion keyTextureRegion;
	private ITextureRegion pajaTextureRegion;
	
	private TiledSprite espantapajaros;
	private Sprite key;
	/**
	 * Holds only the latest round; each movePaja call replaces all six references with new
	 * sprites.
	 */
	private Sprite[] paja = new Sprite[6];
	private PathModifier.Path[] movement = new PathModifier.Path[6];
	/**
	 * Reassigned for every sprite in a round, so it ends up referring to the last sprite's
	 * modifier.
	 */
	private LoopEntityModifier paja_falling;
	
	/**
	 * Counts readings above SHAKE_THRESHOLD and goes back to zero each time it reaches 8 and a
	 * round is queued.
	 */
	private float shakeCount = 0;
	private float pajaRotation = 0;
	private boolean rotatePaja = false;
	/**
	 * Incremented on every movePaja call, including later calls that create nothing; the update
	 * handler watches for it reaching 4.
	 */
	private int quantityPaja = 0;
	
	private final float[] accelerationValues = new float[3];
	private final float[] magneticFieldValues = new float[3];
	/**
	 * Starting at 1 makes the first reading's elapsed time nearly the whole epoch time, so its
	 * speed is near zero and it only seeds lastX, lastY and lastZ.
	 */
	private long lastUpdate = 1;

	private float lastX, lastY, lastZ;
    /**
     * Compared with degrees per millisecond times 10000, so 1600 means a summed change of 16
     * degrees per 100 ms.
     */
    private final int SHAKE_THRESHOLD = 1600;
    
	private final SensorManager sensorManager;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public Level29(GameActivity activity, GameObject[] inventory) {
		super(activity,inventory);
		sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void loadResources() {
		super.loadResources();

		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		// The second atlas holds only the espantapajaros two-tile strip; the door parts, paja and
		// key go on spritesTextureAtlas.
		spritesTextureAtlas2 = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1700, 500);
		
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level29_background.jpg", 0, 0);

		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level29_doorPanel.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level29_door.png");
		
		espantapajarosTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas2, activity, "level29_espantapajaros.png", 2, 1);
		pajaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level29_paja.png");
		keyTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level29_key.png");
		
		backgroundTextureAtlas.load();

		try {
			// The builder arguments are border spacing, source spacing and source padding, giving
			// each region one pixel of padding.
			this.spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			this.spritesTextureAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));

			this.spritesTextureAtlas2.load();
			this.spritesTextureAtlas.load();
			
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			// A failed build is only logged, and the load calls after it are skipped, so the
			// sprite atlases stay unloaded.
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		
		// key is created in createScene, so this expects createScene to have run.
		key.dispose();

		// The straw exists only once the first round has fallen.
		for(int i=0;i<paja.length;i++)
			if(paja[i] != null)
				paja[i].dispose();
		
		spritesTextureAtlas.unload();
		spritesTextureAtlas2.unload();
	}
	
	@Override
	public void createScene() {
		super.createScene();
		
		doorSprite = createDoor();
		
		doorBulbSprite = createDoorBulb(168);
		doorPanelSprite = createDoorPanel(80, 130);
		
		espantapajaros = new TiledSprite(50, 250 , espantapajarosTextureRegion, activity.getVertexBufferObjectManager());
		
		// The position is relative to espantapajaros, because the key is attached as its child
		// below.
		key = new Sprite(166, 220, keyTextureRegion, activity.getVertexBufferObjectManager()) {	
			@Override
			public boolean onAreaTouched(final TouchEvent sceneTouchEvent, final float touchAreaLocalX, final float touchAreaLocalY) {
				// Only a press takes the key: the bulb moves to its second tile and the key leaves
				// the scene and stops receiving touches; other actions get the default handling.
				if(sceneTouchEvent.isActionDown())
				{
					doorBulbSprite.setCurrentTileIndex(1);
					this.detachSelf();
					unregisterTouchArea(this);
				}
				else
					return super.onAreaTouched(sceneTouchEvent, touchAreaLocalX, touchAreaLocalY);
				return true;
			}
		};
		
		// Runs every engine frame and ignores pSecondsElapsed, so the spin speed follows the frame
		// rate.
		registerUpdateHandler(new IUpdateHandler() {
		      @Override
		      public void onUpdate(float pSecondsElapsed) 
		      {
		    	// rotatePaja is set only after movePaja has filled all six slots, and both run on
		    	// the update thread, so no slot is null here.
		    	if(rotatePaja)
		    	{
		      		pajaRotation += 1;
		    		paja[0].setRotation(pajaRotation);
		    		paja[1].setRotation(-pajaRotation);
		    		paja[2].setRotation(pajaRotation);
		    		paja[3].setRotation(-pajaRotation);
		    		paja[4].setRotation(pajaRotation);
		    		paja[5].setRotation(-pajaRotation);
		    		
		    		// Wraps at 361 degrees, which looks like 1 degree, so the jump back to 0 is a
		    		// one-degree step.
		    		if(pajaRotation > 360)
		    			pajaRotation=0;
		    	}
		    	// Reached on the fourth round of straw. The handler then ends, so the key is
		    	// registered once and stays untouchable after it is taken.
		    	if(quantityPaja >= 4)
		    	{
		    		// These are the fourth round's sprites, detached on the frame after movePaja
		    		// attached them.
		    		for(int i=0;i<paja.length;i++)
		    			detachChild(paja[i]);

					espantapajaros.setCurrentTileIndex(1);
					key.setVisible(true);
					registerTouchArea(key);
					unregisterUpdateHandler(this);
		    	}
		      }

		      @Override
		      public void reset() {

		      }
		    });
		
		// The key stays hidden and is not a touch area until the update handler reveals it.
		key.setVisible(false);
		espantapajaros.attachChild(key);
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		
		this.attachChild(doorSprite);
		this.attachChild(espantapajaros);
		
		this.registerTouchArea(espantapajaros);
		this.registerTouchArea(doorPanelSprite);
		this.registerTouchArea(doorSprite);
	}
	
	@Override
	public void onPauseGame() {
		sensorManager.unregisterListener(this);

	}
	
	@Override
	public void onResumeGame() {		
		// Both sensors are registered because getRotationMatrix combines gravity and magnetic
		// readings into the orientation used for shake detection.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	public void movePaja()
	{
		// The count rises before the check, so only the first four calls build a round.
		quantityPaja += 1;
		if(quantityPaja <= 4)
		{		
			for(int i=0; i<paja.length; i++){
				// The sprite's x falls in 200..269 and its y is 400 plus i times a value in 0..79,
				// so higher slots can start further down.
				int disorder = (int) (Math.random()*70+70);
				int step = (int) (Math.random()*80);
				paja[i] = new Sprite(disorder+130, step*i+400, pajaTextureRegion, activity.getVertexBufferObjectManager());
				this.attachChild(paja[i]);
				paja[i].setVisible(false);
			}
			// The random values are drawn again here, so each path's start does not depend on
			// where its sprite was created.
			for(int i=0; i<paja.length;i++){
				int disorder = (int) (Math.random()*70+70);
				int step = (int) (Math.random()*80);
				int direction = (int) (Math.random()*2);
				int quantity = (int) (Math.random()*200+250);
				
				// Example: disorder 100, step 50, i 2, direction 0 and quantity 300 give a path
				// from (230, 500) to (530, 2100).
				if(direction == 0)
					this.movement[i] = (new PathModifier.Path(2)).to(disorder+130, step*i+400).to(disorder+130+quantity, step*i+400+1600);
				else
					this.movement[i] = (new PathModifier.Path(2)).to(disorder+130, step*i+400).to(disorder+130-quantity, step*i+400+1600);							
			}
			for(int i=0; i<paja.length; i++){
				paja[i].setVisible(true);
				
			     // Each path is traversed over 16 seconds.
			     paja_falling = new LoopEntityModifier(new PathModifier(16, movement[i]),0);
			     paja[i].registerEntityModifier(paja_falling);
			}
			rotatePaja = true;
		}
	}
	
	@Override
    public void onSensorChanged(SensorEvent sensorEvent) { 
        // Locking keeps the two sample arrays and the last angle fields consistent within one
        // call.
        synchronized (this) {
            switch (sensorEvent.sensor.getType()) {
            	
                case Sensor.TYPE_ACCELEROMETER:
                    // Each event overwrites only its own sensor's array, so the matrix below pairs
                    // the newest reading of each kind.
                    System.arraycopy(sensorEvent.values, 0, accelerationValues, 0, sensorEvent.values.length);
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    System.arraycopy(sensorEvent.values, 0, magneticFieldValues, 0, sensorEvent.values.length);
                    break;
            }

            if (accelerationValues != null && magneticFieldValues != null) {
                final float[] rotationMatrix = new float[16];
                final float[] inclinationMatrix = new float[16];
                final float[] orientationValues = new float[3];

                // The orientation comes out as azimuth, pitch and roll in radians.
                SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerationValues, magneticFieldValues);
                SensorManager.getOrientation(rotationMatrix, orientationValues);

                long curTime = System.currentTimeMillis();

                // Shake checks happen at most once per 100 ms; faster events only refresh the
                // sample arrays.
                if ((curTime - lastUpdate) > 100) {
                    long diffTime = (curTime - lastUpdate);
                    lastUpdate = curTime;

                    float x = (float) Math.toDegrees(orientationValues[0]);
                    float y = (float) Math.toDegrees(orientationValues[1]);
                    float z = (float) Math.toDegrees(orientationValues[2]);

                    // Example: if the three angles together grew by 20 degrees over 120 ms, speed
                    // is 20 / 120 * 10000, about 1667, which passes. Opposite changes on different
                    // axes cancel in the sum.
                    float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / diffTime * 10000;

                    if (speed > SHAKE_THRESHOLD) {
                    	shakeCount += 1;
                        // Exact comparison works because the count only grows by whole steps of 1
                        // from 0.
                        if(shakeCount == 8)
                        {
                        	// Sensor events come on the UI thread: the straw joins the scene on
                        	// the engine's update thread.
                        	activity.runOnUpdateThread(new Runnable() {
                        		@Override
                        		public void run() {
                        			movePaja();
                        		}
                        	});
                        	shakeCount = 0;
                        }
                    }
                    // The angles are stored after every throttled reading, whether or not it
                    // counted as a shake.
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                }
            }
        }
    }
}
