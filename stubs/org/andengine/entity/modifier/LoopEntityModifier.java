/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its part pLoopCount times (a count of 0 or 1 runs it once). */
public class LoopEntityModifier extends EntityModifier {
	private final IEntityModifier mModifier;
	private final int mLoopCount;

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		this.mModifier = pEntityModifier;
		// A negative count such as AndEngine's LOOP_CONTINUOUS of -1 becomes 1 here and runs once,
		// where AndEngine loops forever.
		this.mLoopCount = Math.max(1, pLoopCount);
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem, final Run pRun) {
		final float used = this.mModifier.onUpdate(pSecondsElapsed, pItem);
		if (this.mModifier.isFinished(pItem)) {
			pRun.mIndex++;
			if (pRun.mIndex == this.mLoopCount) {
				pRun.mDone = true;
			} else {
				this.mModifier.reset();
			}
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mModifier.reset();
	}

	@Override
	public LoopEntityModifier deepCopy() {
		return new LoopEntityModifier(this.mModifier.deepCopy(), this.mLoopCount);
	}
}
