/*
 * Delete confirmation dialog whose message depends on the number of items and on whether they
 * count as restricted. Confirm dismisses and then forwards the click to the caller's listener;
 * cancel only dismisses. The count and the restricted flag are computed once in the constructor
 * from the passed list, so later changes to the list are not reflected.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import app.gallery.util.Settings2;

import app.storage.MediaStoreUtils;

import resources.R;

public class ConfirmDeleteDialog extends BaseDialog {

    private final int imageCount;
    private final View.OnClickListener listener;
    private final boolean hasRestrictedItems;

    /**
     * The list must be non-null, since size() is read before any null check.
     */
    public ConfirmDeleteDialog(Context context, List list, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        this.imageCount = list.size();
        hasRestrictedItems = checkRestrictedItems(list);
    }

    private void onConfirm(View view) {
        // Dismisses first so the listener runs with the dialog already closed.
        dismiss();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Returns false only when all three hold: the API level is below 30 or storage is accessible,
     * Settings2.autoHideSeconds is nonzero, and the list is null, empty, or its first item is
     * neither restricted nor read-only. Only the first item is inspected, and it is cast to
     * ImageEntity.
     */
    public boolean checkRestrictedItems(List items) {
        if (Build.VERSION.SDK_INT < 30 || MediaStoreUtils.isStorageAccessible()) {
            if (Settings2.autoHideSeconds != 0) {
                if (items == null || items.isEmpty() || !((ImageEntity) items.get(0)).isRestricted() && !((ImageEntity) items.get(0)).isReadOnly()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_delete, null);

        TextView contentView = view.findViewById(R.id.dialog_content);
        // Chooses between a singular and a plural string in each branch, with the count formatted
        // in; for example, 3 items in the unrestricted case use confirm_delete_content_many with
        // 3.
        boolean manyFiles = imageCount > 1;
        String message;
        if (hasRestrictedItems) {
            message = context.getString(manyFiles ? R.string.confirm_delete_content_few : R.string.confirm_delete_content_one, imageCount);
        } else {
            message = context.getString(manyFiles ? R.string.confirm_delete_content_many : R.string.confirm_delete_content, imageCount);
        }
        contentView.setText(message);
        view.findViewById(R.id.button_confirm).setOnClickListener(vi -> onConfirm(vi));
        view.findViewById(R.id.button_cancel).setOnClickListener(vi2 -> onCancel(vi2));
        return view;
    }

}
