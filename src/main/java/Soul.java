/*
 * MIDlet entry point that builds the game canvas once, shows it and runs it on its own thread;
 * later starts only resume audio.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Soul extends MIDlet {

  private GameCanvas canvas = null;
  private Thread thread;

  public void startApp() {
    // The canvas is null only on the first start, so the canvas and its thread are created once.
    if (canvas == null) {
      canvas = new GameCanvas(this);
      Display.getDisplay(this).setCurrent(canvas);
      thread = new Thread(canvas);
      thread.start();
    } else {
      canvas.resumeAudio();
    }
  }

  public void pauseApp() {
      // A static flag shared with GameCanvas, not this instance's canvas field.
      GameCanvas.paused = true;
  }

  public void destroyApp(boolean unconditional) {
  }
}
