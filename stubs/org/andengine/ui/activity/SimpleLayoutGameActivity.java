/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;

/**
 * A game shown in a RenderSurfaceView of the activity's own layout. The game is created on the first
 * resume, after the subclass's onCreate has returned: resources, then the scene; then on every
 * resume the game resumes and the engine runs, and on every pause it pauses and the engine stops.
 */
public abstract class SimpleLayoutGameActivity extends Activity {
	private Engine mEngine;
	private boolean mGameCreated;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = new Engine(this.onCreateEngineOptions());
		this.setContentView(this.getLayoutID());
		((RenderSurfaceView) this.findViewById(this.getRenderSurfaceViewID())).setRenderer(this.mEngine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The game is made on the first resume here, while AndEngine makes it once the render
		// surface has been created.
		if (!this.mGameCreated) {
			this.mGameCreated = true;
			this.onCreateResources();
			this.mEngine.setScene(this.onCreateScene());
		}
		this.onResumeGame();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.onPauseGame();
	}

	public synchronized void onResumeGame() {
		this.mEngine.start();
	}

	public synchronized void onPauseGame() {
		this.mEngine.stop();
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public SoundManager getSoundManager() {
		return this.mEngine.getSoundManager();
	}

	public MusicManager getMusicManager() {
		return this.mEngine.getMusicManager();
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}
}
