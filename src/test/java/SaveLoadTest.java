import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 28, 29, 5, 18, 30, 32 and 31: saving and loading from the field menu, the script save
 * point, continuing from the title after a new start of the program, settings, return to title
 * and help. One game with its record store kept; each method starts where the previous one left
 * the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {

	/** What each save held: position, party, gold, items and play time (see snapshot). */
	private static Object[] menuSave, pointSave;

	/** Job 28: 记录 → 存储 saves into an empty slot by keys, and overwrites it by touch. */
	@Test
	public void a_saveFromTheFieldMenu() {
		Game.startKeepingStore();
		Game.toTitle();
		Game.fromTitleNewGame();
		walk(Canvas.LEFT, 2, 144);
		openMenu();
		for (int i = 0; i < 7; i++) {
			Game.key(Canvas.DOWN);
		}
		Game.key(Canvas.FIRE);
		assertEquals(24, menu());
		Game.key(Canvas.FIRE);
		assertEquals(25, menu());
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> menu() == 25 && Game.record(3)[0] == 1);
		assertEquals(0, Game.record(1)[0]);
		assertEquals(Game.i("cursor"), seconds(Game.record(3)));
		assertEquals(1, ((short[][]) Game.get("archiveSlots"))[0][0]);

		int first = Game.i("cursor");
		Game.waitFor(() -> Game.i("cursor") > first);
		Game.tap(120, 80);
		assertEquals(26, menu());
		Game.tap(78, 139);
		Game.waitFor(() -> menu() == 25);
		assertEquals(Game.i("cursor"), seconds(Game.record(3)));
		assertTrue(seconds(Game.record(3)) > first);
		menuSave = snapshot();
		closeMenu();
	}


	/** Job 29: after walking over the treasure, 记录 → 读取 (keys) brings the saved game back. */
	@Test
	public void b_loadFromTheFieldMenuByKeys() {
		walk(Canvas.UP, 3, 96);
		walk(Canvas.LEFT, 2, 120);
		Game.waitFor(() -> (Boolean) Game.call("isFlagSet", 12));
		walk(Canvas.DOWN, 3, 140);
		assertFalse(Arrays.equals(snapshot(), menuSave));
		Game.waitFor(() -> Game.i("cursor") >= (Integer) menuSave[5] + 3);
		openMenu();
		for (int i = 0; i < 7; i++) {
			Game.key(Canvas.DOWN);
		}
		Game.key(Canvas.FIRE);
		assertEquals(24, menu());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		assertEquals(27, menu());
		Game.key(Canvas.FIRE);
		assertEquals(28, menu());
		Game.key(Canvas.LEFT);
		Game.key(Canvas.FIRE);
		waitForField();
		assertLoaded(menuSave);
		assertFalse((Boolean) Game.call("isFlagSet", 12));
	}


	/** Job 18: the save point (NPC 3) saves into an empty slot, then overwrites it after 是. */
	@Test
	public void c_saveAtTheSavePoint() {
		walk(Canvas.UP, 3, 48);
		walk(Canvas.LEFT, 2, 120);
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 16);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 0);
		byte[] saved = Game.record(4);
		assertEquals(1, saved[0]);
		assertEquals(11, saved[1]);
		assertEquals(1, Game.record(1)[0]);

		int first = seconds(saved);
		Game.waitFor(() -> Game.i("cursor") > first);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 16);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		assertEquals(1, ((int[]) Game.get("indexList"))[0]);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 0);
		assertEquals(Game.i("cursor"), seconds(Game.record(4)));
		assertTrue(seconds(Game.record(4)) > first);
		pointSave = snapshot();
	}


	/** Job 29 by touch: the menu button, 记录, 读取, slot 2's box and 是 load the save point's game. */
	@Test
	public void d_loadFromTheFieldMenuByTouch() {
		walk(Canvas.RIGHT, 2, 144);
		walk(Canvas.DOWN, 3, 140);
		Game.waitFor(() -> Game.i("cursor") >= (Integer) pointSave[5] + 3);
		Game.tap(10, 310);
		Game.waitFor(() -> Game.bytes("menuState")[1] == 1);
		Game.tap(30, 215);
		assertEquals(24, menu());
		Game.tap(48, 163);
		assertEquals(27, menu());
		Game.tap(120, 178);
		assertEquals(28, menu());
		Game.tap(78, 139);
		waitForField();
		assertLoaded(pointSave);
	}


	/** Job 30: text speed by keys, vibration by touch; leaving writes record 2. */
	@Test
	public void e_settingsInGame() {
		openMenu();
		for (int i = 0; i < 8; i++) {
			Game.key(Canvas.DOWN);
		}
		Game.key(Canvas.FIRE);
		assertEquals(31, menu());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.RIGHT);
		assertEquals(2, Game.bytes("settings")[2]);
		Game.key(Game.LEFT_SOFT);
		assertEquals(0, menu());
		assertEquals(2, Game.record(2)[2]);

		Game.key(Canvas.FIRE);
		assertEquals(31, menu());
		Game.tap(70, 135);
		Game.tap(200, 135);
		assertEquals(1, Game.bytes("settings")[1]);
		Game.tap(10, 310);
		assertEquals(0, menu());
		assertEquals(1, Game.record(2)[1]);
		closeMenu();
	}


	/**
	 * Job 18, route-clear save (version 2, the NPC of the wide room behind the door): the party,
	 * its jobs, items and play time are carried into a new game plus that starts at the save's
	 * start entry when continued.
	 */
	@Test
	public void f_routeClearSaveCarriesThePartyIntoANewGamePlus() {
		walk(Canvas.LEFT, 2, 40);
		int down = Game.canvas.getKeyCode(Canvas.DOWN);
		Game.call("keyPressed", down);
		Game.waitFor(() -> Game.i("mapWidth") == 480 && Game.bytes("addAnimation")[0] == 0);
		Game.call("keyReleased", down);
		walk(Canvas.UP, 3, 176);
		short[][] inventory = copy((short[][]) Game.get("inventory"));
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 16);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 13);
		byte[] saved = Game.record(5);
		assertEquals(2, saved[0]);
		assertEquals(15, saved[1]);
		assertEquals(2, ((short[][]) Game.get("archiveSlots"))[2][0]);
		assertEquals(1, ((short[][]) Game.get("archiveSlots"))[2][1]); // route 0 (stat 2) cleared

		Game.key(Canvas.FIRE);
		assertEquals(2, Game.grid("counters2")[1][0]);
		Game.key(Canvas.FIRE);
		Game.key(Canvas.LEFT);
		Game.key(Canvas.FIRE);
		waitForField();
		assertArrayEquals(new byte[] {0, 1, -1}, Game.bytes("selectedSlots"));
		assertEquals(1, ((short[][]) Game.get("memberInfo"))[1][1]);
		assertEquals(2000, Game.i("gold"));
		assertArrayEquals(inventory, (short[][]) Game.get("inventory"));
		assertEquals(1, ((short[]) Game.get("flagTable"))[1]);
		assertPlayTime(seconds(saved));
		assertEquals(176, Game.actor(0)[2]);
		assertEquals(200, Game.actor(0)[3]);
	}


	/** Job 31: every topic of the four categories opens a page drawn from o.2's group {0,11,14,17}[c]+t. */
	@Test
	public void g_helpOpensEveryTopicFromItsGroup() {
		openMenu();
		for (int i = 0; i < 9; i++) {
			Game.key(Canvas.DOWN);
		}
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> menu() == 32);
		assertEquals(4, Game.grid("counters2")[2][2]);
		Game.tap(40, 60);
		assertEquals(33, menu());
		Game.tap(160, 64);
		assertEquals(34, menu());
		assertPageFrom(0);
		Game.tap(10, 310);
		assertEquals(33, menu());
		Game.tap(10, 310);
		assertEquals(32, menu());

		int[] first = {0, 11, 14, 17};
		int[] topics = {11, 3, 3, 14};
		for (int c = 0; c < 4; c++) {
			Game.key(Canvas.FIRE);
			assertEquals(33, menu());
			assertEquals(topics[c], Game.grid("counters2")[3][2]);
			for (int t = 0; t < topics[c]; t++) {
				Game.key(Canvas.FIRE);
				assertEquals(34, menu());
				assertPageFrom(first[c] + t);
				Game.key(Game.LEFT_SOFT);
				Game.key(Canvas.DOWN);
			}
			Game.key(Game.LEFT_SOFT);
			Game.key(Canvas.DOWN);
		}
	}

	/** Jobs 5 and 30 after a new start: the settings stay; 继续游戏 (keys) brings the menu save back. */
	@Test
	public void h_continueFromTheTitleAfterARestart() {
		Game.restart();
		Game.toTitle();
		assertEquals(1, Game.bytes("settings")[1]);
		assertEquals(2, Game.bytes("settings")[2]);
		assertEquals(1, Game.grid("counters2")[0][0]);
		Game.key(Canvas.FIRE);
		assertEquals(2, ((int[]) Game.get("indexList"))[0]);
		assertEquals(2, Game.grid("counters2")[1][0]);
		Game.key(Canvas.UP);
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		assertEquals(3, ((int[]) Game.get("indexList"))[0]);
		Game.key(Canvas.LEFT);
		Game.key(Canvas.FIRE);
		waitForField();
		assertLoaded(menuSave);
	}


	/** Job 32 by keys: right soft in the field menu, 是, and the title is back. */
	@Test
	public void i_returnToTitleByKeys() {
		openMenu();
		Game.key(Game.RIGHT_SOFT);
		assertEquals(35, menu());
		Game.key(Canvas.LEFT);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 13);
		assertEquals(0, Game.bytes("menuState")[1]);
	}


	/** Job 5 by touch: the 继续游戏 row, slot 2's box and 是 bring the save point's game back. */
	@Test
	public void j_continueFromTheTitleByTouch() {
		Game.tap(117, 163);
		assertEquals(2, ((int[]) Game.get("indexList"))[0]);
		Game.tap(120, 178);
		assertEquals(3, ((int[]) Game.get("indexList"))[0]);
		Game.tap(80, 128);
		waitForField();
		assertLoaded(pointSave);
	}


	/** Job 32 by touch: the menu button, the right soft corner and 是 reach the title. */
	@Test
	public void k_returnToTitleByTouch() {
		Game.tap(10, 310);
		Game.waitFor(() -> Game.bytes("menuState")[1] == 1);
		Game.tap(225, 312);
		assertEquals(35, menu());
		Game.tap(82, 135);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 13);
	}


	// ---- helpers

	private static int menu() {
		return Game.bytes("menuState")[2];
	}

	private static void openMenu() {
		Game.key(Game.LEFT_SOFT);
		Game.waitFor(() -> Game.bytes("menuState")[1] == 1);
	}

	private static void closeMenu() {
		while (Game.bytes("menuState")[1] == 1) {
			Game.key(Game.LEFT_SOFT);
		}
	}

	/** When the last wait for the field began: the play clock runs on from the load while it lasts. */
	private static long loadStarted;

	private static void waitForField() {
		loadStarted = System.currentTimeMillis();
		Game.waitFor(() -> Game.bytes("menuState")[0] == 4 && Game.bytes("menuState")[1] == 0
				&& Game.bytes("addAnimation")[0] == 0 && !(Boolean) Game.get("battleOver")
				&& Game.actor(0) != null);
	}

	/** Walks the player along one axis (field 2 = x, 3 = y) to the given pixel. */
	private static void walk(int direction, int field, int to) {
		int code = Game.canvas.getKeyCode(direction);
		if (Math.abs(Game.actor(0)[field] - to) > 16) {
			Game.call("keyPressed", code);
			Game.waitFor(() -> Math.abs(Game.actor(0)[field] - to) <= 16);
			Game.call("keyReleased", code);
			Game.frames(3);
		}
		while (Game.actor(0)[field] != to) {
			Game.key(direction);
		}
	}

	private static int seconds(byte[] save) {
		return save[101] & 255 | (save[102] & 255) << 8 | (save[103] & 255) << 16 | (save[104] & 255) << 24;
	}

	private static Object[] snapshot() {
		short[] a = Game.actor(0);
		return new Object[] {(int) a[2], (int) a[3], Arrays.toString(Game.bytes("selectedSlots")), Game.i("gold"),
				Arrays.deepToString((short[][]) Game.get("inventory")), Game.i("cursor")};
	}

	/** The loaded game has the save's position, party, gold and items, and its play time again. */
	private static void assertLoaded(Object[] save) {
		Object[] now = snapshot();
		assertArrayEquals(Arrays.copyOf(save, 5), Arrays.copyOf(now, 5));
		assertPlayTime((Integer) save[5]);
	}

	/** The play time is the saved one, counted on since the load only. */
	private static void assertPlayTime(int saved) {
		int now = Game.i("cursor");
		long since = (System.currentTimeMillis() - loadStarted) / 1000;
		assertTrue("play time " + now + ", saved " + saved + ", " + since + " s since the load",
				now >= saved - 1 && now <= saved + 1 + since);
	}

	private static short[][] copy(short[][] a) {
		short[][] c = new short[a.length][];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i].clone();
		}
		return c;
	}

	/**
	 * The open page is drawn from text group g: the screen changes when that group's text does,
	 * and the group holds o.2's "P<g>".
	 */
	private static void assertPageFrom(int g) {
		String[][] texts = (String[][]) Game.get("textTable");
		assertEquals("P" + g, texts[g][0]);
		long before = screen();
		String[] page = texts[g];
		texts[g] = new String[] {"----"};
		long changed = screen();
		texts[g] = page;
		assertEquals(before, screen());
		assertNotEquals(before, changed);
	}

	/** A checksum of the back buffers after full redraws, once two in a row agree. */
	private static long screen() {
		long last = 0;
		for (long sum = 1; sum != last;) {
			last = sum;
			Game.set("dirtyFlags", -1);
			Game.frames(2);
			sum = 0;
			for (Image image : (Image[]) Game.get("images")) {
				if (image != null) {
					int[] rgb = new int[image.getWidth() * image.getHeight()];
					image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
					sum = sum * 31 + Arrays.hashCode(rgb);
				}
			}
		}
		return last;
	}
}
