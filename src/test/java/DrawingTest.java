/*
 * Checks the text layer: how a GroupedTable splits into groups no larger than a text box, how
 * wrapping keeps each line within a width, and how multiline drawing spaces its lines. It also
 * covers two small Utils helpers, the parent links of GameData's skill tree, and the drawing of
 * bitmap text and number images. Drawing is checked by reading the pixels back from an Image, or
 * by a Graphics subclass that records where strings land.
 */
import static org.junit.Assert.*;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

public class DrawingTest {
    /**
     * Puts the items into a Vector in order, so it can be compared with a table's groups; ints are
     * autoboxed to Integer, as the table stores them.
     */
    private static Vector group(Object... items) {
        Vector v = new Vector();
        for (int i = 0; i < items.length; i++) v.addElement(items[i]);
        return v;
    }

    @Test
    public void aTableIsReadInGroupsOfOneRowAndABoxAtMost() throws Exception {
        TestGame.start();
        // Index 2 of the box bounds is used as the number of lines one box holds.
        int box = Utils.computeBoxBounds(MapScreen.textBoxX, MapScreen.textBoxY, MapScreen.textBoxWidth, MapScreen.textBoxHeight)[2];
        GroupedTable table = new GroupedTable();
        // Adds box + 1 rows with the same pair, one more than a box holds, so the last row has to
        // spill into a second group.
        for (int i = 0; i <= box; i++) table.addEntry(0, 1, "行" + i);
        table.addEntry(2, 0, "下一组");
        table.build();
        GameState.tables.addElement(table);
        // The table is read back by its index in GameState.tables, so it must be built and added
        // first.
        GroupedTable read = GroupedTable.getTable(GameState.tables.size() - 1);
        Vector first = read.nextGroup();
        // A group is its shared pair followed by up to box texts, so 2 + box elements; with box 3
        // that is 5.
        assertEquals(2 + box, first.size());
        assertEquals(group(0, 1, "行0"), new Vector(first.subList(0, 3)));
        // The overflowing text starts a new group under the same pair, and a different pair starts
        // its own group.
        assertEquals(group(0, 1, "行" + box), read.nextGroup());
        assertEquals(group(2, 0, "下一组"), read.nextGroup());
        // nextGroup returns null once every group has been read.
        assertNull(read.nextGroup());
    }

    @Test
    public void wrappingKeepsEachLineWithinTheWidth() throws Exception {
        TestGame.start();
        String text = "赤壁一役，孙刘联军大获全胜，曹军最终大败而归。";
        // Wrapping at half the box width makes sure the text breaks into several lines.
        String[] lines = Utils.wrapText(text, MapScreen.textBoxWidth / 2);
        assertTrue(lines.length > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(Drawable.font.stringWidth(lines[i]) < MapScreen.textBoxWidth / 2);
            joined.append(lines[i]);
        }
        // The lines joined again equal the input, so wrapping neither drops nor adds characters.
        assertEquals(text, joined.toString());
    }

    @Test
    public void wrappedLinesStandOneSpacingApart() throws Exception {
        TestGame.start();
        final Vector ys = new Vector();
        // This Graphics subclass keeps only the y of each drawString, in call order.
        Graphics g = new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                ys.addElement(Integer.valueOf(y));
            }
        };
        int width = MapScreen.textBoxWidth, height = 3 * Drawable.lineHeight;
        MapScreen.drawMultilineText(GameData.quizQuestions[0], 0, 0, width, height, g);
        int[] layout = Utils.computeBoxBounds(0, 0, width, height);
        // Every wrapped line is drawn, even though the height is only three line heights.
        assertEquals(Utils.wrapText(GameData.quizQuestions[0], width).length, ys.size());
        for (int i = 0; i < ys.size(); i++) {
            // Line i lands at layout[1] + i * (layout[3] + LINE_SPACING); with layout[1] 4,
            // layout[3] 12 and spacing 2 the lines fall at 4, 18 and 32.
            assertEquals(layout[1] + i * (layout[3] + Drawable.LINE_SPACING), ((Integer) ys.elementAt(i)).intValue());
        }
    }

    @Test
    public void vectorAndSumHelpersUseTheirArguments() {
        assertEquals("b", Utils.getStringAt(group("a", "b"), 1));
        // computeSquareSum(0, 0, 3, 4) is the squared distance 3² + 4² = 25.
        assertEquals(9 + 16, Utils.computeSquareSum(0, 0, 3, 4));
    }

    @Test
    public void theSkillTreeStandsAsGameDataBuildsIt() {
        assertSame(GameData.leafNodeFive, GameData.childNodeSeven.parent);
        assertSame(GameData.rootNode, GameData.tier1Node.parent);
        assertNull(GameData.detachedNode.parent);
    }

    @Test
    public void bitmapTextAndNumbersAreDrawn() throws Exception {
        TestGame.start();
        Image image = Image.createImage(24, 12);
        Graphics g = image.getGraphics();
        g.setColor(0);
        new MapScreen().drawBitmapText("10", 24, 0, 0, g);
        //row 1 of "1" is 0x18: pixels 3 and 4; row 1 of "0" is 0x3C: pixels 2 to 5
        assertArrayEquals(new int[] {0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0}, dark(image, 1, 20));

        Image digits = Image.createImage(40, 4);
        Graphics d = digits.getGraphics();
        // Ten cells 4 pixels wide, where cell i has red i * 0x10, so the red value of a pixel
        // tells which digit cell was copied there.
        for (int i = 0; i < 10; i++) {
            d.setColor(i * 0x10, 0, 0);
            d.fillRect(i * 4, 0, 4, 4);
        }
        Image target = Image.createImage(12, 4);
        MapScreen.drawNumber(digits, 4, 8, 0, 72, target.getGraphics());
        int[] rgb = new int[12];
        target.getRGB(rgb, 0, 12, 0, 0, 12, 1);
        // Drawing 72 puts the 2 cell at x 8 and the 7 cell at x 4, so the digits go right to left
        // from x 8; pixel 0 stays white because only two digits are drawn.
        assertEquals(0x20, (rgb[8] >> 16) & 0xff);
        assertEquals(0x70, (rgb[4] >> 16) & 0xff);
        assertEquals(0xffffff, rgb[0] & 0xffffff);
    }

    //1 where row y's pixel is dark, for the first n pixels
    private static int[] dark(Image image, int y, int n) {
        int[] rgb = new int[n];
        image.getRGB(rgb, 0, n, 0, y, n, 1);
        int[] bits = new int[n];
        // A pixel counts as not dark only when it is exactly white, the colour a new mutable image
        // starts with.
        for (int i = 0; i < n; i++) bits[i] = (rgb[i] & 0xffffff) == 0xffffff ? 0 : 1;
        return bits;
    }
}
