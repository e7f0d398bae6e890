/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;
import org.andengine.util.color.Color;

/** A typeface at a size; nothing is rasterised. */
public class Font {
	private final ITexture mTexture;
	private final Typeface mTypeface;
	private final float mSize;
	private final Color mColor;
	private boolean mLoaded;

	/**
	 * pFontManager and pAntiAlias are ignored here.
	 */
	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize,
			final boolean pAntiAlias, final Color pColor) {
		this.mTexture = pTexture;
		this.mTypeface = pTypeface;
		this.mSize = pSize;
		this.mColor = pColor;
	}

	public float getSize() {
		return this.mSize;
	}

	/**
	 * Only sets a flag, unlike AndEngine, which also loads the font's texture and hands the font
	 * to its font manager.
	 */
	public void load() {
		this.mLoaded = true;
	}

	public void unload() {
		this.mLoaded = false;
	}
}
