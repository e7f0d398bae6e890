/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.shape;

public abstract class RectangularShape extends Shape {
	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.setSize(pWidth, pHeight);
	}
}
