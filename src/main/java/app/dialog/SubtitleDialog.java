/*
 * Lists downloadable subtitles for a request and lets the user pick one before starting the
 * download. A RecyclerView shows the rows, which read the shared subtitles list and the dialog's
 * selectedSubtitle. Tapping a row updates that selection and rebinds every row so the check marks
 * follow it. Download with a selection closes this dialog, opens a SubtitleDownloadDialog and
 * passes it to SubtitleOpener together with the subtitle directory; without a selection it only
 * shows a toast. The context must be an Activity, because show and the download path cast it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import common.AppContext;
import common.ColorUtil;
import app.util.ListUtils;
import app.common.SelectionUtils;
import common.ToastUtil;

import gallery.subtitle.SubtitleOpener;
import theme.ThemeColors2;
import app.theme2.ThemeManager;
import app.subtitle.SubtitleCallback;
import app.common.ActivityLauncher;

import app.gallery.util.GalleryPaths;
import app.player.PlaylistPlayer;
import app.player.VideoLayoutHelper;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;

import java.util.ArrayList;
import java.util.List;

public class SubtitleDialog extends BaseDialog implements View.OnClickListener {

    private final SubtitleRequest request;
    /**
     * Raw list of SubtitleInfo items that the adapter reads by position; it is the list passed to
     * the constructor, assigned directly.
     */
    private final List subtitles;
    /**
     * Null until a row is tapped; the download button requires it to be set.
     */
    private SubtitleInfo selectedSubtitle;
    private SubtitleAdapter adapter;
    private final SubtitleCallback callback;

    protected SubtitleDialog(Context context, SubtitleRequest request, ArrayList list, SubtitleCallback callback) {
        super(context);
        this.request = request;
        subtitles = list;
        this.callback = callback;
    }

    @Override
    public void show() {
        // Called with false before super.show, so the activity's layout change happens before the
        // dialog window appears.
        VideoLayoutHelper.applyImmersiveMode((Activity) context, false);
        super.show();
    }

    private void onDismiss(DialogInterface dialogInterface) {
        // Resumes playback on dismissal only when the host is a VideoPlayActivity with locked
        // controls; other hosts get no action.
        if (this.context instanceof VideoPlayActivity) {
            if (((VideoPlayActivity) this.context).isControlsLocked()) {
                PlaylistPlayer.getInstance().playCurrent();
            }
        }
    }

    /**
     * Forwards the text to ActivityLauncher.showMessage for the given activity.
     */
    public void openSubtitleLink(Activity activity, String str) {
        ActivityLauncher.showMessage(activity, str);
    }

    @Override
    protected View createContentView() {
        LayoutInflater from = LayoutInflater.from(this.context);
        View inflate = from.inflate(ResourceIdsMain.dialog_subtitle_list, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(ResourceIds.subtitle_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, RecyclerView.VERTICAL, false));
        SubtitleAdapter subtitleAdapter = new SubtitleAdapter(from);
        this.adapter = subtitleAdapter;
        recyclerView.setAdapter(subtitleAdapter);
        inflate.findViewById(ResourceIds.subtitle_cancel).setOnClickListener(this);
        inflate.findViewById(ResourceIds.subtitle_download).setOnClickListener(this);
        // Registered here, so the dismissal handler runs after download, cancel or any other way
        // the dialog closes.
        setOnDismissListener(dialogInterface -> onDismiss(dialogInterface));
        return inflate;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.subtitle_download) {
            // Order matters: this dialog is dismissed, then the download dialog is shown, so it is
            // already showing when SubtitleOpener receives it.
            if (this.selectedSubtitle != null) {
                dismiss();
                SubtitleDownloadDialog downloadDialog = new SubtitleDownloadDialog(this.context, this.request, this.selectedSubtitle);
                downloadDialog.show();
                SubtitleOpener.open((Activity) this.context, this.request, this.selectedSubtitle, GalleryPaths.getSubtitleDir(), downloadDialog);
                // The message goes to the app's current activity rather than to this dialog's
                // context.
                openSubtitleLink(AppContext.getInstance().getCurrentActivity(), this.context.getString(StringRes.subtitle_download_started));
                return;
            }
            // With no selection the dialog stays open and shows a toast.
            ToastUtil.show(this.context, StringRes.subtitle_select_first);
        } else if (id == ResourceIds.subtitle_cancel) {
            dismiss();
        }
    }

    private class SubtitleAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public int getItemCount() {
            // Row count comes from the list as it is at the moment of the call, keeping positions
            // used in bindItem in step with it.
            return ListUtils.getSize(SubtitleDialog.this.subtitles);
        }

        public void bindItem(SubtitleViewHolder subtitleViewHolder, int p2) {
            // Positions map one to one onto the subtitles list, and each element is cast to
            // SubtitleInfo.
            subtitleViewHolder.bind((SubtitleInfo) SubtitleDialog.this.subtitles.get(p2));
        }

        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup viewGroup, int p2) {
            return new SubtitleViewHolder(this.inflater.inflate(ResourceIdsMain.item_subtitle, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int p2) {
            // Also reached for the "updateState" payload notification: the payload-aware overload
            // is not overridden, so RecyclerView falls back to this one and the row gets a full
            // rebind.
            bindItem((SubtitleViewHolder) holder, p2);
        }
    }

    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView checkMark;
        private SubtitleInfo subtitleInfo;
        private final TextView titleView;

        public SubtitleViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(ResourceIds.subtitle_item_title);
            this.checkMark = (ImageView) view.findViewById(ResourceIds.subtitle_item_check);
            view.setOnClickListener(this);
            ThemeColors2 colors = ThemeManager.getInstance().getCurrentTheme();
            this.titleView.setTextColor(colors.getTextColor());
            // The tint is a state list built from the theme's text and accent colours, so the
            // check mark's colour follows the selected flag set in updateSelected.
            ImageViewCompat.setImageTintList(this.checkMark, ColorUtil.createSelectedColorStateList(colors.getTextColor(), colors.getAccentColor()));
        }

        private CharSequence buildTitle(SubtitleInfo subtitleInfo) {
            String title = subtitleInfo.getTitle();
            // For example, title "Movie" with language "en" gives "Movie en," followed by the
            // size, which Formatter.formatFileSize formats for the device locale.
            String details = " " + subtitleInfo.getLanguage() + "," + Formatter.formatFileSize(this.itemView.getContext(), subtitleInfo.getSize());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title + details);
            ThemeColors2 colors = ThemeManager.getInstance().getCurrentTheme();
            // Only the detail part, from the end of the title to the end of the text, gets the
            // text-colour span.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(colors.getTextColor()), title.length(), title.length() + details.length(), 33);
            return spannableStringBuilder;
        }

        private void updateSelected() {
            this.checkMark.setSelected(SelectionUtils.isEqual(SubtitleDialog.this.selectedSubtitle, this.subtitleInfo));
        }

        public void bind(SubtitleInfo subtitleInfo) {
            this.subtitleInfo = subtitleInfo;
            this.titleView.setText(buildTitle(subtitleInfo));
            updateSelected();
        }

        @Override
        public void onClick(View view) {
            // Tapping the already selected row does nothing, so a selection cannot be cleared by
            // tapping it again.
            if (!SelectionUtils.isEqual(SubtitleDialog.this.selectedSubtitle, this.subtitleInfo)) {
                SubtitleDialog.this.selectedSubtitle = this.subtitleInfo;
                // Rebinds all rows, not just the old and new ones, so the previously checked row
                // is unmarked as well.
                SubtitleDialog.this.adapter.notifyItemRangeChanged(0, SubtitleDialog.this.adapter.getItemCount(), "updateState");
            }
        }
    }
}
