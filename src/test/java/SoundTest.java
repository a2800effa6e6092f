import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Jobs 44 (quick mute and vibration keys) and 45 (interrupt and resume), in the field of a new
 * game whose map plays its music (bgm01, looping, on channel 0). One game: b continues from a.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundTest {

	@BeforeClass
	public static void start() {
		Game.newGame();
		Game.waitFor(() -> music() != null && music().getState() == Player.STARTED);
	}

	private static Player music() {
		return ((Player[]) Game.get("players"))[0];
	}

	/** `*` mutes (the music stops) and unmutes (it starts again), `#` toggles vibration; each is written to record 2. */
	@Test
	public void a_quickKeys() {
		Player playing = music();
		Game.key('*');
		assertArrayEquals(new byte[] {0, 0, 1, 3}, Game.bytes("settings"));
		assertArrayEquals(new byte[] {0, 0, 1, 3}, Game.record(2));
		assertTrue(playing.getState() != Player.STARTED);
		Game.key('*');
		assertArrayEquals(new byte[] {3, 0, 1, 0}, Game.record(2));
		assertNotSame(playing, music());
		assertEquals(Player.STARTED, music().getState());
		Game.key('#');
		assertArrayEquals(new byte[] {3, 1, 1, 0}, Game.record(2));
		Game.key('#');
		assertArrayEquals(new byte[] {3, 0, 1, 0}, Game.record(2));
	}

	/**
	 * Another screen hides the canvas (hideNotify) for some seconds and shows it again
	 * (showNotify): the play clock leaves the hidden time out. Then the canvas is hidden and the
	 * MIDlet paused: the loop stops, as nothing paints. On resume, startApp restarts the music and
	 * the canvas shown again runs its loop.
	 */
	@Test
	public void b_interruptAndResume() throws Exception {
		int clock = Game.i("cursor");
		Display display = Display.getDisplay(Game.midlet());
		display.setCurrent(new Form(""));
		Thread.sleep(3000);
		display.setCurrent(Game.canvas);
		Game.frames(3);
		assertTrue(Game.i("cursor") - clock < 2);
		display.setCurrent(new Form(""));
		Thread.sleep(200);
		long frame = (Long) Game.get("timeA");
		MIDletBridge.getMIDletAccess(Game.midlet()).pauseApp();
		Thread.sleep(2500);
		assertEquals(frame, Game.get("timeA"));
		assertTrue((Boolean) Game.get("paused"));
		Player playing = music();
		MIDletBridge.getMIDletAccess(Game.midlet()).startApp();
		display.setCurrent(Game.canvas);
		Game.frames(3);
		assertNotSame(playing, music());
		assertEquals(Player.STARTED, music().getState());
		assertTrue(Game.i("cursor") - clock < 2);
	}
}
