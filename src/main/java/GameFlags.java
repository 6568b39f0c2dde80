import java.util.Vector;

/**
 * Static switches of the map screen.
 */
public final class GameFlags {
    public static boolean noEncounters = false;
    public static boolean selectionVisible = false;
    public static int selectionIndex = 0;
    public static int selectionDelay = 3;
    //unit index, talk marker (-1 none), then the lines to write
    public static Vector hoverInfo;
    public static boolean messageVisible = false;
    public static Vector messages = new Vector();
    public static int messageIndex = 0;
}
