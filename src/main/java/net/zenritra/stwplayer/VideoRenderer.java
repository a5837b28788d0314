/*
 * Drawing follows the GLSurfaceView callbacks. onSurfaceCreated builds the shader program and
 * three textures. onSurfaceChanged records the view size. Each onDrawFrame takes at most one
 * queued sample, uploads it, releases the native frame, then draws the textures as one quad,
 * letterboxed for ORIGINAL_RATIO. Without a new sample it redraws the textures already uploaded.
 * countFrame reports the measured rate back through movieInfo.setFPS.
 */
package net.zenritra.stwplayer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the decoded frames of videoSampleQueue. Each frame's Y, U and V planes come from
 * getYUVBuffer into three luminance textures, a shader turns them into RGB, and the frame is
 * dropped once it is on screen. Runs on the GLSurfaceView's render thread.
 */
class VideoRenderer implements GLSurfaceView.Renderer {
	/**
	 * Passes each vertex's clip-space position and texture coordinate straight through to the
	 * fragment stage.
	 */
	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition; attribute vec2 aTexCoord; varying vec2 vTexCoord;"
			+ "void main() { gl_Position = aPosition; vTexCoord = aTexCoord; }";
	/**
	 * Limited-range BT.601 YUV to RGB conversion. For example, a Y texel of 0.0625 with U and V at
	 * 0.5 gives y = 0 and u = v = 0, which is black.
	 */
	private static final String FRAGMENT_SHADER =
			"precision mediump float; varying vec2 vTexCoord;"
			+ "uniform sampler2D texY; uniform sampler2D texU; uniform sampler2D texV;"
			+ "void main() { float y = 1.164 * (texture2D(texY, vTexCoord).r - 0.0625);"
			+ " float u = texture2D(texU, vTexCoord).r - 0.5; float v = texture2D(texV, vTexCoord).r - 0.5;"
			+ " gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0); }";
	/**
	 * Four vertices of x, y, s, t in triangle-strip order: bottom-left, bottom-right, top-left,
	 * top-right. t is 1 at the bottom because the first uploaded row is the top of the picture.
	 */
	private static final float[] QUAD = { -1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0 };

	private final StwPlayer.MovieInformation movieInfo;
	private final FloatBuffer quad;
	private final int[] textures = new int[3];
	private int program;
	private int viewWidth, viewHeight;
	private boolean hasFrame = false;

	private long fpsStart = 0;
	private int fpsFrames = 0;

	VideoRenderer(StwPlayer.MovieInformation movieInfo) {
		this.movieInfo = movieInfo;
		// glVertexAttribPointer needs a direct buffer in native byte order, sized at 4 bytes per
		// float.
		quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Puts the read position back at the first float after the fill.
		quad.put(QUAD).position(0);
	}

	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);
		// textures[0], [1] and [2] hold Y, U and V, matching texture units 0 to 2 in uploadFrame
		// and onDrawFrame.
		GLES20.glGenTextures(3, textures, 0);
		for (int texture : textures) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// ES 2.0 can only sample non-power-of-two textures with CLAMP_TO_EDGE wrapping and a
			// non-mipmap filter. Video sizes such as 1280x720 need both.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		// A new surface comes with a new GL context whose textures are empty, so nothing is drawn
		// until a fresh frame is uploaded.
		hasFrame = false;
	}

	public void onSurfaceChanged(GL10 unused, int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public void onDrawFrame(GL10 unused) {
		// poll returns null on an empty queue. The frame then redraws whatever the textures
		// already hold.
		VideoSample sample = movieInfo.videoSampleQueue.poll();
		try {
			if (sample != null) {
				uploadFrame(sample.videoFramePtr);
				// glTexImage2D has already copied the planes, so the native frame can be released
				// right after the upload.
				movieInfo.ffmpeg.dropVideoFrame(sample.videoFramePtr);
				hasFrame = true;
				countFrame();
			}
		} catch (LibAuthFailedException e) {
			return;
		}

		// The viewport covers the whole view first, so the clear also blackens the bars that
		// setPictureViewport leaves around the picture.
		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		// The view stays black until the first frame has been uploaded.
		if (!hasFrame) {
			return;
		}
		setPictureViewport();

		GLES20.glUseProgram(program);
		String[] samplers = { "texY", "texU", "texV" };
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			// Points each sampler at the texture unit with the same index, matching the binding
			// just made.
			GLES20.glUniform1i(GLES20.glGetUniformLocation(program, samplers[i]), i);
		}
		int position = GLES20.glGetAttribLocation(program, "aPosition");
		int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
		quad.position(0);
		// The stride of 16 is 4 floats of 4 bytes. Position reads from float 0 and the texture
		// coordinate from float 2 of each vertex.
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
		quad.position(2);
		GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
		GLES20.glEnableVertexAttribArray(position);
		GLES20.glEnableVertexAttribArray(texCoord);
		// Four strip vertices make two triangles that fill the current viewport.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	/**
	 * Plane 0 is Y at the video size; planes 1 and 2 are U and V at half of it.
	 */
	private void uploadFrame(int frame) throws LibAuthFailedException {
		int width = movieInfo.getVideoWidth();
		int height = movieInfo.getVideoHeight();
		// Alignment 1 allows rows that are not a multiple of 4 bytes. For example, width 854 gives
		// 427-byte U and V rows.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		for (int i = 0; i < 3; i++) {
			ByteBuffer plane = movieInfo.ffmpeg.getYUVBuffer(frame, i);
			// A null plane is skipped, so that texture keeps its previous frame's content.
			if (plane == null) {
				continue;
			}
			// Chroma planes are taken at half width and half height (4:2:0), with integer
			// division. For example, 1280x720 gives 640x360, and an odd width of 853 gives 426.
			int w = (i == 0) ? width : width / 2;
			int h = (i == 0) ? height : height / 2;
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
					GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
		}
	}

	/**
	 * FIT_TO_SCREEN fills the view; ORIGINAL_RATIO keeps the video's aspect ratio, centred.
	 */
	private void setPictureViewport() {
		int width = movieInfo.getVideoWidth();
		int height = movieInfo.getVideoHeight();
		// FIT_TO_SCREEN, or an unknown video size, keeps the full-view viewport set in
		// onDrawFrame, so the picture stretches.
		if (movieInfo.getScreenRatio() == StwPlayer.SCREEN_RATIO.FIT_TO_SCREEN || width <= 0 || height <= 0) {
			return;
		}
		// Example: a 1080x1920 view with 1280x720 video gives scale = min(0.84375, 2.667) =
		// 0.84375, so w = 1080, h = 607 and the viewport is (0, 656, 1080, 607).
		float scale = Math.min((float) viewWidth / width, (float) viewHeight / height);
		int w = (int) (width * scale);
		int h = (int) (height * scale);
		GLES20.glViewport((viewWidth - w) / 2, (viewHeight - h) / 2, w, h);
	}

	/**
	 * Reports the frames drawn over each second or more.
	 */
	private void countFrame() {
		long now = System.currentTimeMillis();
		// The first counted frame starts the measuring window.
		if (fpsStart == 0) {
			fpsStart = now;
		}
		fpsFrames++;
		if (now - fpsStart >= 1000) {
			// Example: 31 frames over 1040 ms reports 31000 / 1040, about 29.8 fps. The window
			// then restarts at now.
			movieInfo.setFPS(fpsFrames * 1000f / (now - fpsStart));
			fpsStart = now;
			fpsFrames = 0;
		}
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		// Returns the shader handle, which onSurfaceCreated attaches to the program.
		return shader;
	}
}
