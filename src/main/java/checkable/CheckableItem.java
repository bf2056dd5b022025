/*
 * The contract a radio group drives; getId is the key passed to SelectionEvent.check.
 */
package checkable;

/**
 * A view that a radio group can check and uncheck; the group tells items apart by view id.
 */
public interface CheckableItem {

    int getId();

    boolean isChecked();

    void setChecked(boolean checked);

    void toggle();
}
