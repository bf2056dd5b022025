/*
 * Holds a pair of int bounds, low and high, as public fields.
 */
package app.range;

public class Span {

    public int low;
    public int high;
}
