// Stand-in for the cocos2d-x engine's game view: no renderer and no GL thread, so events run at once.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	@Override
	public void queueEvent(Runnable event) {
		// Runs the event at once on the caller's thread, unlike GLSurfaceView, which queues it for
		// its GL thread.
		event.run();
	}
}
