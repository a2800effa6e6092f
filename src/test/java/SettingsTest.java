import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Job 6: the title settings, saved to record 2 on leaving and read back on the next start (whose
 * splash answer, on, sets the volume byte again).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

	private static void assertSettings(int volume, int vibration, int speed) {
		assertArrayEquals(new byte[] {(byte) volume, (byte) vibration, (byte) speed, 0}, Game.bytes("settings"));
		int[] counts = (int[]) Game.get("counts");
		byte[] textSpeed = Game.grid("equipBytes")[speed];
		assertEquals(textSpeed[0], counts[0]);
		assertEquals(textSpeed[1], counts[1]);
	}

	/** By keys: UP/DOWN pick the row, LEFT/RIGHT the value; left soft writes record 2; a new start reads it. */
	@Test
	public void a_byKeys() {
		Game.startKeepingStore();
		Game.toTitle();
		Game.key(Canvas.DOWN);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.FIRE);
		Game.key(Canvas.RIGHT);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.RIGHT);
		Game.key(Canvas.DOWN);
		Game.key(Canvas.RIGHT);
		Game.key(Canvas.RIGHT);
		assertSettings(4, 1, 3);
		assertArrayEquals(new byte[] {3, 0, 1, 0}, Game.record(2));
		Game.key(Game.LEFT_SOFT);
		assertArrayEquals(new byte[] {4, 1, 3, 0}, Game.record(2));
		Game.restart();
		Game.toTitle();
		assertSettings(3, 1, 3);
	}

	/** By touch (continues from a on the next start): the row, the rows' labels and arrows, then the corner saves. */
	@Test
	public void b_byTouch() {
		Game.tap(100, 184);
		Game.tap(50, 224);
		Game.tap(125, 222);
		Game.tap(50, 177);
		Game.tap(125, 176);
		Game.tap(50, 130);
		Game.tap(100, 127);
		Game.tap(200, 127);
		Game.tap(200, 127);
		assertSettings(4, 0, 2);
		Game.tap(10, 310);
		assertArrayEquals(new byte[] {4, 0, 2, 0}, Game.record(2));
	}
}
