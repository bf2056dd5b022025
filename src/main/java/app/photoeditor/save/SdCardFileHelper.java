/*
 * Reaches files on removable storage through a user-granted document tree, for cases where plain
 * file APIs cannot write there. Secondary storage roots are found once and cached. A path under
 * one of them is mapped to a document by walking the saved tree from its root, creating missing
 * folders and the file on the way. The tree id comes from the URI the user picks in the system
 * folder picker, which the permission dialog launches, and is stored through saveTreeUri; without
 * a stored id every document lookup returns null.
 */
package app.photoeditor.save;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.document.StorageDocument;
import app.resources.ResGroupC;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.storage.DocumentUriPrefs;

import app.gallery.util.FileUtils;
import common.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class SdCardFileHelper {

    /**
     * Filled on first use with every storage path except the first, or with a fixed fallback path,
     * and never cleared; roots mounted later go unseen for the rest of the process.
     */
    private static final List<String> storageRoots = new ArrayList<>();

    /**
     * 文件在sd卡上且尚未获得sd卡目录授权
     */
    public static boolean canAccessPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // True when the path lies on secondary storage and no tree id is saved yet, meaning access
        // must first be granted; an empty path gives false.
        return isOnStorageRoot(context, new File(path)) && TextUtils.isEmpty(getSdCardTreeId());
    }

    /**
     * 文件是否可编辑
     */
    public static boolean canWriteFile(Context context, File file) {
        if (null == file) {
            return false;
        }
        // 文件是否在sd卡上
        if (isOnStorageRoot(context, file)) {
            // The lookup creates missing folders and, for a path that is not an existing
            // directory, an empty file, so this check has that side effect.
            StorageDocument documentFile = findDocumentFile(context, file, file.isDirectory());
            return documentFile != null && documentFile.canWrite();
        } else {
            return false;
        }
    }

    public static void deleteFile(Context context, File file) {
        if (null == file) {
            return;
        }
        // 文件是否在sd卡上
        if (isOnStorageRoot(context, file)) {
            StorageDocument documentFile = findDocumentFile(context, file, file.isDirectory());
            // Files off secondary storage, or without a writable document, are left untouched.
            if (documentFile != null && documentFile.canWrite()) {
                documentFile.delete();
            }
        }
    }

    /**
     * 根据文件路径寻找它的文档对象，缺少的目录和文件会被创建
     */
    public static StorageDocument findDocumentFile(Context context, File file, boolean isDir) {
        // A null root means the file is not under any cached secondary root.
        String baseFolder = getStorageRoot(context, file);
        if (baseFolder == null) {
            return null;
        }
        String relativePath = null;
        boolean originalDirectory = false;
        try {
            // The canonical form matches the one the roots are compared in. Example: root
            // "/storage/ABCD-1234" and file "/storage/ABCD-1234/Pictures/a.jpg" give the relative
            // path "Pictures/a.jpg".
            String fullPath = file.getCanonicalPath();
            if (!baseFolder.equals(fullPath)) {
                relativePath = fullPath.substring(baseFolder.length() + 1);
            } else {
                originalDirectory = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            originalDirectory = true;
        }
        String treeId = getSdCardTreeId();
        Uri treeUri = null;
        if (treeId != null) {
            treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/" + treeId);
        }
        if (treeUri == null) {
            return null;
        }
        StorageDocument document = StorageDocument.fromTreeUri(context, treeUri);
        if (document == null) {
            return null;
        }
        if (originalDirectory) {
            return document;
        }
        // A tree the app can no longer write yields null rather than a partial walk.
        if (!document.canWrite()) {
            return null;
        }
        // Continuing the example, "Pictures/a.jpg" splits into "Pictures" and "a.jpg". A missing
        // "Pictures" is created as a folder, and a missing "a.jpg" as a file with MIME type
        // "image", unless isDir asks for a folder.
        String[] parts = relativePath.split("/");
        for (int i = 0; i < parts.length; i++) {
            // A failed create leaves document null, so the walk ends with null, whether at the
            // next step or at the loop exit.
            if (document == null) {
                return null;
            }
            StorageDocument nextDocument = document.findFile(parts[i]);
            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDir) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile("image", parts[i]);
                }
            }
            document = nextDocument;
        }
        return document;
    }

    /**
     * 获取已授权的sd卡tree id
     */
    private static String getSdCardTreeId() {
        return DocumentUriPrefs.getInstance().getDocumentUri();
    }

    /**
     * Returns the first cached root that the canonical path starts with, or null when none matches
     * or the path cannot be resolved.
     */
    public static String getStorageRoot(Context context, File file) {
        List<String> possibleRoots = getStorageRoots(context);
        try {
            for (String possibleRoot : possibleRoots) {
                String fullPath = file.getCanonicalPath();
                if (fullPath.startsWith(possibleRoot)) {
                    return possibleRoot;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<String> getStorageRoots(Context context) {
        // A non-empty list means it was built already; because the fallback below always adds one
        // entry, the storage paths are queried only once.
        if (storageRoots.size() > 0) {
            return storageRoots;
        }
        List<String> roots = FileUtils.getStoragePaths(context);
        for (int i = 0; i < roots.size(); i++) {
            // Index 0 is skipped as primary storage, leaving only secondary volumes.
            if (i > 0) {
                storageRoots.add(roots.get(i));
            }
        }
        if (storageRoots.isEmpty()) {
            storageRoots.add("/storage/sdcard1");
        }
        return storageRoots;
    }


    /**
     * Uses the same prefix matching as getStorageRoot but reports only whether a root matched.
     */
    public static boolean isOnStorageRoot(Context context, File file) {
        List<String> roots = getStorageRoots(context);
        try {
            for (String possibleRoot : roots) {
                String fullPath = file.getCanonicalPath();
                if (fullPath.startsWith(possibleRoot)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inside a secondary root the document, created if needed, supplies the stream, and null comes
     * back when it is missing or read-only; elsewhere a plain FileOutputStream is used. A
     * FileNotFoundException is logged and also yields null.
     */
    public static OutputStream openOutputStream2(Context context, File file) {
        OutputStream outputStream = null;
        try {
            if (isOnStorageRoot(context, file)) {
                StorageDocument documentFile = findDocumentFile(context, file, false);
                if (documentFile != null && documentFile.canWrite()) {
                    outputStream = context.getContentResolver().openOutputStream(documentFile.getUri());
                }
            } else {
                outputStream = new FileOutputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    /**
     * The confirm button opens the system folder picker and the cancel button shows a denial
     * toast; both close the dialog.
     */
    public static void showSdCardPermissionDialog(final Activity activity) {
        View v = activity.getLayoutInflater().inflate(ResourceIdsMain.dialog_sd_permission, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(v).show();
        TextView confirm = v.findViewById(ResourceIds.dialog_confirm);
        confirm.setTextColor(androidx.core.content.ContextCompat.getColor(activity, ResGroupC.dialog_button_color));
        confirm.setOnClickListener(v12 -> onGrantClick(dialog, activity, v12));
        TextView cancelTv = v.findViewById(ResourceIds.dialog_cancel);
        cancelTv.setTextColor(androidx.core.content.ContextCompat.getColor(activity, ResGroupC.dialog_button_color));
        cancelTv.setOnClickListener(v1 -> onCancelClick(activity, dialog, v1));

    }

    private static void onGrantClick(AlertDialog dialog, Activity activity, View v) {
        dialog.dismiss();
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The picked tree comes back to the activity's onActivityResult with request code 8000.
        activity.startActivityForResult(intent, 8000);
    }

    private static void onCancelClick(Activity activity, AlertDialog dialog, View v) {
        ToastUtil.show(activity, StringRes.sd_permission_denied);
        dialog.dismiss();
    }

    public static void saveTreeUri(Uri uri) {
        if (uri == null) {
            return;
        }
        String uriStr = uri.toString();
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        // Only URIs from the external storage documents provider are kept; others are ignored
        // silently.
        if (!uriStr.contains("content://com.android.externalstorage.documents/tree/")) {
            return;
        }
        // 53 is the length of the provider prefix, so the substring starts right after "/tree/"
        // and ends after the first "%3A", an encoded colon. Example:
        // ".../tree/ABCD-1234%3APictures" stores "ABCD-1234%3A", which findDocumentFile appends to
        // the same prefix to rebuild the tree URI.
        String temp = uriStr.substring(uriStr.indexOf("content://com.android.externalstorage.documents/tree/") + 53, uriStr.indexOf("%3A") + 3);
        saveTreeId(temp);
    }

    private static void saveTreeId(String value) {
        DocumentUriPrefs.getInstance().setDocumentUri(value);
    }

}
