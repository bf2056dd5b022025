/*
 * Keeps one document URI string in the app's "my_preference" shared preferences through a lazily
 * created singleton. init must run before setDocumentUri or getDocumentUri, since it sets the
 * preferences and editor that both of them use.
 */
package app.storage;

import android.content.SharedPreferences;

import app.common.AppContextHolder;

public class DocumentUriPrefs {
    private static DocumentUriPrefs instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    /**
     * The method is already synchronized on the class, and the inner block takes the same lock
     * again, so concurrent first calls still create only one instance.
     */
    public static synchronized DocumentUriPrefs getInstance() {
        DocumentUriPrefs result;
        synchronized (DocumentUriPrefs.class) {
            DocumentUriPrefs existing = instance;
            if (existing == null) {
                instance = new DocumentUriPrefs();
            }
            result = instance;
        }
        return result;
    }

    private DocumentUriPrefs() {
    }

    public void init() {
        SharedPreferences sharedPreferences = AppContextHolder.getInstance().getContext().getSharedPreferences("my_preference", 0);
        this.preferences = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    public void setDocumentUri(String uri) {
        // commit writes synchronously, and its boolean result is dropped.
        this.editor.putString("key_document_uri", uri).commit();
    }

    public String getDocumentUri() {
        // Returns null when no URI has been stored yet.
        return this.preferences.getString("key_document_uri", null);
    }
}
