/*
 * Builds a puzzle level in which a light switch reveals four portraits and a two-digit counter on
 * the door, and the door unlocks once each of 10, 20, 50 and 2 has been dialed. loadResources
 * packs the textures and loads the sounds, createScene builds and wires the sprites, and
 * clearResources disposes those sprites, so it must run after createScene. Each touch on a digit
 * calls compare, which consumes a matched amount, lights its portrait and sets the flag that the
 * switch handler reads; the fourth match changes the door bulb tile.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;
import java.util.Vector;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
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

public class Level14 extends LevelScene {

	private TiledSprite s_num1, s_num2;
	private Sprite s_switch, s_grant, s_jefferson, s_hamilton, s_jackson;
	private ITextureRegion tr_switch, tr_grant, tr_jefferson, tr_hamilton,
			tr_jackson;
	private ITiledTextureRegion tr_numbers;
	/**
	 * Alpha levels used by the switch: alpha_value_off while the light is off (also the starting
	 * state), alpha_value_on for lit sprites and matched portraits, and alpha_value_image_on for
	 * portraits not yet matched.
	 */
	private float alpha_value_off = 249, alpha_value_on = 1,
			alpha_value_image_on = 150;
	/**
	 * True while the light is off, so the next switch press turns it on.
	 */
	private boolean turn_light = true;
	/**
	 * Set by compare when that portrait's amount is dialed; the switch handler reads them to
	 * choose alpha_value_on over alpha_value_image_on.
	 */
	boolean jefferson, grant, hamilton, jackson;

	private Sound switchSound;
	private Sound moneySound;
	
	/**
	 * Amounts to dial; compare ties each one to a single portrait.
	 */
	private final int [] dolares = {10,20,50,2};
	/**
	 * Amounts not yet dialed; compare removes each match, so a number scores only once.
	 */
	private Vector<Integer> dolaresused = new Vector<Integer>(4);
	/**
	 * Count of matched amounts; it reaches 4 only after every entry of dolares has been dialed.
	 */
	private int unlock_door = 0;
	
	public Level14(GameActivity pActivity, GameObject[] inventory) {
		super(pActivity,inventory);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1280, 854);

		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level14_background.jpg", 0, 0);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level14_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level14_door.png");
		tr_switch = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level14_switch.png");
		tr_numbers = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level14_numbers.png", 5, 2);
		tr_grant = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level14_grant.png");
		tr_hamilton= BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level14_hamilton.png");
		tr_jackson = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level14_jackson.png");
		tr_jefferson = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level14_jefferson.png");
		try {
			// build packs every region created above into the atlas and must come before load; if
			// it fails, both load calls are skipped and the error is only logged.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
			backgroundTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		try {
			// If an asset fails to load, the error is logged and any sound field not yet assigned
			// stays null.
			switchSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level_switch.ogg");
			moneySound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level14_money.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// These sprites exist only after createScene has run.
		s_switch.dispose();
		s_grant.dispose();
		s_jackson.dispose();
		s_jefferson.dispose();
		s_hamilton.dispose();
		s_num1.dispose();
		s_num2.dispose();
		
		switchSound.release();
		moneySound.release();

		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();

		s_grant = new Sprite(195, 116, tr_grant,
				activity.getVertexBufferObjectManager());
		s_hamilton = new Sprite(944, 116, tr_hamilton,
				activity.getVertexBufferObjectManager());
		s_jefferson = new Sprite(944, 417, tr_jefferson,
				activity.getVertexBufferObjectManager());
		s_jackson = new Sprite(195, 417, tr_jackson,
				activity.getVertexBufferObjectManager());

		doorSprite = createDoor();
		// Bulb coordinates are relative to the door it is attached to: centered over the door,
		// moved 18 px left, and raised by its own height minus 2 so that it rests on the top edge.
		doorBulbSprite = createDoorBulb(((doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2) - 18, -doorBulbTextureRegion.getHeight() + 2);
		doorPanelSprite = createDoorPanel(83,130);

		s_switch = new Sprite(400, 200, tr_switch,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					switchSound.play();
					// Light on: portraits already matched in compare get full alpha_value_on, and
					// the rest get alpha_value_image_on.
					if (turn_light) {
						backgroundSprite.getSprite().setAlpha(alpha_value_on);
						if (!jackson)
							s_jackson.setAlpha(alpha_value_image_on);
						else
							s_jackson.setAlpha(alpha_value_on);
						if (!grant)
							s_grant.setAlpha(alpha_value_image_on);
						else
							s_grant.setAlpha(alpha_value_on);
						if (!jefferson)
							s_jefferson.setAlpha(alpha_value_image_on);
						else
							s_jefferson.setAlpha(alpha_value_on);
						if (!hamilton)
							s_hamilton.setAlpha(alpha_value_image_on);
						else
							s_hamilton.setAlpha(alpha_value_on);
						doorSprite.setAlpha(alpha_value_on);
						doorPanelSprite.setAlpha(alpha_value_on);
						doorBulbSprite.setAlpha(alpha_value_on);
						s_num1.setAlpha(alpha_value_on);
						s_num2.setAlpha(alpha_value_on);

						turn_light = false;

					} else {
						// Light off: every sprite goes back to alpha_value_off, the same state
						// that createScene sets.
						backgroundSprite.getSprite().setAlpha(alpha_value_off);
						s_grant.setAlpha(alpha_value_off);
						s_hamilton.setAlpha(alpha_value_off);
						s_jefferson.setAlpha(alpha_value_off);
						s_jackson.setAlpha(alpha_value_off);
						doorSprite.setAlpha(alpha_value_off);
						doorPanelSprite.setAlpha(alpha_value_off);
						doorBulbSprite.setAlpha(alpha_value_off);
						s_num1.setAlpha(alpha_value_off);
						s_num2.setAlpha(alpha_value_off);
						turn_light = true;
					}
					return true;
				}
				return super.onAreaTouched(pSceneTouchEvent,
						pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		// important for compare
		for (int dolar : dolares) {
		    // Copies the amounts into the mutable vector so that compare can remove matches while
		    // dolares stays intact.
		    dolaresused.add(dolar);
		}
		

		// Tens digit, placed at the door's x position at the top of the scene.
		s_num1 = new TiledSprite(doorSprite.getX(), 0, tr_numbers,
				activity.getVertexBufferObjectManager()) {
			private int i = 0;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Steps the digit from 0 to 9 and wraps, so 9 becomes 0; tr_numbers is cut 5x2
					// into 10 tiles, so every index is valid.
					i = (i + 1) % 10;
					this.setCurrentTileIndex(i);

					compare(s_num1, s_num2);
					return true;
				}
				return super.onAreaTouched(pSceneTouchEvent,
						pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		float num1X = s_num1.getX();
		// Places the units digit directly to the right of the tens digit.
		float num2X = num1X + tr_numbers.getWidth();
		s_num2 = new TiledSprite(num2X, 0, tr_numbers,
				activity.getVertexBufferObjectManager()) {
			private int i = 0;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				if (pSceneTouchEvent.isActionDown()) {
					i = (i + 1) % 10;
					this.setCurrentTileIndex(i);
					compare(s_num1, s_num2);
					return true; }
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		};

		// The scene starts dark; because turn_light is true, the first switch press lights it.
		backgroundSprite.getSprite().setAlpha(alpha_value_off);
		s_grant.setAlpha(alpha_value_off);
		s_hamilton.setAlpha(alpha_value_off);
		s_jefferson.setAlpha(alpha_value_off);
		s_jackson.setAlpha(alpha_value_off);
		doorSprite.setAlpha(alpha_value_off);
		doorPanelSprite.setAlpha(alpha_value_off);
		doorBulbSprite.setAlpha(alpha_value_off);
		s_num1.setAlpha(alpha_value_off);
		s_num2.setAlpha(alpha_value_off);

		// Attach order sets drawing order: portraits first, then the door with its bulb and panel,
		// then the digits, with the switch on top.
		attachChild(s_grant);
		attachChild(s_hamilton);
		attachChild(s_jackson);
		attachChild(s_jefferson);
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		attachChild(doorSprite);
		attachChild(s_num1);
		attachChild(s_num2);
		attachChild(s_switch);

		// Only registered sprites receive the onAreaTouched calls defined above.
		this.registerTouchArea(s_num1);
		this.registerTouchArea(s_num2);
		this.registerTouchArea(s_switch);
		this.registerTouchArea(doorPanelSprite);
		this.registerTouchArea(doorSprite);
	}

	@Override
	public void onPauseGame() {
	}

	@Override
	public void onResumeGame() {
	}
	
	public void compare(TiledSprite s_num1, TiledSprite s_num2){
		/*
		 * Decode sprites into numbers user has
		 * entered.
		 */
		int tens = s_num1.getCurrentTileIndex();
		int units = s_num2.getCurrentTileIndex();
		// Tiles 5 and 0 give 50, and tiles 0 and 2 give 2, so all four amounts can be dialed.
		Integer userNumber = tens*10+units;
		boolean update = false;
		// check user's number against dolares and remove them 
		// and turn on the money.
		for (Integer dolar: dolaresused){
			// The entries are distinct, so at most one matches per call.
			if (dolar == userNumber) {
				update = true;
				
				unlock_door += 1;
		        switch (dolar){
		        	case 2: 
		        		moneySound.play();
		        		s_jefferson.setAlpha(alpha_value_on);
		        		jefferson = true;
		        		break;
		        	case 10: 
		        		moneySound.play();
		        		s_hamilton.setAlpha(alpha_value_on);
		        		hamilton = true;
		        		break;
		        	case 20: 
		        		moneySound.play();
		        		s_jackson.setAlpha(alpha_value_on);
		        		jackson = true;
		        		break;
		        	case 50: 
		        		moneySound.play();
		        		s_grant.setAlpha(alpha_value_on); 
		        		grant = true;
		        		break;
		        }
		        
		        // Checked inside the match branch, so the bulb switches to tile 1 on the fourth
		        // distinct match, for example after 10, 20, 50 and 2 in any order.
		        if (unlock_door == 4) { 
		        	// door unlocked
		        	doorBulbSprite.setCurrentTileIndex(1);
		        }
			}
		}
		// remove number entered
		if (update ){
			// The removal happens after the loop because removing from the vector inside the
			// for-each would throw ConcurrentModificationException; userNumber is an Integer, so
			// this removes the equal element rather than an index.
			dolaresused.remove(userNumber);
		}
	}
}
