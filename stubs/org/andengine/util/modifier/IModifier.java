/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** Advances the modifier on pItem; returns the seconds it used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	/** Whether the run on pItem has ended. */
	boolean isFinished(T pItem);

	boolean isFinished();

	void reset();

	boolean isAutoUnregisterWhenFinished();

	void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);

	IModifier<T> deepCopy();

	public interface IModifierListener<T> {
		void onModifierStarted(IModifier<T> pModifier, T pItem);

		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
