/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.util.modifier;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps a run for each item, so one modifier registered on two entities drives both. Subclasses
 * advance a run in {@link #onManagedUpdate} and mark it done.
 */
public abstract class BaseModifier<T> implements IModifier<T> {
	private final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();
	/**
	 * One run per item, matched by identity, unlike AndEngine's modifier, which keeps one state
	 * for every item it updates.
	 */
	private final Map<T, Run> mRuns = new IdentityHashMap<T, Run>();
	private boolean mAutoUnregisterWhenFinished = true;

	protected static final class Run {
		public float mElapsed;
		public int mIndex;
		public boolean mStarted;
		public boolean mDone;
	}

	public BaseModifier() {
	}

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	/** Advances pRun by at most pSecondsElapsed, sets its mDone at the end; returns the seconds used. */
	protected abstract float onManagedUpdate(float pSecondsElapsed, T pItem, Run pRun);

	@Override
	public final float onUpdate(final float pSecondsElapsed, final T pItem) {
		Run run = this.mRuns.get(pItem);
		if (run == null) {
			run = new Run();
			this.mRuns.put(pItem, run);
		}
		if (run.mDone) {
			return 0;
		}
		if (!run.mStarted) {
			run.mStarted = true;
			this.onModifierStarted(pItem);
		}
		final float used = this.onManagedUpdate(pSecondsElapsed, pItem, run);
		if (run.mDone) {
			this.onModifierFinished(pItem);
		}
		return used;
	}

	protected void onModifierStarted(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}

	@Override
	public boolean isFinished(final T pItem) {
		final Run run = this.mRuns.get(pItem);
		return run != null && run.mDone;
	}

	@Override
	public boolean isFinished() {
		// False until some item has run, then true only once every run is done.
		if (this.mRuns.isEmpty()) {
			return false;
		}
		for (final Run run : this.mRuns.values()) {
			if (!run.mDone) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		this.mRuns.clear();
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return this.mAutoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		this.mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}

	protected IModifierListener<T> getFirstModifierListener() {
		return this.mModifierListeners.isEmpty() ? null : this.mModifierListeners.get(0);
	}
}
