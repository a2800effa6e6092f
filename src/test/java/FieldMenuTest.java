import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 20 to 27, the field menu, from a new game. One game for the class: each step starts where
 * the previous one left it, on the field with the menu closed.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldMenuTest {

	private static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
			FIRE = Canvas.FIRE, BACK = Game.LEFT_SOFT;

	@BeforeClass
	public static void newGame() {
		Game.newGame();
	}

	/** Job 20: open by key, the 10 entries wrap, each opens its screen and comes back; close. */
	@Test
	public void a_openMoveAndCloseTheMenu() {
		Game.key(BACK);
		assertEquals(1, Game.bytes("menuState")[1]);
		assertEquals("\u8fd4\u56de", Game.get("message"));
		assertEquals("\u6807\u9898", Game.get("hintText"));
		int[] screens = { 1, 4, 7, 10, 13, 15, 19 };
		for (int e = 0; e < screens.length; e++) {
			assertEquals(e, cursor(1));
			Game.key(FIRE);
			assertEquals(screens[e], state());
			assertNull(Game.get("hintText"));
			Game.key(BACK);
			assertEquals(0, state());
			assertEquals("\u6807\u9898", Game.get("hintText"));
			Game.key(DOWN);
		}
		Game.key(DOWN);
		Game.key(DOWN);
		assertEquals(9, cursor(1));
		Game.key(DOWN);
		assertEquals(0, cursor(1));
		Game.key(UP);
		assertEquals(9, cursor(1));
		Game.key(BACK);
		assertEquals(0, Game.bytes("menuState")[1]);
		assertEquals("\u9009\u9879", Game.get("message"));
		assertEquals("\u56fa\u5b9a", Game.get("hintText"));
		// by touch: the menu button, the entries, the corner
		Game.tap(10, 310);
		assertEquals(1, Game.bytes("menuState")[1]);
		assertEquals("\u6807\u9898", Game.get("hintText"));
		int[] rows = { 60, 85, 105, 130, 155, 175, 200 };
		for (int e = 0; e < rows.length; e++) {
			Game.tap(30, rows[e]);
			assertEquals(screens[e], state());
			Game.tap(10, 310);
			assertEquals(0, state());
			assertEquals(1, Game.bytes("menuState")[1]);
		}
		Game.tap(10, 310);
		assertEquals(0, Game.bytes("menuState")[1]);
		assertEquals("\u56fa\u5b9a", Game.get("hintText"));
	}

	/**
	 * Job 21: a potion on member 0 (HP 50/100), a cure on member 1, whose stack runs out; by touch
	 * the other categories.
	 */
	@Test
	public void b_useAndBrowseItems() {
		Game.key(BACK);
		Game.key(FIRE); // items
		Game.key(FIRE); // consumables: potion, revive, MP item, cure
		assertEquals(2, state());
		assertEquals(4, Game.grid("counters2")[3][2]);
		Game.key(FIRE); // potion
		assertEquals(3, state());
		Game.key(FIRE); // on member 0
		assertEquals(100, stats()[0][3]);
		assertEquals(2, count(0));
		Game.key(FIRE); // full HP: nothing is used
		assertEquals(2, count(0));
		Game.key(BACK);
		assertEquals(2, state());
		// A cure (item 8) clears status bit 2 (poison); no job of the field sets it, so it is set here.
		stats()[1][43] |= 2;
		Game.key(DOWN);
		Game.key(DOWN);
		Game.key(DOWN);
		Game.key(FIRE);
		Game.key(DOWN); // member 1
		Game.key(FIRE);
		assertEquals(0, stats()[1][43] & 2);
		assertEquals(0, count(8));
		assertEquals(2, state());
		assertEquals(3, Game.grid("counters2")[3][2]);
		Game.key(BACK);
		Game.key(BACK);
		Game.key(BACK);
		assertEquals(0, Game.bytes("menuState")[1]);
		// by touch: equipment and souls
		Game.tap(10, 310);
		Game.tap(30, 60);
		assertEquals(1, state());
		Game.tap(40, 50);
		assertEquals(2, state());
		assertEquals(2, Game.grid("counters2")[3][2]);
		assertEquals(28, ((short[][]) Game.get("itemData"))[0][2]);
		Game.tap(100, 60);
		assertEquals(1, cursor(3));
		Game.tap(10, 310);
		assertEquals(1, state());
		Game.tap(40, 95);
		assertEquals(87, ((short[][]) Game.get("itemData"))[0][2]);
		Game.tap(10, 310);
		Game.tap(10, 310);
		Game.tap(10, 310);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/**
	 * Job 23: job 0 (member 0) may not wield the type-1 weapon 28, job 1 (member 1) may; armour
	 * and unequipping by touch. Attack is stat 7, defence stat 8.
	 */
	@Test
	public void c_equipWeaponAndArmour() {
		Game.key(BACK);
		Game.key(DOWN);
		Game.key(DOWN);
		Game.key(FIRE); // equipment
		Game.key(FIRE); // member 0
		assertEquals(8, state());
		Game.key(FIRE); // weapon slot
		assertEquals(9, state());
		assertEquals(0, Game.grid("counters2")[4][2]);
		Game.key(FIRE);
		assertEquals(-1, info()[0][2]);
		Game.key(BACK);
		assertEquals(8, state());
		Game.key(RIGHT); // member 1
		Game.key(FIRE);
		assertEquals(1, Game.grid("counters2")[4][2]);
		Game.key(FIRE);
		assertEquals(8, state());
		assertEquals(28, info()[1][2]);
		assertEquals(28, stats()[1][7]);
		// by touch: armour on, weapon off
		Game.tap(60, 200);
		assertEquals(9, state());
		Game.tap(50, 95);
		assertEquals(8, state());
		assertEquals(64, info()[1][3]);
		assertEquals(10, stats()[1][8]);
		Game.tap(60, 140);
		Game.tap(50, 95);
		assertEquals(-1, info()[1][2]);
		assertEquals(20, stats()[1][7]);
		Game.tap(15, 20);
		assertEquals(0, cursor(2));
		Game.tap(10, 310);
		assertEquals(7, state());
		Game.tap(10, 310);
		Game.tap(10, 310);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/**
	 * Job 26: soul 87 (HPmax +10) into member 0's first slot; by touch, member 1 (job 1, wearing
	 * the soul 87 it demands) leaves the souls unchanged, then takes the soul off, and on leaving
	 * the job falls back to 0.
	 */
	@Test
	public void d_souls() {
		Game.key(BACK);
		for (int k = 0; k < 5; k++) {
			Game.key(DOWN);
		}
		Game.key(FIRE); // souls
		Game.key(FIRE); // member 0
		assertEquals(16, state());
		Game.key(FIRE); // soul slot 1
		assertEquals(17, state());
		assertEquals(1, Game.grid("counters2")[4][2]);
		Game.key(FIRE);
		assertEquals(16, state());
		assertEquals(87, info()[0][4]);
		assertEquals(110, stats()[0][5]);
		Game.key(BACK); // job 0 demands no soul
		assertEquals(15, state());
		// by touch
		Game.tap(100, 150); // member 1
		assertEquals(16, state());
		Game.tap(10, 310);
		assertEquals(15, state());
		assertEquals(1, info()[1][1]);
		Game.tap(100, 150);
		Game.tap(60, 150); // soul slot 1: row 0 takes the soul off
		assertEquals(17, state());
		Game.tap(60, 95);
		assertEquals(-1, info()[1][4]);
		Game.tap(10, 310); // the job is reset: the message waits for its own tap
		assertEquals(18, state());
		Game.tap(120, 160);
		assertEquals(20, state());
		assertEquals(0, info()[1][1]);
		assertEquals(1, Game.grid("counters2")[3][2]);
		Game.tap(10, 310);
		assertEquals(19, state());
		Game.tap(10, 310);
		Game.tap(10, 310);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/**
	 * Job 22: member 0 heals herself (skill 41, MP 2) from HP 100/110 (the soul of step d); by
	 * touch the battle-only skill 3 is picked and refused.
	 */
	@Test
	public void e_skillOutsideBattle() {
		Game.key(BACK);
		Game.key(DOWN);
		Game.key(FIRE); // skills
		Game.key(FIRE); // member 0
		assertEquals(5, state());
		assertEquals(2, Game.grid("counters2")[3][2]);
		assertEquals(41, ((short[][]) Game.get("itemData"))[0][2]);
		Game.key(FIRE);
		assertEquals(6, state());
		Game.key(FIRE); // on member 0
		assertEquals(110, stats()[0][3]);
		assertEquals(18, stats()[0][4]);
		Game.key(BACK);
		assertEquals(5, state());
		// by touch: row 1, skill 3 (battle only)
		Game.tap(50, 52);
		assertEquals(1, cursor(3));
		Game.key(FIRE);
		assertEquals(5, state());
		assertEquals(18, stats()[0][4]);
		Game.tap(10, 310);
		assertEquals(4, state());
		Game.tap(10, 310);
		Game.tap(10, 310);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/**
	 * Job 24: status and the job page, paging between members. The job list (itemData column 0)
	 * holds the jobs 1..21 that the member has; member 1 has job 1, member 0 none of them.
	 */
	@Test
	public void f_statusAndJobs() {
		Game.key(BACK);
		for (int k = 0; k < 3; k++) {
			Game.key(DOWN);
		}
		Game.key(FIRE); // status
		Game.key(FIRE); // member 0
		assertEquals(11, state());
		assertEquals(-1, ((short[][]) Game.get("itemData"))[0][0]);
		Game.key(RIGHT);
		assertEquals(1, cursor(2));
		assertEquals(1, ((short[][]) Game.get("itemData"))[0][0]);
		Game.key(FIRE);
		assertEquals(12, state());
		Game.key(FIRE);
		assertEquals(11, state());
		// by touch: the left arrow, the corner
		Game.tap(15, 20);
		assertEquals(0, cursor(2));
		assertEquals(-1, ((short[][]) Game.get("itemData"))[0][0]);
		Game.tap(10, 310);
		assertEquals(10, state());
		Game.tap(10, 310);
		Game.tap(10, 310);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/** Job 25: rows (stat 42, 0 front, 1 back); leaving needs a living member in front. */
	@Test
	public void g_formation() {
		Game.key(BACK);
		for (int k = 0; k < 4; k++) {
			Game.key(DOWN);
		}
		Game.key(FIRE); // formation
		assertEquals(13, state());
		Game.key(RIGHT);
		assertEquals(1, stats()[0][42]);
		Game.key(DOWN);
		Game.key(RIGHT);
		assertEquals(1, stats()[1][42]);
		Game.key(BACK);
		assertEquals(14, state());
		Game.key(FIRE);
		assertEquals(13, state());
		Game.key(LEFT);
		assertEquals(0, stats()[1][42]);
		Game.key(BACK);
		assertEquals(0, state());
		// by touch: both in the back (the warning waits for its own tap), then member 0 to the front
		Game.tap(30, 155);
		assertEquals(13, state());
		Game.tap(60, 165);
		assertEquals(1, stats()[1][42]);
		Game.tap(10, 310);
		assertEquals(14, state());
		Game.tap(120, 160);
		assertEquals(13, state());
		Game.tap(25, 95);
		assertEquals(0, stats()[0][42]);
		Game.tap(10, 310);
		assertEquals(0, state());
		Game.tap(10, 310);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/**
	 * Job 27: member 0 (soul 87 from step d) changes to job 1 and wields weapon 28; back to job 0
	 * by touch, and on leaving the job list the weapon job 0 cannot use is taken off.
	 */
	@Test
	public void h_jobChange() {
		Game.key(BACK);
		for (int k = 0; k < 6; k++) {
			Game.key(DOWN);
		}
		Game.key(FIRE); // job
		Game.key(FIRE); // member 0
		assertEquals(20, state());
		assertTrue(Game.inked(Game.i("activeLayer"), 122, 273, 60, 30)); // its skills, at y 270 (row 47's 123)
		assertEquals(2, Game.grid("counters2")[3][2]); // jobs 0 and 1
		Game.key(DOWN);
		Game.key(FIRE);
		assertEquals(21, state());
		Game.key(FIRE); // yes
		assertEquals(22, state()); // the success message
		assertEquals(1, info()[0][1]);
		Game.key(FIRE);
		assertEquals(20, state());
		Game.key(BACK);
		assertEquals(19, state());
		Game.key(BACK);
		for (int k = 0; k < 4; k++) {
			Game.key(UP);
		}
		Game.key(FIRE); // equipment
		Game.key(FIRE); // member 0
		Game.key(FIRE); // weapon slot
		Game.key(FIRE); // weapon 28
		assertEquals(28, info()[0][2]);
		assertEquals(28, stats()[0][7]);
		Game.key(BACK);
		Game.key(BACK);
		// by touch: job 0, yes, the success message
		Game.tap(30, 200);
		Game.tap(100, 50);
		assertEquals(20, state());
		Game.tap(50, 130);
		assertEquals(21, state());
		Game.tap(80, 120);
		assertEquals(22, state());
		Game.tap(120, 160);
		assertEquals(20, state());
		assertEquals(0, info()[0][1]);
		Game.key(BACK);
		assertEquals(23, state());
		assertEquals(-1, info()[0][2]);
		assertEquals(20, stats()[0][7]);
		Game.tap(120, 160); // handleBackTap: anywhere, to the equipment
		assertEquals(8, state());
		assertEquals("\u8fd4\u56de", Game.get("message"));
		Game.key(BACK);
		Game.key(BACK);
		Game.key(BACK);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/** Job 21: the MP item (6, MP +50) on member 0, at MP 18/20 since the heal of step e; the stack runs out. */
	@Test
	public void i_mpItem() {
		Game.key(BACK);
		Game.key(FIRE); // items
		Game.key(FIRE); // consumables: potion, revive, MP item
		Game.key(DOWN);
		Game.key(DOWN);
		assertEquals(6, ((short[][]) Game.get("itemData"))[2][2]);
		Game.key(FIRE);
		assertEquals(3, state());
		assertEquals(18, stats()[0][4]);
		Game.key(FIRE); // on member 0
		assertEquals(20, stats()[0][4]);
		assertEquals(0, count(6));
		assertEquals(2, state());
		Game.key(BACK);
		Game.key(BACK);
		Game.key(BACK);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/**
	 * Job 22: member 1 (skills 43, 44, 9 from jobs 2 and 3, MP 20) cures member 0 (skill 43, MP
	 * 3), which clears every status bit.
	 */
	@Test
	public void j_cureSkill() {
		// No job of the field sets a status (poison bit 2, bit 0x10), so they are set here.
		stats()[0][43] |= 2 | 0x10;
		openSkillsOfMember1();
		assertEquals(43, ((short[][]) Game.get("itemData"))[0][2]);
		Game.key(FIRE);
		assertEquals(6, state());
		Game.key(FIRE); // on member 0
		assertEquals(0, stats()[0][43] & (2 | 0x10));
		assertEquals(17, stats()[1][4]);
		assertEquals(6, state()); // MP for another cast
		closeSkills();
	}

	/**
	 * Job 22: member 1 revives member 0 from HP 0 (skill 44, MP 5, picked by touch); job 21: the
	 * revive item (4) does it too, to full HP.
	 */
	@Test
	public void k_reviveSkillAndItem() {
		// No step of the field knocks a member out (a battle does only by chance), so HP 0 is set here.
		stats()[0][3] = 0;
		openSkillsOfMember1();
		Game.tap(50, 52); // row 1
		assertEquals(1, cursor(3));
		assertEquals(44, ((short[][]) Game.get("itemData"))[1][2]);
		Game.key(FIRE);
		Game.key(FIRE); // on member 0
		assertEquals(100, stats()[0][3]);
		assertEquals(12, stats()[1][4]);
		closeSkills();
		stats()[0][3] = 0;
		Game.key(BACK);
		Game.key(FIRE); // items
		Game.key(FIRE); // consumables: potion, revive
		Game.key(DOWN);
		Game.key(FIRE);
		Game.key(FIRE); // on member 0
		assertEquals(110, stats()[0][3]);
		assertEquals(0, count(4));
		Game.key(BACK);
		Game.key(BACK);
		Game.key(BACK);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	/**
	 * Job 22: gold to MP (skill 9) on member 1 (MP 12/20): 22 gold buy 4 MP at 5 gold each, and
	 * the 2 left buy none, so the refreshed list shows the skill as unusable.
	 */
	@Test
	public void l_goldToMp() {
		// No game path makes the party poor (a new game has 2500 gold), so the gold is set here.
		Game.set("gold", 22);
		openSkillsOfMember1();
		Game.key(DOWN);
		Game.key(DOWN);
		assertEquals(9, ((short[][]) Game.get("itemData"))[2][2]);
		Game.key(FIRE);
		Game.key(DOWN); // member 1
		Game.key(FIRE);
		assertEquals(16, stats()[1][4]);
		assertEquals(2, Game.i("gold"));
		assertEquals(5, state());
		assertEquals(0, ((short[][]) Game.get("itemData"))[2][1]);
		Game.key(FIRE);
		assertEquals(5, state());
		assertEquals(16, stats()[1][4]);
		Game.key(BACK);
		Game.key(BACK);
		Game.key(BACK);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	// ---- the game's state

	/** From the field: the menu, skills, member 1's list (state 5). */
	private static void openSkillsOfMember1() {
		Game.key(BACK);
		Game.key(DOWN);
		Game.key(FIRE); // skills
		Game.key(DOWN);
		Game.key(FIRE); // member 1
		assertEquals(5, state());
		assertEquals(3, Game.grid("counters2")[3][2]);
	}

	/** From a skill target (state 6) back to the field. */
	private static void closeSkills() {
		Game.key(BACK);
		assertEquals(5, state());
		Game.key(BACK);
		Game.key(BACK);
		Game.key(BACK);
		assertEquals(0, Game.bytes("menuState")[1]);
	}

	private static int state() {
		return Game.bytes("menuState")[2];
	}

	private static int cursor(int list) {
		return Game.grid("counters2")[list][0];
	}

	private static short[][] stats() {
		return (short[][]) Game.get("playerStats");
	}

	private static short[][] info() {
		return (short[][]) Game.get("memberInfo");
	}

	/** The count of an item in the inventory, 0 when none is left. */
	private static int count(int id) {
		for (short[] row : (short[][]) Game.get("inventory")) {
			if (row[0] == id) {
				return row[1];
			}
		}
		return 0;
	}
}
