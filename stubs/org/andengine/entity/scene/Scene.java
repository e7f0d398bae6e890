/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.scene;

import android.util.SparseArray;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

/**
 * The root of what is shown. A touch is offered to the touch areas in the order they were
 * registered; the first whose rectangle holds the point and whose onAreaTouched returns true takes
 * it. With binding on, the area that took a down (or a move) gets that pointer's later events
 * first, until the up.
 */
public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final SparseArray<ITouchArea> mBoundTouchAreas = new SparseArray<ITouchArea>();
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionMoveEnabled;
	private Background mBackground;

	public Background getBackground() {
		return this.mBackground;
	}

	public void setBackground(final Background pBackground) {
		this.mBackground = pBackground;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
		this.mBoundTouchAreas.clear();
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionMoveEnabled = pEnabled;
	}

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final int pointer = pSceneTouchEvent.getPointerID();
		final boolean ending = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel();
		final ITouchArea bound = this.mBoundTouchAreas.get(pointer);
		if (ending) {
			this.mBoundTouchAreas.remove(pointer);
		}
		if (bound != null && !pSceneTouchEvent.isActionDown() && this.offer(pSceneTouchEvent, bound)) {
			return true;
		}
		for (final ITouchArea area : this.mTouchAreas.toArray(new ITouchArea[0])) {
			if (this.mTouchAreas.contains(area) && area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())
					&& this.offer(pSceneTouchEvent, area)) {
				if (!ending && (pSceneTouchEvent.isActionDown() && this.mTouchAreaBindingOnActionDownEnabled
						|| pSceneTouchEvent.isActionMove() && this.mTouchAreaBindingOnActionMoveEnabled)) {
					this.mBoundTouchAreas.put(pointer, area);
				}
				return true;
			}
		}
		return false;
	}

	private boolean offer(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}

	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
