import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 3 (the title menu), 7 (key help) and 8 (about). One game: each method starts on the title
 * menu where the previous one left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {

	/** The y of each title row's touch box (x 88..146). */
	private static final int[] ROW_Y = {142, 163, 184, 204, 224, 243, 263};

	@BeforeClass
	public static void start() {
		Game.startToTitle();
	}

	private static int sub() {
		return ((int[]) Game.get("indexList"))[0];
	}

	private static int cursor() {
		return Game.grid("counters2")[0][0];
	}

	/** The screen is open with its window and the left label on back; closing drops both. */
	private static void assertOpen(int screen, boolean open) {
		assertEquals(open ? screen : 0, sub());
		assertEquals(open, ((short[][]) Game.get("timers"))[2][2] > 0);
	}

	/** Job 3 by keys: the cursor starts on row 0 (no save) and wraps both ways; FIRE opens the row's screen. */
	@Test
	public void a_titleMenuByKeys() {
		assertEquals(0, cursor());
		Game.key(Canvas.UP);
		assertEquals(6, cursor());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.DOWN);
		assertEquals(1, cursor());
		Game.key(Canvas.FIRE);
		assertEquals(2, sub());
		Game.key(Game.LEFT_SOFT);
		assertEquals(0, sub());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		assertOpen(5, true);
		Game.key(Game.LEFT_SOFT);
		assertOpen(5, false);
	}

	/** Job 3 by touch: rows 1, 2, 5 and 6 open their screens (cursor set), the corner goes back. */
	@Test
	public void b_titleMenuByTouch() {
		int[] rows = {1, 2, 5, 6};
		int[] screens = {2, 5, 9, 6};
		for (int k = 0; k < rows.length; k++) {
			Game.tap(100, ROW_Y[rows[k]]);
			assertEquals(screens[k], sub());
			assertEquals(rows[k], cursor());
			Game.tap(10, 310);
			assertEquals(0, sub());
		}
	}

	/** Job 7: row 3 opens the key help by FIRE, left soft closes it; a touch on the row and on the corner likewise. */
	@Test
	public void c_keyHelp() {
		Game.key(Canvas.UP);
		Game.key(Canvas.UP);
		Game.key(Canvas.UP);
		assertEquals(3, cursor());
		Game.key(Canvas.FIRE);
		assertOpen(8, true);
		Game.frames(3);
		Game.key(Game.LEFT_SOFT);
		assertOpen(8, false);
		Game.tap(100, ROW_Y[3]);
		assertOpen(8, true);
		Game.tap(10, 310);
		assertOpen(8, false);
	}

	/** Job 8: row 4 opens "about" by FIRE, left soft closes it; a touch on the row and on the corner likewise. */
	@Test
	public void d_about() {
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		assertOpen(7, true);
		Game.frames(3);
		Game.key(Game.LEFT_SOFT);
		assertOpen(7, false);
		Game.tap(100, ROW_Y[4]);
		assertOpen(7, true);
		Game.tap(10, 310);
		assertOpen(7, false);
	}

	/** Job 3, row 0 by touch: the fade starts and the title script goes on to the first playable frame. */
	@Test
	public void e_firstRowStartsTheGame() {
		Game.tap(100, ROW_Y[0]);
		assertEquals(1, sub());
		assertNull(Game.get("message"));
		Game.waitFor(() -> Game.bytes("menuState")[0] == 4 && Game.bytes("addAnimation")[0] == 0
				&& Game.actor(0) != null);
	}
}
