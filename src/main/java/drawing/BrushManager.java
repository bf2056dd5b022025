/*
 * Keeps one process-wide history as two stacks of snapshots behind a lock. addState pushes onto
 * the undo stack and empties the redo stack, undo and redo move the top snapshot between the two,
 * and every change ends in notifyChanged. The alias methods only forward to these. The manager
 * only holds references and never recycles a Bitmap it drops.
 */
package drawing;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo and redo history of the drawing views (doodle, mosaic, collage and freestyle drawing).
 * The view that draws records a snapshot of its drawing layer after every finished stroke with
 * {@link #addState(Bitmap)}; undo and redo return the snapshot to show next, null meaning an
 * empty drawing. One panel at a time listens to the number of steps it can undo and redo.
 */
public final class BrushManager {

    /** Told the number of steps that can be undone and redone whenever the history changes. */
    public interface DrawListener {
        void onHistoryChanged(int undoCount, int redoCount);
    }

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final BrushManager INSTANCE = new BrushManager();

    /** Snapshots after each stroke, oldest first; the last one is what the view shows. */
    private final List<Bitmap> undoStates = new ArrayList<>();
    /** Snapshots taken back by undo, most recently undone last. */
    private final List<Bitmap> redoStates = new ArrayList<>();
    private DrawListener listener;

    private BrushManager() {
    }

    public static BrushManager getInstance() {
        return INSTANCE;
    }

    /** Makes listener the only one told of history changes, replacing any earlier one. */
    public synchronized void setDrawListener(DrawListener listener) {
        this.listener = listener;
    }

    /** Same as {@link #setDrawListener(DrawListener)}. */
    public void setListener(DrawListener listener) {
        setDrawListener(listener);
    }

    /** Same as {@link #setDrawListener(DrawListener)}: there is only one listener at a time. */
    public void addListener(DrawListener listener) {
        setDrawListener(listener);
    }

    public synchronized void removeListener() {
        listener = null;
    }

    /** Records the drawing after a finished stroke; what was undone before can no longer be redone. */
    public void addState(Bitmap state) {
        synchronized (this) {
            undoStates.add(state);
            redoStates.clear();
        }
        notifyChanged();
    }

    /** Takes back the last stroke; returns the drawing to show now, null when nothing is left. */
    public Bitmap undo() {
        Bitmap current;
        synchronized (this) {
            // Undo on an empty history moves nothing, returns null and still notifies the
            // listener.
            if (!undoStates.isEmpty()) {
                redoStates.add(undoStates.remove(undoStates.size() - 1));
            }
            // Trace: with undo [A, B] and redo [], undo leaves [A] and [B] and returns A. Undoing
            // again leaves [] and [B, A] and returns null; redo then moves A back and returns A.
            current = undoStates.isEmpty() ? null : undoStates.get(undoStates.size() - 1);
        }
        notifyChanged();
        return current;
    }

    /** Brings back the stroke undone last; returns the drawing to show now (null for empty). */
    public Bitmap redo() {
        Bitmap current;
        synchronized (this) {
            if (!redoStates.isEmpty()) {
                // Redo with nothing undone leaves the history as it was and returns the current
                // top.
                undoStates.add(redoStates.remove(redoStates.size() - 1));
            }
            current = undoStates.isEmpty() ? null : undoStates.get(undoStates.size() - 1);
        }
        notifyChanged();
        return current;
    }

    /** Same as {@link #undo()}. */
    public Bitmap getUndoPath() {
        return undo();
    }

    /** Same as {@link #redo()}. */
    public Bitmap getRedoPath() {
        return redo();
    }

    /** Drops the whole history; the listener is told that nothing can be undone or redone. */
    public void clearHistory() {
        synchronized (this) {
            undoStates.clear();
            redoStates.clear();
        }
        notifyChanged();
    }

    /** Same as {@link #clearHistory()}. */
    public void clear() {
        clearHistory();
    }

    /** Drops the history and the listener, when the drawing screen goes away. */
    public synchronized void release() {
        // Unlike clearHistory, no listener is told, since the listener is dropped as well.
        undoStates.clear();
        redoStates.clear();
        listener = null;
    }

    private void notifyChanged() {
        DrawListener l;
        int undoCount;
        int redoCount;
        // Listener and counts are read together under the lock, so they form a consistent pair.
        // The call runs outside the lock, so the listener's work never holds it.
        synchronized (this) {
            l = listener;
            undoCount = undoStates.size();
            redoCount = redoStates.size();
        }
        if (l != null) {
            l.onHistoryChanged(undoCount, redoCount);
        }
    }
}
