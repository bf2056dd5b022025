/*
 * Single callback receiving the name a rename just stored.
 */
package dialog;

/**
 * Told the new name once a rename was written.
 */
public interface RenameCallback {

    void onSuccess(String newName);
}
