import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Static game state, and the loading of images and of the game's
 * data files.
 */
public final class GameState {
    static StatAccess[] units = new StatAccess[0];
    static StatAccess[] party = new StatAccess[0];
    static Vector records = new Vector();
    static Vector tables = new Vector();
    static Vector scripts = new Vector();
    //Sprite, tag pairs
    static Vector effectSprites = new Vector();
    static Vector selectionSprites = new Vector();
    static Vector activeSprites = new Vector();

    //fills each slot i of the array with the image dir + i
    public static void loadImages(String dir, Image[] images) {
        for (int i = 0; i < images.length; i++) {
            images[i] = loadImageFile(dir + i);
        }
    }

    public static Image loadImageFile(String path) {
        try {
            return Image.createImage(path + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    public static Image loadNamedImage(String name) {
        return loadImageFile("/image/" + name);
    }

    // Reads a data file: records parted by blank lines, one "name=value" a line.
    // Each record is a Vector of name, value pairs; a value of digits is an Integer.
    // Answers null where the file is missing.
    static Vector loadRecords(String path) {
        InputStream in = GameState.class.getResourceAsStream(path);
        if (in == null) return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String text;
        try {
            int b;
            while ((b = in.read()) != -1) bytes.write(b);
            in.close();
            text = new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
        Vector result = new Vector();
        Vector record = new Vector();
        String[] lines = split(text, '\n');
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            int eq = Utils.indexOfChar(line, '=', true);
            if (eq == -1) {
                if (record.size() > 0) result.addElement(record);
                record = new Vector();
                continue;
            }
            String value = line.substring(eq + 1);
            record.addElement(line.substring(0, eq));
            record.addElement(value.length() > 0 && Utils.isDigits(value) ? (Object) Utils.parseBoxedInt(value) : value);
        }
        if (record.size() > 0) result.addElement(record);
        return result;
    }

    static String[] split(String text, char separator) {
        Vector parts = new Vector();
        int ix;
        while ((ix = Utils.indexOfChar(text, separator, true)) != -1) {
            parts.addElement(text.substring(0, ix));
            text = text.substring(ix + 1);
        }
        parts.addElement(text);
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
