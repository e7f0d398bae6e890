/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its parts one after another on the same item. */
public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mModifiers;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		// An empty array is taken here, while AndEngine's sequence modifier throws
		// IllegalArgumentException when built with no modifiers.
		this.mModifiers = pEntityModifiers;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem, final Run pRun) {
		float left = pSecondsElapsed;
		while (true) {
			final IEntityModifier current = this.mModifiers[pRun.mIndex];
			left -= current.onUpdate(left, pItem);
			if (!current.isFinished(pItem)) {
				break;
			}
			pRun.mIndex++;
			if (pRun.mIndex == this.mModifiers.length) {
				pRun.mDone = true;
				break;
			}
		}
		return pSecondsElapsed - left;
	}

	@Override
	public void reset() {
		super.reset();
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		final IEntityModifier[] copies = new IEntityModifier[this.mModifiers.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = this.mModifiers[i].deepCopy();
		}
		return new SequenceEntityModifier(copies);
	}
}
