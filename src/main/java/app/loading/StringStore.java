/*
 * A lazily created, process-wide holder for one string value, shared by every caller of
 * getInstance; the value starts null.
 */
package app.loading;

public class StringStore {

    private static StringStore instance1;
    private String mValue;

    public static StringStore getInstance() {
        if (instance1 == null) {
            instance1 = new StringStore();
        }
        return instance1;
    }
    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
    private StringStore() {}
}
