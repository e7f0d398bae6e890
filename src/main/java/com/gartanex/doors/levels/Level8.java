/*
 * Builds a level where tapping the hole with the gem item selected takes the gem out of the
 * inventory, shows a gem sprite at the hole's spot and switches the door bulb to its second tile.
 * loadResources must run before createScene, and createScene before clearResources, because each
 * step uses regions or sprites made by the one before it. The door, its bulb and its panel come
 * from helpers inherited from LevelScene.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level8 extends LevelScene {

    private ITextureRegion tr_hole;
    private Sprite s_hole;
    private ITextureRegion tr_gem;
    private Sprite s_gem;

    public Level8(GameActivity activity, GameObject[] inventory) {
        super(activity, inventory);
    }

    @Override
    public void loadResources() {
        super.loadResources();

        // textures
        spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);

        // The background region sits at the origin of backgroundTextureAtlas, which this method
        // does not create itself; that atlas is loaded at the end of the method.
        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.activity, "level8_background.jpg", 0, 0);

        tr_hole = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level8_hole.png");
        tr_gem = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level8_gem.png");

        doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level8_extra.png");
        // Two tiles side by side; the hole's touch handler switches the bulb to tile 1 once the
        // gem is placed.
        doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);

        doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level8_door.png");

        try {
            // Regions made from a buildable atlas get their positions only when it is built, so
            // build has to come before load; a build failure is only logged and leaves the sprite
            // atlas unloaded.
            spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            spritesTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        // Load background
        backgroundTextureAtlas.load();

    }

    @Override
    public void clearResources() {
        super.clearResources();
        // Both sprites are created in createScene, so that must have run before this.
        s_hole.dispose();
        s_gem.dispose();

        spritesTextureAtlas.unload();
    }

    @Override
    public void createScene() {
        super.createScene();
        doorSprite = createDoor();

        // create sprites
        s_gem = new Sprite(315.0F, 89.0F, tr_gem, activity.getVertexBufferObjectManager());

        // create door bulb
        doorBulbSprite = createDoorBulb((doorTextureRegion.getWidth() - doorBulbTextureRegion.getWidth()) / 2 - 7.0F);

        // Panel and bulb offsets are relative to the door, since both become its children; e.g. a
        // 300x500 door with a 100x80 panel gives x = 100 - 5 = 95 and y = 210 + 55 = 265.
        doorPanelSprite = createDoorPanel((doorTextureRegion.getWidth() - doorPanelTextureRegion.getWidth()) / 2 - 5.0F,
                (doorTextureRegion.getHeight() - doorPanelTextureRegion.getHeight()) / 2 + 55.0F);

        // hole sprite
        s_hole = new Sprite(315.0F, 89.0F, tr_hole, activity.getVertexBufferObjectManager()) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {
                    // Only an activated item counts; any other down touch on the hole still
                    // returns true and changes nothing.
                    if (activity.isItemActivated()) {
                        // did we clicked on proper item
                        if (activity.selectedItemSprite.getUserData() == GameObject.GEM) {
                            removeItemFromInventory(GameObject.GEM);
                            s_hole.setVisible(false);
                            s_gem.setVisible(true);
                            doorBulbSprite.setCurrentTileIndex(1);
                            // Level8.this is needed because plain this here is the hole sprite;
                            // unregistering stops further taps once the gem is placed.
                            Level8.this.unregisterTouchArea(this);
                            return true;
                        }
                    }
                    return true;
                }
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        s_gem.setVisible(false);

        doorSprite.attachChild(doorBulbSprite);
        doorSprite.attachChild(doorPanelSprite);

        // add sprites to the scene
        this.attachChild(s_hole);
        this.attachChild(s_gem);
        this.attachChild(doorSprite);

        this.registerTouchArea(s_hole);
        this.registerTouchArea(doorPanelSprite);
        this.registerTouchArea(doorSprite);

    }

    @Override
    public void onPauseGame() {

    }

    @Override
    public void onResumeGame() {

    }
}
