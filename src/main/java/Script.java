import java.util.Vector;

/**
 * A dialogue script: rows of [text, speaker unit index, emotion (-1 none),
 * enemy fought after the row ("-" none), tag]; it belongs to the unit
 * ownerIndex, whose marker shows its state (0 new, 1 running, 2 done).
 */
public final class Script {
    String name;
    String[][] lines;
    int ownerIndex;
    int state;

    // From a data record: "name", "owner" and a "line" for each row.
    Script(Vector record) {
        Vector rows = new Vector();
        for (int i = 0; i < record.size(); i += 2) {
            String key = (String) record.elementAt(i);
            Object value = record.elementAt(i + 1);
            if (key.equals("name")) name = (String) value;
            if (key.equals("owner")) ownerIndex = Utils.unboxInt((Integer) value);
            if (key.equals("line")) {
                String[] row = GameState.split((String) value, ',');
                //rows of one tag share one string
                row[4] = row[4].intern();
                rows.addElement(row);
            }
        }
        lines = new String[rows.size()][];
        rows.copyInto(lines);
    }

    public static Script find(String name) {
        for (int i = 0; i < GameState.scripts.size(); i++) {
            Script script = (Script) GameState.scripts.elementAt(i);
            if (script.name.equals(name)) return script;
        }
        return null;
    }
}
