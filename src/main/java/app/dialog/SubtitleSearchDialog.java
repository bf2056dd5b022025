/*
 * A form starts an online subtitle search for one media entity. createView fills the query box
 * with the file name and shows the current subtitle languages as a tappable span, plus a link to
 * the source site. Confirm builds a SubtitleRequest, shows a SubtitleDownloadDialog that receives
 * the results, starts the search, launches an activity with a "searching" message and then closes.
 * Tapping the languages opens LanguagePickerDialog, whose result redraws the span. When the form
 * closes without a search and the host is a locked video player, playback resumes.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.base.BaseDialog;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;
import com.lb.country.Language;

import common.AppConfig;
import common.EditTextUtils;
import common.ToastUtil;

import java.io.File;
import java.util.List;

import app.span.LinkClickableSpan;

import app.theme2.ThemeManager;

import gallery.subtitle.SubtitleLanguages;
import gallery.subtitle.SubtitleOpener;

import app.common.ActivityLauncher;

import resources.Colors;
import resources.Ids;
import res.Layouts;
import app.res.Strings;

import app.player.PlaylistPlayer;

public class SubtitleSearchDialog extends BaseDialog implements View.OnClickListener {
    private final ImageEntity entity;
    private List selectedLanguages;
    private TextView linkView;
    private TextView languageView;
    private EditText nameEdit;
    /**
     * Stays true until a search starts; onDismissed resumes playback only while it is true.
     */
    private boolean needsRefresh = true;

    public SubtitleSearchDialog(Context context, ImageEntity imageEntity) {
        super(context);
        this.entity = imageEntity;
    }

    private void showLanguages(List selectedLanguages) {
        StringBuilder builder = new StringBuilder(getContext().getResources().getString(Strings.subtitle_language) + ": ");
        // Marks where the names begin, so only the names become the link and not the label.
        int length = builder.length();
        this.selectedLanguages = selectedLanguages;
        for (int i = 0; i < this.selectedLanguages.size(); i++) {
            builder.append(((Language) this.selectedLanguages.get(i)).getDisplayName());
            // Names are joined by a bare comma: English and French give "English,French" after the
            // label.
            if (i != this.selectedLanguages.size() - 1) {
                builder.append(",");
            }
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(builder.toString());
        LinkClickableSpan linkClickableSpan = new LinkClickableSpan(ThemeManager.getInstance().getTheme().getAccentColor());
        linkClickableSpan.setOnClickListener(this);
        // 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. The span's clicks go to this dialog's onClick.
        spannableStringBuilder.setSpan(linkClickableSpan, length, builder.length(), 34);
        this.languageView.setText(spannableStringBuilder);
    }

    private CharSequence createLinkText() {
        Resources resources = getContext().getResources();
        int i = Strings.subtitle_source;
        StringBuilder sb = new StringBuilder();
        sb.append("www.");
        sb.append("opensubtitles.org");
        String string = resources.getString(i, sb.toString());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);
        LinkClickableSpan linkClickableSpan = new LinkClickableSpan(ThemeManager.getInstance().getTheme().getAccentColor());
        linkClickableSpan.setOnClickListener(this);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("www.");
        sb2.append("opensubtitles.org");
        int indexOf = string.indexOf(sb2.toString());
        // If the site text is missing from the translated string, the link starts at index 0
        // instead.
        if (indexOf < 0) {
            indexOf = 0;
        }
        // 21 is the length of the site name
        spannableStringBuilder.setSpan(linkClickableSpan, indexOf, indexOf + 21, 34);
        return spannableStringBuilder;
    }

    private void onDismissed(DialogInterface dialogInterface) {
        // False once confirm has started a search, because the search path decides about playback
        // itself.
        if (needsRefresh) {
            Context context = this.context;
            if ((context instanceof VideoPlayActivity) && ((VideoPlayActivity) context).isControlsLocked()) {
                PlaylistPlayer.getInstance().playCurrent();
            }
        }
    }

    /**
     * Only passes the message to ActivityLauncher.start; confirm uses it to show the searching
     * text.
     */
    public void openFile(Activity activity,String message) {
        ActivityLauncher.start(activity, message);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_subtitle_search, null);
        linkView = view.findViewById(Ids.subtitle_source_link);
        linkView.setMovementMethod(LinkMovementMethod.getInstance());
        linkView.setText(createLinkText());
        languageView = view.findViewById(Ids.subtitle_languages);
        languageView.setMovementMethod(LinkMovementMethod.getInstance());
        nameEdit = view.findViewById(Ids.subtitle_name_edit);
        EditTextUtils.setMaxLength(nameEdit, 80);
        // The default query is the last path segment of the media file, including its extension.
        nameEdit.setText(new File(entity.getPath()).getName());
        if (ThemeManager.getInstance().getTheme().isDark()) {
            nameEdit.setHighlightColor(nameEdit.getResources().getColor(Colors.highlight_dark));
        } else {
            nameEdit.setHighlightColor(nameEdit.getResources().getColor(Colors.highlight_light));
        }
        view.findViewById(Ids.dialog_cancel).setOnClickListener(this);
        view.findViewById(Ids.dialog_confirm).setOnClickListener(this);
        showLanguages(SubtitleLanguages.getSubtitleLanguages());
        // Installed here so every close, whether by button or by other means, runs onDismissed.
        setOnDismissListener(this::onDismissed);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.dialog_confirm) {
            String name = EditTextUtils.getText(nameEdit, true);
            // An empty name shows a toast and keeps the form open.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast(context, Strings.name_empty);
                return;
            }
            SubtitleRequest request = new SubtitleRequest()
                    .setEntity(entity)
                    .setLanguages(selectedLanguages)
                    .setQuery(name)
                    .setUserAgent("your_user_agent");
            // Null info puts the download dialog in search mode, the only mode that handles result
            // lists.
            SubtitleDownloadDialog downloadDialog = new SubtitleDownloadDialog(context, request, null);
            downloadDialog.show();
            // Requires the dialog's context to be an Activity.
            SubtitleOpener.searchSubtitles((Activity) context, request, downloadDialog);
            openFile((Activity) context, context.getString(Strings.subtitle_searching));
            // Cleared before the dismiss below so closing doesn't resume playback.
            needsRefresh = false;
        } else if (id != Ids.dialog_cancel) {
            if (id == Ids.subtitle_languages) {
                new LanguagePickerDialog(context, new LanguagePickerDialog.LanguageSelectListener() {
                    @Override
                    public void onLanguagesSelected(List selectedLanguages) {
                        showLanguages(selectedLanguages);
                    }
                }).show();
                return;
            }
            if (id == Ids.subtitle_source_link) {
                linkView.setText(linkView.getText());
                Uri uri = Uri.parse("https://www.opensubtitles.org");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // Browser.EXTRA_APPLICATION_ID asks the browser to reuse one tab for this app.
                intent.putExtra("com.android.browser.application_id", context.getPackageName());
                try {
                    // If no activity can open the link, the error is logged in debug builds only
                    // and the form stays open.
                    context.startActivity(intent);
                    return;
                } catch (Exception exception) {
                    if (AppConfig.DEBUG) {
                        AppConfig.log("Exception", exception.toString());
                        return;
                    }
                    return;
                }
            }
            return;
        }
        // Reached only by confirm after a search starts, or by cancel.
        dismiss();
    }
}
