/*
 * Builds a room where five draggable letters must be dropped onto five half-transparent outlines
 * of the same letters next to the column. The door bulb lights once every letter has been released
 * on its own outline. Each letter's handler records the press position and follows the finger on
 * move. On release it snaps to any overlapped outline that no other letter covers, then updates
 * lettersPlaced for its own index. letters, letterPlaces and lettersPlaced share one index, so
 * letter i matches outline i and flag i, and the bulb changes only on a release.
 */
package com.gartanex.doors.levels;

import android.graphics.Point;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.debug.Debug;

public class Level39 extends LevelScene {

    private ITextureRegion columnTextureRegion;
    private Sprite column;
    /**
     * Index i names one letter across these arrays: its texture, its draggable sprite and its
     * outline, which reuses that texture.
     */
    private ITextureRegion[] letterTextureRegions = new ITextureRegion[5];
    private Sprite[] letters = new Sprite[5];
    private Sprite[] letterPlaces = new Sprite[5];
    /**
     * lettersPlaced[i] is true when letter i was last released while overlapping place i.
     */
    private final boolean[] lettersPlaced = new boolean[5];
    /**
     * Start positions indexed like the letters, so letter 0 starts at x 1100 and letter 4 at x
     * 700, out of order along one row.
     */
    private final Point[] points = new Point[]{new Point(1100, 700), new Point(800, 700), new Point(1000, 700), new Point(900, 700), new Point(700, 700)};

    public Level39(GameActivity activity, GameObject[] inventory) {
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

        columnTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level39_column.jpg");
        letterTextureRegions[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level39_n.png");
        letterTextureRegions[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level39_z.jpg");
        letterTextureRegions[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level39_q.png");
        letterTextureRegions[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level39_r.png");
        letterTextureRegions[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(spritesTextureAtlas, this.activity, "level39_c.png");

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
        // Expects createScene to have filled every slot and the column, since these sprites exist
        // only after it.
        for (int i = 0; i < letters.length; i++) {
            letters[i].dispose();
        }
        for (int i = 0; i < letterPlaces.length; i++) {
            letterPlaces[i].dispose();
        }
        column.dispose();
        this.spritesTextureAtlas.unload();
    }

    @Override
    public void createScene() {
        super.createScene();

        doorSprite = this.createDoor();
        doorBulbSprite = this.createDoorBulb(180);
        doorPanelSprite = this.createDoorPanel(105, 156);
        column = new Sprite(100, 200, columnTextureRegion, this.activity.getVertexBufferObjectManager());

        for (int i = 0; i < letters.length; i++) {
            // i changes on every pass, so the handler captures this final copy to know its letter,
            // outline and flag.
            final int index = i;
            letters[i] = new Sprite(points[i].x, points[i].y, letterTextureRegions[i], this.activity.getVertexBufferObjectManager()) {
                float xStart, yStart;
                float posx, posy;

                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                    if (pSceneTouchEvent.isActionDown()) {

                        // start touch
                        xStart = pSceneTouchEvent.getX();
                        yStart = pSceneTouchEvent.getY();
                        // The press-time finger and sprite positions let each move place the
                        // sprite by the finger's total travel since the press.
                        posx = this.getX();
                        posy = this.getY();

                    } else if (pSceneTouchEvent.isActionMove()) {
                        // touch move

                        float difX = xStart - pSceneTouchEvent.getX();
                        float difY = yStart - pSceneTouchEvent.getY();
                        // e.g. pressed at (1110, 710) with the letter at (1100, 700), a move to
                        // (1010, 650) gives dif (100, 60) and a new position of (1000, 640).
                        setPosition(posx - difX, posy - difY);

                    } else if (pSceneTouchEvent.isActionUp()) {
                        // snap onto a place that no other letter occupies
                        for (int i = 0; i < letterPlaces.length; i++) {
                            // Every outline is tried in turn; after a snap, the later checks use
                            // the new position.
                            if (this.collidesWith(letterPlaces[i])) {
                                boolean occupied = false;

                                for (int j = 0; j < letters.length; j++) {
                                    if (j != index) {
                                        // The dropped letter itself is skipped; e.g. dropping
                                        // letter 2 on outline 0 while letter 0 already covers it
                                        // leaves letter 2 where it was released.
                                        occupied |= letters[j].collidesWith(letterPlaces[i]);
                                    }
                                }

                                if (!occupied) {
                                    // Copies the outline's position, so the letter covers it
                                    // exactly.
                                    setPosition(letterPlaces[i]);
                                }
                            }
                        }

                        // Overlap is enough here, so a letter counts as placed even when it could
                        // not snap because another letter covered its outline.
                        if (this.collidesWith(letterPlaces[index])) {
                            lettersPlaced[index] = true;

                            boolean opened = true;
                            // The bulb turns on only when all five flags are true; otherwise it is
                            // left as it was.
                            for (int i = 0; i < lettersPlaced.length; i++) {
                                opened &= lettersPlaced[i];
                            }
                            if(opened) {
                                doorBulbSprite.setCurrentTileIndex(1);
                            }
                        } else {
                            lettersPlaced[index] = false;
                            // Releasing any letter off its own outline turns the bulb off at once.
                            doorBulbSprite.setCurrentTileIndex(0);
                        }

                    } else {

                        return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                    }

                    return true;
                }
            };
        }

        // The outlines run in a column at x 200, from outline 0 at y 650 up to outline 4 at y 50,
        // 150 apart.
        letterPlaces[0] = new Sprite(200, 650, letterTextureRegions[0], this.activity.getVertexBufferObjectManager());
        letterPlaces[1] = new Sprite(200, 500, letterTextureRegions[1], this.activity.getVertexBufferObjectManager());
        letterPlaces[2] = new Sprite(200, 350, letterTextureRegions[2], this.activity.getVertexBufferObjectManager());
        letterPlaces[3] = new Sprite(200, 200, letterTextureRegions[3], this.activity.getVertexBufferObjectManager());
        letterPlaces[4] = new Sprite(200, 50, letterTextureRegions[4], this.activity.getVertexBufferObjectManager());

        for (int i = 0; i < letterPlaces.length; i++) {
            // Half alpha marks them as targets; they are never registered as touch areas, so only
            // the letters and the door react to touches.
            letterPlaces[i].setAlpha(.5f);
        }

        doorSprite.attachChild(doorPanelSprite);
        doorSprite.attachChild(doorBulbSprite);
        this.attachChild(doorSprite);

        this.attachChild(column);
        for (int i = 0; i < letterPlaces.length; i++) {

            this.attachChild(letterPlaces[i]);
        }
        // Attached after the column and the outlines, so the letters draw above them.
        for (int i = 0; i < letters.length; i++) {

            this.attachChild(letters[i]);
        }

        for (int i = 0; i < letters.length; i++) {

            this.registerTouchArea(letters[i]);
        }
        this.registerTouchArea(doorPanelSprite);
        this.registerTouchArea(doorSprite);
        // Binding keeps the moves and the release going to the dragged letter even when the finger
        // slides off it.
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
