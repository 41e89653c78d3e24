package com.belvalia.glsurfaceview;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Helpers of Android103Renderer for OpenGL ES 2.0.
 */
public final class GLES20Utils {
	private static final String TAG = "GLES20Utils";

	/**
	 * Copies the values into a direct buffer in the platform's byte order, as GL needs, positioned at
	 * its start.
	 */
	public static FloatBuffer createBuffer(float[] array) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(array).position(0);
		return buffer;
	}

	/**
	 * Logs and throws on a GL error left by op.
	 */
	public static void checkGlError(String op) {
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			Log.e(TAG, op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}
}
