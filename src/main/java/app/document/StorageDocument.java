/*
 * Wraps a context and a document uri; every query and change goes through the context's
 * ContentResolver and DocumentsContract. fromTreeUri makes the first instance from a granted tree.
 * findFile builds child uris against this uri's tree, while createDirectory and createFile keep
 * the uri the provider returns. Most failures are caught and end as null, false or 0.
 */
package app.document;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

/**
 * One document under a granted document tree (storage access framework), addressed by its
 * document uri; used to find, create, write and delete files on secondary storage.
 */
public class StorageDocument {

    private final Context context;
    private final Uri uri;

    private StorageDocument(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * Document of the root of a tree uri as returned by ACTION_OPEN_DOCUMENT_TREE; null when the
     * uri names no tree.
     */
    public static StorageDocument fromTreeUri(Context context, Uri treeUri) {
        // A null context or uri gives null instead of an exception.
        if (context == null || treeUri == null) {
            return null;
        }
        String documentId;
        try {
            // The tree's root id; getTreeDocumentId throws IllegalArgumentException for a uri that
            // is not a tree, which is caught below.
            documentId = DocumentsContract.getTreeDocumentId(treeUri);
            // A uri that already names a document inside the tree keeps that document instead of
            // the root.
            if (DocumentsContract.isDocumentUri(context, treeUri)) {
                documentId = DocumentsContract.getDocumentId(treeUri);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Joins the tree and the document id into the uri that every other method queries.
        Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
        if (documentUri == null) {
            return null;
        }
        return new StorageDocument(context, documentUri);
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * True when the app holds write permission on this document and the provider lets it be
     * written to (a directory that supports creating, or a file that supports writing).
     */
    public boolean canWrite() {
        // The grant check comes first and costs no provider query; without the grant the answer is
        // false whatever the flags say.
        if (context.checkCallingOrSelfUriPermission(uri, android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String type = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
        // An empty or missing type means the query failed or the document has no row, so it counts
        // as not writable.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        // queryInt returns 0 on any failure, and 0 matches none of the flags below.
        int flags = queryInt(DocumentsContract.Document.COLUMN_FLAGS);
        // Delete support alone is enough for true, before the type is even looked at.
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(type)
                && (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0) {
            return true;
        }
        // Reached only when neither earlier test held: a file needs write support, and a directory
        // without create support gives false.
        return !DocumentsContract.Document.MIME_TYPE_DIR.equals(type)
                && (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
    }

    public boolean delete() {
        try {
            // Any exception from the provider reports false.
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The direct child of this directory whose display name is the given name, or null.
     */
    public StorageDocument findFile(String displayName) {
        // Lists children through this uri's tree, so this document must be a directory inside a
        // granted tree.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                DocumentsContract.getDocumentId(uri));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(childrenUri, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
            // Scans every child in turn; the first exact, case-sensitive name match wins, so with
            // duplicate names the provider's order decides.
            while (cursor != null && cursor.moveToNext()) {
                if (displayName.equals(cursor.getString(1))) {
                    return new StorageDocument(context,
                            DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)));
                }
            }
        } catch (Exception e) {
            // A failed query, or a null displayName, ends here and gives null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public StorageDocument createDirectory(String displayName) {
        return create(DocumentsContract.Document.MIME_TYPE_DIR, displayName);
    }

    public StorageDocument createFile(String mimeType, String displayName) {
        return create(mimeType, displayName);
    }

    private StorageDocument create(String mimeType, String displayName) {
        try {
            Uri created = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
            // A null uri from the provider, like any exception, gives null.
            return created != null ? new StorageDocument(context, created) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads one column of this document's own row; gives null for a missing row, a null value or
     * an error.
     */
    private String queryString(String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Works like queryString for an int column; 0 stands for every failure, so a caller cannot
     * tell it from a real 0.
     */
    private int queryInt(String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
