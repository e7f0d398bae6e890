/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture;

/** Nothing is uploaded: the textures keep their own loaded state. */
public class TextureManager {
}
