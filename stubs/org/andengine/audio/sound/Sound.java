/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.audio.sound;

/** A sound effect; no audio comes out, the state is kept. */
public class Sound {
	private int mPlayCount;
	private boolean mPlaying;
	private boolean mReleased;

	Sound() {
	}

	public void play() {
		// AndEngine throws once the sound is released; here play still counts and sets the flag.
		this.mPlayCount++;
		this.mPlaying = true;
	}

	public void pause() {
		this.mPlaying = false;
	}

	public void stop() {
		this.mPlaying = false;
	}

	public void release() {
		this.mPlaying = false;
		this.mReleased = true;
	}
}
