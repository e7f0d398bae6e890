/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class PathModifier extends DurationEntityModifier {
	private final Path mPath;

	public PathModifier(final float pDuration, final Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(final float pDuration, final Path pPath, final IEntityModifierListener pEntityModifierListener) {
		super(pDuration, pEntityModifierListener);
		this.mPath = pPath;
	}

	@Override
	protected void onSetInitialValue(final IEntity pItem) {
		this.onSetValue(pItem, 0);
	}

	/** Moves along the points at an even speed: each segment takes its share of the length. */
	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentageDone) {
		final Path path = this.mPath;
		final int last = path.mXs.length - 1;
		float distance = path.getLength() * pPercentageDone;
		for (int i = 0; i < last; i++) {
			final float segment = path.getSegmentLength(i);
			if (distance <= segment || i == last - 1) {
				final float share = segment == 0 ? 1 : Math.min(1, distance / segment);
				pItem.setPosition(path.mXs[i] + (path.mXs[i + 1] - path.mXs[i]) * share,
						path.mYs[i] + (path.mYs[i + 1] - path.mYs[i]) * share);
				return;
			}
			distance -= segment;
		}
		// A one-point path just puts the item on that point here, while AndEngine's PathModifier
		// throws IllegalArgumentException when built on a path of fewer than two points.
		if (last == 0) {
			pItem.setPosition(path.mXs[0], path.mYs[0]);
		}
	}

	@Override
	public PathModifier deepCopy() {
		return new PathModifier(this.mDuration, this.mPath, this.getListener());
	}

	public static class Path {
		private final float[] mXs, mYs;
		private int mCount;

		public Path(final int pLength) {
			this.mXs = new float[pLength];
			this.mYs = new float[pLength];
		}

		public Path to(final float pX, final float pY) {
			this.mXs[this.mCount] = pX;
			this.mYs[this.mCount] = pY;
			this.mCount++;
			return this;
		}

		private float getSegmentLength(final int pIndex) {
			return (float) Math.hypot(this.mXs[pIndex + 1] - this.mXs[pIndex], this.mYs[pIndex + 1] - this.mYs[pIndex]);
		}

		private float getLength() {
			float length = 0;
			for (int i = 0; i < this.mXs.length - 1; i++) {
				length += this.getSegmentLength(i);
			}
			return length;
		}
	}
}
