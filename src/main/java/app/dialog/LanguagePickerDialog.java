/*
 * A picker edits the list of subtitle languages through two lists. A horizontal strip shows the
 * chosen languages, and a vertical list shows every available language with a check mark. One
 * LanguageAdapter class drives both lists, told apart by a fixed view type: 0 for the strip, 1 for
 * the full list. Holders change the shared selectedLanguages list in place, then fully refresh
 * both adapters, so the strip and the check marks always agree. Confirm saves and reports a
 * non-empty selection; cancel just closes.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseDialog;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.country.Language;

import util.DensityUtil;
import app.util.ListUtils;

import gallery.subtitle.SubtitleLanguages;

import java.util.List;

import resources.Ids;
import res.Layouts;

public class LanguagePickerDialog extends BaseDialog implements View.OnClickListener {

    private LanguageAdapter selectedAdapter;
    /**
     * Kept so a newly added language can be scrolled into view at the end of the strip.
     */
    private LinearLayoutManager selectedLayoutManager;
    private LanguageAdapter allAdapter;
    /**
     * Working copy that holders add to and remove from directly. The list loaded in createView
     * must therefore support add and remove.
     */
    private List selectedLanguages;
    private List allLanguages;
    private final LanguageSelectListener listener;

    protected LanguagePickerDialog(Context context, LanguageSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    interface LanguageSelectListener {
        void onLanguagesSelected(List selectedLanguages);
    }

    @Override
    protected View createView() {
        // Reloaded each time the view is built, so unsaved edits from an earlier showing are
        // dropped.
        selectedLanguages = SubtitleLanguages.getSubtitleLanguages();
        allLanguages = SubtitleLanguages.loadLanguages();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(Layouts.dialog_language_picker, null);
        RecyclerView selectedList = contentView.findViewById(Ids.selected_language_list);
        // Adds 6 dp, converted to pixels for the screen density, as spacing between strip items.
        selectedList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(context, 6.0f)));
        selectedList.setLayoutManager(selectedLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Type 0 makes this adapter serve the chosen-languages strip.
        selectedList.setAdapter(selectedAdapter = new LanguageAdapter(inflater, 0));
        RecyclerView allList = contentView.findViewById(Ids.all_language_list);
        allList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        allList.setAdapter(allAdapter = new LanguageAdapter(inflater, 1));
        contentView.findViewById(Ids.dialog_cancel).setOnClickListener(this);
        contentView.findViewById(Ids.dialog_confirm).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closes first. An empty selection is neither saved nor sent to the listener, so the
        // stored languages stay as they were.
        if (id == Ids.dialog_confirm) {
            dismiss();
            if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                SubtitleLanguages.saveSubtitleLanguages(selectedLanguages);
                if (listener != null) {
                    listener.onLanguagesSelected(selectedLanguages);
                }
            }
        } else if (id == Ids.dialog_cancel) {
            dismiss();
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private final int viewType;

        /**
         * i fixes the view type for every item this adapter shows.
         */
        public LanguageAdapter(LayoutInflater inflater, int i) {
            this.inflater = inflater;
            this.viewType = i;
        }

        @Override
        public int getItemCount() {
            // Counts the strip's list for type 0 and the full list for any other type.
            return ListUtils.sizeOf(this.viewType == 0 ? selectedLanguages : allLanguages);
        }

        @Override
        public int getItemViewType(int position) {
            // All items in one adapter share a type, so onCreateViewHolder receives the value
            // passed to the constructor.
            return this.viewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            if (viewHolder.getItemViewType() == 1) {
                ((AvailableLanguageHolder) viewHolder).bind((Language) allLanguages.get(position));
            } else {
                ((SelectedLanguageHolder) viewHolder).bind((Language) selectedLanguages.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == 0) {
                return new SelectedLanguageHolder(inflater.inflate(Layouts.item_selected_language, viewGroup, false));
            }
            return new AvailableLanguageHolder(inflater.inflate(Layouts.item_language, viewGroup, false));
        }
    }

    private class AvailableLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private final ImageView checkView;
        private Language language;

        public AvailableLanguageHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(Ids.language_name);
            this.checkView = itemView.findViewById(Ids.language_check);
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            this.nameView.setText(language.getDisplayName());
            // Checked if the chosen list contains an equal Language.
            this.checkView.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View v) {
            // The check mark reflects membership at the last bind. Adding appends to the end, so
            // the strip scrolls to the last index; with 3 chosen, the new one lands at index 3.
            if (!this.checkView.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
                selectedLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                // Removes the first equal entry from the chosen list.
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SelectedLanguageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private Language language;
        public SelectedLanguageHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(Ids.language_name);
            ((ImageView) itemView.findViewById(Ids.language_remove)).setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            this.nameView.setText(language.getDisplayName());
        }

        @Override
        public void onClick(View v) {
            // Removing from the strip also clears the check in the full list, because both
            // adapters are refreshed.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }
}
