import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: runs Soul in MicroEmulator headless, in this JVM, and drives the real GameCanvas
 * through its own keyPressed/pointerPressed and the frames of its own loop. Every test class runs
 * in a JVM of its own (pom.xml), as GameCanvas keeps the game in static fields.
 */
final class Game {

	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	/** The running game's canvas, and its class (a new start loads the class anew). */
	static Canvas canvas;
	static Class<?> type;

	/** Starts the MIDlet and waits until its GameCanvas is the current Displayable. */
	static void start() {
		start("--rms", "memory", "--appclassloader", "system");
	}

	/**
	 * Starts the MIDlet with its record store in files under a new home folder, so that
	 * {@link #restart()} can start the program anew with the store kept.
	 */
	static void startKeepingStore() {
		try {
			System.setProperty("user.home", java.nio.file.Files.createTempDirectory("soul").toString());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		start("--rms", "file", "--appclassloader", "system");
	}

	/** A new start of the program: MicroEmulator loads the game's classes anew; the store stays. */
	static void restart() {
		start("--rms", "file");
	}

	static void start(String... options) {
		System.setProperty("java.awt.headless", "true");
		Canvas old = canvas;
		String[] args = new String[options.length + 4];
		args[0] = "--resizableDevice";
		args[1] = "240";
		args[2] = "320";
		System.arraycopy(options, 0, args, 3, options.length);
		args[args.length - 1] = "Soul";
		new Thread(() -> Headless.main(args)).start();
		until(() -> current() != null && current() != old && current().getClass().getName().equals("GameCanvas"),
				20000);
		canvas = (Canvas) current();
		type = canvas.getClass();
	}

	/** The current Displayable; null while a new MIDlet has no context yet. */
	private static Object current() {
		try {
			return Display.getDisplay(midlet()).getCurrent();
		} catch (NullPointerException e) {
			return null;
		}
	}

	static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Starts the game and answers the sound prompt of the splash with the left soft key (on). */
	static void startToTitle() {
		start();
		toTitle();
	}

	/** Through the splash (sound on) and the loading to the title menu. */
	static void toTitle() {
		waitFor(() -> i("lastSelection2") == 20);
		key(LEFT_SOFT);
		waitFor(() -> bytes("addAnimation")[0] == 13);
	}

	/** From the title: new game, through the fade and the opening, to the first playable frame. */
	static void newGame() {
		startToTitle();
		fromTitleNewGame();
	}

	static void fromTitleNewGame() {
		key(Canvas.FIRE);
		waitFor(() -> bytes("menuState")[0] == 4 && bytes("addAnimation")[0] == 0 && actor(0) != null
				&& actor(0)[26] <= 0);
	}

	// ---- frames and input

	/** Waits until the game loop has started n more frames. */
	static void frames(int n) {
		for (int i = 0; i < n; i++) {
			long t = (Long) get("timeA");
			until(() -> (Long) get("timeA") != t, 5000);
		}
	}

	/** Runs frames until the condition holds; fails after 60 s. */
	static void waitFor(BooleanSupplier condition) {
		until(condition, 60000);
	}

	/** Presses a key for one frame: a Canvas game action (UP, FIRE, ...) or a key code. */
	static void key(int keyOrAction) {
		int code = keyOrAction > 0 && keyOrAction <= Canvas.GAME_D ? canvas.getKeyCode(keyOrAction) : keyOrAction;
		call("keyPressed", code);
		frames(2);
		call("keyReleased", code);
		frames(2);
	}

	/** Holds a key for n frames. */
	static void hold(int keyOrAction, int n) {
		int code = keyOrAction > 0 && keyOrAction <= Canvas.GAME_D ? canvas.getKeyCode(keyOrAction) : keyOrAction;
		call("keyPressed", code);
		frames(n);
		call("keyReleased", code);
		frames(2);
	}

	/** Holds a direction until the player's coordinate (actor field 2 = x, 3 = y) reaches target. */
	static void walk(int action, int axis, int target) {
		int code = canvas.getKeyCode(action);
		call("keyPressed", code);
		waitFor(() -> actor(0)[axis] == target);
		call("keyReleased", code);
		frames(3);
	}

	/** Taps the logical 240x320 screen at (x, y). */
	static void tap(int x, int y) {
		short[] origin = (short[]) get("viewOrigin");
		call("pointerPressed", x + origin[0], y + origin[1]);
		frames(2);
		call("pointerReleased", x + origin[0], y + origin[1]);
		frames(2);
	}

	/** True when the game's image buffer n (2: the message window) shows text colour in the rectangle. */
	static boolean inked(int n, int x, int y, int w, int h) {
		int[] rgb = new int[w * h];
		((javax.microedition.lcdui.Image[]) get("images"))[n].getRGB(rgb, 0, w, x, y, w, h);
		for (int c : rgb) {
			if ((c & 0xffffff) == 0xffedbf) {
				return true;
			}
		}
		return false;
	}

	// ---- the game's fields

	static Object get(String name) {
		try {
			return field(name).get(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void set(String name, Object value) {
		try {
			field(name).set(null, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int i(String name) {
		return ((Number) get(name)).intValue();
	}

	static byte[] bytes(String name) {
		return (byte[]) get(name);
	}

	static byte[][] grid(String name) {
		return (byte[][]) get(name);
	}

	static short[] actor(int slot) {
		return ((short[][]) get("actors"))[slot];
	}

	/** A record of the game's RMS store "SAVEDATA". */
	static byte[] record(int id) {
		try {
			RecordStore store = RecordStore.openRecordStore("SAVEDATA", false);
			try {
				return store.getRecord(id);
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Calls one of the canvas' own methods (keyPressed, pointerPressed, hideNotify, ...). */
	static Object call(String name, int... args) {
		for (Method m : type.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					m.setAccessible(true);
					Object[] a = new Object[args.length];
					for (int k = 0; k < args.length; k++) {
						a[k] = args[k];
					}
					return m.invoke(canvas, a);
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}
		throw new AssertionError("no method " + name);
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void until(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
