/*
 * Level 11 scene, where tapping the honeycomb three times with the broom item releases a swarm of
 * bees that chase the Aztec figure off screen and then lights the door bulb. loadResources fills
 * two texture atlases and the two sounds, createScene builds the door, figure, honeycomb and five
 * hidden bees and precomputes one zigzag path per bee, and clearResources frees them. The field
 * touch is shared state between the honeycomb's touch handler and nothing else: it counts broom
 * taps, and reaching 3 starts the timed sequence of bee flight, fade-out, figure animation and
 * bulb change. clearResources disposes sprites made in createScene, so it must run only after
 * createScene.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

public class Level11 extends LevelScene {
	private ITextureRegion				tr_bee;
	private ITextureRegion				tr_honeycomb;
	/**
	 * Five bee sprites; index k here matches index k in movement, and both arrays must stay the
	 * same length because the loops in createScene and the touch handler walk bees.length while
	 * reading movement[k].
	 */
	private Sprite						bees[]			= new Sprite[5];
	private PathModifier.Path			movement[]		= new PathModifier.Path[5];
	private LoopEntityModifier			bee_attack;
	private Sprite						s_honeycomb;
	private Sound						honeyCombSound;
	private TiledTextureRegion			tr_aztec;
	private AnimatedSprite				s_aztec;
	private MoveXModifier				goawayaztec;
	private Music						beesSound;
	private BuildableBitmapTextureAtlas	spriteAztecTextureAtlas;
	/**
	 * Template fade shared by all bees; each bee gets its own deepCopy, since one modifier
	 * instance keeps its own elapsed time and cannot drive several entities at once.
	 */
	private FadeOutModifier				hide			= new FadeOutModifier(2f);
	/**
	 * Counts broom taps on the honeycomb; only the value 3 triggers the swarm, and the touch area
	 * is then removed, so it never goes past 3.
	 */
	private int							touch			= 0;

	public Level11(final GameActivity activity, GameObject[] inventory) {
		super(activity, inventory);
	}

	@Override
	public void loadResources() {
		super.loadResources();
		// The Aztec sheet gets its own 1610x500 atlas, separate from the 1024x1024 one shared by
		// the bee, honeycomb and door images.
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);
		spriteAztecTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1610, 500);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, activity, "level11_background.jpg", 0, 0);
		tr_bee = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level11_bee.png");
		tr_honeycomb = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level11_honeycomb.png");
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level11_door.png");
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level11_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);
		// Five frames in one row; createScene later loops frames 3 and 4 while the figure runs
		// away.
		tr_aztec = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spriteAztecTextureAtlas, activity, "level11_aztec.png", 5, 1);
		try {
			// Regions must all be created before build, which packs them into the atlas; if
			// packing fails the exception is only logged and none of the load calls after it in
			// this block run.
			spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spriteAztecTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
			spriteAztecTextureAtlas.load();
			spritesTextureAtlas.load();
			backgroundTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
		try {
			// If either asset fails to load the error is only logged and the field stays null.
			beesSound = MusicFactory.createMusicFromAsset(activity.getMusicManager(), activity, "level11_bees.ogg");
			honeyCombSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level11_panal.ogg");
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// Disposes sprites created in createScene before unloading the atlases that back their
		// textures.
		s_honeycomb.dispose();
		s_aztec.dispose();
		for (int k = 0; k < bees.length; k++)
			bees[k].dispose();
		beesSound.release();
		honeyCombSound.release();
		spriteAztecTextureAtlas.unload();
		spritesTextureAtlas.unload();

	}

	@Override
	public void createScene() {
		super.createScene();
		doorSprite = createDoor();
		// Centres the bulb on the door, shifts it 18 px left, and places it above the door's top
		// edge with a one-pixel overlap, since y is minus its own height plus 1.
		doorBulbSprite = createDoorBulb((doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2 - 18, -doorBulbTextureRegion.getHeight() + 1);
		doorPanelSprite = createDoorPanel((doorTextureRegion.getWidth() - doorPanelTextureRegion.getWidth()) / 2 - 9, 46
				+ (doorTextureRegion.getHeight() - doorPanelTextureRegion.getHeight()) / 2);
		// Centres the figure horizontally on the camera and puts it 65 px below vertical centre.
		final float aztecX = (activity.CAMERA_WIDTH - tr_aztec.getWidth()) / 2;
		final float aztecY = 65 + (activity.CAMERA_HEIGHT - tr_aztec.getHeight()) / 2;
		s_aztec = new AnimatedSprite(aztecX, aztecY, tr_aztec, activity.getVertexBufferObjectManager());
		s_honeycomb = new Sprite(250, 296, tr_honeycomb, activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only a press while the broom is the activated item counts; any other event,
				// including a press with another item, falls through to the default handling.
				if (pSceneTouchEvent.isActionDown() && activity.isItemActivated() && activity.selectedItemSprite.getUserData() == GameObject.BROOM) {
					touch++;
					honeyCombSound.play();
					if (touch == 3) {
						beesSound.play();
						for (int k = 0; k < bees.length; k++) {
							bees[k].setVisible(true);
							// Each bee flies its path once over a random duration in [1.5, 2.0)
							// seconds, so the swarm spreads out rather than moving in step.
							bee_attack = new LoopEntityModifier(new PathModifier((float) Math.random() * 0.5f + 1.5f, movement[k]), 1);
							bees[k].registerEntityModifier(bee_attack);

						}
						// One-shot timer 1.5 s after the third tap; it starts the fades while bees
						// with longer durations are still on their paths.
						this.registerUpdateHandler(new TimerHandler(1.5f, false, new ITimerCallback() {
							@Override
							public void onTimePassed(final TimerHandler pTimerHandler) {
								for (int k = 0; k < bees.length; k++)
									bees[k].registerEntityModifier(hide.deepCopy());
								// Loops frames 3 and 4 of the five-frame sheet at 200 ms each.
								s_aztec.animate(new long[] { 200, 200 }, new int[] { 3, 4 });
								// Slides the figure from where it stands to x equal to the camera
								// width, which takes it off the right edge in 2 s; only when that
								// slide ends do the bee music pause and the bulb switch to its
								// second tile.
								goawayaztec = new MoveXModifier(2f, s_aztec.getX(), activity.CAMERA_WIDTH) {
									@Override
									protected void onModifierFinished(IEntity pItem) {
										beesSound.pause();
										doorBulbSprite.setCurrentTileIndex(1);
									}
								};
								s_aztec.registerEntityModifier(goawayaztec);
							}
						}));

						// Removing the touch area stops further taps from counting again or
						// restarting the swarm.
						unregisterTouchArea(this);
						return true;
					}
				} else
					return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				// First and second broom taps land here: the sound plays and the tap is consumed.
				return true;
			}
		};
		// Bees are children of the honeycomb, so these are honeycomb-local coordinates: each
		// starts near the comb's centre with its own offset, for example bees[0] sits 50 px left
		// of centre because 100 is subtracted before halving.
		bees[0] = new Sprite((s_honeycomb.getWidth() - tr_bee.getWidth() - 100) / 2, (s_honeycomb.getHeight() - tr_bee.getHeight()) / 2, tr_bee,
				activity.getVertexBufferObjectManager());
		bees[1] = new Sprite((s_honeycomb.getWidth() - tr_bee.getWidth()) / 2, (s_honeycomb.getHeight() - tr_bee.getHeight() - 70) / 2, tr_bee,
				activity.getVertexBufferObjectManager());
		bees[2] = new Sprite((s_honeycomb.getWidth() - tr_bee.getWidth() + 40) / 2, (s_honeycomb.getHeight() - tr_bee.getHeight() + 60) / 2, tr_bee,
				activity.getVertexBufferObjectManager());
		bees[3] = new Sprite((s_honeycomb.getWidth() - tr_bee.getWidth() - 50) / 2, (s_honeycomb.getHeight() - tr_bee.getHeight() + 70) / 2, tr_bee,
				activity.getVertexBufferObjectManager());
		bees[4] = new Sprite((s_honeycomb.getWidth() - tr_bee.getWidth() + 70) / 2, (s_honeycomb.getHeight() - tr_bee.getHeight() - 70) / 2, tr_bee,
				activity.getVertexBufferObjectManager());

		for (int k = 0; k < bees.length; k++)
			bees[k].setVisible(false);

		// Each bee gets one of two mirror-image zigzags chosen at random: nine points moving 50 px
		// right per step, for 400 px in all, alternating between the start height and 50 px below
		// (direction 0) or above (direction 1).
		for (int k = 0; k < movement.length; k++) {
			// creando el vector de movimiento de la abeja
			int direction = (int) (Math.random() * 2);
			Debug.d(String.valueOf(direction));
			if (direction == 0) {
				movement[k] = new PathModifier.Path(9).to(bees[k].getX(), bees[k].getY()).to(bees[k].getX() + 50, bees[k].getY() + 50)
						.to(bees[k].getX() + 50 + 50, bees[k].getY()).to(bees[k].getX() + 50 + 50 + 50, bees[k].getY() + 50)
						.to(bees[k].getX() + 50 + 50 + 50 + 50, bees[k].getY()).to(bees[k].getX() + 50 + 50 + 50 + 50 + 50, bees[k].getY() + 50)
						.to(bees[k].getX() + 50 + 50 + 50 + 50 + 50 + 50, bees[k].getY())
						.to(bees[k].getX() + 50 + 50 + 50 + 50 + 50 + 50 + 50, bees[k].getY() + 50)
						.to(bees[k].getX() + 50 + 50 + 50 + 50 + 50 + 50 + 50 + 50, bees[k].getY());
			}
			else
				movement[k] = new PathModifier.Path(9).to(bees[k].getX(), bees[k].getY()).to(bees[k].getX() + 50, bees[k].getY() - 50)
						.to(bees[k].getX() + 50 + 50, bees[k].getY()).to(bees[k].getX() + 50 + 50 + 50, bees[k].getY() - 50)
						.to(bees[k].getX() + 50 + 50 + 50 + 50, bees[k].getY()).to(bees[k].getX() + 50 + 50 + 50 + 50 + 50, bees[k].getY() - 50)
						.to(bees[k].getX() + 50 + 50 + 50 + 50 + 50 + 50, bees[k].getY())
						.to(bees[k].getX() + 50 + 50 + 50 + 50 + 50 + 50 + 50, bees[k].getY() - 50)
						.to(bees[k].getX() + 50 + 50 + 50 + 50 + 50 + 50 + 50 + 50, bees[k].getY());
		}

		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);
		attachChild(doorSprite);
		attachChild(s_aztec);
		attachChild(s_honeycomb);
		for (int k = 0; k < bees.length; k++)
			s_honeycomb.attachChild(bees[k]);

		// Registered before the door panel and the door itself.
		registerTouchArea(s_honeycomb);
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
