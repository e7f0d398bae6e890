/*
 * Builds a room with three circles that each cycle through three frames when tapped; the door bulb
 * is lit exactly while all three show their third frame. loadResources fills one tiled region per
 * circle. createScene places the circles in a triangle and wires their handlers. After each tap a
 * handler re-reads all three circles, so the circle sprite array is the only puzzle state they
 * share.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.util.debug.Debug;

public class Level37 extends LevelScene {

    /**
     * The array length sets how many circles the load and scene loops create.
     */
    private final ITiledTextureRegion[] circlesTextureRegions = new ITiledTextureRegion[3];
    private final TiledSprite[] circlesSprites = new TiledSprite[circlesTextureRegions.length];

    public Level37(GameActivity activity, GameObject[] inventory) {
        super(activity, inventory);
    }

    @Override
    public void loadResources() {

        backgroundTextureAtlas = new BitmapTextureAtlas(activity.getTextureManager(), 1280, 854);

        spritesTextureAtlas = new BuildableBitmapTextureAtlas(activity.getTextureManager(), 1024, 1024);

        backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(backgroundTextureAtlas, this.activity, "level2_background.jpg", 0, 0);
        doorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level4_door.png");
        doorPanelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level4_doorPanel.png");
        doorBulbTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, this.activity, "level_doorBulb.png", 2, 1);

        for (int i = 0; i < circlesSprites.length; i++) {

            // Each circle image, from files numbered 1 to 3, is split into three frames in one
            // row.
            circlesTextureRegions[i] = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(spritesTextureAtlas, this.activity, "level37_circle" + (i + 1) + ".png", 3, 1);
        }

        // Loaded outside the try, so the background still loads when building the sprite atlas
        // fails.
        this.backgroundTextureAtlas.load();

        try {

            this.spritesTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            this.spritesTextureAtlas.load();

        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Debug.e(e);
        }
    }

    @Override
    public void clearResources() {
        super.clearResources();
        this.spritesTextureAtlas.unload();
    }

    @Override
    public void createScene() {
        super.createScene();

        doorSprite = this.createDoor();
        doorBulbSprite = this.createDoorBulb(180);
        doorPanelSprite = this.createDoorPanel(105, 156);

        int x = 250, y = 200;
        // Offsets from the first circle's height h: h/4 across and h times sqrt(3)/4 down, which
        // places the circles on an equilateral triangle with side h/2; e.g. h = 200 gives 50 and
        // about 86.6, so the circles sit at (250, 200), (200, 286.6) and (300, 286.6).
        float offsetX = circlesTextureRegions[0].getHeight() / 2 / 2;
        float offsetY = (float) (circlesTextureRegions[0].getHeight() * Math.sqrt(3) / 2 / 2);

        for (int i = 0; i < circlesSprites.length; i++) {
            float tempX, tempY;
            // Index 0 is the top corner, 1 the lower left and 2 the lower right; the default
            // branch is reached only if the arrays grow past three.
            switch (i) {
                case 0:
                    tempX = x;
                    tempY = y;
                    break;
                case 1:
                    tempX = x - offsetX;
                    tempY = y + offsetY;
                    break;
                case 2:
                    tempX = x + offsetX;
                    tempY = y + offsetY;
                    break;
                default:
                    tempX = 0;
                    tempY = 0;
                    break;
            }
            this.circlesSprites[i] = new TiledSprite(tempX, tempY, circlesTextureRegions[i], this.activity.getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionDown()) {

                        // Advances the frame and wraps from 2 back to 0.
                        if (2 <= getCurrentTileIndex()) {
                            setCurrentTileIndex(0);

                        } else {
                            setCurrentTileIndex(getCurrentTileIndex() + 1);
                        }

                        // Checks every circle after each tap, so any circle off frame 2, including
                        // one that just wrapped to 0, turns the bulb back off.
                        boolean openDoor = true;
                        for (int i = 0; i < circlesSprites.length; i++) {
                            openDoor &= circlesSprites[i].getCurrentTileIndex() == 2;
                        }
                        if (openDoor) {
                            doorBulbSprite.setCurrentTileIndex(1);
                        } else {
                            doorBulbSprite.setCurrentTileIndex(0);
                        }
                    } else {

                        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    }

                    return true;
                }
            };
            this.attachChild(circlesSprites[i]);
        }

        // Registered in reverse index order, which sets the order in which the scene tries these
        // areas where circles overlap.
        for (int i = circlesSprites.length - 1; i >= 0; i--) {
            this.registerTouchArea(circlesSprites[i]);
        }

        doorSprite.attachChild(doorPanelSprite);
        doorSprite.attachChild(doorBulbSprite);
        this.attachChild(doorSprite);

        this.registerTouchArea(doorPanelSprite);
        this.registerTouchArea(doorSprite);

    }

    @Override
    public void onResumeGame() {

    }

    @Override
    public void onPauseGame() {

    }

}
