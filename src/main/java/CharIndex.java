/**
 * The characters that Drawable.FONT_GLYPHS holds glyphs for.
 */
public final class CharIndex {
    static final String CHARS = "0123456789";

    public static int indexOf(String letter) {
        return CHARS.indexOf(letter);
    }
}
