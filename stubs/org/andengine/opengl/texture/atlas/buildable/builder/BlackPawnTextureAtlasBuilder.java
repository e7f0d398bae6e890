/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** Checks that each source fits the atlas with the padding around it; no packing is needed. */
public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, T> implements ITextureAtlasBuilder<S, T> {
	private final int mTextureAtlasBorderSpacing;
	private final int mTextureAtlasSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing,
			final int pTextureAtlasSourcePadding) {
		this.mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
		this.mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
	}

	@Override
	public void build(final int pAtlasWidth, final int pAtlasHeight, final Iterable<? extends S> pSources)
			throws TextureAtlasBuilderException {
		// Each source is checked alone and the source spacing is ignored, so images that cannot
		// all fit together still pass, unlike AndEngine's builder, which packs them and throws.
		final int margin = 2 * (this.mTextureAtlasBorderSpacing + this.mTextureAtlasSourcePadding);
		for (final S source : pSources) {
			if (source.getTextureWidth() + margin > pAtlasWidth || source.getTextureHeight() + margin > pAtlasHeight) {
				throw new TextureAtlasBuilderException("Could not build: " + source + " does not fit "
						+ pAtlasWidth + "x" + pAtlasHeight);
			}
		}
	}
}
