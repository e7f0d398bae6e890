/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.texture;

public interface ITexture {

	void load();

	void unload();
}
