/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Regions sized from the images under the asset base path; a missing image throws. */
public final class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	/**
	 * Any path is taken, unlike AndEngine, which rejects a non-empty path that lacks a trailing
	 * slash.
	 */
	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY) {
		final AssetSource source = new AssetSource(pContext, pAssetPath);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTextureX, pTextureY);
		// The region keeps only the image's size: pTextureX and pTextureY serve only the bounds
		// check, while AndEngine's region also records its position in the atlas.
		return new TextureRegion(pBitmapTextureAtlas, source.mWidth, source.mHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas,
			final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY,
			final int pTileColumns, final int pTileRows) {
		final AssetSource source = new AssetSource(pContext, pAssetPath);
		pBitmapTextureAtlas.addTextureAtlasSource(source, pTextureX, pTextureY);
		return new TiledTextureRegion(pBitmapTextureAtlas, source.mWidth, source.mHeight, pTileColumns, pTileRows);
	}

	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
			final Context pContext, final String pAssetPath) {
		final AssetSource source = new AssetSource(pContext, pAssetPath);
		pBuildableBitmapTextureAtlas.addTextureAtlasSource(source);
		return new TextureRegion(pBuildableBitmapTextureAtlas, source.mWidth, source.mHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
			final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final AssetSource source = new AssetSource(pContext, pAssetPath);
		pBuildableBitmapTextureAtlas.addTextureAtlasSource(source);
		return new TiledTextureRegion(pBuildableBitmapTextureAtlas, source.mWidth, source.mHeight, pTileColumns, pTileRows);
	}

	private static final class AssetSource implements IBitmapTextureAtlasSource {
		private final String mPath;
		private final int mWidth, mHeight;

		AssetSource(final Context pContext, final String pAssetPath) {
			this.mPath = sAssetBasePath + pAssetPath;
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// A missing or unreadable image throws here, where AndEngine only logs the failure and
			// goes on.
			try (InputStream in = pContext.getAssets().open(this.mPath)) {
				BitmapFactory.decodeStream(in, null, options);
			} catch (final IOException e) {
				throw new IllegalArgumentException("Failed loading image: " + this.mPath, e);
			}
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				throw new IllegalArgumentException("Not an image: " + this.mPath);
			}
			this.mWidth = options.outWidth;
			this.mHeight = options.outHeight;
		}

		@Override
		public int getTextureWidth() {
			return this.mWidth;
		}

		@Override
		public int getTextureHeight() {
			return this.mHeight;
		}

		@Override
		public String toString() {
			return this.mPath + " (" + this.mWidth + "x" + this.mHeight + ")";
		}
	}
}
