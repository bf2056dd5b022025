/*
 * Plain holder of a prompt's title and message, set directly through public fields with no checks.
 */
package prompt;

/**
 * Texts of a prompt dialog.
 */
public class DialogInfo {

    /**
     * Title and message of a prompt, filled in field by field.
     */
    public static class Builder {
        public String title;
        public String message;
    }
}
