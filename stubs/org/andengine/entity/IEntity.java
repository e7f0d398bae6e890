/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.entity;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public interface IEntity extends IUpdateHandler {
	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	float getWidth();

	float getHeight();

	boolean isVisible();

	void setVisible(boolean pVisible);

	float getAlpha();

	void setAlpha(float pAlpha);

	void setColor(float pRed, float pGreen, float pBlue);

	void setColor(Color pColor);

	float getRotation();

	void setRotation(float pRotation);

	float getScaleX();

	float getScaleY();

	void setScale(float pScale);

	int getZIndex();

	void setZIndex(int pZIndex);

	IEntity getParent();

	void setParent(IEntity pEntity);

	boolean hasParent();

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean detachSelf();

	void detachChildren();

	int getChildCount();

	IEntity getChildByIndex(int pIndex);

	void sortChildren();

	void sortChildren(boolean pImmediate);

	Object getUserData();

	void setUserData(Object pUserData);

	int getTag();

	void setTag(int pTag);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

	void clearEntityModifiers();

	void registerUpdateHandler(IUpdateHandler pUpdateHandler);

	boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler);

	void clearUpdateHandlers();

	/** Maps a point of the parent's space into this entity's space. */
	float[] convertParentToLocalCoordinates(float pX, float pY);

	/** Maps a point of this entity's space into the parent's space. */
	float[] convertLocalToParentCoordinates(float pX, float pY);

	float[] convertSceneToLocalCoordinates(float pX, float pY);

	float[] convertLocalToSceneCoordinates(float pX, float pY);

	void dispose();

	boolean isDisposed();
}
