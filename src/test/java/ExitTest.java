import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;

/**
 * Jobs 9 (more games) and 10 (quit): each ends the MIDlet, so every method starts the program
 * anew (Game.restart) and ends with the MIDlet destroyed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest {

	private static final String LINK = "http://portal.example/go/more";

	/** What MicroEmulator was asked to do by platformRequest (it reports each request as a message). */
	private static final List<String> requests = new CopyOnWriteArrayList<>();

	@BeforeClass
	public static void listen() {
		Message.addListener((level, title, text, error) -> requests.add(text));
	}

	/** From the title (cursor on row 0), DOWN n times and FIRE. */
	private static void openRow(int row) {
		for (int i = 0; i < row; i++) {
			Game.key(Canvas.DOWN);
		}
		Game.key(Canvas.FIRE);
	}

	private static int sub() {
		return ((int[]) Game.get("indexList"))[0];
	}

	/**
	 * Presses the key (code) or touches (x, y) that ends the MIDlet: no frames are waited, as the
	 * loop stops painting once the canvas is gone.
	 */
	private static void exitBy(int... keyOrPoint) {
		if (keyOrPoint.length == 1) {
			Game.call("keyPressed", keyOrPoint[0]);
		} else {
			short[] origin = (short[]) Game.get("viewOrigin");
			Game.call("pointerPressed", keyOrPoint[0] + origin[0], keyOrPoint[1] + origin[1]);
		}
	}

	/** The MIDlet is destroyed: MicroEmulator's current MIDlet is no longer Soul. */
	private static void assertExited(boolean linked) {
		Game.waitFor(() -> !Game.midlet().getClass().getName().equals("Soul"));
		if (linked) {
			Game.waitFor(() -> requests.stream().anyMatch(r -> r.endsWith(LINK)));
		} else {
			assertFalse(requests.stream().anyMatch(r -> r.endsWith(LINK)));
		}
		requests.clear();
	}

	/** Job 9 by keys: row 5 opens the prompt, left soft goes back, right soft links and exits. */
	@Test
	public void a_moreGamesByKeys() {
		Game.startKeepingStore();
		Game.toTitle();
		openRow(5);
		assertEquals(9, sub());
		Game.key(Game.LEFT_SOFT);
		assertEquals(0, sub());
		Game.key(Canvas.FIRE);
		assertEquals(9, sub());
		exitBy(Game.RIGHT_SOFT);
		assertExited(true);
	}

	/** Job 9 by touch: row 5, the back button (27..87, 206..240), row 5 again, then connect. */
	@Test
	public void b_moreGamesByTouch() {
		Game.restart();
		Game.toTitle();
		Game.tap(100, 243);
		assertEquals(9, sub());
		Game.tap(50, 220);
		assertEquals(0, sub());
		Game.tap(100, 243);
		exitBy(180, 220);
		assertExited(true);
	}

	/** Job 10 by keys: left soft opens the prompt, RIGHT and FIRE say no; row 6, FIRE yes, right soft exits. */
	@Test
	public void c_quitByKeys() {
		Game.restart();
		Game.toTitle();
		Game.key(Game.LEFT_SOFT);
		assertEquals(6, sub());
		Game.key(Canvas.RIGHT);
		Game.key(Canvas.FIRE);
		assertEquals(0, sub());
		openRow(6);
		assertEquals(6, sub());
		Game.key(Canvas.FIRE);
		assertEquals(10, sub());
		exitBy(Game.RIGHT_SOFT);
		assertExited(false);
	}

	/** Job 10 by touch: row 6, no; the corner, its back; row 6, yes; the closing screen's left area links and exits. */
	@Test
	public void d_quitByTouch() {
		Game.restart();
		Game.toTitle();
		Game.tap(100, 263);
		assertEquals(6, sub());
		Game.tap(150, 140);
		assertEquals(0, sub());
		Game.tap(10, 310);
		assertEquals(6, sub());
		Game.tap(10, 310);
		assertEquals(0, sub());
		Game.tap(100, 263);
		Game.tap(90, 140);
		assertEquals(10, sub());
		assertTrue(Game.midlet().getClass().getName().equals("Soul"));
		exitBy(30, 290);
		assertExited(true);
	}
}
