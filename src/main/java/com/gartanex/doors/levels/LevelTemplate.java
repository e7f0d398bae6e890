/*
 * Sets up the minimal level: a background and a two-tile door built by the inherited createDoor,
 * attached to the scene and registered for touches. loadResources creates both atlases itself
 * instead of calling the superclass, while clearResources lets the superclass run first and then
 * unloads the sprite atlas.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.util.debug.Debug;

public class LevelTemplate extends LevelScene {

    public LevelTemplate(GameActivity activity, GameObject[] inventory) {
        super(activity, inventory);
    }

    @Override
    public void loadResources() {
        backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1280, 854);
        spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 512);

        // bg textures
        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.activity, "level2_background.jpg", 0, 0);
        // A 2x1 tiled region, giving the door two tiles side by side.
        doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level1_door.png", 2, 1);

        // Load background
        backgroundTextureAtlas.load();

        try {
            // The sprite atlas must be built before it is loaded so that the door region gets its
            // position; a build failure is only logged.
            spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            spritesTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
    }

    @Override
    public void clearResources() {
        super.clearResources();

        spritesTextureAtlas.unload();
    }

    @Override
    public void createScene() {
        super.createScene();

        doorSprite = createDoor();

        attachChild(doorSprite);
        registerTouchArea(doorSprite);
    }

    @Override
    public void onPauseGame() {

    }

    @Override
    public void onResumeGame() {

    }
}
