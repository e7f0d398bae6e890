/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class FadeOutModifier extends DurationEntityModifier {
	public FadeOutModifier(final float pDuration) {
		this(pDuration, null);
	}

	public FadeOutModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
	}

	@Override
	protected void onSetInitialValue(final IEntity pItem) {
		pItem.setAlpha(1);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setAlpha(1 - pPercentageDone);
	}

	@Override
	public FadeOutModifier deepCopy() {
		return new FadeOutModifier(this.mDuration, this.getListener());
	}
}
