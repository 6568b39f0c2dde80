/**
 * Where MapScreen.drawHoverInfo writes its lines.
 */
public final class InfoLayout {
    static int textX;
    static int textY;
    static int lineHeight = Drawable.lineHeight;
}
