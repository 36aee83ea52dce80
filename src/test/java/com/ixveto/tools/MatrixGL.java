/*
 * A GL11 is built as a dynamic proxy whose handler keeps only matrix and viewport state.
 * Matrix-mode, identity, multiply, frustum, rotate and translate calls change whichever of the two
 * matrices current points at, using android.opengl.Matrix; viewport and get calls store the state
 * and copy it back, so a renderer can project points as it would on a device. Any other call does
 * nothing.
 */
package com.ixveto.tools;

import android.opengl.Matrix;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The GL the renderer gets from its GL thread, which doesn't run under Robolectric: it keeps the projection and
 * model-view matrices and the viewport as OpenGL ES 1 does, and draws nothing.
 */
final class MatrixGL implements InvocationHandler {

	private final float[] projection = identity();
	private final float[] modelView = identity();
	/**
	 * current starts on the model-view matrix, the default mode in OpenGL ES 1.
	 */
	private float[] current = modelView;
	private final int[] viewport = new int[4];

	static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, new MatrixGL());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glMatrixMode":
			// Any mode other than projection, texture included, selects the model-view matrix.
			current = (Integer) args[0] == GL10.GL_PROJECTION ? projection : modelView;
			break;
		case "glLoadIdentity":
			Matrix.setIdentityM(current, 0);
			break;
		case "glMultMatrixf":
			multiply((float[]) args[0], (Integer) args[1]);
			break;
		case "glFrustumf":
			float[] frustum = new float[16];
			Matrix.frustumM(frustum, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3]), f(args[4]), f(args[5]));
			// The frustum is multiplied onto the current matrix, as glFrustumf does, rather than
			// replacing it.
			multiply(frustum, 0);
			break;
		case "glRotatef":
			Matrix.rotateM(current, 0, f(args[0]), f(args[1]), f(args[2]), f(args[3]));
			break;
		case "glTranslatef":
			Matrix.translateM(current, 0, f(args[0]), f(args[1]), f(args[2]));
			break;
		case "glViewport":
			for (int i = 0; i < 4; i++) {
				viewport[i] = (Integer) args[i];
			}
			break;
		case "glGetIntegerv":
			if ((Integer) args[0] == GL11.GL_VIEWPORT) {
				System.arraycopy(viewport, 0, (int[]) args[1], (Integer) args[2], 4);
			}
			break;
		case "glGetFloatv":
			// Any name other than the projection matrix reads the model-view matrix.
			float[] matrix = (Integer) args[0] == GL11.GL_PROJECTION_MATRIX ? projection : modelView;
			System.arraycopy(matrix, 0, (float[]) args[1], (Integer) args[2], 16);
			break;
		default:
			break;
		}
		Class<?> type = method.getReturnType();
		// int returns get 0 and boolean returns get false; every other return type gets null.
		return type == int.class ? Integer.valueOf(0) : type == boolean.class ? Boolean.FALSE : null;
	}

	private void multiply(float[] m, int offset) {
		float[] result = new float[16];
		// The product goes to a separate array because multiplyMM must not write over its inputs;
		// current × m applies m after the matrices already held, as glMultMatrixf does.
		Matrix.multiplyMM(result, 0, current, 0, m, offset);
		System.arraycopy(result, 0, current, 0, 16);
	}

	private static float f(Object value) {
		return (Float) value;
	}

	private static float[] identity() {
		float[] m = new float[16];
		Matrix.setIdentityM(m, 0);
		return m;
	}
}
