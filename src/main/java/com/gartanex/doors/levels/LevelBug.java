/*
 * Sets up a test level with a centred two-tile door and two sprites that add their item to the
 * inventory on every tap: the handle adds GEM and the button adds MEAT. A tap on the door removes
 * whatever item the selected inventory sprite holds. Every down touch on the scene logs the whole
 * inventory. Unlike the other levels, it builds its own background atlas, creates the door
 * directly rather than through createDoor, and clears its resources without calling the
 * superclass.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.debug.Debug;

public class LevelBug extends LevelScene {

    ITextureRegion handleTextureRegion;
    Sprite handleSprite;


    ITextureRegion buttonTextureRegion;
    Sprite buttonSprite;

    public LevelBug(GameActivity activity, GameObject[] inventory) {
        super(activity, inventory);
    }


    @Override
    public void loadResources() {

        // Both atlases are made here because this method does not call super.loadResources(); the
        // background atlas is 1280x854 and the sprite atlas 512x512.
        backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1280, 854);
        spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 512, 512);

        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.activity, "level2_background.jpg", 0, 0);

        // Made as a 2x1 tiled region so that the cast to ITiledTextureRegion in createScene holds.
        doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level4_door.png", 2, 1);

        handleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level27_f.png");
        buttonTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level27_t.png");

        // Load background
        backgroundTextureAtlas.load();

        try {
            spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            spritesTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }


    }

    @Override
    public void clearResources() {
        // Tears everything down itself instead of calling super.clearResources(): touch areas
        // first, then children, then the background sprite and both atlases.
        clearTouchAreas();
        detachChildren();

        backgroundSprite.getSprite().dispose();

        backgroundTextureAtlas.unload();
        spritesTextureAtlas.unload();
    }

    @Override
    public void createScene() {

        super.createScene();

        // door
        doorSprite = new AnimatedSprite((activity.CAMERA_WIDTH - doorTextureRegion.getWidth()) / 2, (activity.CAMERA_HEIGHT - doorTextureRegion.getHeight()) / 2, (ITiledTextureRegion) doorTextureRegion, activity.getVertexBufferObjectManager()) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    // Reads the user data of the currently selected inventory sprite, not of the
                    // door, and removes that item from the inventory.
                    removeItemFromInventory((GameObject) activity.selectedItemSprite.getUserData());
                    return true;
                } else {
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            }
        };

        handleSprite = new Sprite(0, 600, handleTextureRegion, activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    soundItem.play();
                    // The sprite stays registered, so each down touch plays the sound and adds the
                    // GEM item again.
                    addItemToInventory((GameObject) getUserData());
                    return true;
                } else
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        // Placed 100 px in from the right camera edge at the same y as the handle, e.g. a 1280 px
        // camera and a 150 px button give x = 1030.
        buttonSprite = new Sprite(activity.CAMERA_WIDTH - buttonTextureRegion.getWidth() - 100,
                600, buttonTextureRegion, activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    soundItem.play();
                    addItemToInventory((GameObject) getUserData());
                    return true;
                } else
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        // The touch handlers read user data only when tapped, so setting it after construction is
        // enough.
        buttonSprite.setUserData(GameObject.MEAT);
        handleSprite.setUserData(GameObject.GEM);

        this.attachChild(doorSprite);
        this.attachChild(handleSprite);
        this.attachChild(buttonSprite);

        this.registerTouchArea(doorSprite);
        this.registerTouchArea(handleSprite);
        this.registerTouchArea(buttonSprite);

    }

    @Override
    public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
        // Logs on down events only, one line per inventory slot, then passes the event on so the
        // touch areas still receive it.
        if (pSceneTouchEvent.isActionDown()) {
            for (GameObject item : inventory)
                Debug.i("item: " + item);
        }
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    @Override
    public void onPauseGame() {

    }

    @Override
    public void onResumeGame() {

    }
}
