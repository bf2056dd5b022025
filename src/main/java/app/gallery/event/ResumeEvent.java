/*
 * Has no fields; create() returns a new instance made by the private constructor.
 */
package app.gallery.event;

public class ResumeEvent {

    public static ResumeEvent create() {
        return new ResumeEvent();
    }

    private ResumeEvent() {
    }
}
