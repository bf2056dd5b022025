/*
 * Abstract holder whose only member is the nested listener interface.
 */
package observer;

/**
 * Data sources whose listeners are told when their data changed.
 */
public abstract class DataObservable {

    /**
     * Told on the main thread after the observed data changed.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
