import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A framed sprite with its own position, painted at a given point.
 */
public final class Sprite extends javax.microedition.lcdui.game.Sprite {

    public Sprite(Image image, int frameWidth, int frameHeight) {
        super(image, frameWidth, frameHeight);
    }

    public void setX(int x) {
        setPosition(x, getY());
    }

    public void setY(int y) {
        setPosition(getX(), y);
    }

    //paints at (x, y) and keeps its own position
    public void paint(Graphics g, int x, int y) {
        // The sprite's own position is put back, so later paint(g) calls and collision checks
        // still use it.
        int ownX = getX(), ownY = getY();
        setPosition(x, y);
        paint(g);
        setPosition(ownX, ownY);
    }
}
