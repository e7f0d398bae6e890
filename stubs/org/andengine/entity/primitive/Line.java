/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A line from (pX1, pY1) to (pX2, pY2); it is never touched. */
public class Line extends Shape {
	private float mLineWidth = 1;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		this.setSize(pX2 - pX1, pY2 - pY1);
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}

	/**
	 * The width is only stored; AndEngine uses it as the line width when drawing.
	 */
	public void setLineWidth(final float pLineWidth) {
		this.mLineWidth = pLineWidth;
	}
}
