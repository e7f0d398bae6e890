/*
 * Test level that places one green rectangle on a blue background as a touch area and logs the
 * action type and local coordinates of each touch the rectangle receives. createScene builds the
 * rectangle that clearResources later disposes, so clearResources needs createScene to have run
 * first. An action-down touch on the scene detaches the rectangle while the activity reports an
 * item as activated, and the event then passes on to the base scene handling.
 */
package com.gartanex.doors.levels;

import com.gartanex.doors.GameActivity;
import com.gartanex.doors.GameObject;
import com.gartanex.doors.LevelScene;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * Test scene.
 */
public class LevelTest3 extends LevelScene {

	private Rectangle rectangle;

	public LevelTest3(final GameActivity activity, final GameObject[] items) {
		super(activity, items);
	}

	@Override
	public void loadResources() {

	}

	@Override
	public void clearResources() {
		// Clear all touch areas and detach all children
		this.clearTouchAreas();
		this.detachChildren();

		this.rectangle.dispose();
	}

	@Override
	public void createScene() {
		final VertexBufferObjectManager vertexBufferObjectManager = this.activity.getVertexBufferObjectManager();

		// The rectangle is placed at x 440, y 177, with width 400 and height 500.
		this.rectangle = new Rectangle(440, 177, 400, 500, vertexBufferObjectManager)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if(pSceneTouchEvent.isActionMove()) {
					Debug.i("Action Move");
				} else if(pSceneTouchEvent.isActionOutside()) {
					Debug.i("Action Outside");
				} else if(pSceneTouchEvent.isActionUp()) {
					Debug.i("Action Up");
				} else if(pSceneTouchEvent.isActionCancel()) {
					Debug.i("Action Cancel");
				} else if(pSceneTouchEvent.isActionDown()) {
					Debug.i("Action Down");
				}

				// Log the local touch position
				Debug.i("Local X: " + pTouchAreaLocalX + ", Local Y: " + pTouchAreaLocalY);

				// Returning true marks the touch as handled by the rectangle.
				return true;
			}
		};

		this.rectangle.setColor(0.09904f, 0.85740f, 0.1786f);

		this.setBackground(new Background(0.09804f, 0.6274f, 0.8784f));

		this.attachChild(this.rectangle);
		this.registerTouchArea(this.rectangle);
		// With binding on down and move, a touch that starts on the rectangle keeps sending its
		// move events there even after leaving its bounds.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent)
	{
		// Detach rectangle when touching with an item activated
		if(pSceneTouchEvent.isActionDown()) {
			if(this.activity.isItemActivated())
				this.detachChild(this.rectangle);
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
