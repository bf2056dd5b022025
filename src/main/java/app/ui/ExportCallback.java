/*
 * Receives export progress updates and the output path the user chose.
 */
package app.ui;

public interface ExportCallback {
    void onProgressChanged(float progress);

    void onFileChosen(String outputPath);
}
