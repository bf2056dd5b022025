/*
 * Built only through create, since the constructor is private; instances hold no state and are
 * interchangeable.
 */
package event;

/**
 * Posted after a privacy password is first set; carries no data.
 */
public class PasswordSetEvent {

    public static PasswordSetEvent create() {
        return new PasswordSetEvent();
    }

    private PasswordSetEvent() {
    }
}
