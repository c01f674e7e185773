// The launcher (not a test): plays the part of the phone for AirPenguinActivity under Robolectric and
// follows an input file, one line a step. Surefire runs it only when it is named:
//   mvn -B -q test -Dtest=Play -Dplay.input=play/example.txt [-Dplay.profiled=true]
// Properties: play.input (play/example.txt), play.profiled (licence already checked), play.gifts
// (play/gifts.txt, the game server's start file), play.news (play/news/, the news server's folder),
// facebook.data (play/facebook/), server.host (127.0.0.1, where the game looks for its servers),
// play.phone (01012345678, the phone's own number).
// Commands: wait S, touch X Y, drag X1 Y1 X2 Y2, tilt X Y Z, back, dialog positive|neutral|negative,
// type TEXT, click NAME, broadcast ACTION, ring, show. Blank lines and lines starting with # are skipped.
package com.prinedex.penguin_glokr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.SensorEvent;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import standin.GameServer;
import standin.NewsServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class Play {
	static final int FRAME = 17; // ms: the director's 1/60 s interval, as it posts it
	static final int[] BUTTONS = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE };
	static final String[] BUTTON_NAMES = { "positive", "neutral", "negative" };

	private Application app;
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final HashSet<Activity> stopped = new HashSet<>();
	/** Every activity the phone has started, in order (tests look at what the game opened). */
	final List<Activity> opened = new ArrayList<>();
	/** The game's AsyncTasks run one at a time on this thread, as execute() does on a phone. */
	private final ThreadPoolExecutor background = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private long deadline; // real time the current step may wait for background tasks
	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	private SensorEvent tilt;
	private long tiltAge; // ms since the held tilt was last read
	private boolean focused, closed;
	private Object touched; // the dialog or activity the current gesture was pressed on
	private volatile boolean exited;
	/** The intents that left the game (browser, market), in order. */
	final List<Intent> left = new ArrayList<>();

	@Test
	public void play() throws Exception {
		boot();
		try {
			if (start())
				steps(Files.readAllLines(new File(System.getProperty("play.input", "play/example.txt")).toPath(), StandardCharsets.UTF_8));
		} finally {
			end();
		}
	}

	private GameServer gameServer;

	/** The stand-in game server (tests look at what it holds). */
	GameServer server() {
		return gameServer;
	}

	private NewsServer newsServer;
	private SecurityManager sm;

	/** Starts the stand-in servers, as the settings name them, and keeps the game's System.exit from ending the run. */
	void boot() throws Exception {
		System.setProperty("server.host", System.getProperty("server.host", "127.0.0.1"));
		System.setProperty("facebook.data", System.getProperty("facebook.data", "play/facebook/"));
		File gifts = new File(System.getProperty("play.gifts", "play/gifts.txt"));
		gameServer = GameServer.start(gifts.isFile() ? gifts : null);
		newsServer = NewsServer.start(new File(System.getProperty("play.news", "play/news/")));
		sm = System.getSecurityManager();
		// the game ends its process with System.exit: the launcher reports it instead of dying
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkPermission(Permission p, Object context) { }
			public void checkExit(int status) {
				exited = true;
				throw new SecurityException("System.exit(" + status + ")");
			}
		});
	}

	void end() throws Exception {
		System.setSecurityManager(sm);
		ShadowPausedAsyncTask.overrideExecutor(null);
		background.shutdownNow();
		if (gameServer != null)
			gameServer.close();
		if (newsServer != null)
			newsServer.close();
	}

	/** The phone starts the game's launcher activity; false once the game has closed. */
	boolean start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(background);
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// the platform makes a fresh receiver named in the manifest for each broadcast (see broadcast), not one for good
		for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers())
			app.unregisterReceiver(r.broadcastReceiver);
		if (Boolean.getBoolean("play.profiled"))
			app.getSharedPreferences("AirPenguinActivity", 0).edit().putBoolean("profiled", true).commit();
		deadline = System.currentTimeMillis() + 5000;
		return guard(() -> { open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, AirPenguinActivity.class)); settle(); });
	}

	/** Follows input lines; false once the game has closed. */
	boolean steps(List<String> lines) throws Exception {
		for (int n = 1; n <= lines.size(); n++) {
			String line = lines.get(n - 1).trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			String[] w = line.split("\\s+");
			deadline = System.currentTimeMillis() + 5000;
			try {
				if (!guard(() -> { step(w, line); settle(); }))
					return false;
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				throw new IllegalArgumentException("line " + n + ": " + line + ": " + e.getMessage(), e);
			}
		}
		return true;
	}

	boolean steps(String... lines) throws Exception {
		return steps(Arrays.asList(lines));
	}

	boolean closed() {
		return closed || exited;
	}

	interface Step { void run() throws Exception; }

	/** Runs a step; false (after saying so) once the game has closed. */
	private boolean guard(Step s) throws Exception {
		try {
			s.run();
		} catch (RuntimeException e) { // System.exit refused, maybe from inside a task the looper ran
			if (!exited)
				throw e;
		}
		if (exited || closed)
			System.out.println("game closed" + (exited ? " (System.exit)" : ""));
		return !(exited || closed);
	}

	private void step(String[] w, String line) throws Exception {
		switch (w[0]) {
		case "wait":
			for (long left = Math.round(Double.parseDouble(w[1]) * 1000); left > 0 && !closed; left -= FRAME)
				frame(Math.min(left, FRAME));
			break;
		case "touch":
			touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
			touch(MotionEvent.ACTION_UP, f(w[1]), f(w[2]));
			break;
		case "drag":
			touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
			for (int i = 1; i <= 5; i++)
				touch(MotionEvent.ACTION_MOVE, f(w[1]) + (f(w[3]) - f(w[1])) * i / 5, f(w[2]) + (f(w[4]) - f(w[2])) * i / 5);
			touch(MotionEvent.ACTION_UP, f(w[3]), f(w[4]));
			break;
		case "tilt":
			tilt = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { f(w[1]), f(w[2]), f(w[3]) }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
			sensors.sendSensorEventToListeners(tilt);
			tiltAge = 0;
			break;
		case "back":
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				long t = SystemClock.uptimeMillis();
				KeyEvent e = new KeyEvent(t, t, action, KeyEvent.KEYCODE_BACK, 0);
				if (dialog() != null)
					dialog().dispatchKeyEvent(e);
				else
					front().dispatchKeyEvent(e);
			}
			break;
		case "dialog":
			if (!(dialog() instanceof AlertDialog))
				throw new IllegalArgumentException("no dialog with buttons is shown");
			int which = Arrays.asList(BUTTON_NAMES).indexOf(w[1]);
			View b = which < 0 ? null : ((AlertDialog) dialog()).getButton(BUTTONS[which]);
			if (b == null || !b.isShown())
				throw new IllegalArgumentException("the dialog has no " + w[1] + " button");
			b.performClick();
			break;
		case "type":
			EditText edit = find(dialog() != null ? dialog().getWindow().getDecorView() : front().getWindow().getDecorView(), EditText.class);
			if (edit == null)
				throw new IllegalArgumentException("no text field is shown");
			edit.setText(line.substring(4).trim());
			break;
		case "click":
			View v = front().findViewById(app.getResources().getIdentifier(w[1], "id", app.getPackageName()));
			if (v == null)
				throw new IllegalArgumentException("no view " + w[1] + " in " + front().getClass().getSimpleName());
			v.performClick();
			break;
		case "broadcast":
			Intent intent = new Intent(w[1]);
			for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0))
				((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
			app.sendBroadcast(intent);
			break;
		case "ring": // the call screen comes over the front activity until the call ends
			ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
			callState(TelephonyManager.CALL_STATE_RINGING);
			if (focused)
				top.windowFocusChanged(false);
			top.pause();
			callState(TelephonyManager.CALL_STATE_IDLE);
			top.resume();
			focused = false; // settle gives focus back
			break;
		case "show":
			show();
			break;
		default:
			throw new IllegalArgumentException("unknown command " + w[0]);
		}
	}

	private void callState(int state) {
		for (ActivityController<? extends Activity> c : stack)
			shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "0");
	}

	private static float f(String s) {
		return Float.parseFloat(s);
	}

	/** One frame's time passes; a held tilt is read again each 2 frames' time, after the frame, so the game's 1/30 s tick sees each change. */
	private void frame(long ms) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
		if (tilt != null && (tiltAge += ms) >= 2 * FRAME) {
			tiltAge = 0;
			sensors.sendSensorEventToListeners(tilt);
		}
		settle();
	}

	/** A gesture goes, from its press to its release, to the window it was pressed on: the shown dialog or the front activity. */
	private void touch(int action, float x, float y) throws Exception {
		if (action == MotionEvent.ACTION_DOWN)
			touched = dialog() != null ? dialog() : front();
		Window window = touched instanceof Dialog ? ((Dialog) touched).getWindow() : ((Activity) touched).getWindow();
		int[] at = new int[2];
		window.getDecorView().getLocationOnScreen(at);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x - at[0], y - at[1], 0);
		window.getCallback().dispatchTouchEvent(e);
		e.recycle();
		frame(FRAME);
	}

	/** What the phone does between steps: runs what is due, lets background tasks finish, starts and ends activities, moves focus. */
	private void settle() throws Exception {
		boolean again = true;
		while (again && !closed) {
			shadowOf(Looper.getMainLooper()).idle();
			while ((background.getActiveCount() > 0 || !background.getQueue().isEmpty()) && System.currentTimeMillis() < deadline) {
				Thread.sleep(2);
				shadowOf(Looper.getMainLooper()).idle();
			}
			again = false;
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				open(next);
				again = true;
			}
			for (int i = stack.size() - 1; i >= 0 && !closed; i--) {
				if (stack.get(i).get().isFinishing()) {
					close(i);
					again = true;
				}
			}
			boolean f = dialog() == null;
			if (!closed && f != focused) {
				focused = f;
				stack.get(stack.size() - 1).windowFocusChanged(f);
				again = true;
			}
		}
	}

	private void open(Intent intent) throws Exception {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("(leaves the game: " + intent + ")");
			left.add(intent);
			return;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null) {
			if (focused)
				below.windowFocusChanged(false);
			below.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		// the phone's number, as every context's TelephonyManager reads it
		shadowOf((TelephonyManager) c.get().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(System.getProperty("play.phone", "01012345678"));
		c.setup();
		stack.add(c);
		opened.add(c.get());
		TypedArray theme = c.get().getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		if (below != null && !theme.getBoolean(0, false)) {
			below.stop();
			stopped.add(below.get());
		}
		focused = false; // settle gives focus to the new front
	}

	/** A finished activity goes; the main one going ends the game (its onDestroy exits the process). */
	private void close(int i) {
		if (i == 0) {
			closed = true;
			return;
		}
		ActivityController<? extends Activity> c = stack.remove(i);
		if (i == stack.size()) {
			ActivityController<? extends Activity> below = stack.get(i - 1);
			if (focused)
				c.windowFocusChanged(false);
			c.pause();
			if (stopped.remove(below.get()))
				below.restart();
			below.resume();
			focused = false; // settle gives focus to the new front
		}
		if (!stopped.remove(c.get()))
			c.stop();
		c.destroy();
	}

	Activity front() {
		return stack.get(stack.size() - 1).get();
	}

	/** The running scene's layer: each scene of the game holds its layer as child 0. */
	static CCNode layer() {
		return CCDirector.sharedDirector().getRunningScene().getChild(0);
	}

	static SceneGame game() {
		return (SceneGame) layer();
	}

	/** The shown alert's message. */
	String message() {
		return shadowOf((AlertDialog) dialog()).getMessage().toString();
	}

	/** The dialog shown over the front activity, if any (a finished activity's dialogs are gone with its window). */
	Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context c = shown.get(i).getContext();
			while (!(c instanceof Activity) && c instanceof ContextWrapper)
				c = ((ContextWrapper) c).getBaseContext();
			if (shown.get(i).isShowing() && c == front())
				return shown.get(i);
		}
		return null;
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v) && v.isShown())
			return cls.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	private void show() {
		System.out.println("activity " + front().getClass().getSimpleName());
		texts("  ", front().getWindow().getDecorView());
		Dialog d = dialog();
		if (d instanceof AlertDialog) {
			ShadowAlertDialog s = shadowOf((AlertDialog) d);
			System.out.println("dialog \"" + s.getTitle() + "\" \"" + s.getMessage() + "\"");
			for (int i = 0; i < 3; i++) {
				TextView b = ((AlertDialog) d).getButton(BUTTONS[i]);
				if (b != null && b.isShown())
					System.out.println("  button " + BUTTON_NAMES[i] + " \"" + b.getText() + "\"");
			}
		} else if (d != null) {
			System.out.println("dialog \"" + shadowOf(d).getTitle() + "\"");
			texts("  ", d.getWindow().getDecorView());
		}
		System.out.println("scene");
		if (CCDirector.sharedDirector().getRunningScene() != null)
			node("  ", CCDirector.sharedDirector().getRunningScene());
	}

	/** The front activity's shown text widgets (the popup activities' messages and buttons). */
	private void texts(String indent, View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + (v.getId() > 0 ? " " + app.getResources().getResourceEntryName(v.getId()) : "") + " \"" + ((TextView) v).getText() + "\"");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(indent, ((ViewGroup) v).getChildAt(i));
	}

	private static void node(String indent, CCNode n) {
		StringBuilder s = new StringBuilder(indent + n.getClass().getName().replaceAll(".*\\.", "") + " tag=" + n.getTag());
		if (n instanceof CCLabel)
			s.append(" text=\"" + ((CCLabel) n).getString() + "\"");
		else if (n instanceof CCSprite)
			s.append(" image=" + ((CCSprite) n).name);
		s.append(" pos=(" + n.getPosition().x + "," + n.getPosition().y + ")");
		s.append(n.getScaleX() == n.getScaleY() ? " scale=" + n.getScaleX() : " scale=" + n.getScaleX() + "," + n.getScaleY());
		if (n instanceof CCSprite)
			s.append(" opacity=" + ((CCSprite) n).getOpacity());
		s.append(n.getVisible() ? " visible" : " hidden");
		System.out.println(s);
		for (CCNode c : n.getChildren())
			node(indent + "  ", c);
	}
}
