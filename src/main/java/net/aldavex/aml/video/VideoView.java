/*
 * App-side subclass of the player's StwVideoView that only forwards both constructors. The
 * AttributeSet one is what layout inflation calls.
 */
package net.aldavex.aml.video;

import android.content.Context;
import android.util.AttributeSet;

import net.zenritra.stwplayer.StwVideoView;

/**
 * The player's surface in R.layout.smartvideoview (surface_view).
 */
public class VideoView extends StwVideoView {
	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
