package app.album;

/**
 * Marks the pages that the private folder shows once it is unlocked (the private albums or the
 * private images), as opposed to its lock page; attaching one marks the folder unlocked.
 */
public interface PrivacyContentPage {
}
