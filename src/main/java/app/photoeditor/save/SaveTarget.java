/*
 * Destination for image bytes: open() supplies the stream, and finish() must always follow with
 * the outcome.
 */
package app.photoeditor.save;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface SaveTarget {

    OutputStream open() throws FileNotFoundException;

    /**
     * complete true 数据写入完成
     */
    void finish(OutputStream outputStream, boolean complete);

}
