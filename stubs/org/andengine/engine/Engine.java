/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runs the game on the main looper: while running it ticks at a fixed step, passing the seconds
 * that SystemClock says have passed to the camera's HUD and to the scene. Touches on the surface
 * view are mapped into the camera's space and offered to the HUD first, then to the scene.
 */
public class Engine {
	private static final long STEP_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final TextureManager mTextureManager = new TextureManager();
	private final SoundManager mSoundManager = new SoundManager();
	private final MusicManager mMusicManager = new MusicManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (Engine.this.mRunning) {
				final long now = SystemClock.uptimeMillis();
				// Elapsed time comes from uptime in whole milliseconds, where AndEngine's own loop
				// uses System.nanoTime. A 16 ms gap gives 0.016 s.
				Engine.this.onUpdate((now - Engine.this.mLastTickMillis) / 1000f);
				Engine.this.mLastTickMillis = now;
				Engine.this.mHandler.postDelayed(this, STEP_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	/** The update thread here is the main looper: the runnable runs there, after the current event. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		// AndEngine runs such runnables on the next update tick, so only while the engine runs;
		// here they run even when the engine is stopped.
		this.mHandler.post(pRunnable);
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, STEP_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	/**
	 * Only the HUD and the scene are updated. The engine keeps no update handlers of its own,
	 * unlike AndEngine, which also runs those handlers on every tick.
	 */
	private void onUpdate(final float pSecondsElapsed) {
		if (this.mCamera.getHUD() != null) {
			this.mCamera.getHUD().onUpdate(pSecondsElapsed);
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Maps the event from the view's pixels to the camera's space; the HUD is offered it first. */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if (pView.getWidth() == 0 || pView.getHeight() == 0) {
			return false;
		}
		final int index = pMotionEvent.getActionIndex();
		final TouchEvent touchEvent = new TouchEvent(
				this.mCamera.getXMin() + pMotionEvent.getX(index) * this.mCamera.getWidth() / pView.getWidth(),
				this.mCamera.getYMin() + pMotionEvent.getY(index) * this.mCamera.getHeight() / pView.getHeight(),
				pMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN
						: pMotionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? TouchEvent.ACTION_UP
								: pMotionEvent.getActionMasked(),
				pMotionEvent.getPointerId(index), pMotionEvent);
		if (this.mCamera.getHUD() != null && this.mCamera.getHUD().onSceneTouchEvent(touchEvent)) {
			return true;
		}
		return this.mScene != null && this.mScene.onSceneTouchEvent(touchEvent);
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public SoundManager getSoundManager() {
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		return this.mMusicManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}
}
