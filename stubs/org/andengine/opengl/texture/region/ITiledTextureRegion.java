/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture.region;

/** A grid of equal tiles; its width and height are one tile's. */
public interface ITiledTextureRegion extends ITextureRegion {
}
