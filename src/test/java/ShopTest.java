import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 17, the shop (update() case 11, indexList[0] = the step), by keys only: the code has no
 * touch for it. The goods shopkeeper is NPC slot 2 at (72,32); its script (bank-2 entry 4) stocks
 * item 0 (potion) and item 19 (weapon), both at price 10. The equipment shopkeeper is NPC slot 13
 * at (120,160) (entry 16, steps 8 and up): weapons 19 and 28 and armour 64 at 10, armour 65 at
 * 5000. The methods run in order, each where the previous one left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

	/** New game, walk to (72,48) below the shopkeeper, face up and talk: the shop opens at step 0. */
	@Test
	public void a_buysAWeaponAndPotionsUpToTheStackLimit() {
		Game.newGame();
		Game.walk(Canvas.UP, 3, 48);
		Game.walk(Canvas.LEFT, 2, 72);
		Game.key(Canvas.UP);
		openShop(0);
		int gold = Game.i("gold");
		Game.key(Canvas.FIRE); // row 0: buy, the stock list
		assertEquals(1, step());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE); // the weapon, then the quantity
		assertEquals(2, step());
		Game.key(Canvas.RIGHT);
		Game.key(Canvas.RIGHT);
		Game.key(Canvas.FIRE);
		assertEquals(gold - 3 * 10, Game.i("gold"));
		assertEquals(3, count(19));
		assertEquals(1, step());
		// 3 potions are owned, so the 99-item limit allows 96 of them.
		Game.key(Canvas.UP);
		Game.key(Canvas.FIRE);
		Game.hold(Canvas.RIGHT, 120);
		assertEquals(96, Game.grid("counters2")[4][0]);
		Game.key(Canvas.FIRE);
		assertEquals(gold - 30 - 960, Game.i("gold"));
		assertEquals(99, count(0));
		// The full stack is shown dim and cannot be bought again.
		assertEquals(0, ((short[][]) Game.get("itemData"))[0][1]);
		Game.key(Canvas.FIRE);
		assertEquals(1, step());
		assertEquals(99, count(0));
	}

	/** From the stock list: back to the top, sell all three weapons for half the price each. */
	@Test
	public void b_sellsForHalfThePriceAndRemovesTheSoldItem() {
		Game.key(Game.LEFT_SOFT);
		assertEquals(0, step());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE); // row 1: sell, the categories
		assertEquals(4, step());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE); // equipment: 19, 28, 64
		assertEquals(19, ((short[][]) Game.get("itemData"))[0][2]);
		int gold = Game.i("gold");
		Game.key(Canvas.FIRE);
		for (int i = 0; i < 3; i++) {
			Game.key(Canvas.RIGHT); // up to the 3 owned
		}
		assertEquals(3, Game.grid("counters2")[4][0]);
		Game.key(Canvas.FIRE);
		assertEquals(gold + 3 * 5, Game.i("gold"));
		assertEquals(0, count(19));
		assertEquals(5, step());
	}

	/**
	 * From the sell list: left soft back to the top, then out to the equipment shop. It buys armour
	 * 64, shows armour 65 dim (5000 is more than the gold) and will not sell it, and buys back
	 * armour 64 at half the price.
	 */
	@Test
	public void c_equipmentShopAndAnEntryTheGoldDoesNotCover() {
		Game.key(Game.LEFT_SOFT);
		Game.key(Game.LEFT_SOFT);
		assertEquals(0, step());
		Game.key(Game.LEFT_SOFT);
		assertEquals(0, Game.bytes("addAnimation")[0]);
		Game.walk(Canvas.RIGHT, 2, 96);
		Game.walk(Canvas.DOWN, 3, 176);
		Game.walk(Canvas.RIGHT, 2, 120);
		Game.key(Canvas.UP);
		openShop(8);
		int gold = Game.i("gold");
		Game.key(Canvas.FIRE); // buy: 19, 28, 64, 65
		assertEquals(9, step());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE); // armour 64, one
		assertEquals(10, step());
		Game.key(Canvas.FIRE);
		assertEquals(9, step());
		assertEquals(gold - 10, Game.i("gold"));
		assertEquals(2, count(64));
		Game.key(Canvas.DOWN);
		assertEquals(0, ((short[][]) Game.get("itemData"))[3][1]);
		Game.key(Canvas.FIRE);
		assertEquals(9, step());
		assertEquals(0, count(65));
		Game.key(Game.LEFT_SOFT);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE); // sell: the categories
		assertEquals(12, step());
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE); // equipment: 28, 64
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		assertEquals(14, step());
		Game.key(Canvas.FIRE);
		assertEquals(13, step());
		assertEquals(gold - 10 + 5, Game.i("gold"));
		assertEquals(1, count(64));
		Game.key(Game.LEFT_SOFT);
		Game.key(Game.LEFT_SOFT);
	}

	/** From the equipment shop's top, out and in again: a sale caps the gold at 9,999,999. */
	@Test
	public void d_aSaleCapsTheGold() {
		Game.key(Game.LEFT_SOFT);
		assertEquals(0, Game.bytes("addAnimation")[0]);
		// Set, as no game path comes near the cap.
		Game.set("gold", 9999998);
		openShop(8);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		Game.key(Canvas.FIRE); // consumables: the potions first
		Game.key(Canvas.FIRE);
		Game.key(Canvas.FIRE);
		assertEquals(9999999, Game.i("gold"));
		assertEquals(98, count(0));
	}

	private static void openShop(int top) {
		Game.key(Canvas.FIRE);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 11);
		assertEquals(top, step());
	}

	private static int step() {
		return ((int[]) Game.get("indexList"))[0];
	}

	private static int count(int id) {
		for (short[] row : (short[][]) Game.get("inventory")) {
			if (row[0] < 0) {
				break; // the list ends at the first negative id
			}
			if (row[0] == id) {
				return row[1];
			}
		}
		return 0;
	}

}
