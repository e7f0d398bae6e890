/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** An atlas whose images are placed at given positions; each must lie inside it. */
public class BitmapTextureAtlas implements ITexture {
	private final int mWidth, mHeight;
	private boolean mLoaded;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		this(pTextureManager, pWidth, pHeight, TextureOptions.DEFAULT);
	}

	/**
	 * pTextureManager and pTextureOptions are ignored here.
	 */
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource, final int pX, final int pY) {
		if (pX < 0 || pY < 0 || pX + pSource.getTextureWidth() > this.mWidth || pY + pSource.getTextureHeight() > this.mHeight) {
			throw new IllegalArgumentException(pSource + " at " + pX + "," + pY + " exceeds the bounds of the atlas");
		}
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	/**
	 * Only sets a flag, unlike AndEngine, which hands the texture to its texture manager.
	 */
	@Override
	public void load() {
		this.mLoaded = true;
	}

	@Override
	public void unload() {
		this.mLoaded = false;
	}
}
