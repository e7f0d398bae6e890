/*
 * Runs one level inside an AndEngine layout activity and builds the heads-up display around it:
 * home and restart buttons, a shadowed level label, a sliding inventory panel and a slot showing
 * the selected item. onCreate gets the LevelScene from DoorsApplication using the intent's level
 * number. The engine then calls onCreateResources, which loads the HUD textures, and
 * onCreateScene, which builds the HUD before the level scene. The inventory is a grid of texture
 * regions and sprites kept in step slot by slot; items can be added or removed during play, and
 * the remaining items shift to close gaps. Touching an item selects it into the slot, where a
 * further touch toggles a pink border whose state isItemActivated reports.
 */
package com.gartanex.doors;

import android.graphics.Typeface;
import android.os.Bundle;

import java.io.IOException;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.color.Color;
import org.andengine.util.debug.Debug;

public class GameActivity extends SimpleLayoutGameActivity {
	public final int CAMERA_WIDTH = 1280;
	public final int CAMERA_HEIGHT = 854;

	/**
	 * Passed to the engine options and later given the HUD, so the HUD stays fixed on screen while
	 * the level draws beneath it.
	 */
	private Camera mCamera;
	public HUD gameHUD;
	private BitmapTextureAtlas mFontTexture;
	public Font levelFont;
	public Text currentLevelText, currentLevelShadowText;
	private ButtonSprite homeSprite, restartSprite;
	private ITiledTextureRegion restartTextureRegion, homeTextureRegion;
	public LevelScene levelScene;
	public Rectangle blackScreen;

	public Sprite selectedItemSprite;
	private Sprite selectedItemBackgroundSprite;
	private ITextureRegion selectedItemBackgroundTextureRegion;
	/**
	 * The four sides of the square drawn around the selected item; they are children of the slot
	 * sprite, so their coordinates are local to it.
	 */
	private final Line selectedItemBorder[] = new Line[4];
	/**
	 * True while the border is visible; only activateItem() and deactivateItem() change it.
	 */
	private boolean itemActivated;
	private Sound inventorySound;

	private BuildableBitmapTextureAtlas bta_inventory, inventoryTextureAtlas, buttonsBitmapTextureAtlas;
	/**
	 * Indexed [x][y], where the first index runs 0..rows-1 and advances first when slots are
	 * filled. inventorySprites uses the same indexing, and a non-null region means the slot is
	 * occupied.
	 */
	private ITextureRegion[][] inventoryTextures;
	private Sprite[][] inventorySprites;
	private ITextureRegion inventoryBackgroundTextureRegion;
	private ITiledTextureRegion inventoryArrowTextureRegion;
	private Sprite inventorySprite;
	private AnimatedSprite inventoryArrowSprite;
	/**
	 * Set to the state the panel is sliding toward, not where it currently is, so a touch in
	 * mid-slide reverses it.
	 */
	private boolean inventoryOpen = false;
	private MoveXModifier inventoryModifier;

	// Inventory layout
	private int width = 120;
	private int height = 120;
	private int rows = 3;
	private int columns = 3;
	private int marginX = 30; // between sprites
	private int marginY = 30; // between sprites

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		// Load the level from intent
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The level number is stored and saved before the scene is fetched, so getCurrentLevel
			// builds the scene for this level.
			int level = extras.getInt("level");
			((DoorsApplication) getApplication()).setCurrentLevel(level);
			((DoorsApplication) getApplication()).saveData();
			levelScene = ((DoorsApplication) getApplication())
					.getCurrentLevel(this);
		}
	}

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Create the camera
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// FillResolutionPolicy stretches the 1280x854 camera to fill the whole surface, without
		// keeping the aspect ratio.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				this.mCamera);
		engineOptions.getTouchOptions().setNeedsMultiTouch(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	@Override
	protected void onCreateResources() {
		// The base paths must be set before any loading below, because every asset is then named
		// relative to them.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		SoundFactory.setAssetBasePath("sfx/");
		MusicFactory.setAssetBasePath("sfx/");
		FontFactory.setAssetBasePath("font/");
		// Runs before the level loads its own resources and needs levelScene already set, because
		// it reads levelScene.inventory.
		loadHUDResources();
		levelScene.loadResources();

		try {
			// If the sound fails to load, the error is only logged and inventorySound stays null.
			inventorySound = SoundFactory.createSoundFromAsset(
					this.getSoundManager(), this, "level_inventory.ogg");
		} catch (IOException e) {
			Debug.e(e);
		}
	}

	@Override
	protected Scene onCreateScene() {
		// Builds the HUD first, from the textures loaded in onCreateResources, then lets the level
		// build itself.
		this.loadHUD();
		levelScene.createScene();
		return levelScene;
	}

	@Override
	public synchronized void onPauseGame() {
		// The level pauses before the engine, and in onResumeGame it resumes after the engine, so
		// the level never runs while the engine is stopped.
		if (levelScene != null)
			levelScene.onPauseGame();
		super.onPauseGame();
	}

	@Override
	public synchronized void onResumeGame() {
		super.onResumeGame();
		if (levelScene != null)
			levelScene.onResumeGame();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.game;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.game_surfaceView;
	}

	private void loadHUDResources() {
		// This 1024x1024 atlas holds the panel background, the arrow and the slot background; the
		// smaller one holds the two buttons.
		this.bta_inventory = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024);
		this.buttonsBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
				this.getTextureManager(), 256, 256);
		// Each button image is cut into two side-by-side tiles.
		restartTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(buttonsBitmapTextureAtlas, this,
						"level_restartButton.png", 2, 1);
		homeTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(buttonsBitmapTextureAtlas, this,
						"level_homeButton.png", 2, 1);
		inventoryArrowTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(bta_inventory, this,
						"inventory_arrow.png", 2, 1);
		inventoryBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bta_inventory, this,
						"inventory_background.png");
		selectedItemBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bta_inventory, this,
						"level_itemBackground.png");

		// Load the inventory
		GameObject inventory[] = levelScene.inventory;
		inventoryTextures = new ITextureRegion[rows][columns];
		inventorySprites = new Sprite[rows][columns];
		// One row of cells with room for each item plus one pixel of padding on every side. For
		// example, three items give a 366x122 atlas. This assumes each item image is at most width
		// x height.
		inventoryTextureAtlas = new BuildableBitmapTextureAtlas(
				getTextureManager(), (width + 2) * inventory.length, height + 2);
		// Fills x first, then wraps to the next y. For example, four items take [0][0], [1][0],
		// [2][0] and then [0][1].
		int x = 0, y = 0;
		for (GameObject item : inventory) {
			String path = ((DoorsApplication) getApplication())
					.getObjectSprites(item);
			// Save all of them in the same texture
			inventoryTextures[x][y] = BitmapTextureAtlasTextureRegionFactory
					.createFromAsset(inventoryTextureAtlas, this, path);
			x++;
			if (x >= rows) {
				x = 0;
				y++;
			}
		}
		// Regions created above have no pixels until their atlas is built and loaded. Each atlas
		// is tried on its own, so one failure is logged and does not stop the others.
		try {
			this.bta_inventory
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 1));
			this.bta_inventory.load();
		} catch (final Exception e) {
			Debug.e(e);
		}
		try {
			this.inventoryTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 1));
			this.inventoryTextureAtlas.load();
		} catch (final Exception e) {
			Debug.e(e);
		}
		try {
			this.buttonsBitmapTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
							0, 0, 1));
			this.buttonsBitmapTextureAtlas.load();
		} catch (final Exception e) {
			Debug.e(e);
		}

		mFontTexture = new BitmapTextureAtlas(this.getTextureManager(), 512,
				512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A 40-pixel antialiased green font; the shadow text below recolours its own copy black.
		levelFont = new Font(this.getFontManager(), mFontTexture,
				Typeface.createFromAsset(getAssets(), "font/coming_soon.ttf"), 40,
				true, Color.GREEN);
		this.mFontTexture.load();
		this.levelFont.load();
	}

	private void loadHUD() {
		gameHUD = new HUD();
		// Scene Initialization
		blackScreen = new Rectangle(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				getVertexBufferObjectManager());
		// A full-screen black rectangle that starts fully transparent.
		blackScreen.setColor(0, 0, 0);
		blackScreen.setAlpha(0.f);

		// Home button
		homeSprite = new ButtonSprite(15, 15, this.homeTextureRegion,
				this.getVertexBufferObjectManager());
		homeSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				finish();
			}
		});
		// Restart button
		restartSprite = new ButtonSprite(100, homeSprite.getY(),
				this.restartTextureRegion, this.getVertexBufferObjectManager());
		restartSprite.setOnClickListener(new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				levelScene.restartLevel();
			}
		});

		// Level label with shadow
		currentLevelText = new Text(restartSprite.getX()
				+ restartSprite.getWidth() + 15, homeSprite.getY(), levelFont,
				"LEVEL    ", getVertexBufferObjectManager());
		// The shadow is offset 5 pixels down and right. It is attached to the HUD before the main
		// text, so it draws beneath it.
		currentLevelShadowText = new Text(currentLevelText.getX() + 5,
				currentLevelText.getY() + 5, levelFont, "LEVEL    ",
				getVertexBufferObjectManager());
		currentLevelShadowText.setColor(Color.BLACK);
		// Selected item slot
		selectedItemBackgroundSprite = new Sprite(CAMERA_WIDTH - marginX
				- width, marginY, selectedItemBackgroundTextureRegion,
				getVertexBufferObjectManager());

		// Selected item border
		selectedItemBorder[0] = new Line(0, 0, 0, height - 1,
				getVertexBufferObjectManager());
		selectedItemBorder[1] = new Line(0, 0, width - 1, 0,
				getVertexBufferObjectManager());
		selectedItemBorder[2] = new Line(width - 1, 0, width - 1, height - 1,
				getVertexBufferObjectManager());
		selectedItemBorder[3] = new Line(0, height - 1, width - 1, height - 1,
				getVertexBufferObjectManager());

		for (int i = 0; i < selectedItemBorder.length; i++) {
			Line line = selectedItemBorder[i];
			line.setColor(Color.PINK);
			line.setLineWidth(3);
			// A z-index of 2 keeps the border above the item sprite (z-index 0) once sortChildren
			// runs.
			line.setZIndex(2);
			line.setAlpha(0.f);
			selectedItemBackgroundSprite.attachChild(line);
		}

		// Inventory panel, starts hidden off the right edge
		inventorySprite = new Sprite(CAMERA_WIDTH, (CAMERA_HEIGHT - inventoryBackgroundTextureRegion
				.getHeight()) / 2, inventoryBackgroundTextureRegion,
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				return true;
			}
		};
		// Placed at a negative local x, so the arrow sticks out to the left of the panel and stays
		// on screen while the panel is hidden. It is centred on the panel's height.
		inventoryArrowSprite = new AnimatedSprite(-inventoryArrowTextureRegion
				.getWidth(), inventorySprite.getHeight() / 2
				- inventoryArrowTextureRegion.getHeight() / 2,
				inventoryArrowTextureRegion, getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					GameActivity.this.moveInventory();
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};

		selectedItemBackgroundSprite.setVisible(false);

		this.mCamera.setHUD(gameHUD);
		inventorySprite.attachChild(inventoryArrowSprite);
		gameHUD.attachChild(selectedItemBackgroundSprite);
		gameHUD.attachChild(inventorySprite);
		gameHUD.attachChild(restartSprite);
		gameHUD.attachChild(homeSprite);
		gameHUD.attachChild(currentLevelShadowText);
		gameHUD.attachChild(currentLevelText);

		// A touch that starts on an area keeps sending its later move and up events to that same
		// area.
		gameHUD.setTouchAreaBindingOnActionDownEnabled(true);
		gameHUD.registerTouchArea(homeSprite);
		gameHUD.registerTouchArea(restartSprite);
		gameHUD.registerTouchArea(inventoryArrowSprite);
		gameHUD.registerTouchArea(inventorySprite);

		// Create the backpack with the inventory of the level
		for (int i = 0; i < inventoryTextures.length; i++)
			for (int j = 0; j < inventoryTextures.length; j++)
				if (inventoryTextures[i][j] != null)
					addItemToInventory(i, j);
	}

	/**
	 * Snaps the panel closed with no animation, and puts the arrow back to its closed tile.
	 */
	void restartInventory() {
		this.inventoryOpen = false;
		this.inventorySprite.setX(CAMERA_WIDTH);
		this.inventoryArrowSprite.setCurrentTileIndex(0);
		this.inventoryArrowSprite.setFlippedHorizontal(false);
	}

	/**
	 * Scans slots in the same fill order as the loader and uses the first free one. Each added
	 * item gets its own width x height atlas, so removeItemFromInventory can unload it alone. The
	 * new item becomes the selected one. Returns false when all slots are full.
	 */
	boolean addItemToInventory(GameObject item) {
		BuildableBitmapTextureAtlas texture;
		for (int j = 0; j < inventoryTextures.length; j++) {
			for (int i = 0; i < inventoryTextures.length; i++) {
				if (inventoryTextures[i][j] == null) {
					texture = new BuildableBitmapTextureAtlas(
							this.getTextureManager(), width, height);
					String path = ((DoorsApplication) getApplication())
							.getObjectSprites(item);
					inventoryTextures[i][j] = BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(texture, this, path);
					try {
						texture.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(
								0, 1, 0));
						texture.load();
					} catch (final Exception e) {
						Debug.e(e);
					}
					// The sprite's user data comes from levelScene.inventory at index i + rows*j,
					// not from the item argument.
					addItemToInventory(i, j);
					activateItem(inventorySprites[i][j]);
					return true;
				}
			}
		}

		return false;
	}

	private void addItemToInventory(final int x, final int y) {
		// [x][y] maps to x + rows*y, matching the loader's fill order. For example, [2][1] gives 5.
		int pos = x + y * rows; // Index in the level inventory
		// Local to the panel: cell n starts at margin*(n+1) + size*n. For example, [2][1] sits at
		// x = 90 + 240 = 330 and y = 60 + 120 = 180.
		Sprite item = new Sprite(marginX * (x + 1) + width * x, marginY
				* (y + 1) + height * y, inventoryTextures[x][y],
				getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					GameActivity.this.activateItem(this);
					inventorySound.play();
					// Selecting an item also toggles the panel, which closes it because it was
					// open when touched.
					moveInventory();
					return true;
				} else {
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
			}
		};
		item.setUserData(levelScene.inventory[pos]);
		inventorySprites[x][y] = item;
		inventorySprite.attachChild(item);
		// Re-registering the panel puts it after the new item in the touch-area list, so the item
		// gets the touch before the panel's handler consumes it.
		gameHUD.unregisterTouchArea(inventorySprite);
		gameHUD.registerTouchArea(item);
		gameHUD.registerTouchArea(inventorySprite);
	}

	/**
	 * Finds the first sprite whose user data is this exact item and removes it. Each later slot,
	 * in fill order, is then pulled back by one. Returns whether the item was found.
	 */
	boolean removeItemFromInventory(GameObject item) {
		boolean moved = false;
		for (int j = 0; j < inventorySprites.length; j++) {
			for (int i = 0; i < inventorySprites.length; i++) {
				if (!moved && inventorySprites[i][j] != null
						&& inventorySprites[i][j].getUserData() == item) {
					moved = true;
					gameHUD.unregisterTouchArea(inventorySprites[i][j]);
					inventorySprites[i][j].detachSelf();
					inventorySprites[i][j].dispose();
					inventorySprites[i][j] = null;
					// An item added during play has an atlas of its own, which leaves with it.
					if (inventoryTextures[i][j].getTexture() != inventoryTextureAtlas)
						inventoryTextures[i][j].getTexture().unload();
					inventoryTextures[i][j] = null;
				}
				// If it has been erased, move the left sprites to their
				// position
				if (moved) {
					int x, y;
					// The last column wraps to the first column of the next row; past the last row
					// the shift stops.
					if (i == inventorySprites[i].length - 1) {
						x = 0;
						y = j + 1;
					} else {
						x = i + 1;
						y = j;
					}
					// Check out of bounds
					if (y == inventorySprites[j].length)
						break;
					inventorySprites[i][j] = inventorySprites[x][y];
					inventoryTextures[i][j] = inventoryTextures[x][y];
					inventorySprites[x][y] = null;
					inventoryTextures[x][y] = null;
					if (inventorySprites[i][j] != null) // Null targets are not moved
					{
						inventorySprites[i][j].setX(marginX * (i + 1) + width
								* i);
						inventorySprites[i][j].setY(marginY * (j + 1) + height
								* j);
					}
				}
			}
		}
		// If the removed item was also in the selected slot, that copy is hidden and disposed as
		// well.
		if (moved && selectedItemSprite != null
				&& selectedItemSprite.getUserData() == item) {
			deactivateItem();
			gameHUD.unregisterTouchArea(selectedItemSprite);
			selectedItemSprite.detachSelf();
			selectedItemSprite.dispose();
			selectedItemSprite = null;
		}
		return moved;
	}

	/**
	 * Replaces any current selection with a new width x height sprite that shares the touched
	 * sprite's texture region and user data, and starts with the border shown.
	 */
	private void activateItem(Sprite sprite) {
		if (selectedItemSprite != null)
			removeItemSelected();

		selectedItemSprite = new Sprite(0, 0, width, height,
				sprite.getTextureRegion(), getVertexBufferObjectManager()) {
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Each press toggles the border; re-sorting keeps the border lines above the
					// item.
					if (itemActivated == false)
						activateItem();
					else
						deactivateItem();
					selectedItemBackgroundSprite.sortChildren(true);
				} else {
					return super.onAreaTouched(pSceneTouchEvent,
							pTouchAreaLocalX, pTouchAreaLocalY);
				}
				return true;
			}
		};
		selectedItemSprite.setUserData(sprite.getUserData());
		activateItem();
		selectedItemBackgroundSprite.setVisible(true);
		selectedItemBackgroundSprite.attachChild(selectedItemSprite);
		gameHUD.registerTouchArea(selectedItemSprite);
		// The sprite is attached after the border lines, so this sort is what puts them back on
		// top.
		selectedItemBackgroundSprite.sortChildren(true);
	}

	/**
	 * Also safe with nothing selected, since it then only hides the border.
	 */
	void removeItemSelected() {
		deactivateItem();
		if (selectedItemSprite != null) {
			this.selectedItemBackgroundSprite.setVisible(false);
			selectedItemSprite.setAlpha(1.f);
			gameHUD.unregisterTouchArea(selectedItemSprite);
			selectedItemSprite.detachSelf();
			selectedItemSprite.dispose();
			selectedItemSprite = null;
		}
	}

	private void activateItem() {
		// Activate the item
		this.itemActivated = true;
		for (int i = 0; i < selectedItemBorder.length; i++) {
			selectedItemBorder[i].setAlpha(1.f);
		}
	}

	private void deactivateItem() {
		// Deactivate the item
		this.itemActivated = false;
		for (int i = 0; i < selectedItemBorder.length; i++) {
			selectedItemBorder[i].setAlpha(0.f);
		}
	}

	private void moveInventory() {
		// Cancels an unfinished slide, so two modifiers never move the panel at once.
		if (inventoryModifier != null && !inventoryModifier.isFinished()) {
			inventorySprite.unregisterEntityModifier(inventoryModifier);
			inventoryModifier = null;
		}

		if (inventoryOpen) {
			// Close inventory
			inventoryModifier = new MoveXModifier((inventorySprite.getX() - CAMERA_WIDTH) * 0.2f / - inventorySprite.getWidth(), inventorySprite.getX(), CAMERA_WIDTH);
			inventoryArrowSprite.setCurrentTileIndex(0);
		} else {
			// Open inventory
			inventoryModifier = new MoveXModifier((inventorySprite.getX() - (CAMERA_WIDTH - inventorySprite.getWidth())) * 0.2f / inventorySprite.getWidth(), inventorySprite.getX(), CAMERA_WIDTH - inventorySprite.getWidth());
			// Tile 1 is the arrow shown while the panel is open, and tile 0 the one shown while it
			// is closed.
			inventoryArrowSprite.setCurrentTileIndex(1);
		}
		inventoryOpen = !inventoryOpen;
		// The finished modifier removes itself from the panel, so a later slide starts clean.
		inventoryModifier.setAutoUnregisterWhenFinished(true);
		inventorySprite.registerEntityModifier(inventoryModifier);
	}

	public boolean isItemActivated() {
		return itemActivated;
	}
}
