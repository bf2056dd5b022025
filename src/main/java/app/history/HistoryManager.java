/*
 * One shared history, created on first use with double-checked locking; every method is
 * synchronized, so records and position always change together.
 */
package app.history;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide undo history of text layer edits: records are kept in order, at most
 * {@link #MAX_RECORDS}; undoing moves the position back, and a new record drops the undone ones.
 */
public class HistoryManager {
    private static final int MAX_RECORDS = 50;
    private static volatile HistoryManager instance;

    private final List<StickerSnapshot> records = new ArrayList<>();
    /**
     * Number of records currently applied; records from this index on are the undone ones that
     * redo can replay.
     */
    private int position;

    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized (HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addRecord(StickerSnapshot record) {
        if (record == null) {
            return;
        }
        // E.g. with 5 records and position 3 after two undos, records 4 and 5 are dropped before
        // the new one is added, so they can no longer be redone.
        while (records.size() > position) {
            records.remove(records.size() - 1);
        }
        records.add(record);
        // At 51 records the oldest is dropped; as one record is added per call, one removal keeps
        // the list at 50.
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
        position = records.size();
    }

    public synchronized boolean canUndo() {
        return position > 0;
    }

    public synchronized boolean canRedo() {
        return position < records.size();
    }

    public synchronized void undo() {
        if (position > 0) {
            // Pre-decrement: position 3 undoes the record at index 2 and leaves 2, which redo then
            // replays with its post-increment.
            records.get(--position).undo();
        }
    }

    public synchronized void redo() {
        if (position < records.size()) {
            records.get(position++).redo();
        }
    }

    public synchronized void clear() {
        records.clear();
        position = 0;
    }
}
