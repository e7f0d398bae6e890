/*
 * Runs a door puzzle with six draggable drawings and one extra draggable drawing. Dropping the
 * extra drawing onto the trash sprite plays a sound, fades the drawing out and then lights the
 * door bulb. loadResources fills the texture regions and the sound that createScene turns into
 * sprites, and clearResources disposes those sprites and releases the sound. The extra drawing
 * starts at the same point as the third drawing and is drawn beneath the last four drawings.
 */
package com.gartanex.doors.levels;

import android.graphics.Point;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level26 extends LevelScene {

	/**
	 * Parallel arrays: s_draws[i] is built from tr_draws[i] and placed at initialPositions[i].
	 */
	private Sprite[] s_draws = new Sprite[6];
	private ITextureRegion[] tr_draws = new ITextureRegion[6];

	private Sprite s_errordraw;
	private ITextureRegion tr_errordraw;
	private Sprite s_trash;
	private ITextureRegion tr_trash;
	private Sound trashSound;

	/**
	 * Some starting points are negative, so those drawings begin partly off screen.
	 */
	private final Point[] initialPositions = { new Point(808, -146),
			new Point(30, 0), new Point(231, 428), new Point(711, 772),
			new Point(886, 270), new Point(-12, 689) };

	public Level26(GameActivity activity, GameObject[] inventoryItems) {
		super(activity, inventoryItems);
	}

	@Override
	public void loadResources() {
		super.loadResources();

		// Textures
		spritesTextureAtlas = new BuildableBitmapTextureAtlas(
				activity.getTextureManager(), 1024, 1024);
		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(backgroundTextureAtlas, activity,
						"level26_background.jpg", 0, 0);
		doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level26_extra.png");
		doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(spritesTextureAtlas, activity,
						"level_doorBulb.png", 2, 1);
		doorTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(spritesTextureAtlas, activity,
						"level26_door.png");

		// Textures of draws
		tr_draws[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_draw1.png");
		tr_draws[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_draw2.png");
		tr_draws[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_draw3.png");
		tr_draws[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_draw4.png");
		tr_draws[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_draw5.png");
		tr_draws[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_draw6.png");
		tr_errordraw = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_errordraw.png");
		tr_trash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				spritesTextureAtlas, activity, "level26_trash.png");

		try {
			this.spritesTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 1));
			spritesTextureAtlas.load();
			// The background atlas loads inside the same try block, after the build, so a failed
			// build leaves both atlases unloaded.
			backgroundTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}

		// sounds
		try {
			trashSound = SoundFactory.createSoundFromAsset(
					activity.getSoundManager(), activity, "level26_grito.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	public void clearResources() {
		super.clearResources();
		// Dereferences sprites created in createScene, so this only works after createScene has
		// run.
		for (int i = 0; i < s_draws.length; i++)
			s_draws[i].dispose();
		s_errordraw.dispose();
		s_trash.dispose();
		trashSound.release();
		spritesTextureAtlas.unload();
	}

	@Override
	public void createScene() {
		super.createScene();

		doorSprite = createDoor();
		// Passes half the width difference between the door and the bulb, less 18.
		doorBulbSprite = createDoorBulb((doorTextureRegion.getWidth() - doorBulbTextureRegion
				.getWidth()) / 2f - 18);
		doorPanelSprite = createDoorPanel(90, 139);

		// Each drawing drags the same way: it stores the finger and sprite positions on down and
		// applies the finger's total travel on each move.
		for (int i = 0; i < s_draws.length; i++) {
			s_draws[i] = new Sprite(initialPositions[i].x,
					initialPositions[i].y, tr_draws[i],
					activity.getVertexBufferObjectManager()) {

				float xStart, yStart, posx, posy;

				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						xStart = pSceneTouchEvent.getX();
						yStart = pSceneTouchEvent.getY();
						posx = getX();
						posy = getY();

						return true;
					} else if (pSceneTouchEvent.isActionMove()) {

						// The start fields default to 0, so a move that arrives without a prior
						// down on this sprite first takes its own position as the start point; a
						// down at exactly 0 on either axis gets the same treatment.
						if ((xStart == 0) || (yStart == 0)) {
							xStart = pSceneTouchEvent.getX();
							yStart = pSceneTouchEvent.getY();
							posx = getX();
							posy = getY();
						}

						// For example, a start at (400, 500), the sprite at (30, 0) and a move to
						// (420, 490) give a difference of (-20, 10), placing the sprite at (50,
						// -10).
						float difX = xStart - pSceneTouchEvent.getX();
						float difY = yStart - pSceneTouchEvent.getY();

						this.setPosition(posx - difX, posy - difY);

						return true;
					}
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
			};
		}
		// This first trash sprite is replaced below before it is attached.
		s_trash = new Sprite(1000, 600, tr_trash,
				activity.getVertexBufferObjectManager());

		// Starts at the same point as initialPositions[2], the third drawing.
		s_errordraw = new Sprite(231, 428, tr_errordraw,
				activity.getVertexBufferObjectManager()) {

			float xStart, yStart, posx, posy;

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					xStart = pSceneTouchEvent.getX();
					yStart = pSceneTouchEvent.getY();
					posx = getX();
					posy = getY();

					return true;
				} else if (pSceneTouchEvent.isActionMove()) {

					float difX = xStart - pSceneTouchEvent.getX();
					float difY = yStart - pSceneTouchEvent.getY();

					this.setPosition(posx - difX, posy - difY);

					return true;
				} else if (pSceneTouchEvent.isActionUp()) {
					// Reads the s_trash field when the finger lifts, so it tests the sprite
					// assigned afterwards at (866, 591), the one that is attached.
					if (this.collidesWith(s_trash)) {
						trashSound.play();
						// The bulb switches to tile 1 only when the 2.5 s fade ends; the sprite
						// stays attached, fully transparent.
						registerEntityModifier(new FadeOutModifier(2.5f) {

							@Override
							protected void onModifierFinished(IEntity pItem) {
								super.onModifierFinished(pItem);

								doorBulbSprite.setCurrentTileIndex(1);
							}

						});
						// Unregistering prevents the fading drawing from being dragged or dropped
						// again.
						Level26.this.unregisterTouchArea(this);
					}
					// Every release is consumed, whether or not the drawing landed on the trash.
					return true;
				}
				return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX,
						pTouchAreaLocalY);
			}
		};
		s_trash = new Sprite(866, 591, tr_trash,
				activity.getVertexBufferObjectManager());

		doorSprite.attachChild(doorBulbSprite);
		doorSprite.attachChild(doorPanelSprite);

		// Attach order sets draw order: the trash lies under every drawing, and the extra drawing
		// lies above the first two drawings and below the other four.
		attachChild(doorSprite);
		attachChild(s_trash);
		attachChild(s_draws[0]);
		attachChild(s_draws[1]);
		attachChild(s_errordraw);
		attachChild(s_draws[2]);
		attachChild(s_draws[3]);
		attachChild(s_draws[4]);
		attachChild(s_draws[5]);

		// The trash itself is not registered, so it only serves as a drop target.
		registerTouchArea(s_draws[0]);
		registerTouchArea(s_draws[1]);
		registerTouchArea(s_draws[2]);
		registerTouchArea(s_errordraw);
		registerTouchArea(s_draws[3]);
		registerTouchArea(s_draws[4]);
		registerTouchArea(s_draws[5]);
		registerTouchArea(doorPanelSprite);
		registerTouchArea(doorSprite);

		// Binding keeps moves going to the drawing that received the down event, so a fast drag
		// keeps moving the same sprite.
		setTouchAreaBindingOnActionDownEnabled(true);
		setTouchAreaBindingOnActionMoveEnabled(true);
	}

	@Override
	public void onResumeGame() {
	}

	@Override
	public void onPauseGame() {
	}

}
