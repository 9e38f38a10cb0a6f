package obtatra;

/**
 * A box by its top-left corner (left, top) and its size; nothing checks that the size is positive.
 */
class Rect {

    protected int left;
    protected int top;
    protected int height;
    protected int width;

    Rect() {
    }
}
