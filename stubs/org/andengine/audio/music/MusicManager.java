/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.audio.music;

/** No audio comes out: each music keeps its own state. */
public class MusicManager {
}
