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

	void setAlpha(float pAlpha);

	int getZIndex();

	IEntity getParent();

	void setParent(IEntity pEntity);

	boolean hasParent();

	boolean detachChild(IEntity pEntity);

	float[] convertSceneToLocalCoordinates(float pX, float pY);

	float[] convertLocalToSceneCoordinates(float pX, float pY);
}
