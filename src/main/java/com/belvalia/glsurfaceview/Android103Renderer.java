/*
 * Hands the device's OpenGL ES identification strings to the hosting activity once a GL surface
 * exists. GLSurfaceView calls onSurfaceCreated on its render thread, which reads vendor, renderer,
 * version and extensions from the supplied GL10 and passes them on through the stored Context. The
 * frame and resize callbacks draw nothing.
 */
package com.belvalia.glsurfaceview;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.peldevik.gplay.rod.MainActivity;

import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class Android103Renderer implements GLSurfaceView.Renderer {
	/**
	 * Four x,y,z corners covering clip space, ordered top-left, bottom-left, top-right,
	 * bottom-right, the order a triangle strip expects.
	 */
	private static final float VERTEXS[] = { -1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, -1.0f, 0.0f };
	/**
	 * One s,t pair per vertex above; top-left gets (0,0), so texture rows run top-down as in a
	 * bitmap.
	 */
	private static final float TEXCOORDS[] = { 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f };
	private static final String VERTEX_SHADER = "attribute vec4 position;" + "attribute vec2 texcoord;" + "varying vec2 texcoordVarying;" + "void main() {" + "gl_Position = position;" + "texcoordVarying = texcoord;" + "}";
	private static final String FRAGMENT_SHADER = "precision mediump float;" + "varying vec2 texcoordVarying;" + "uniform sampler2D texture;" + "void main() {" + "gl_FragColor = texture2D(texture, texcoordVarying);" + "}";
	private final FloatBuffer mVertexBuffer = GLES20Utils.createBuffer(VERTEXS);
	private final FloatBuffer mTexcoordBuffer = GLES20Utils.createBuffer(TEXCOORDS);
	private final Context mContext;
	private GLSurfaceView mSurfaceView;
	private int mProgram;
	private int mPosition;
	private int mTexcoord;
	private int mTexture;
	private int mTextureId;

	/**
	 * The context is only cast in onSurfaceCreated, so a Context that is not a MainActivity fails
	 * there with ClassCastException, not here.
	 */
	public Android103Renderer(Context context) {
		mContext = context;
	}

	@Override
	public void onDrawFrame(GL10 unuse) {
	}

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height) {
		// Only reports a pending GL error; width and height are not used.
		GLES20Utils.checkGlError("glViewport");
	}

	// Logs the GL strings and passes version, renderer, vendor and extensions to the activity
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		System.out.println("GL_RENDERER = " + gl.glGetString(GL10.GL_VENDOR));
		System.out.println("GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
		System.out.println("GL_RENDERER = " + gl.glGetString(GL10.GL_VERSION));
		System.out.println("GL_RENDERER = " + gl.glGetString(GL10.GL_EXTENSIONS));
		((MainActivity) mContext).setGLRender(gl.glGetString(GL10.GL_VERSION), gl.glGetString(GL10.GL_RENDERER), gl.glGetString(GL10.GL_VENDOR), gl.glGetString(GL10.GL_EXTENSIONS));
	}
}
