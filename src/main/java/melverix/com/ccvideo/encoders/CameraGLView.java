/*
 * Draws the back camera's live picture on a GLSurfaceView and forwards the raw preview frames to
 * an encoder. onResume opens the camera and sets its preview size and callback, while the renderer
 * creates the external texture and SurfaceTexture on the GL thread; attachPreview joins the two
 * once both exist. Each new camera frame makes the SurfaceTexture request a render, and
 * onDrawFrame copies it to the screen through a full-screen quad. onPause releases the camera, and
 * mSurfaceTexture is shared by both threads under the view's lock.
 */
package melverix.com.ccvideo.encoders;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the back camera's preview through OpenGL and, while it holds a video encoder, hands each
 * preview frame to that encoder as well.
 */
public class CameraGLView extends GLSurfaceView {
	private static final String TAG = "CameraGLView";

	/**
	 * The texture matrix from the SurfaceTexture maps the quad's coordinates onto the camera
	 * image, which can arrive rotated or flipped.
	 */
	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec4 aTexCoord;\n"
			+ "uniform mat4 uTexMatrix;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
			+ "}\n";
	/**
	 * Camera frames arrive as an external OES texture, which needs this extension and
	 * samplerExternalOES instead of a plain sampler2D.
	 */
	private static final String FRAGMENT_SHADER =
			"#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "uniform samplerExternalOES sTexture;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
			+ "}\n";
	/**
	 * Four vertices of a triangle strip covering clip space; each row is x, y then s, t, so the
	 * stride is 16 bytes and texture coordinates start at float 2.
	 */
	private static final float[] QUAD = {
			-1f, -1f, 0f, 0f,
			1f, -1f, 1f, 0f,
			-1f, 1f, 0f, 1f,
			1f, 1f, 1f, 1f };

	private Camera mCamera;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * 1280x720 by default; only onResume applies the size, so setVideoSize takes effect at the
	 * next resume.
	 */
	private int mVideoWidth = 1280;
	private int mVideoHeight = 720;
	/**
	 * Volatile because setVideoEncoder may run on any thread while the preview callback reads it.
	 */
	private volatile MediaVideoEncoder mVideoEncoder;

	public CameraGLView(Context context) {
		this(context, null);
	}

	public CameraGLView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A GLES 2.0 context is needed for the shaders and the external texture the renderer uses.
		setEGLContextClientVersion(2);
		setRenderer(new CameraRenderer());
		// Draws only when requestRender is called, which the SurfaceTexture does for each camera
		// frame, instead of in a continuous loop.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public void setVideoSize(int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/**
	 * The encoder that gets the preview frames, or null for none. May be called from any thread.
	 */
	public void setVideoEncoder(MediaVideoEncoder encoder) {
		mVideoEncoder = encoder;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If opening throws, onResume returns with mCamera null and no preview runs; onPause then
		// has nothing to release.
		try {
			mCamera = Camera.open(backCamera());
		} catch (RuntimeException e) {
			Log.e(TAG, "Camera.open: " + e);
			return;
		}
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setPreviewSize(mVideoWidth, mVideoHeight);
		// A size the camera does not support makes setParameters throw; the error is logged and
		// the preview keeps the camera's current size.
		try {
			mCamera.setParameters(parameters);
		} catch (RuntimeException e) {
			Log.e(TAG, "setParameters: " + e);
		}
		mCamera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				// Read once into a local, so a concurrent setVideoEncoder(null) cannot clear it
				// between the check and the call.
				MediaVideoEncoder encoder = mVideoEncoder;
				if (encoder != null && data != null) {
					encoder.frameAvailable(data);
				}
			}
		});
		// If GL has not made the texture yet this does nothing, and onSurfaceCreated attaches it
		// later.
		attachPreview();
		mCamera.startPreview();
	}

	@Override
	public void onPause() {
		if (mCamera != null) {
			// The callback is removed before release, so no frame reaches the encoder after the
			// camera is gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private static int backCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Returns the first back-facing camera; when there is none, index 0 is used, whatever way
		// it faces.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * The preview goes to the renderer's texture once GL has made it.
	 */
	private synchronized void attachPreview() {
		// Called from onResume on the UI thread and from onSurfaceCreated on the GL thread;
		// whichever runs second finds both the camera and the texture and attaches them.
		if (mCamera != null && mSurfaceTexture != null) {
			try {
				mCamera.setPreviewTexture(mSurfaceTexture);
			} catch (IOException e) {
				Log.e(TAG, "setPreviewTexture: " + e);
			}
		}
	}

	private class CameraRenderer implements Renderer {
		private final float[] mTexMatrix = new float[16];
		private FloatBuffer mQuad;
		private int mProgram;
		private int mTexture;

		@Override
		public void onSurfaceCreated(GL10 unused, EGLConfig config) {
			int[] textures = new int[1];
			// Bound as GL_TEXTURE_EXTERNAL_OES, the target a camera SurfaceTexture fills; external
			// textures have no mipmaps, so both filters are linear.
			GLES20.glGenTextures(1, textures, 0);
			mTexture = textures[0];
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			mProgram = GLES20.glCreateProgram();
			GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
			GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
			GLES20.glLinkProgram(mProgram);
			// 4 bytes a float, in native order, because GL reads the vertices straight from this
			// direct buffer.
			mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mQuad.put(QUAD).position(0);
			synchronized (CameraGLView.this) {
				mSurfaceTexture = new SurfaceTexture(mTexture);
				mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
					@Override
					public void onFrameAvailable(SurfaceTexture surfaceTexture) {
						// May arrive on any thread; requestRender only schedules onDrawFrame on
						// the GL thread.
						requestRender();
					}
				});
			}
			attachPreview();
		}

		@Override
		public void onSurfaceChanged(GL10 unused, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 unused) {
			// Must run on the GL thread with the context current; it puts the newest camera frame
			// into the texture.
			mSurfaceTexture.updateTexImage();
			// The matrix can change from frame to frame, so it is read again on every draw.
			mSurfaceTexture.getTransformMatrix(mTexMatrix);
			GLES20.glUseProgram(mProgram);
			int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
			int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
			// One buffer feeds both attributes: positions at offset 0 and texture coordinates at
			// offset 2 floats, both with a 16-byte stride.
			mQuad.position(0);
			GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mQuad);
			GLES20.glEnableVertexAttribArray(position);
			mQuad.position(2);
			GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
			GLES20.glEnableVertexAttribArray(texCoord);
			GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false, mTexMatrix, 0);
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexture);
			// Four vertices drawn as a strip make the two triangles of the full-screen quad.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		private int shader(int type, String source) {
			int shader = GLES20.glCreateShader(type);
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			return shader;
		}
	}
}
