/*
 * Shows the templates for the activity's current selection count in a two-row horizontal grid and
 * sets the tapped one on the freestyle view. reloadTemplates calls startLoad; loadInBackground
 * builds the list from TemplateHelper for that count, and onLoadFinished stores it and rebinds the
 * grid from its start. The selection is the template the view currently holds: each holder
 * compares its own template to it. After a tap, a payload-only rebind updates every item's
 * selected state without binding its preview again.
 */
package app.photoeditor.freestyle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.panel.BasePanel;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestylePreviewView;
import com.prisario.photoeditor.view.freestyle.template.Template;
import com.prisario.photoeditor.view.freestyle.template.TemplateHelper;

import java.util.List;

public class FreestyleTemplatePanel extends BasePanel {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    /**
     * Null until the first load finishes, and the adapter reports zero items meanwhile.
     */
    private List templates;

    private RecyclerView templateList;
    private TemplateAdapter templateAdapter;


    public FreestyleTemplatePanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initViews();
    }

    public void initViews() {
        this.view.findViewById(ResourceIds.templateCloseButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FreestyleTemplatePanel.this.activity.clearOperation();
            }
        });
        this.templateList = ((RecyclerView) this.view.findViewById(ResourceIds.templateList));
        // Two rows that scroll horizontally.
        this.templateList.setLayoutManager(new GridLayoutManager(this.activity, 2, GridLayoutManager.HORIZONTAL, false));
        int spacing = DensityUtil.dp2px(this.activity, 8.0F);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spacing);
        this.templateList.addItemDecoration(spaceItemDecoration);
        this.templateAdapter = new TemplateAdapter();
        this.templateList.setAdapter(this.templateAdapter);
        // Loads right away so the grid fills as soon as the panel is built.
        reloadTemplates();
    }

    public void reloadTemplates() {
        startLoad();
    }
    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FreestylePreviewView previewView;
        private Template template;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            this.previewView = ((FreestylePreviewView) itemView.findViewById(ResourceIds.templatePreview));
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            this.template = ((Template) FreestyleTemplatePanel.this.templates.get(position));
            this.previewView.setTemplate(this.template);
            updateSelection();
        }

        public void updateSelection() {
            // Selected only when this holder's template equals the one the view holds now.
            this.previewView.setSelected(this.template.equals(FreestyleTemplatePanel.this.freeStyleView.getTemplate()));
        }

        public void onClick(View view) {
            FreestyleTemplatePanel.this.freeStyleView.setTemplate(this.template);
            // Every item is rechecked, so the previously selected one is cleared as well.
            FreestyleTemplatePanel.this.templateAdapter.notifyItemsChecked();
        }
    }

    class TemplateAdapter extends RecyclerView.Adapter<FreestyleTemplatePanel.TemplateViewHolder> {
        TemplateAdapter() {
        }

        public int getItemCount() {
            if (FreestyleTemplatePanel.this.templates == null) {
                return 0;
            }
            return FreestyleTemplatePanel.this.templates.size();
        }

        public void onBindViewHolder(FreestyleTemplatePanel.TemplateViewHolder holder, int position) {
            holder.bind(position);
        }

        public void onBindViewHolder(FreestyleTemplatePanel.TemplateViewHolder holder, int position, List payloads) {
            // Empty payloads mean a full bind, which the base adapter routes to the two-argument
            // onBindViewHolder; any payload, such as the check tag from notifyItemsChecked, only
            // updates the selection.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
                return;
            }
            holder.updateSelection();
        }

        public FreestyleTemplatePanel.TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FreestyleTemplatePanel.TemplateViewHolder(LayoutInflater.from(FreestyleTemplatePanel.this.activity).inflate(ResourceIdsMain.templateItemLayout, parent, false));
        }

        // Partial rebind of all items that only refreshes the selection state
        void notifyItemsChecked() {
            int count = getItemCount();
            // With 6 templates, for example, this marks positions 0 through 5 as changed with the
            // check payload.
            notifyItemRangeChanged(0, count, "check");
        }
    }


    protected Object loadInBackground(Object param) {
        // The list depends on the activity's count of selected items.
        return TemplateHelper.get().getTemplates(this.activity.getSelectedCount());

    }

    protected void onLoadFinished(Object param, Object result) {
        this.templates = ((List) result);
        this.templateAdapter.notifyDataSetChanged();
        // Returns to the first item so a new list is not shown at the old scroll offset.
        this.templateList.scrollToPosition(0);

    }

    public int getHeight() {
        // Fixed panel height of 200 dp in pixels.
        return DensityUtil.dp2px(this.activity, 200.0F);
    }

    protected int getLayoutId() {
        return ResourceIdsMain.freestyleTemplateLayout;
    }

    public boolean isRightSide() {
        return true;
    }
}
