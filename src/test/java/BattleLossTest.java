/*
 * Plays a new game into an NPC battle and has the party only defend until it loses, then checks
 * the defeat and that one tap returns to the title.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 43: NPC slot 4's battle (enemy row 1) is lost; a tap leads through script 1 to the title. */
public class BattleLossTest {

	@Test(timeout = 180000)
	public void lostBattleEndsInGameOverAndTheTitle() {
		Game.newGame();
		Game.walk(Canvas.UP, 3, 48);
		Game.walk(Canvas.LEFT, 2, 168);
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("menuState")[0] == 5);
		// Phase 4 is a member's command menu: three DOWNs and FIRE choose command 3, so the party
		// never attacks until phase 16.
		while (phase() != 16) {
			if (phase() == 4) {
				for (int k = 0; k < 3; k++) {
					Game.key(Canvas.DOWN);
				}
				Game.key(Canvas.FIRE);
			}
			Game.frames(1);
		}
		Game.frames(2);
		int[][] u = (int[][]) Game.get("unitStats");
		// Rows 0 and 1 are the party; column 3 is HP.
		assertTrue(u[0][3] <= 0 && u[1][3] <= 0);
		assertEquals(5, ((int[]) Game.get("cooldowns"))[0]);
		assertTrue(Game.get("messageBuffer").toString().length() > 0);
		Game.tap(120, 160);
		assertEquals(17, phase());
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 13);
		assertEquals(4, Game.bytes("menuState")[0]);
	}

	private static byte phase() {
		return Game.bytes("menuState")[1];
	}

}
