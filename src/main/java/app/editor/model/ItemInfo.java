/*
 * Holds one stored item as a name, a float array and an int index; getPath and setPath are second
 * names for name, so a path set through one is read back through the other.
 */
package app.editor.model;

public class ItemInfo {
    private String name;
    private float[] values;
    private int index;

    public String getName() {
        return name;
    }

    public float[] getValues() {
        return values;
    }

    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The name is the file path (or file name inside a draft directory). */
    public String getPath() {
        return name;
    }

    public void setPath(String path) {
        this.name = path;
    }
}
