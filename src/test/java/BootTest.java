import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 (splash, sound prompt, logo) and 2 (boot loading) on a first start and on the next one. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BootTest {

	private static void assertLoaded(boolean loaded) {
		Object[] sprites = (Object[]) Game.get("sprites");
		Object[] o0 = ((Object[][]) Game.get("dialogTexts"));
		Object[] s0 = ((Object[]) Game.get("auxBlobs"));
		for (Object o : new Object[] {sprites[1], sprites[4], sprites[6], sprites[8], o0[0], s0[2]}) {
			assertEquals(loaded, o != null);
		}
	}

	/**
	 * First start: the splash waits at frame 20 for the answer (right soft: off), the logo runs to
	 * 120 and ends at -1; then the loading label shows (battleOver) while SAVEDATA is built with its
	 * 5 records, keeping the answer, and o.0, the t-files and s.0 load, up to the title.
	 */
	@Test
	public void a_firstStartBuildsTheStore() {
		Game.startKeepingStore();
		Game.waitFor(() -> Game.i("lastSelection2") == 20);
		Game.frames(5);
		assertEquals(20, Game.i("lastSelection2"));
		assertNull(RecordStore.listRecordStores());
		Game.key(Game.RIGHT_SOFT);
		int logo = Game.i("lastSelection2");
		assertTrue(logo > 20 && logo < 120);
		assertLoaded(false);
		Game.waitFor(() -> Game.i("lastSelection2") == -1);
		assertTrue((Boolean) Game.get("battleOver"));
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 13);
		Game.frames(2);
		assertFalse((Boolean) Game.get("battleOver"));
		assertLoaded(true);
		int[] sizes = {1, 4, 4742, 4742, 4742};
		for (int id = 1; id <= 5; id++) {
			assertEquals(sizes[id - 1], Game.record(id).length);
		}
		assertArrayEquals(new byte[] {0, 0, 1, 0}, Game.record(2));
	}

	/**
	 * Next start (continues from a): the answer on, by a touch in the bottom-left corner, is
	 * written to record 2 and read back from the kept store, which is not rebuilt.
	 */
	@Test
	public void b_nextStartReadsTheStore() {
		Game.restart();
		Game.waitFor(() -> Game.i("lastSelection2") == 20);
		Game.tap(10, 300);
		Game.waitFor(() -> Game.bytes("addAnimation")[0] == 13);
		Game.frames(2);
		assertArrayEquals(new byte[] {3, 0, 1, 0}, Game.bytes("settings"));
		assertEquals(3, Game.record(2)[0]);
	}
}
