/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

/**
 * A node of the scene graph: position (top-left corner, relative to the parent), size, scale and
 * rotation about the centre, colour, children, modifiers and update handlers. A tick runs the
 * modifiers, then the update handlers, then the children; each list may change while it runs.
 */
public class Entity implements IEntity {
	private static final Comparator<IEntity> Z_INDEX_ORDER = new Comparator<IEntity>() {
		@Override
		public int compare(final IEntity pA, final IEntity pB) {
			return Integer.compare(pA.getZIndex(), pB.getZIndex());
		}
	};

	private float mX, mY;
	private float mWidth, mHeight;
	private float mRotation;
	private float mScaleX = 1, mScaleY = 1;
	private float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private boolean mVisible = true;
	private boolean mDisposed;
	private int mZIndex;
	private int mTag;
	private Object mUserData;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(final float pY) {
		this.mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setPosition(final IEntity pOtherEntity) {
		this.setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getWidthScaled() {
		return this.mWidth * this.mScaleX;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	public void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public void setColor(final Color pColor) {
		this.setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	public void attachChild(final IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent");
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (this.mChildren.remove(pEntity)) {
			pEntity.setParent(null);
			return true;
		}
		return false;
	}

	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	public void detachChildren() {
		for (final IEntity child : this.mChildren) {
			child.setParent(null);
		}
		this.mChildren.clear();
	}

	public void sortChildren() {
		Collections.sort(this.mChildren, Z_INDEX_ORDER);
	}

	public void sortChildren(final boolean pImmediate) {
		// The argument is ignored and the children are sorted at once, unlike AndEngine, where
		// false only marks the sort as pending until the next draw.
		this.sortChildren();
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	public int getTag() {
		return this.mTag;
	}

	public void setTag(final int pTag) {
		this.mTag = pTag;
	}

	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return this.mEntityModifiers.remove(pEntityModifier);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier modifier : this.mEntityModifiers.toArray(new IEntityModifier[0])) {
			if (this.mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished(this) && modifier.isAutoUnregisterWhenFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
		for (final IUpdateHandler handler : this.mUpdateHandlers.toArray(new IUpdateHandler[0])) {
			if (this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		for (final IEntity child : this.mChildren.toArray(new IEntity[0])) {
			if (child.getParent() == this) {
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	/**
	 * Does nothing in this stub, unlike AndEngine, whose reset restores the entity's default state
	 * and resets its modifiers and children.
	 */
	@Override
	public void reset() {
	}

	public float[] convertLocalToParentCoordinates(final float pX, final float pY) {
		final float centreX = this.mWidth / 2, centreY = this.mHeight / 2;
		final double angle = Math.toRadians(this.mRotation);
		final float dx = (pX - centreX) * this.mScaleX, dy = (pY - centreY) * this.mScaleY;
		final float rx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
		final float ry = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
		return new float[] { this.mX + centreX + rx, this.mY + centreY + ry };
	}

	public float[] convertParentToLocalCoordinates(final float pX, final float pY) {
		final float centreX = this.mWidth / 2, centreY = this.mHeight / 2;
		final double angle = Math.toRadians(-this.mRotation);
		final float dx = pX - this.mX - centreX, dy = pY - this.mY - centreY;
		final float rx = (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
		final float ry = (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
		return new float[] { centreX + rx / this.mScaleX, centreY + ry / this.mScaleY };
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] parent = this.mParent == null ? new float[] { pX, pY }
				: this.mParent.convertSceneToLocalCoordinates(pX, pY);
		return this.convertParentToLocalCoordinates(parent[0], parent[1]);
	}

	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] parent = this.convertLocalToParentCoordinates(pX, pY);
		return this.mParent == null ? parent : this.mParent.convertLocalToSceneCoordinates(parent[0], parent[1]);
	}

	public void dispose() {
		this.mDisposed = true;
	}
}
