/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/** The scene over the game, fixed to the camera; it is offered each touch before the game's scene. */
public class HUD extends Scene {
}
