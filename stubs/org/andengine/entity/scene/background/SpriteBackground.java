/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;

public class SpriteBackground extends Background {
	private final Sprite mSprite;

	public SpriteBackground(final Sprite pSprite) {
		super(Color.BLACK);
		this.mSprite = pSprite;
	}

	public Sprite getSprite() {
		return this.mSprite;
	}
}
