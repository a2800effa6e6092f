import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Issue 4: from the title to a playable map (jobs 4, 11-16, 19). One game: each method starts
 * where the previous one left it. The room and its people are in make_resources.py (LAYOUT.md).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldTest {

	/** Job 4: FIRE on "new game" fades out, the title script runs the opening to the first playable frame. */
	@Test
	public void a_newGameFadesIntoTheOpeningAndReachesTheMap() {
		Game.startToTitle();
		Game.key(Canvas.FIRE);
		assertEquals(20, ints("lastSelection")[0]);
		Game.waitFor(() -> Game.bytes("menuState")[0] == 4 && Game.bytes("addAnimation")[0] == 0 && Game.actor(0) != null
				&& Game.actor(0)[26] <= 0);
		assertEquals(0, Game.bytes("menuState")[1]);
		assertTrue(shorts("flags2")[0] < 0);
		assertEquals(240, Game.i("mapWidth"));
		assertEquals(320, Game.i("mapHeight"));
		assertEquals(176, x());
		assertEquals(200, y());
		assertTrue(Game.actor(1) != null);
	}

	/** Job 11, keys: the player walks, is stopped by the wall and slides round the end of the inner wall. */
	@Test
	public void b_walkByKeysStopsAtWallsAndSlidesRoundCorners() {
		Game.hold(Canvas.RIGHT, 30);
		assertEquals(216, x());
		Game.hold(Canvas.RIGHT, 3);
		assertEquals(216, x());
		assertEquals(1, Game.actor(0)[8]);
		walk(2, 84);
		// x 84..99 meets the wall's last column (x 80..87) going up: the player steps right, then on
		Game.hold(Canvas.UP, 30);
		assertEquals(88, x());
		assertTrue(y() < 152);
	}

	/** Job 11, touch: the pads left, right, above and below the player's sprite. */
	@Test
	public void c_walkByTouchPadsAroundThePlayer() {
		walk(3, 120);
		int x = x();
		int y = y();
		Game.tap(x - 30, y + 10);
		assertEquals(x - 8, x());
		assertEquals(0, Game.actor(0)[8]);
		Game.tap(x() + 40, y + 10);
		assertEquals(x, x());
		Game.tap(x + 10, y - 30);
		assertEquals(y - 8, y());
		Game.tap(x + 10, y() + 50);
		assertEquals(y, y());
		assertEquals(3, Game.actor(0)[8]);
	}

	/** Jobs 12-14, keys: FIRE talks to the NPC, its line waits for FIRE, the choice is answered by keys. */
	@Test
	public void d_talkByFireReadTheLineAndAnswerByKeys() {
		walk(3, 48);
		walk(2, 24);
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		assertEquals(3, Game.bytes("addAnimation")[0]);
		assertEquals(1, Game.i("made"));
		assertEquals(3, Game.actor(1)[8]);
		assertEquals("L1", text());
		Game.key(Canvas.FIRE);
		assertEquals(7, Game.bytes("addAnimation")[0]);
		assertTrue(Game.inked(2, 0, 20, 120, 12)); // the line stays above the choice
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		assertTrue(flag(11));
		assertFalse(flag(10));
		assertEquals(0, Game.bytes("addAnimation")[0]);
		assertEquals(-1, Game.i("made"));
	}

	/** Jobs 12-14, touch: the talk button, a tap to go on, the first touch row of the choice. */
	@Test
	public void e_talkByTheButtonAndAnswerByTouch() {
		Game.tap(220, 305);
		assertEquals("L1", text());
		for (int n = 0; n < 3 && Game.bytes("addAnimation")[0] == 3; n++) {
			Game.tap(120, 100);
		}
		assertEquals(7, Game.bytes("addAnimation")[0]);
		Game.tap(120, 268);
		assertTrue(flag(10));
		assertFalse(flag(11));
		assertEquals(0, Game.bytes("addAnimation")[0]);
	}

	/**
	 * Jobs 13-14: the scene NPC shows the area-name banner, waits, shows a timed text that goes on by
	 * itself, types a long line at the chosen speed (a tap held for frames shows it whole, and only
	 * that), then asks a shuffled choice and, below its line, an item list.
	 */
	@Test
	public void f_sceneBannerDelayTimedTextTypingShuffledChoiceAndItemList() {
		walk(2, 196);
		walk(3, 112);
		walk(2, 216);
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		assertEquals(2, Game.bytes("addAnimation")[0]);
		assertTrue(Game.i("alertTimer") > 0);
		assertTrue(shorts2("timers")[16][2] > 0);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 6);
		assertEquals("S1", text());
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 3);
		int shown = ints("counts")[3];
		assertTrue(shown < text().length());
		Game.frames(4);
		assertTrue(ints("counts")[3] > shown);
		assertTrue(ints("counts")[3] < text().length());
		Game.tap(120, 100);
		assertEquals(text().length(), ints("counts")[3]);
		assertEquals(3, Game.bytes("addAnimation")[0]);
		Game.key(Canvas.FIRE);
		assertEquals(8, Game.bytes("addAnimation")[0]);
		boolean first = Game.bytes("indexTable")[1] == 0;
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		assertEquals(first, flag(13));
		Game.key(Canvas.FIRE);
		assertEquals(9, Game.bytes("addAnimation")[0]);
		assertTrue(Game.inked(2, 0, 20, 120, 12));
		Game.tap(120, 268);
		assertTrue(flag(14));
		assertEquals(0, Game.bytes("addAnimation")[0]);
		assertEquals(0, Game.i("alertTimer"));
		assertEquals(0, shorts2("timers")[16][2]);
	}

	/** Job 12: walking over the treasure runs its script once; the emptied chest no longer acts. */
	@Test
	public void g_walkOverTheTreasureGivesItOnce() {
		int potions = count(0);
		walk(2, 120);
		Game.hold(Canvas.UP, 1);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 0 && Game.i("made") < 0);
		assertEquals(potions + 1, count(0));
		assertTrue(flag(12));
		assertEquals(0, Game.actor(8)[4]);
		Game.hold(Canvas.UP, 10);
		assertEquals(potions + 1, count(0));
		assertTrue(y() < 96);
	}

	/** Job 15: the right soft key flips the minimap between fixed and floating on map type 0. */
	@Test
	public void h_rightSoftTogglesTheMinimap() {
		assertTrue(flag(5));
		Game.key(Game.RIGHT_SOFT);
		assertEquals(1, shorts("counters")[0]);
		Game.key(Game.RIGHT_SOFT);
		assertEquals(0, shorts("counters")[0]);
	}

	/** Job 11, map type 1: the fixed pad and the keys move the player; the minimap key does nothing there. */
	@Test
	public void i_wrappingMapMovesByTheFixedPad() {
		walk(3, 112);
		walk(2, 72);
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		assertEquals(1, Game.call("getStat", 0));
		int x = x();
		Game.tap(50, 160);
		assertTrue(x() < x);
		assertEquals(0, Game.actor(0)[8]);
		Game.hold(Canvas.RIGHT, 10);
		assertTrue(x() > x + 16);
		Game.key(Game.RIGHT_SOFT);
		assertEquals(0, shorts("counters")[0]);
		int y = y();
		Game.tap(120, 100);
		assertTrue(y() < y);
		// the walk-over event at (168,96) sets the map type back to 0
		for (int n = 0; n < 40 && (Integer) Game.call("getStat", 0) == 1; n++) {
			Game.hold(Canvas.RIGHT, 1);
		}
		assertEquals(0, Game.call("getStat", 0));
	}

	/** Job 19: the end point runs the credits (system command 8), then the script resumes. */
	@Test
	public void j_creditsRollAtTheEndPoint() {
		walk(3, 112);
		walk(2, 24);
		Game.key(Canvas.UP);
		// The roll is 1124 frames: battleFlags[0] = 1 lifts the game's 60 ms frame cap (run reads
		// it), only to keep the test fast.
		Game.bytes("battleFlags")[0] = 1;
		Game.key(Canvas.FIRE);
		assertEquals(15, Game.bytes("addAnimation")[0]);
		assertTrue(Game.i("delayCounter") > 1000);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 0);
		Game.bytes("battleFlags")[0] = 0;
		assertEquals(-1, Game.i("made"));
	}

	/** Jobs 12 and 11: the door builds the wide room; the camera follows the player and stops at its edge. */
	@Test
	public void k_doorToTheWideRoomWhereTheCameraFollows() {
		Game.hold(Canvas.RIGHT, 1);
		Game.hold(Canvas.DOWN, 1);
		Game.waitFor(() -> Game.i("mapWidth") == 480 && Game.bytes("addAnimation")[0] == 0);
		assertNull(Game.actor(1));
		assertEquals(176, x());
		Game.hold(Canvas.RIGHT, 10);
		assertEquals(x() - 176, shorts2("pairTable")[0][1]);
		assertTrue(shorts2("pairTable")[0][1] > 0);
		Game.hold(Canvas.RIGHT, 150);
		assertEquals(456, x());
		assertEquals(240, shorts2("pairTable")[0][1]);
	}

	/** Job 16: steps inside the script's encounter zone run down to a dissolve and a battle. */
	@Test
	public void l_randomEncounterInTheZoneStartsABattle() {
		Game.hold(Canvas.LEFT, 100);
		// one step at a time, up and down inside the zone (y 240..312), so the 12-frame dissolve is seen
		for (int n = 0; n < 200 && shorts("flags2")[0] < 0; n++) {
			Game.hold(y() < 240 || n / 10 % 2 == 0 ? Canvas.DOWN : Canvas.UP, 1);
		}
		assertEquals(21, ints("lastSelection")[0]);
		Game.waitFor(() -> Game.bytes("menuState")[0] == 5);
	}

	// ---- helpers

	/** Walks the player one step at a time along x (axis 2) or y (axis 3) to the target. */
	private static void walk(int axis, int target) {
		for (int n = 0; n < 80 && Game.actor(0)[axis] != target; n++) {
			boolean less = Game.actor(0)[axis] > target;
			Game.hold(axis == 2 ? (less ? Canvas.LEFT : Canvas.RIGHT) : (less ? Canvas.UP : Canvas.DOWN), 1);
		}
		assertEquals(target, Game.actor(0)[axis]);
	}

	private static int x() {
		return Game.actor(0)[2];
	}

	private static int y() {
		return Game.actor(0)[3];
	}

	private static String text() {
		return ((StringBuffer[]) Game.get("textBuffers"))[0].toString();
	}

	private static boolean flag(int n) {
		return (Boolean) Game.call("isFlagSet", n);
	}

	private static int count(int item) {
		for (short[] row : shorts2("inventory")) {
			if (row[0] == item) {
				return row[1];
			}
		}
		return 0;
	}

	private static int[] ints(String name) {
		return (int[]) Game.get(name);
	}

	private static short[] shorts(String name) {
		return (short[]) Game.get(name);
	}

	private static short[][] shorts2(String name) {
		return (short[][]) Game.get(name);
	}
}
