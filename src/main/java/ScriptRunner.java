import java.util.Vector;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * ScriptRunner — loads the data folders (records and scripts), runs a
 * dialogue script page by page through MapScreen, and plays the music.
 */
final class ScriptRunner {

    //the row a script resumes at after the battle that broke it off
    private int resumeLine;
    /**
     * Only one player plays at a time, and the old one is closed first.
     */
    private Player player;

    // Loads the records of dir + i + ".txt" for each i below count,
    // the first of them anew.
    public final void startScript(String dir, int count) {
        // Only this call clears records. queueScript appends.
        GameState.records.removeAllElements();
        queueScript(dir, count);
    }

    // Adds the records of the folder to GameState.records: attributes as
    // name, value pairs; each "effect=trigger,stat,value[%],target" as a
    // block of five: trigger, stat, "%" or "int", value, target.
    public final void queueScript(String dir, int count) {
        Vector records = readFolder(dir, count);
        for (int r = 0; r < records.size(); r++) {
            Vector record = (Vector) records.elementAt(r);
            SkillRecord sr = new SkillRecord();
            for (int a = 0; a < record.size(); a += 2) {
                if (!record.elementAt(a).equals("effect")) {
                    sr.attributes.addElement(record.elementAt(a));
                    sr.attributes.addElement(record.elementAt(a + 1));
                    continue;
                }
                // An effect needs at least four comma fields.
                String[] effect = GameState.split((String) record.elementAt(a + 1), ',');
                // "trigger,stat,10%,target" gives trigger, stat, "%", 10, target. A value of "5"
                // gives "int" and 5.
                boolean percent = Utils.endsWithPercent(effect[2]);
                sr.effects.addElement(effect[0]);
                sr.effects.addElement(effect[1]);
                sr.effects.addElement(percent ? "%" : "int");
                sr.effects.addElement(Utils.parseBoxedInt(percent ? effect[2].substring(0, effect[2].length() - 1) : effect[2]));
                sr.effects.addElement(effect[3]);
            }
            GameState.records.addElement(sr);
        }
    }

    //loads the folder's scripts into GameState.scripts
    public final void loadScript(String dir, int count) {
        GameState.scripts.removeAllElements();
        Vector records = readFolder(dir, count);
        for (int r = 0; r < records.size(); r++) {
            GameState.scripts.addElement(new Script((Vector) records.elementAt(r)));
        }
    }

    //the records of dir + i + ".txt" for each i below count; missing files are passed over
    private static Vector readFolder(String dir, int count) {
        Vector records = new Vector();
        for (int i = 0; i < count; i++) {
            Vector file = GameState.loadRecords(dir + i + ".txt");
            // A file that does not load adds nothing, so gaps in the numbering are allowed.
            if (file != null) Utils.appendAll(records, file);
        }
        return records;
    }

    //shows the script from its start, or where its battle broke it off
    public final void runScript(String name, boolean resume) {
        MapScreen.scriptName = name;
        // The name must belong to a loaded script. State 1 marks it showing, and stopScript sets
        // 2.
        Script script = Script.find(name);
        script.state = 1;
        showPage(script, resume ? resumeLine : 0);
    }

    private void showPage(Script script, int line) {
        // Paging past the last line stops the script.
        if (line >= script.lines.length) {
            stopScript();
            return;
        }
        MapScreen.scrollStart = line;
        // Column 1 is the speaker's unit index, column 3 the enemy or "-", and column 4 the tag.
        MapScreen.selectedUnit = Integer.parseInt(script.lines[line][1]);
        MapScreen.currentTag = script.lines[line][4];
        MapScreen.battleMode = false;
        MapScreen.dialogVisible = true;
    }

    // Pages on past the lines shown (one speaker's, of one tag, at most a
    // box's worth, up to a row that names an enemy); answers the enemy that
    // the page calls to battle, or null.
    final String nextPage() {
        Script script = Script.find(MapScreen.scriptName);
        int start = MapScreen.scrollStart;
        int box = Utils.computeBoxBounds(MapScreen.textBoxX, MapScreen.textBoxY, MapScreen.textBoxWidth, MapScreen.textBoxHeight)[2];
        int line = start + 1;
        // A page ends at a new speaker or tag, at a box's worth of lines, or after a row naming an
        // enemy. With start 4 and box 3, the page covers 4 to 6 and the next starts at 7.
        while (line < script.lines.length && line - start < box
                && script.lines[line][1].equals(script.lines[start][1])
                && script.lines[line][4] == script.lines[start][4]
                && script.lines[line - 1][3].equals("-")) {
            line++;
        }
        // The enemy comes from the last line of the page just shown.
        String enemy = script.lines[line - 1][3];
        showPage(script, line);
        if (enemy.equals("-")) return null;
        // The script resumes after the page that called the battle, and the box stays hidden
        // during the fight.
        resumeLine = line;
        MapScreen.dialogVisible = false;
        return enemy;
    }

    public final void stopScript() {
        Script script = Script.find(MapScreen.scriptName);
        if (script != null) script.state = 2;
        MapScreen.dialogVisible = false;
    }

    //plays dir + "0.mid" looping; without a sound device the game goes on silently
    public final void playMusic(String dir, String format) {
        try {
            if (player != null) player.close();
            // The file is always "0.mid" in dir, whatever format names.
            player = Manager.createPlayer(getClass().getResourceAsStream(dir + "0.mid"), "audio/" + format);
            // A loop count of -1 repeats without end.
            player.setLoopCount(-1);
            player.start();
        } catch (Exception e) {
            player = null;
        }
    }
}
