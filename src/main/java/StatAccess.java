import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * A unit (hero, NPC or monster): its stats as name, value pairs,
 * its "map" and "fight" sprites and its battle talk; the statics hold
 * the encounter keys, the area's monsters and the markers.
 */
public final class StatAccess {
    int posX, posY;
    int tileX = -1, tileY = -1;
    boolean animated;
    boolean inFight;
    //rows of [text, segment, emotion]
    String[][] talkLines;

    private Vector stats;
    /**
     * The raw record is kept for resetStats. All writes go to the copy in stats.
     */
    private final Vector initialStats;
    private Sprite mapSprite, fightSprite;
    private MonsterGroup[] groups;

    static Sprite statusMarker;
    static Sprite talkMarker;
    static String[] encounterKeys = new String[0];
    //the area's monsters
    static String[] monsterNames = new String[0];
    //the enemies of the battle being fought, null outside one
    static String[] fightNames;

    // A unit from its data record; "x", "y" place it on the map, "talk" rows
    // are its battle talk, "groups" the sizes of its monster groups and
    // "map", "fight" name its sprites' images.
    StatAccess(Vector record) {
        initialStats = record;
        stats = copy(record);
        Vector talk = new Vector();
        for (int i = 0; i < record.size(); i += 2) {
            String key = (String) record.elementAt(i);
            String value = record.elementAt(i + 1).toString();
            if (key.equals("x")) tileX = Integer.parseInt(value);
            if (key.equals("y")) tileY = Integer.parseInt(value);
            if (key.equals("talk")) talk.addElement(GameState.split(value, ','));
            // Map frames are one tile wide, so the tile size must be set before any unit is built.
            if (key.equals("map")) mapSprite = loadSprite(value, EffectPlayer.tileWidth);
            if (key.equals("fight")) fightSprite = loadSprite(value, 0);
            if (key.equals("groups")) {
                String[] sizes = GameState.split(value, ',');
                groups = new MonsterGroup[sizes.length];
                for (int g = 0; g < sizes.length; g++) groups[g] = new MonsterGroup(Integer.parseInt(sizes[g]));
            }
        }
        if (talk.size() > 0) {
            talkLines = new String[talk.size()][];
            talk.copyInto(talkLines);
        }
        // An unplaced unit gets tileX -1, so with 16-pixel tiles its posX is -16.
        posX = tileX * EffectPlayer.tileWidth;
        posY = tileY * EffectPlayer.tileHeight;
        // A map sprite with more than one frame counts as animated.
        animated = mapSprite != null && mapSprite.getRawFrameCount() > 1;
    }

    //frames as tall as the image, frameWidth wide (0: square)
    private static Sprite loadSprite(String name, int frameWidth) {
        Image image = GameState.loadNamedImage(name);
        return new Sprite(image, frameWidth == 0 ? image.getHeight() : frameWidth, image.getHeight());
    }

    private static Vector copy(Vector v) {
        Vector result = new Vector(v.size());
        Utils.appendAll(result, v);
        return result;
    }

    private int find(String name) {
        // Names sit at even positions, each followed by its value.
        for (int i = 0; i < stats.size(); i += 2) {
            if (name.equals(stats.elementAt(i))) return i;
        }
        return -1;
    }

    private static void set(StatAccess unit, String name, Object value) {
        int ix = unit.find(name);
        // A missing name is appended as a new pair.
        if (ix == -1) {
            unit.stats.addElement(name);
            unit.stats.addElement(value);
        } else {
            unit.stats.setElementAt(value, ix + 1);
        }
    }

    //-1 where the unit has no such number
    public static int getIntStat(StatAccess unit, String name) {
        int ix = unit.find(name);
        // A missing stat and a non-number both read as -1, the same as a stored -1.
        if (ix == -1 || !(unit.stats.elementAt(ix + 1) instanceof Integer)) return -1;
        return Utils.unboxInt((Integer) unit.stats.elementAt(ix + 1));
    }

    public static void setIntStat(StatAccess unit, String name, int value) {
        set(unit, name, Utils.boxInt(value));
    }

    public static String getStringStat(StatAccess unit, String name) {
        int ix = unit.find(name);
        if (ix == -1 || !(unit.stats.elementAt(ix + 1) instanceof String)) return null;
        return (String) unit.stats.elementAt(ix + 1);
    }

    public static void setStringStat(StatAccess unit, String name, String value) {
        set(unit, name, value);
    }

    public static StatAccess findUnit(String id) {
        for (int i = 0; i < GameState.units.length; i++) {
            // The first unit with that id wins. Units without a string "id" are passed over.
            if (id.equals(getStringStat(GameState.units[i], "id"))) return GameState.units[i];
        }
        return null;
    }

    public static Sprite getSprite(StatAccess unit, String key) {
        // Any key other than "map" answers the fight sprite.
        return key.equals("map") ? unit.mapSprite : unit.fightSprite;
    }

    public static MonsterGroup[] getMonsterGroups(StatAccess unit) {
        return unit.groups;
    }

    public static String[] getLeftNames() {
        String[] names = new String[GameState.party.length];
        for (int i = 0; i < names.length; i++) names[i] = getStringStat(GameState.party[i], "id");
        return names;
    }

    //the battle's enemies while one is fought, else the area's monsters
    public static String[] getRightNames() {
        return fightNames != null ? fightNames : monsterNames;
    }

    //puts the units' sprites at the units' places
    public static void prepareSprites(int[] indices, String key) {
        for (int i = 0; i < indices.length; i++) {
            StatAccess unit = GameState.units[indices[i]];
            Sprite sprite = getSprite(unit, key);
            // Units without that sprite are skipped.
            if (sprite != null) sprite.setPosition(unit.posX, unit.posY);
        }
    }

    //the first talk line of segment n, -1 where there is none
    public static int findSegmentStart(StatAccess unit, int n) {
        for (int i = 0; unit.talkLines != null && i < unit.talkLines.length; i++) {
            // Column 1 must be a number. The first line of segment n in talk order is returned.
            if (Integer.parseInt(unit.talkLines[i][1]) == n) return i;
        }
        return -1;
    }

    //levels the hero and adds it to the party
    public static void loadHero(String id) {
        StatAccess hero = findUnit(id);
        // The id must name a loaded unit. The hero is appended, so the first one loaded is
        // party[0], the one who walks.
        BattleRegistry.handler.applyLevel(hero, getIntStat(hero, "lv"), false);
        StatAccess[] party = new StatAccess[GameState.party.length + 1];
        System.arraycopy(GameState.party, 0, party, 0, GameState.party.length);
        party[GameState.party.length] = hero;
        GameState.party = party;
    }

    //the talk marker: a sprite of square frames
    public static void loadTalkMarker(String name) {
        talkMarker = loadSprite(name, 0);
    }

    //the status marker: a frame for each script state
    public static void loadStatusMarker(String name) {
        statusMarker = loadSprite(name, 0);
    }

    //every unit's stats as loaded, and an empty party
    public static void resetStats() {
        for (int i = 0; i < GameState.units.length; i++) {
            // Each unit gets a fresh copy, so the loaded record itself is never changed.
            GameState.units[i].stats = copy(GameState.units[i].initialStats);
        }
        GameState.party = new StatAccess[0];
    }
}
