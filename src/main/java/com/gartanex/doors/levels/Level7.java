/*
 * Runs a level where a switch toggles whether the background and door are shown, while four
 * draggable placards lie over the scene. Everything lit starts hidden with the switch flipped;
 * each press on the switch inverts the flip and applies the old flip state as the visibility of
 * the background, door, panel and bulb. Each placard remembers where a drag began and follows the
 * finger from there. The level keeps no sensors or handlers, so pause and resume do nothing.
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
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

public class Level7 extends LevelScene {
	
	public Level7(GameActivity gameActivity, GameObject[] gameObjects) {
		super(gameActivity, gameObjects);
	}

	private Sound switchSound;
	private ITextureRegion[] tr_placards = new ITextureRegion[4];
	private ITextureRegion tr_switcher;
	private Sprite[] s_placards = new Sprite[4];
	private Sprite s_switcher;
	/**
	 * Starting top-left positions of the placards, in the same order as tr_placards.
	 */
	private Point[] initialPositions = new Point[]{	new Point(895,80), new Point(256,100), new Point(256,427), new Point(853,427)};
	
	@Override
	public void loadResources() {
		super.loadResources();
		// atlas sized to the 1280x854 camera
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1280, 854);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level7_background.jpg", 0, 0);
		
		tr_placards[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level7_placard1.png");
		tr_placards[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level7_placard2.png");
		tr_placards[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level7_placard3.png");
		tr_placards[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level7_placard4.png");
		tr_switcher = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level7_switcher.png");
		
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level7_door.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level7_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		
		try {
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
			spritesTextureAtlas.load();
			// This load sits inside the try, so a failed build skips loading both atlases.
			backgroundTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		
		try {
			switchSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level_switch.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		for(int i = 0; i < s_placards.length; i++){
			s_placards[i].dispose();
		}
		s_switcher.dispose();
		switchSound.release();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		doorSprite = createDoor();
		// Centres the bulb on the door, then moves it 16 px left: a 300 px door and a 40 px bulb
		// tile give (300 - 40) / 2 - 16 = 114.
		doorBulbSprite = createDoorBulb(((doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2) - 16 );
		// The panel is centred on the door, then moved 9 px left and 46 px down.
		doorPanelSprite = createDoorPanel( (doorTextureRegion.getWidth() - doorPanelTextureRegion.getWidth()) / 2 - 9, (doorTextureRegion.getHeight() - doorPanelTextureRegion.getHeight()) / 2 + 46);    
		
		for(int i = 0; i < s_placards.length; i++){
			// Each placard overrides touch handling so it can be dragged; its drag origin is kept
			// in the fields below.
			s_placards[i] = new Sprite(initialPositions[i].x, initialPositions[i].y, tr_placards[i], activity.getVertexBufferObjectManager()){
				private float xStart, yStart, posx, posy;
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()){
						xStart = pSceneTouchEvent.getX();
						yStart = pSceneTouchEvent.getY();
						posx = getX();
						posy = getY();
					}else if(pSceneTouchEvent.isActionMove()){
						// Zero here means no down was recorded for this drag, so the first move
						// becomes the origin; a down exactly at x or y 0 is treated the same way.
						if(xStart == 0 || yStart == 0){
							xStart = pSceneTouchEvent.getX();
							yStart = pSceneTouchEvent.getY();
							posx = getX();
							posy = getY();							
						}
						final float difX = (xStart - pSceneTouchEvent.getX());
						final float difY = (yStart - pSceneTouchEvent.getY());
						this.setPosition(posx - difX, posy - difY);
					}else{
						// Other actions, such as up, return whatever Sprite's default handler
						// gives.
						return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					}
					return true;
				}
				
			};
		}

		// Placed away from placard 2 by the switch's own size: for a 60x80 switch next to the
		// placard at (256, 427), it sits at (316, 507).
		float x = s_placards[2].getX() + tr_switcher.getWidth();
		float y = s_placards[2].getY() + tr_switcher.getHeight();
		
		s_switcher = new Sprite(x, y, tr_switcher,	activity.getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					switchSound.play();
					// The flip state doubles as the on/off state. It starts flipped, so the first
					// press reads true, unflips the switch, shows everything and picks bulb tile
					// 1; the next press reverses this.
					boolean visible = isFlippedVertical();
					this.setFlippedVertical(!visible);
					backgroundSprite.getSprite().setVisible(visible);
					doorSprite.setVisible(visible);
					doorPanelSprite.setVisible(visible);
					doorBulbSprite.setVisible(visible);
					doorBulbSprite.setCurrentTileIndex(visible ? 1 : 0);
				}else{
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		

		// This initial flip must match the hidden state set below, or the toggle would run
		// inverted.
		s_switcher.setFlippedVertical(true);
		
		backgroundSprite.getSprite().setVisible(false);
		doorSprite.setVisible(false);
		doorPanelSprite.setVisible(false);
		doorBulbSprite.setVisible(false);
		
		// As children of the door, the bulb and panel are positioned relative to it and share its
		// draw order.
		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);

		attachChild(doorSprite);
		attachChild(s_switcher);
		
		// The placards are attached after the door and switch, so they are drawn on top and can
		// cover them.
		for(int i = 0; i < s_placards.length; i++){
			attachChild(s_placards[i]);
			registerTouchArea(s_placards[i]);
		}
		
		registerTouchArea(s_switcher);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);

		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
	}

	@Override
	public void onPauseGame() {
	}

	@Override
	public void onResumeGame() {
	}

}
