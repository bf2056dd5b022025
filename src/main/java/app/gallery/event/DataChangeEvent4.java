/*
 * Carries no data; create() returns a new, distinct instance on every call.
 */
package app.gallery.event;

public class DataChangeEvent4 {

    public static DataChangeEvent4 create() {
        return new DataChangeEvent4();
    }

    private DataChangeEvent4() {
    }
}
