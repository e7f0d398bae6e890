/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs for a fixed time, setting its value from the share of the time passed. */
public abstract class DurationEntityModifier extends EntityModifier {
	protected final float mDuration;

	public DurationEntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		super(pEntityModifierListener);
		this.mDuration = pDuration;
	}

	protected abstract void onSetInitialValue(IEntity pItem);

	protected abstract void onSetValue(IEntity pItem, float pPercentageDone);

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem, final Run pRun) {
		if (pRun.mIndex == 0) {
			pRun.mIndex = 1;
			this.onSetInitialValue(pItem);
		}
		final float used = Math.min(pSecondsElapsed, this.mDuration - pRun.mElapsed);
		pRun.mElapsed += used;
		pRun.mDone = pRun.mElapsed >= this.mDuration;
		this.onSetValue(pItem, pRun.mDone ? 1 : pRun.mElapsed / this.mDuration);
		return used;
	}
}
