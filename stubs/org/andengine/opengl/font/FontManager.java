/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.font;

public class FontManager {
	public void loadFont(final Font pFont) {
		pFont.load();
	}
}
