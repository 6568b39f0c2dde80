/**
 * The scroll of the battle background: a step and a direction,
 * advanced each frame.
 */
public final class ViewController {
    private static int step;
    private static int direction;
    static int scrollX;

    public static void setScrollOffset(int newStep, int newDirection) {
        step = newStep;
        direction = newDirection;
        scrollX = 0;
    }

    //moves the scroll one step, wrapped within the background's width
    public static int advance(int width) {
        scrollX = (scrollX + step * direction) % width;
        return scrollX;
    }
}
