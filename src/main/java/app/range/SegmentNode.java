/*
 * A node in a doubly linked chain of segments, each holding a start value, an end value and a line
 * of text. first follows the right links to one end of the chain and last follows the left links
 * to the other. toString starts at the node that last returns and walks right, printing each node
 * as a "start - end - text" line.
 */
package app.range;

public class SegmentNode {

    private long end;
    private SegmentNode left;
    private long start;
    private String text;
    private SegmentNode right;

    /**
     * Returns this node itself when it has no right neighbour.
     */
    public SegmentNode first() {
        SegmentNode r0 = this;
        while (r0.getRight() != null) {
            r0 = r0.getRight();
        }

        return r0;
    }

    public long getEnd() {
        return this.end;
    }

    /**
     * Returns this node itself when it has no left neighbour.
     */
    public SegmentNode last() {
        SegmentNode r0 = this;
        while (r0.getLeft() != null) {
            r0 = r0.getLeft();
        }

        return r0;
    }

    public SegmentNode getRight() {
        return this.right;
    }

    public SegmentNode getLeft() {
        return this.left;
    }

    public long getStart() {
        return this.start;
    }

    public String getText() {
        return this.text;
    }

    public boolean isLeaf() {
        return this.left == null && this.right == null;
    }

    public boolean hasNoLeft() {
        return this.left == null;
    }

    public boolean hasNoRight() {
        return this.right == null;
    }

    public void setEnd(long j2) {
        this.end = j2;
    }

    public void setRight(SegmentNode segmentNode) {
        this.right = segmentNode;
    }

    public void setLeft(SegmentNode segmentNode) {
        this.left = segmentNode;
    }

    public void setStart(long j2) {
        this.start = j2;
    }

    public void setText(String text) {
        // Text must not be null; only one trailing newline is dropped, so "a\n\n" is stored as
        // "a\n".
        this.text = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
    }

    @Override
    public String toString() {
        SegmentNode last = last();
        StringBuilder stringBuilder = new StringBuilder();
        // The do-while prints the leftmost node even when the chain has only one node.
        do {
            stringBuilder = stringBuilder.append(last.getStart()).append(" - ").append(last.getEnd()).append(" - ").append(last.getText()).append("\n");
            last = last.getRight();
        } while (last != null);
        return stringBuilder.toString();
    }
}
