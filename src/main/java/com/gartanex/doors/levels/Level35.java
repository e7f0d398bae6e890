/*
 * Builds a puzzle room in which the player taps a flower to pick it up and uses a shield item from
 * the inventory on the first statue, which fades in a hidden shield on it. Using the flower on
 * that shield then fades in a symbol, and the end of that fade lights the door bulb. loadResources
 * must run before createScene, because the sprites are built from the regions it fills.
 * shield_equipment is the state shared by the statue and shield handlers: the first sets it and
 * the second requires it. The second statue can only be dragged sideways and takes no part in the
 * bulb logic.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import java.io.IOException;

import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level35 extends LevelScene {

    /**
     * All five are created in createScene; the shield is a child of the first statue and the
     * symbol a child of the shield, so both move and draw with that statue.
     */
    private Sprite s_statue1, s_statue2, s_shield, s_symbol, s_flower;
    private ITextureRegion tr_statue1, tr_statue2, tr_shield, tr_symbol, tr_flower;
    /**
     * Holds the most recently started fade; each successful handler replaces it with a new
     * modifier.
     */
    FadeInModifier show;
    /**
     * Set once the shield item has been used on the first statue; the statue handler checks it so
     * the shield is applied once, and the shield handler requires it before the flower works.
     */
    boolean shield_equipment = false;

    public Level35(GameActivity activity, GameObject[] inventory) {
        super(activity, inventory);
    }

    @Override
    public void loadResources() {

        backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1280, 854);

        spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1280, 854);

        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, this.activity, "level35_background.jpeg", 0, 0);

        tr_statue1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level35_statue1.jpeg");

        tr_statue2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level35_statue2.jpeg");

        tr_flower = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level35_flower.jpeg");

        tr_shield = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level35_shield.jpeg");

        tr_symbol = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level35_symbol.jpeg");

        doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level35_extra.png");
        // The bulb image is split into two frames side by side; the handlers switch it to frame 1
        // when the puzzle is solved.
        doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, this.activity, "level_doorBulb.png", 2, 1);
        doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level35_door.png");

        try {

            // The regions created above get their places in the atlas only here, with 1 pixel of
            // padding around each source. If building throws, both load calls are skipped, the
            // background's included, and the error is only logged.
            this.spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            this.spritesTextureAtlas.load();
            this.backgroundTextureAtlas.load();

        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }

        SoundFactory.setAssetBasePath("sfx/");

        try {

            soundDoor = SoundFactory.createSoundFromAsset(this.activity.getSoundManager(), this.activity, "door.ogg");

        } catch (final IOException e) {
            Debug.e(e);
        }


    }

    @Override
    public void clearResources() {
        super.clearResources();
        // Expects createScene to have run, since these sprites exist only after it; the flower is
        // disposed even if it was picked up and detached.
        s_flower.dispose();
        s_shield.dispose();
        s_statue1.dispose();
        s_statue2.dispose();
        s_symbol.dispose();
        this.spritesTextureAtlas.unload();
    }

    @Override
    public void createScene() {
        super.createScene();

        /* Create sprites */
        doorSprite = this.createDoor();
        // Centres the bulb on the door and shifts it 18 px left; e.g. a 200 px door and a 40 px
        // bulb give (200 - 40) / 2 - 18 = 62.
        doorBulbSprite = createDoorBulb(((doorTextureRegion.getWidth() - this.doorBulbTextureRegion.getWidth()) / 2) - 18);
        doorPanelSprite = createDoorPanel(90, 139);

        s_statue1 = new Sprite(250, 350, tr_statue1, this.activity.getVertexBufferObjectManager()) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                // Acts only on a press, only before the shield is placed, and only when the
                // selected inventory item is the shield, so repeat taps or other items do nothing.
                if (pSceneTouchEvent.isActionDown() && !shield_equipment && Level35.this.activity.isItemActivated() && Level35.this.activity.selectedItemSprite.getUserData() == GameObject.SHIELD) {
                    removeItemFromInventory(GameObject.SHIELD);
                    // Raises the shield's alpha from 0 to 1 over 1.5 s, revealing the sprite that
                    // createScene hid.
                    show = new FadeInModifier(1.5f);
                    s_shield.registerEntityModifier(show);
                    shield_equipment = true;
                }

                // Returning the superclass result rather than true leaves the event unconsumed, so
                // the scene may still offer it to other registered areas, such as the shield
                // attached to this statue.
                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        s_statue2 = new Sprite(790, 350, tr_statue2, this.activity.getVertexBufferObjectManager()) {

            // Drag state: the finger's scene x and the sprite's x, both captured on press.
            float xStart, posx;

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {

                    // start touch
                    xStart = pSceneTouchEvent.getX();
                    // Storing both lets each move place the sprite by the finger's total travel
                    // since the press instead of adding per-event deltas.
                    posx = this.getX();

                } else if (pSceneTouchEvent.isActionMove()) {
                    // touch move

                    float difX = xStart - pSceneTouchEvent.getX();
                    // Only the x axis follows the finger; e.g. pressed at x 800 with the sprite at
                    // 790, a move to 850 gives difX = -50 and a new x of 840.
                    setPosition(posx - difX, this.getY());
                } else {
                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }
                return true;
            }
        };

        s_shield = new Sprite(123, 232, tr_shield, this.activity.getVertexBufferObjectManager()) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                if (pSceneTouchEvent.isActionDown()) {

                    // The flower works only after the shield is revealed, so presses on the
                    // still-transparent shield do nothing before that.
                    if (shield_equipment && Level35.this.activity.isItemActivated() && Level35.this.activity.selectedItemSprite.getUserData() == GameObject.FLOWER) {
                        removeItemFromInventory(GameObject.FLOWER);
                        show = new FadeInModifier(1.5f) {
                            @Override
                            protected void onModifierFinished(IEntity pItem) {
                                super.onModifierFinished(pItem);
                                // Lights the bulb only when the symbol's 1.5 s fade has completed,
                                // not at the moment the flower is used.
                                doorBulbSprite.setCurrentTileIndex(1);

                            }
                        };

                        s_symbol.registerEntityModifier(show);


                    }


                } else {

                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }

                // Every press is consumed here, even when the conditions above fail.
                return true;
            }
        };

        s_symbol = new Sprite(0, 0, tr_symbol, this.activity.getVertexBufferObjectManager());
        s_flower = new Sprite(810, 650, tr_flower, this.activity.getVertexBufferObjectManager()) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionDown()) {

                    // Detached and unregistered first, so the flower disappears and cannot be
                    // tapped again once it goes into the inventory.
                    Level35.this.detachChild(this);
                    Level35.this.unregisterTouchArea(this);
                    Level35.this.soundItem.play();
                    // The user data set in createScene, FLOWER, picks the inventory item to add.
                    Level35.this.addItemToInventory((GameObject) this.getUserData());
                } else {

                    return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                }

                return true;
            }
        };


        /* Set user data */
        s_flower.setUserData(GameObject.FLOWER);

        /* Hide sprites */
        s_shield.setAlpha(0);
        // Both start fully transparent; only the fade-ins started by the handlers make them
        // visible.
        s_symbol.setAlpha(0);


        /* Attach door */
        doorSprite.attachChild(doorBulbSprite);
        doorSprite.attachChild(doorPanelSprite);
        attachChild(doorSprite);

        /* Attach items */

        attachChild(s_flower);
        s_statue1.attachChild(s_shield);
        // The symbol sits at the shield's top-left (0, 0), and the shield at (123, 232) within the
        // first statue.
        s_shield.attachChild(s_symbol);
        attachChild(s_statue1);
        // Attached last, the second statue is drawn above the door, the flower and the first
        // statue.
        attachChild(s_statue2);


        /* Register touch area */
        this.registerTouchArea(s_statue1);
        this.registerTouchArea(s_shield);
        this.registerTouchArea(s_statue2);
        this.registerTouchArea(s_flower);
        this.registerTouchArea(doorPanelSprite);
        this.registerTouchArea(doorSprite);

        // Binding sends later move events to the area that got the press even after the finger
        // leaves it, which the second statue's drag needs.
        this.setTouchAreaBindingOnActionDownEnabled(true);
        this.setTouchAreaBindingOnActionMoveEnabled(true);
    }

    @Override
    public void onResumeGame() {

    }

    @Override
    public void onPauseGame() {

    }
}
