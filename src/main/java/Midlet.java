/*
 * Entry point: startApp creates the GameCanvas once, reuses it when the app resumes, and shows it
 * each time.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    private GameCanvas gameCanvas;

    protected void startApp() {
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    protected void destroyApp(boolean unconditional) {
    }

    protected void pauseApp() {
    }
}
