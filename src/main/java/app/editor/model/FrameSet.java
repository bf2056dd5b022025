/*
 * Holds one frame choice with its border and cell lists, title and thumbnail path; it only stores
 * values, keeping the lists by reference.
 */
package app.editor.model;

import com.prisario.photoeditor.entity.FrameBean;

import java.util.List;

public class FrameSet {
    private FrameBean.Frame frame;
    private String title, thumbPath;
    /**
     * Raw lists, stored and returned as given without copying.
     */
    private List borders;
    private List cells;

    public FrameSet() {

    }

    public List getCells() {
        return cells;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public List getBorders() {
        return borders;
    }

    public void setCells(List cells) {
        this.cells = cells;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setBorders(List borders) {
        this.borders = borders;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
