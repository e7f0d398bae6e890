/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

/** An entity that can be a touch area; a plain shape does not take the touches offered to it. */
public abstract class Shape extends Entity implements ITouchArea {
	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[1] >= 0 && local[0] <= this.getWidth() && local[1] <= this.getHeight();
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Whether the two shapes' rectangles overlap in scene coordinates. */
	public boolean collidesWith(final Shape pOtherShape) {
		final float[] a = this.getSceneBounds(), b = pOtherShape.getSceneBounds();
		// Only the axis-aligned boxes around the corners are compared, so rotated shapes may
		// report an overlap that AndEngine's exact check would not.
		return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
	}

	private float[] getSceneBounds() {
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (int corner = 0; corner < 4; corner++) {
			final float[] p = this.convertLocalToSceneCoordinates(corner % 2 * this.getWidth(), corner / 2 * this.getHeight());
			bounds[0] = Math.min(bounds[0], p[0]);
			bounds[1] = Math.min(bounds[1], p[1]);
			bounds[2] = Math.max(bounds[2], p[0]);
			bounds[3] = Math.max(bounds[3], p[1]);
		}
		return bounds;
	}
}
