import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	/** Build: Soul starts in MicroEmulator, its GameCanvas is the current screen and its loop runs. */
	@Test
	public void gameCanvasBecomesCurrentWithItsLoopRunning() {
		Game.start();
		assertTrue(Game.canvas.isShown());
		Game.frames(5);
	}
}
