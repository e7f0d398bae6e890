/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Steps through tiles over game time, looping, until stopped. */
public class AnimatedSprite extends TiledSprite {
	private long[] mFrameDurations;
	private int[] mFrames;
	private long mAnimationMillis;
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames) {
		this.mFrameDurations = pFrameDurations;
		this.mFrames = pFrames;
		this.mAnimationMillis = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(pFrames[0]);
	}

	public void stopAnimation() {
		this.mAnimationRunning = false;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			long total = 0;
			for (final long duration : this.mFrameDurations) {
				total += duration;
			}
			// Each tick is cut to whole milliseconds, so a 1/60 s tick adds 16 ms; AndEngine keeps
			// animation time in nanoseconds.
			this.mAnimationMillis += (long) (pSecondsElapsed * 1000);
			long time = total == 0 ? 0 : this.mAnimationMillis % total;
			int frame = 0;
			while (frame < this.mFrames.length - 1 && time >= this.mFrameDurations[frame]) {
				time -= this.mFrameDurations[frame];
				frame++;
			}
			this.setCurrentTileIndex(this.mFrames[frame]);
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
