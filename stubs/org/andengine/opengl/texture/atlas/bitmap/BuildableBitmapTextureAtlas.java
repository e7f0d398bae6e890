/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;

/** An atlas whose images are placed by a builder when it is built. */
public class BuildableBitmapTextureAtlas implements ITexture {
	private final BitmapTextureAtlas mBitmapTextureAtlas;
	private final ArrayList<IBitmapTextureAtlasSource> mSources = new ArrayList<IBitmapTextureAtlasSource>();

	public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		this(pTextureManager, pWidth, pHeight, TextureOptions.DEFAULT);
	}

	public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		this.mBitmapTextureAtlas = new BitmapTextureAtlas(pTextureManager, pWidth, pHeight, pTextureOptions);
	}

	void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource) {
		this.mSources.add(pSource);
	}

	public BuildableBitmapTextureAtlas build(
			final ITextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pTextureAtlasBuilder)
			throws TextureAtlasBuilderException {
		// Nothing is placed: the builder here only checks sizes, unlike AndEngine's, which places
		// each source in the atlas.
		pTextureAtlasBuilder.build(this.getWidth(), this.getHeight(), this.mSources);
		this.mSources.clear();
		return this;
	}

	public int getWidth() {
		return this.mBitmapTextureAtlas.getWidth();
	}

	public int getHeight() {
		return this.mBitmapTextureAtlas.getHeight();
	}

	@Override
	public void load() {
		this.mBitmapTextureAtlas.load();
	}

	@Override
	public void unload() {
		this.mBitmapTextureAtlas.unload();
	}
}
