import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator (headless, in this JVM) and plays
 * it as a player would, with keys to the canvas: the quiz answered with
 * keys 1, 2, 3, 4, 1 and the opening's first battle fought.
 */
final class TestGame {
    static GameCanvas canvas;

    static synchronized GameCanvas start() throws Exception {
        // One game serves every test in the JVM, so a later test starts from the state earlier
        // tests left.
        if (canvas != null) return canvas;
        Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
        waitFor(30000);
        canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        int[] answers = {1, 2, 3, 4, 1};
        // Digit codes follow KEY_NUM0 one by one, so KEY_NUM0 + n is key n.
        for (int i = 0; i < answers.length; i++) canvas.keyPressed(Canvas.KEY_NUM0 + answers[i]);
        walkIntoBattle();
        while (canvas.battleActive) fire();
        return canvas;
    }

    //until loaded and no task runs
    static void waitFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!(TaskThread.getTaskState() == 2 && GameState.party.length > 0)) {
            // After the deadline the test fails instead of waiting on.
            if (System.currentTimeMillis() > end) throw new AssertionError("the game did not load");
            Thread.sleep(20);
        }
    }

    static void key(int gameAction) {
        // The key code comes from the canvas, so this works whatever key the device maps to the
        // action.
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    static void fire() throws InterruptedException {
        key(Canvas.FIRE);
        waitFor(5000);
    }

    //steps right and left, an encounter each step, until a battle starts
    static void walkIntoBattle() {
        // A certain encounter for at most four steps, then none, so later moves never start a
        // battle.
        EncounterTable.setEncounterChance(100);
        for (int i = 0; i < 4 && !canvas.battleActive; i++) key(i % 2 == 0 ? Canvas.RIGHT : Canvas.LEFT);
        EncounterTable.setEncounterChance(0);
    }

    //pages any open dialogue to its end
    static void closeDialog() throws InterruptedException {
        while (MapScreen.dialogVisible || canvas.battleActive) fire();
    }

    static StatAccess unit(String id) {
        return StatAccess.findUnit(id);
    }
}
