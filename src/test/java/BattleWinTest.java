import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 33-37, 40-42 and 46 (key 1): the scripted battle of NPC slot 5 (two of enemy row 0 at cells
 * 0 and 5, battle script b.0) from the talk to the win and back to the script. The methods run in
 * order on one game; each starts where the previous one left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleWinTest {

	/** Job 33: talking to NPC 5 builds the battle from o.1, runs b.0's line, then opens the menu. */
	@Test(timeout = 180000)
	public void a_talkStartsTheScriptedBattle() {
		Game.newGame();
		Game.walk(Canvas.UP, 3, 48);
		Game.walk(Canvas.RIGHT, 2, 216);
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[1] == 3);
		assertEquals(5, Game.bytes("menuState")[0]);
		assertEquals(1, ((short[]) Game.get("flags2"))[0]);
		assertNotNull(Game.get("levelGrid"));
		assertEquals(1, ((int[]) Game.get("cooldowns"))[0]);
		int[][] u = units();
		assertEquals(150, u[3][3]);
		assertEquals(150, u[4][5]);
		byte[][] cells = Game.grid("byteTable1");
		assertEquals(3, cells[0][0]);
		assertEquals(4, cells[2][1]);
		assertEquals(0, cells[0][2]);
		assertEquals(1, cells[1][2]);
		assertTrue(Game.get("messageBuffer").toString().length() > 0);
		Game.key(Canvas.FIRE);
		menu();
		assertEquals(Game.i("activeUnit"), ((short[][]) Game.get("scriptGrid"))[0][0]);
	}

	/** Job 37 (and 38's branch): defend by keys and by touch; escape does nothing in a script battle. */
	@Test(timeout = 180000)
	public void b_defendByKeysAndTouch() {
		int unit = menu();
		commandByKeys(4);
		assertEquals(4, phase());
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		assertTrue((units()[unit][43] & 0x8000) != 0);
		assertEquals(1, units()[unit][57]);
		unit = menu();
		Game.tap(20, 295);
		assertTrue((units()[unit][43] & 0x8000) != 0);
		assertTrue(phase() != 4 || Game.i("activeUnit") != unit);
	}

	/** Job 36: a potion by keys (list, target, use) and by touch (the tapped row, on the member, at once). */
	@Test(timeout = 180000)
	public void c_itemByKeysAndTouch() {
		short[][] inventory = (short[][]) Game.get("inventory");
		// member 0 (HP 50 of 100) takes it, so that it lives through the skills of job 35
		turnOf(0);
		int unit = 0;
		commandByKeys(2);
		assertEquals(8, phase());
		Game.key(Canvas.FIRE);
		assertEquals(9, phase());
		Game.key(Canvas.FIRE);
		assertEquals(12, units()[unit][90]);
		Game.waitFor(() -> units()[unit][90] < 0);
		assertEquals(2, inventory[0][1]);
		assertEquals(units()[unit][5], units()[unit][3]);
		int other = menu();
		Game.tap(20, 275);
		assertEquals(8, phase());
		Game.key(Canvas.DOWN);
		Game.tap(20, 240);
		assertEquals(10, phase());
		assertEquals(other, units()[other][92]);
		menu();
		assertEquals(1, inventory[0][1]);
	}

	/**
	 * Job 35: skill 3 by keys costs 3 MP; by touch the page arrows reach skill 41, a tap past the
	 * list does nothing, a tap on skill 41 charges.
	 */
	@Test(timeout = 180000)
	public void d_skillByKeysAndTouch() {
		turnOf(0);
		int mp = units()[0][4];
		commandByKeys(1);
		assertEquals(6, phase());
		Game.key(Canvas.FIRE);
		assertEquals(7, phase());
		Game.key(Canvas.FIRE);
		assertEquals(13, units()[0][90]);
		Game.waitFor(() -> units()[0][90] < 0);
		assertEquals(mp - 3, units()[0][4]);
		turnOf(0);
		Game.tap(20, 255);
		assertEquals(6, phase());
		Game.tap(180, 240);
		Game.tap(180, 240);
		assertEquals(2, units()[0][45]);
		assertEquals(41, ((short[][]) Game.get("itemData"))[0][2]);
		Game.tap(20, 272);
		assertEquals(6, phase());
		Game.tap(20, 240);
		assertEquals(10, units()[0][88]);
		assertEquals(1, phase());
	}

	/** Jobs 34, 40: attack by keys moves the mark over the grid; touch attacks at once; enemies hit back. */
	@Test(timeout = 180000)
	public void e_attackByKeysAndTouch() {
		int[][] u = units();
		int hp = u[3][3];
		// a blow can miss by chance: the attack by keys is tried again, a few turns at most
		for (int n = 0; n < 5 && u[3][3] == hp; n++) {
			int unit = menu();
			Game.key(Canvas.FIRE);
			assertEquals(5, phase());
			assertEquals(1, u[4][44]);
			Game.key(Canvas.UP);
			assertEquals(0, u[4][44]);
			assertEquals(1, u[3][44]);
			Game.key(Canvas.FIRE);
			assertEquals(0, u[unit][90]);
			assertEquals(3, u[unit][92]);
			Game.waitFor(() -> u[unit][90] < 0);
		}
		assertTrue(u[3][3] < hp);
		int other = menu();
		Game.tap(20, 240);
		assertEquals(10, phase());
		assertEquals(0, u[other][90]);
		// the enemies hit back within a few turns (the potions of c left the party unhurt)
		for (int n = 0; n < 12 && u[0][3] + u[1][3] == u[0][5] + u[1][5]; n++) {
			menu();
			commandByKeys(3);
		}
		assertTrue(u[0][3] + u[1][3] < u[0][5] + u[1][5]);
	}

	/**
	 * Jobs 46 (key 1), 41, 42: every enemy at 1 HP, the win, the spoils and growth, back to the
	 * script and its field music.
	 */
	@Test(timeout = 180000)
	public void f_debugKeyOneWinSpoilsAndLevelUp() {
		int gold = Game.i("gold");
		short[][] members = (short[][]) Game.get("playerStats");
		int[] levels = { members[0][2], members[1][2] };
		menu();
		Game.key('1');
		for (int p = 3; p < 7; p++) {
			assertTrue(units()[p][1] < 0 || units()[p][3] <= 1);
		}
		while (phase() < 11) {
			if (phase() == 4) {
				Game.key(Canvas.FIRE);
				Game.key(Canvas.FIRE);
			}
			Game.frames(1);
		}
		Game.waitFor(() -> phase() == 11);
		assertTrue(Game.get("messageBuffer").toString().startsWith("EXP+60 CP+20"));
		assertEquals(gold + 100, Game.i("gold"));
		short[][] inventory = (short[][]) Game.get("inventory");
		int potions = inventory[0][1];
		Game.tap(120, 160); // held for two frames, it passes this message only
		assertEquals(12, phase());
		Game.key(Canvas.FIRE);
		if (phase() == 12) {
			// a drop (10 % an enemy): the potion is added as it is shown
			assertTrue(inventory[0][1] > potions);
			Game.key(Canvas.FIRE);
		}
		assertEquals(14, phase());
		// the first member still standing has grown (one knocked out by chance gains nothing);
		// menuState[2] is the unit whose growth is shown
		int grown = Game.bytes("menuState")[2];
		assertTrue(units()[grown][3] > 0);
		assertTrue(units()[grown][2] > levels[grown]);
		while (Game.bytes("menuState")[0] == 5 && phase() < 17) {
			Game.tap(120, 160);
		}
		Game.waitFor(() -> Game.bytes("menuState")[0] == 4 && Game.bytes("addAnimation")[0] == 0);
		assertTrue(members[grown][2] > levels[grown]);
		assertEquals(0, ((int[]) Game.get("cooldowns"))[0]); // the field music again
	}


	private static int[][] units() {
		return (int[][]) Game.get("unitStats");
	}

	private static byte phase() {
		return Game.bytes("menuState")[1];
	}

	/** Waits for the command menu of a party member and returns the member's unit. */
	private static int menu() {
		Game.waitFor(() -> phase() == 4);
		return Game.i("activeUnit");
	}

	/** Defends by keys until it is the given unit's turn. */
	private static void turnOf(int unit) {
		while (menu() != unit) {
			commandByKeys(3);
		}
	}

	private static void commandByKeys(int command) {
		for (int k = 0; k < command; k++) {
			Game.key(Canvas.DOWN);
		}
		Game.key(Canvas.FIRE);
	}
}
