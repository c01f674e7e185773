// Stand-in for the cocos2d-android engine class CCGLSurfaceView: a plain View that hands touches and accelerometer readings to the running scene's layers.
package org.cocos2d.opengl;

import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

public class CCGLSurfaceView extends View {
	private final SensorManager sensors;
	private final SensorEventListener listener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent e) {
			if (e.sensor != null && e.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
				return;
			for (CCLayer l : layers())
				if (l.isAccelerometerEnabled())
					l.ccAccelerometerChanged(e.values[0], e.values[1], e.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/** Keeps the context's application context as the engine's asset source and listens to the accelerometer. */
	public CCGLSurfaceView(Context context) {
		super(context);
		CCDirector.theApp = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensors != null)
			sensors.registerListener(listener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	public void stopAccelerometer() {
		if (sensors != null)
			sensors.unregisterListener(listener);
	}

	/** Down/move/up go to ccTouchesBegan/Moved/Ended of the touch-enabled layers, topmost first. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (CCLayer l : layers()) {
			if (!l.isTouchEnabled())
				continue;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				l.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				l.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				l.ccTouchesEnded(event);
				break;
			}
		}
		return true;
	}

	/** The running scene's layers, last drawn first. */
	private static ArrayList<CCLayer> layers() {
		ArrayList<CCLayer> out = new ArrayList<CCLayer>();
		CCNode scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null)
			collect(scene, out);
		return out;
	}

	private static void collect(CCNode n, ArrayList<CCLayer> out) {
		for (CCNode c : n.getChildren())
			collect(c, out);
		if (n instanceof CCLayer && n.isRunning())
			out.add((CCLayer) n);
	}
}
