/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.engine.options.resolutionpolicy;

/** The camera's space is stretched over the whole surface view. */
public class FillResolutionPolicy implements IResolutionPolicy {
}
