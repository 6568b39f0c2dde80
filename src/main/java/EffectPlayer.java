import javax.microedition.lcdui.Image;

/**
 * The loaded map (layer 0 ground, 1 objects, 2 = 1 where objects cover
 * units; ids over 1000 are animated tiles, whose two frames are
 * animatedTiles[i][1..2] for the id animatedTiles[i][3]), the area's
 * banner and the tagged effect sprites of GameState.effectSprites.
 */
public final class EffectPlayer {
    static int mapRows, mapCols;
    static int tileWidth, tileHeight;
    //[layer][col][row]
    static int[][][] layers;
    static Image[] tileImages;
    static int[][] animatedTiles = new int[0][4];
    static String bannerText;
    //the tag whose sprites are shown as they animate
    static String activeTag;

    public static void play(Sprite sprite) {
        sprite.setVisible(true);
    }

    public static void play(String tag) {
        activeTag = tag;
    }

    //shows the tag's sprites at the given frame
    public static void play(String tag, int frame) {
        for (int i = 0; i < GameState.effectSprites.size(); i += 2) {
            if (!tag.equals(GameState.effectSprites.elementAt(i + 1))) continue;
            Sprite sprite = (Sprite) GameState.effectSprites.elementAt(i);
            sprite.setFrame(frame);
            play(sprite);
        }
    }

    public static void stopAll() {
        activeTag = null;
        for (int i = 0; i < GameState.effectSprites.size(); i += 2) {
            ((Sprite) GameState.effectSprites.elementAt(i)).setVisible(false);
        }
    }
}
