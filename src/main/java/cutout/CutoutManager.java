/*
 * One shared, synchronized history of cut-out mask bitmaps that the manager owns. Every snapshot
 * it stores is its own copy, and it recycles each one it drops. Until the first reset or addState,
 * and after release, the history is empty and undo and redo return null. Each change notifies the
 * listener while the lock is held.
 */
package cutout;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo history of the cut-out mask: a list of mask snapshots with a current position. The cut-out
 * view records a snapshot after each stroke; undo and redo hand back copies of older or newer ones.
 * At most MAX_STATES snapshots are kept; the oldest are dropped first.
 */
public final class CutoutManager {

    /** Told how many steps can be undone and redone after every change of the history. */
    public interface HistoryListener {
        void updateHistoryState(int undoCount, int redoCount);
    }

    /**
     * Cap on kept snapshots: the 21st addState drops index 0, leaving current at 19.
     */
    private static final int MAX_STATES = 20;
    private static final CutoutManager INSTANCE = new CutoutManager();

    private final List<Bitmap> states = new ArrayList<>();
    /**
     * Index of the shown snapshot in states; -1 only while the history is empty.
     */
    private int current = -1;
    private HistoryListener historyListener;

    private CutoutManager() {
    }

    public static CutoutManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setHistoryListener(HistoryListener listener) {
        this.historyListener = listener;
    }

    /**
     * Starts a new history whose only state is the given mask (kept as a copy).
     */
    public synchronized void reset(Bitmap initialState) {
        clearStates();
        // The caller keeps its own bitmap; the history holds an immutable copy.
        states.add(initialState.copy(initialState.getConfig(), false));
        current = 0;
        notifyListener();
    }

    /**
     * Records the mask after a change (kept as a copy); the steps that could be redone are dropped.
     */
    public synchronized void addState(Bitmap state) {
        // Drops and recycles every snapshot after current. For example, with five states and
        // current 2, indexes 4 and 3 go.
        while (states.size() > current + 1) {
            states.remove(states.size() - 1).recycle();
        }
        states.add(state.copy(state.getConfig(), false));
        if (states.size() > MAX_STATES) {
            states.remove(0).recycle();
        }
        current = states.size() - 1;
        notifyListener();
    }

    /**
     * A copy of the previous mask, or null when there is nothing to undo.
     */
    public synchronized Bitmap undo() {
        if (current <= 0) {
            return null;
        }
        current--;
        notifyListener();
        Bitmap state = states.get(current);
        // A mutable copy, so the caller can draw on it without touching the stored snapshot.
        return state.copy(state.getConfig(), true);
    }

    /**
     * A copy of the next mask, or null when there is nothing to redo.
     */
    public synchronized Bitmap redo() {
        if (current < 0 || current >= states.size() - 1) {
            return null;
        }
        current++;
        notifyListener();
        Bitmap state = states.get(current);
        return state.copy(state.getConfig(), true);
    }

    /**
     * Drops the history and the listener (the cut-out screen is gone).
     */
    public synchronized void release() {
        clearStates();
        historyListener = null;
    }

    private void clearStates() {
        for (Bitmap state : states) {
            state.recycle();
        }
        states.clear();
        current = -1;
    }

    private void notifyListener() {
        if (historyListener != null) {
            // The undo count is current and the redo count is the snapshots after it, e.g. current
            // 3 of 5 gives 3 and 1. max(0, …) turns the empty case (current -1, no states) into 0
            // and 0.
            historyListener.updateHistoryState(Math.max(0, current), Math.max(0, states.size() - 1 - current));
        }
    }
}
