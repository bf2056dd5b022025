/*
 * A full-screen menu offers four actions for a media item: open, share, rename and delete. Each
 * tap calls the matching MediaActionListener method and then closes the menu. Below API level 24,
 * the share and rename entries are hidden.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.base.BaseDialog;

import resources.Ids;
import res.Layouts;

public class MediaActionDialog extends BaseDialog implements View.OnClickListener {
    private final MediaActionListener listener;

    public MediaActionDialog(Context context, MediaActionListener mediaActionListener) {
        super(context);
        this.listener = mediaActionListener;
    }

    @Override
    protected View createView() {
        View contentView = LayoutInflater.from(context).inflate(Layouts.dialog_media_action, null);
        TextView openFile = contentView.findViewById(Ids.action_open_file);
        openFile.setOnClickListener(this);
        TextView share = contentView.findViewById(Ids.action_share);
        share.setOnClickListener(this);
        TextView rename = contentView.findViewById(Ids.action_rename);
        rename.setOnClickListener(this);
        // Below API 24 only open and delete remain visible.
        if (Build.VERSION.SDK_INT < 24) {
            share.setVisibility(View.GONE);
            rename.setVisibility(View.GONE);
        }
        View delete = contentView.findViewById(Ids.action_delete);
        delete.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap does nothing and the dialog stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == Ids.action_open_file) {
            listener.onOpenFile();
        } else if (v.getId() == Ids.action_share) {
            listener.onShare();
        } else if (v.getId() == Ids.action_rename) {
            listener.onRename();
        } else if (v.getId() == Ids.action_delete) {
            listener.onDelete();
        }
        // Closes after the callback has run; any exception thrown by dismiss is swallowed.
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    public interface MediaActionListener {
        void onOpenFile();

        void onShare();

        void onRename();

        void onDelete();
    }
}
