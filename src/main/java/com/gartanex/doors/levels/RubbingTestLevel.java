/*
 * Test level that counts horizontal rubs across a green rectangle and shows the global position of
 * each scene touch. loadResources must run before createScene, because the texts draw with the
 * font it loads. clearResources disposes the texts and rectangle and unloads the font, so it needs
 * both earlier steps. The rectangle's touch handler keeps rubbing state between events, and the
 * scene handler updates the position text before passing each event on.
 */
package com.gartanex.doors.levels;

import android.graphics.Typeface;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * Test scene for verification of horizontal rubbing.
 */
public class RubbingTestLevel extends LevelScene {

	private Font font;

	private Text textAction;

	private Text textTimesRubbed;

	private Text textScenePosition;

	private Rectangle rectangle;

	public RubbingTestLevel(final GameActivity activity, final GameObject[] items) {
		super(activity, items);
	}

	@Override
	public void loadResources() {
		this.font = FontFactory.create(this.activity.getFontManager(), this.activity.getTextureManager(), 256, 256,
				Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 32);
		this.font.load();
	}

	@Override
	public void clearResources() {
		// Clear all touch areas and detach all children
		this.clearTouchAreas();
		this.detachChildren();

		this.textAction.dispose();
		this.textTimesRubbed.dispose();
		this.textScenePosition.dispose();

		this.rectangle.dispose();
		this.font.unload();
	}

	@Override
	public void createScene() {
		// The fifth argument of each Text is the most characters it can show.
		this.textAction = new Text(0, 0, this.font,"",
				100, this.activity.getVertexBufferObjectManager());

		this.textTimesRubbed = new Text(0, 40, this.font,"",
				50, this.activity.getVertexBufferObjectManager());

		this.textScenePosition = new Text(0, 820, this.font,"",
				50, this.activity.getVertexBufferObjectManager());

		final VertexBufferObjectManager vertexBufferObjectManager = this.activity.getVertexBufferObjectManager();

		this.rectangle = new Rectangle(440, 177, 400, 500, vertexBufferObjectManager)
		{
			// These hold whether a rub is in progress, the rubs completed, the middle-line
			// crossings in the current rub, and the local x where that rub started.
			boolean isRubbing = false;
			int timesRubbed = 0;
			int timesCrossedMiddleLine = 0;
			float firstTouchAreaLocalX;

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionUp()) {
					// Restart
					this.isRubbing = false;
					this.timesCrossedMiddleLine = 0;
				} else if(pSceneTouchEvent.isActionMove()) {
					if(!this.isRubbing) {
						// Start rubbing
						this.isRubbing = true;
						// The first move only records the starting side, and crossings count from
						// the next move. A start exactly on the middle matches neither side
						// branch, so nothing counts until an up event.
						this.firstTouchAreaLocalX = pTouchAreaLocalX;
					} else if(this.firstTouchAreaLocalX > this.getWidthScaled() / 2) {
						// Rubbing started on the right side
						if(this.timesCrossedMiddleLine == 0) {
							// The middle is half the scaled width, 200 when unscaled. Example: a
							// rub starting at 300 counts one crossing at 150 and a second at 250.
							if(pTouchAreaLocalX < this.getWidthScaled() / 2)
								this.timesCrossedMiddleLine++;
						} else if(this.timesCrossedMiddleLine == 1) {
							if(pTouchAreaLocalX > this.getWidthScaled() / 2)
								this.timesCrossedMiddleLine++;
						}
					} else if(this.firstTouchAreaLocalX < this.getWidthScaled() / 2) {
						// Rubbing started on the left side
						if(this.timesCrossedMiddleLine == 0) {
							if(pTouchAreaLocalX > this.getWidthScaled() / 2)
								this.timesCrossedMiddleLine++;
						} else if(this.timesCrossedMiddleLine == 1) {
							if(pTouchAreaLocalX < this.getWidthScaled() / 2)
								this.timesCrossedMiddleLine++;
						}
					}
				}

				// Rubbing finished, reset
				if(this.timesCrossedMiddleLine == 2) {
					// Two crossings, out and back, make one rub. The rub count survives up events,
					// and the next move starts a new rub.
					this.isRubbing = false;
					this.timesCrossedMiddleLine = 0;
					this.timesRubbed++;
					Debug.i(this.timesRubbed + "");
				}

				return true;
			}
		};

		this.rectangle.setColor(0.09904f, 0.85740f, 0.1786f);

		this.setBackground(new Background(0.09804f, 0.6274f, 0.8784f));

		this.attachChild(this.rectangle);

		this.attachChild(this.textAction);
		this.attachChild(this.textTimesRubbed);
		this.attachChild(this.textScenePosition);
		this.registerTouchArea(this.rectangle);
		// A rub that overshoots an edge still reaches the rectangle and can complete its
		// crossings.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent)
	{
		// This runs for every scene touch and shows the coordinates to two decimals.
		this.textScenePosition.setText("Position: Global X: " + String.format("%.2f", pSceneTouchEvent.getX()) +
				", global Y: " + String.format("%.2f", pSceneTouchEvent.getY()));

		return super.onSceneTouchEvent(pSceneTouchEvent);
	}

	@Override
	public void onPauseGame() {

	}

	@Override
	public void onResumeGame() {

	}
}
