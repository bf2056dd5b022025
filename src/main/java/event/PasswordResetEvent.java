/*
 * Built only through create, since the constructor is private; instances hold no state, so any two
 * are interchangeable.
 */
package event;

/**
 * Posted after the privacy password is reset, so open lock screens close; carries no data.
 */
public class PasswordResetEvent {

    public static PasswordResetEvent create() {
        return new PasswordResetEvent();
    }

    private PasswordResetEvent() {
    }
}
