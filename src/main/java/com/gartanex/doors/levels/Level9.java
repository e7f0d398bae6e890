/*
 * Builds a level with a table holding four covered dishes. Tapping a cover removes it, and tapping
 * an exposed dish eats it or, for the last one, puts the meat item into the inventory. Once all
 * four dishes are taken, the table can be dragged sideways. The dish handlers share the
 * dishesTaken counter with the table's handler, and that counter alone unlocks dragging. While
 * dragging, the door bulb shows tile 0 whenever the table overlaps the door and tile 1 otherwise.
 */
package com.gartanex.doors.levels;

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
import org.andengine.util.debug.Debug;

public class Level9 extends LevelScene {

    /**
     * Index 3 is the beef dish, the one that yields an inventory item; indices 0 to 2 are plain
     * dishes.
     */
    private ITextureRegion[] dishesTextureRegions = new ITextureRegion[4];
    private ITextureRegion tr_cover;
    private ITextureRegion tr_table;
    private Sprite[] dishesSprites = new Sprite[4];
    private Sprite[] coversSprites = new Sprite[4];
    private Sprite s_table;

    /**
     * Counts dishes tapped; each dish unregisters itself after its first down touch, so this
     * reaches at most 4.
     */
    private int dishesTaken = 0;
    private Sound coverSound;
    private Sound biteSound;

    public Level9(GameActivity activity, GameObject[] inventory) {
        super(activity, inventory);
    }

    @Override
    public void loadResources() {
        super.loadResources();

        // textures
        spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);

        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundTextureAtlas, this.activity, "level9_background.jpg", 0, 0);

        doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_extra.png");
        doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, activity, "level_doorBulb.png", 2, 1);

        doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_door.png");

        tr_table = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_table.png");
        tr_cover = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_cover.png");
        // Each plain dish gets its own region from the same asset, so all four slots are filled
        // and the loop in createScene can treat them alike.
        dishesTextureRegions[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_dish.png");
        dishesTextureRegions[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_dish.png");
        dishesTextureRegions[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_dish.png");
        dishesTextureRegions[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, activity, "level9_beef.png");


        try {
            spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            spritesTextureAtlas.load();
            backgroundTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        // A failed sound load is only logged, leaving the failed field, and any field after it,
        // null.
        try {
            coverSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level9_cover.ogg");
            biteSound = SoundFactory.createSoundFromAsset(activity.getSoundManager(), activity, "level9_bite.ogg");
        } catch (IOException e) {
            Debug.e(e);
        }

    }

    @Override
    public void clearResources() {
        super.clearResources();

        // Disposes every cover and dish, including ones already detached by a tap; createScene
        // must have filled both arrays first.
        for (int i = 0; i < coversSprites.length; i++)
            coversSprites[i].dispose();

        for (int i = 0; i < dishesSprites.length; i++)
            dishesSprites[i].dispose();

        s_table.dispose();
        biteSound.release();
        coverSound.release();
        spritesTextureAtlas.unload();
    }

    @Override
    public void createScene() {
        super.createScene();
        doorSprite = createDoor();

        doorBulbSprite = createDoorBulb(170.0F, -23.0F);
        doorPanelSprite = createDoorPanel(83.0F, 130.0F);

        // Centred horizontally with its bottom edge 100 px below the door's bottom, e.g. door y
        // 100, door height 500 and table height 200 give y = 100 + 500 - 200 + 100 = 500.
        s_table = new Sprite((activity.CAMERA_WIDTH - tr_table.getWidth()) / 2, doorSprite.getY() + doorSprite.getHeight() - tr_table.getHeight() + 100, tr_table, activity.getVertexBufferObjectManager()) {

            // Scene x of the finger and the table's own x when the drag started; both start at 0.
            float xStart;
            float posx;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // the table can only be dragged once all four dishes are gone
                if (dishesTaken == 4) {
                    if (pSceneTouchEvent.isActionDown()) {
                        xStart = pSceneTouchEvent.getX();
                        posx = this.getX();
                        return true;
                    } else if (pSceneTouchEvent.isActionMove()) {
                        // A zero xStart means no down event was recorded after dragging unlocked,
                        // so the first move event serves as the drag start.
                        if (xStart == 0) {
                            xStart = pSceneTouchEvent.getX();
                            posx = this.getX();
                        }
                        // The table follows the finger: a down at x 400 with the table at 200,
                        // then a move to 450, gives difX = -50 and a new x of 250.
                        float difX = xStart - pSceneTouchEvent.getX();
                        this.setPosition(posx - difX, this.getY());
                        // Checked on every move, so the bulb tile tracks whether the table
                        // overlaps the door right now.
                        if (this.collidesWith(doorSprite)) {

                            doorBulbSprite.setCurrentTileIndex(0);
                        } else {
                            doorBulbSprite.setCurrentTileIndex(1);

                        }
                        return true;
                    }


                }
                // Before all dishes are taken, and for events other than down and move, the touch
                // falls through to the default handling.
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        for (int i = 0; i < dishesTextureRegions.length; i++) {
            final int dishIndex = i;
            // Positions are local to the table, since dishes become its children; with a 100 px
            // wide dish the x values are 100, 275, 450 and 625, and each dish's bottom sits at y
            // 60.
            dishesSprites[i] = new Sprite(i * (dishesTextureRegions[i].getWidth() + 75) + 100, 60 - dishesTextureRegions[i].getHeight(), dishesTextureRegions[i], activity.getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if (pSceneTouchEvent.isActionDown()) {
                        // Each dish counts once, because it unregisters and detaches itself right
                        // after.
                        dishesTaken++;
                        // Only the beef dish, whose user data is set to MEAT below, adds an item;
                        // the other dishes just play the bite sound.
                        if (dishIndex == 3) {
                            soundItem.play();
                            addItemToInventory((GameObject) getUserData());
                        } else {
                            biteSound.play();
                        }
                        Level9.this.unregisterTouchArea(this);
                        this.detachSelf();
                        return true;

                    }
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            };

            // Each cover is offset 10 px left and 22 px up from its dish so that it overlaps the
            // dish.
            coversSprites[i] = new Sprite(dishesSprites[i].getX() - 10, dishesSprites[i].getY() - 22, tr_cover, activity.getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if (pSceneTouchEvent.isActionDown()) {
                        coverSound.play();
                        this.detachSelf();
                        Level9.this.unregisterTouchArea(this);
                        return true;

                    }
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
            };
        }
        // Set after the loop; the dish handler reads it only when touched, so it is in place by
        // then.
        dishesSprites[3].setUserData(GameObject.MEAT);

        for (int i = 0; i < dishesSprites.length; i++)
            s_table.attachChild(dishesSprites[i]);

        // Covers are attached after the dishes so they are drawn on top of them.
        for (int i = 0; i < coversSprites.length; i++)
            s_table.attachChild(coversSprites[i]);

        doorSprite.attachChild(doorBulbSprite);
        doorSprite.attachChild(doorPanelSprite);
        this.attachChild(doorSprite);
        this.attachChild(s_table);


        for (int i = 0; i < coversSprites.length; i++)
            this.registerTouchArea(coversSprites[i]);

        for (int i = 0; i < dishesSprites.length; i++)
            this.registerTouchArea(dishesSprites[i]);

        this.registerTouchArea(s_table);
        this.registerTouchArea(doorPanelSprite);
        this.registerTouchArea(doorSprite);

        // Binding keeps sending move events to the area that got the down event, so the table
        // keeps following the finger even when the finger leaves the sprite.
        this.setTouchAreaBindingOnActionDownEnabled(true);
        this.setTouchAreaBindingOnActionMoveEnabled(true);

    }

    @Override
    public void onPauseGame() {

    }

    @Override
    public void onResumeGame() {

    }
}
