/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Shows tile 1 while pressed, takes every touch on it and clicks on an up that follows a down. */
public class ButtonSprite extends TiledSprite {
	private OnClickListener mOnClickListener;
	private boolean mPressed;

	public ButtonSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void setOnClickListener(final OnClickListener pOnClickListener) {
		this.mOnClickListener = pOnClickListener;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (pSceneTouchEvent.isActionDown()) {
			this.mPressed = true;
			this.setCurrentTileIndex(1);
		} else if (this.mPressed && !pSceneTouchEvent.isActionMove()) {
			this.mPressed = false;
			this.setCurrentTileIndex(0);
			if (pSceneTouchEvent.isActionUp() && this.mOnClickListener != null) {
				this.mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	public interface OnClickListener {
		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
