/*
 * Single callback that receives a string result on success.
 */
package app.dialog;

public interface StringResultCallback {
    void onSuccess(String path);
}
