import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 38, 39 and 46 (key 0): random battles in the encounter zone (tile rows 30-39). The methods
 * run in order on one game; each starts where the previous one left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RandomBattleTest {

	/** Job 46 (key 0): encounters off, no battle in 60 steps; on again, the zone starts one. */
	@Test(timeout = 180000)
	public void a_keyZeroSwitchesEncountersOffAndOn() {
		Game.newGame();
		Game.key('0');
		assertFalse(walkInZone(60));
		Game.key('0');
		assertTrue(walkInZone(200));
		Game.waitFor(() -> phase() == 4);
		assertEquals(0, ((short[]) Game.get("flags2"))[0]);
		assertEquals(1, ((int[]) Game.get("cooldowns"))[0]);
	}

	/** Job 38: escape by keys (65 %: tried again at each turn), back to the field and its music. */
	@Test(timeout = 180000)
	public void b_escapeByKeys() {
		while (Game.bytes("menuState")[0] == 5) {
			if (phase() == 4) {
				for (int k = 0; k < 4; k++) {
					Game.key(Canvas.DOWN);
				}
				Game.key(Canvas.FIRE);
				assertTrue(phase() != 4 || Game.bytes("menuState")[0] == 4);
			}
			Game.frames(1);
		}
		Game.frames(2);
		assertEquals(0, ((int[]) Game.get("cooldowns"))[0]);
		assertEquals(0, Game.bytes("addAnimation")[0]);
	}

	/** Job 39 and 38 by touch: auto battle by the right soft key and by touch, then escape by touch. */
	@Test(timeout = 180000)
	public void c_autoBattleThenEscapeByTouch() {
		assertTrue(walkInZone(200));
		Game.waitFor(() -> phase() == 4);
		int unit = Game.i("activeUnit");
		int gold = Game.i("gold");
		Game.key(Game.RIGHT_SOFT);
		assertTrue((Boolean) Game.get("autoBattle"));
		assertEquals(0, ((int[][]) Game.get("unitStats"))[unit][90]);
		Game.tap(225, 312);
		assertFalse((Boolean) Game.get("autoBattle"));
		while (Game.bytes("menuState")[0] == 5) {
			if (phase() == 4) {
				Game.tap(20, 312);
			}
			Game.frames(1);
		}
		Game.frames(2);
		assertEquals(0, ((int[]) Game.get("cooldowns"))[0]);
		assertEquals(gold, Game.i("gold"));
	}

	private static byte phase() {
		return Game.bytes("menuState")[1];
	}

	/** Walks up and down inside the zone for at most n steps; true once a battle has begun. */
	private static boolean walkInZone(int n) {
		for (int step = 0; step < n; step++) {
			int target = Game.actor(0)[3] >= 288 ? 248 : 288;
			if (walk(target > Game.actor(0)[3] ? Canvas.DOWN : Canvas.UP, target)) {
				Game.waitFor(() -> Game.bytes("menuState")[0] == 5);
				return true;
			}
			step += 10;
		}
		return false;
	}

	/** Holds a key until the player reaches y or a battle's dissolve starts; true for a battle. */
	private static boolean walk(int action, int y) {
		int code = Game.canvas.getKeyCode(action);
		Game.call("keyPressed", code);
		Game.waitFor(() -> Game.actor(0)[3] == y || ((int[]) Game.get("lastSelection"))[2] >= 0);
		Game.call("keyReleased", code);
		Game.frames(3);
		return Game.actor(0)[3] != y || Game.bytes("menuState")[0] == 5;
	}
}
