/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class FadeInModifier extends DurationEntityModifier {
	public FadeInModifier(final float pDuration) {
		this(pDuration, null);
	}

	public FadeInModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
	}

	@Override
	protected void onSetInitialValue(final IEntity pItem) {
		pItem.setAlpha(0);
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		pItem.setAlpha(pPercentageDone);
	}

	@Override
	public FadeInModifier deepCopy() {
		return new FadeInModifier(this.mDuration, this.getListener());
	}
}
