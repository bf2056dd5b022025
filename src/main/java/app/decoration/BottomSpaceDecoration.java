package app.decoration;

/**
 * Space below the bottom row of a list or grid, so the last items can scroll clear of what
 * floats over the end of the list.
 */
public class BottomSpaceDecoration extends PaddingDecoration {

    public BottomSpaceDecoration(int space) {
        super(0, space);
    }
}
