/* Stand-in for the AndEngine game engine (GLES2 API), which no registry serves: see README.md. */
package org.andengine.opengl.vbo;

/** Nothing is uploaded: the shapes only hand it on. */
public class VertexBufferObjectManager {
}
