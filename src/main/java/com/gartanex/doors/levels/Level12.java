/*
 * Level 12 scene, where a guarding hydra sprite on the door is put to sleep with the lyre item,
 * which lights the door bulb. loadResources packs the door, bulb, panel and both hydra images into
 * one atlas and loads the lyre sound, createScene places the awake and sleeping hydra as children
 * of the door, and clearResources frees them. A lyre tap on the awake hydra plays the sound and
 * runs two 4.2 s fades together: the awake image fades out while the sleeping one, which starts
 * fully transparent, fades in, and the end of the fade-out sets the bulb to its second tile.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.debug.Debug;

public class Level12 extends LevelScene {
	private TextureRegion tr_hydresleep;
	private TextureRegion tr_hydre;
	private Sprite s_hydre;
	private Sprite s_hydresleep;
	/**
	 * Created in createScene, and its finish callback is what changes the bulb, so the bulb only
	 * changes after the full 4.2 s fade.
	 */
	private FadeOutModifier hide;
	private FadeInModifier sleep;
	private Sound soundSleepHydre;
	boolean freeway = false;

	public Level12(final GameActivity activity, GameObject[] inventory) {
		super(activity, inventory);
	}

	@Override
	public void loadResources() {
		super.loadResources();

		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity,
				"level12_background.jpg", 0, 0);
		tr_hydresleep = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level12_hydresleep.png");
		tr_hydre = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level12_hydre.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level12_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity,
				"level_doorBulb.png", 2, 1);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level12_door.png");

		try {
			// Every region must be created before build packs them; a packing failure is only
			// logged, and the loads after it in this block then do not run.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spritesTextureAtlas.load();
			backgroundTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		try {
			soundSleepHydre = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level12_lyre.ogg");

		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		s_hydre.dispose();
		s_hydresleep.dispose();
		soundSleepHydre.release();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();
		doorSprite = createDoor();
		doorPanelSprite = createDoorPanel(82, 139);
		// Centres the bulb on the door minus 18 px and sits it just above the door's top,
		// overlapping it by one pixel.
		doorBulbSprite = createDoorBulb((doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2 - 18, 1
				- doorBulbTextureRegion.getHeight());

		hide = new FadeOutModifier(4.2f) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				doorBulbSprite.setCurrentTileIndex(1);
			}
		};

		sleep = new FadeInModifier(4.2f);

		// Door-local position, as the sprite is attached to the door: centred on the door's width,
		// 100 px down.
		s_hydre = new Sprite((doorTextureRegion.getWidth() - tr_hydre.getWidth()) / 2, 100, tr_hydre, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A press without the lyre is consumed and does nothing; only events other than
				// presses reach the default handling.
				if (pSceneTouchEvent.isActionDown()) {
					if (activity.isItemActivated() && activity.selectedItemSprite.getUserData() == GameObject.LYRE) {
						soundSleepHydre.play();
						s_hydre.registerEntityModifier(hide);
						s_hydresleep.registerEntityModifier(sleep);
						// Unregistering after the first lyre tap ensures hide and sleep are each
						// registered only once.
						unregisterTouchArea(this);
					}
				} else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return true;
			}
		};
		// Placed 30 px left of the awake hydra with its bottom edge 25 px lower than the awake
		// one's bottom.
		s_hydresleep = new Sprite(s_hydre.getX() - 30, s_hydre.getY() + s_hydre.getHeight() - tr_hydresleep.getHeight() + 25, tr_hydresleep,
				activity.getVertexBufferObjectManager());

		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		attachChild(doorSprite);

		doorSprite.attachChild(s_hydre);
		// Starts invisible so the fade-in can reveal it; being attached after the awake hydra, it
		// draws over it.
		s_hydresleep.setAlpha(0);
		doorSprite.attachChild(s_hydresleep);
		registerTouchArea(s_hydre);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);
	}

	/**
	 * No level state is paused or resumed here.
	 */
	@Override
	public void onPauseGame() {

	}

	@Override
	public void onResumeGame() {

	}
}
