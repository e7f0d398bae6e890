/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture.atlas.bitmap.source;

/** An image that goes into an atlas. */
public interface IBitmapTextureAtlasSource {
	int getTextureWidth();

	int getTextureHeight();
}
