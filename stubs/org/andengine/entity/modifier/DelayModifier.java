/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(final float pDuration) {
		this(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
	}

	@Override
	protected void onSetInitialValue(final IEntity pItem) {
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
	}

	@Override
	public DelayModifier deepCopy() {
		return new DelayModifier(this.mDuration, this.getListener());
	}
}
