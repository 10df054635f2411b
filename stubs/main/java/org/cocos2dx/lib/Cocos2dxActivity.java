// Stand-in for the Cocos2d-x engine's activity (the engine is the host program, not rebuilt):
// it gives the activity its GL surface view, the static context and a "GL" thread that runs
// the JS side's work one task at a time.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GL"));
    private GLSurfaceView mGLSurfaceView;

    public static Context getContext() {
        return sContext;
    }

    /** The engine's GL thread: JS calls and work queued for the engine run here in order. */
    public static ExecutorService getGLThread() {
        return glThread;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mGLSurfaceView = new GLSurfaceView(this);
        setContentView(mGLSurfaceView);
    }

    public GLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }
}
