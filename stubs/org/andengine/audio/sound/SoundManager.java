/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.audio.sound;

/** No audio comes out: each sound keeps its own state. */
public class SoundManager {
}
