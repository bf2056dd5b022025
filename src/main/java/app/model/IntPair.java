/*
 * Holds two ints set once in the constructor; there are no setters, so callers can only read them.
 */
package app.model;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return this.first;
    }

    public int getSecond() {
        return this.second;
    }
}
