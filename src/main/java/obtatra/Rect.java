package obtatra;

/**
 * Bare edge coordinates; nothing checks that left is below right.
 */
class Rect {

    protected int left;
    protected int top;
    protected int bottom;
    protected int right;

    Rect() {
    }
}
