package app.range;

/**
 * Walks a chain of SegmentNodes by start and end, leaving root at the last node visited so the
 * next search starts near it.
 */
public class SegmentSearch {

    private final String name;
    private SegmentNode root;

    public SegmentSearch(String str, SegmentNode segmentNode) {
        this.name = str;
        this.root = segmentNode;
    }

    // Moves to the segment around the given position and returns the distance to the
    // next boundary, at most 20, or -1 when there is none ahead.
    public long gapAfter(long j2) {
        long start;
        if (this.root == null) {
            return -1L;
        }
        // Before the current node, steps left until it passes a node that contains or lies ahead
        // of the position.
        if (j2 < this.root.getStart()) {
            while (true) {
                start = this.root.getStart();
                if (this.root.hasNoLeft() || j2 > (this.root = this.root.getLeft()).getEnd()) {
                    break;
                }
                start = this.root.getEnd();
                if (j2 > this.root.getStart()) {
                    break;
                }
            }
        } else if (j2 > this.root.getEnd()) {
            // After the current node, walks right until a node contains or lies ahead of the
            // position; start takes its nearest start or end ahead of the position, or -1.
            start = -1L;
            while (!this.root.hasNoRight()) {
                this.root = this.root.getRight();
                if (j2 < this.root.getStart()) {
                    start = this.root.getStart();
                    break;
                } else if (j2 < this.root.getEnd()) {
                    start = this.root.getEnd();
                    break;
                }
            }
        } else {
            start = this.root.getEnd();
        }
        // For example, boundary 130 and position 100 give 20, not 30; a boundary behind the
        // position gives -1.
        return start >= j2 ? Math.min(20L, start - j2) : -1L;
    }

    /**
     * Returns the node whose range holds the position, or null in a gap or past either end; root
     * moves the same way as in gapAfter.
     */
    public SegmentNode findNode(long j2) {
        if (this.root == null) {
            return null;
        }
        if (j2 < this.root.getStart()) {
            while (!this.root.hasNoLeft()) {
                this.root = this.root.getLeft();
                if (j2 >= this.root.getEnd()) {
                    return null;
                }
                if (j2 >= this.root.getStart()) {
                    return this.root;
                }
            }
            return null;
        } else if (j2 < this.root.getEnd()) {
            return this.root;
        } else {
            while (!this.root.hasNoRight()) {
                this.root = this.root.getRight();
                if (j2 < this.root.getStart()) {
                    return null;
                }
                if (j2 < this.root.getEnd()) {
                    return this.root;
                }
            }
            return null;
        }
    }

    public String getName() {
        return this.name;
    }
}
