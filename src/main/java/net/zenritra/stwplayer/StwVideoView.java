/*
 * Video surface for the player. The constructor sets it up for OpenGL ES 2.0 drawing, and the
 * renderer is supplied later.
 */
package net.zenritra.stwplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The surface StwPlayer draws on. It renders with OpenGL ES 2.0 through the VideoRenderer that
 * StwPlayer.open sets.
 */
public class StwVideoView extends GLSurfaceView {

	public StwVideoView(Context context) {
		this(context, null);
	}

	public StwVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GLSurfaceView requires the client version to be set before setRenderer, so it is set
		// here in the constructor, ahead of StwPlayer.open.
		setEGLContextClientVersion(2);
	}
}
