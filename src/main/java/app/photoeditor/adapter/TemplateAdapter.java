/*
 * Lays templates out in 18 numbered groups by their amount and puts a title row before each group,
 * so the list is the templates plus 18 titles. getRowStart gives the position of each group's
 * title, getGroupIndex finds the group that covers a position, and view types, binding and the
 * template index all derive from those two. Clicking a template hands it to the hosting
 * ShopActivity.
 */
package app.photoeditor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.theme.EditorPaths;
import gallery.glide.ImageLoader;

import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.view.collage.template.Template;

import java.util.Iterator;
import java.util.List;

//模板列表适配器，按分组插入标题项，共18组
public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List templates;
    private AppCompatActivity activity;

    public TemplateAdapter(AppCompatActivity activity) {
        this.activity = activity;
    }

    private int getCount() {
        // No list yet means zero rows; otherwise all 18 title rows are added, even for groups with
        // no templates.
        return templates == null ? 0 : templates.size() + 18;
    }

    private Template getTemplateAt(int position) {
        int row = getGroupIndex(position);
        // Subtracting the group number skips the titles before this position; with amounts
        // [1,1,2], position 4 is in group 2 and maps to index 2. This relies on the list being
        // sorted by amount.
        return (Template)templates.get(position - row);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isFirstInGroup(position) ? 1 : 0;
    }

    /**
     * 计算起始索引
     */
    public int getRowStart(int row) {
        // Counts the templates in earlier groups plus the row - 1 earlier titles; with amounts
        // [1,1,2], row 2 starts at 2 + 1 = 3.
        int indent = 0;
        Iterator iterator = templates.iterator();

        while (iterator.hasNext()) {
            Template template = (Template)iterator.next();
            if (template.getAmount() < row) {
                ++indent;
            }
        }

        return indent + (row - 1);
    }

    public int getGroupIndex(int i) {
        int value = 1;

        // Keeps the last row whose start is at or below i and stops at the first that starts after
        // it; the scan calls getRowStart for up to 18 rows, and each call walks the whole list.
        for (int currentIndex = 1; currentIndex <= 18 && i >= getRowStart(currentIndex); ++currentIndex) {
            value = currentIndex;
        }

        return value;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            ((TemplateViewHolder)holder).bind(position);
        } else {
            ((IndexViewHolder)holder).bind(position);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new TemplateViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemTemplate, parent, false)) : new IndexViewHolder(LayoutInflater.from(activity).inflate(LayoutRes.itemTemplateTitle, parent, false));
    }

    public boolean isFirstInGroup(int position) {
        // A position is a title exactly when it equals the start of its own group.
        return position == getRowStart(getGroupIndex(position));
    }

    public void setTemplates(List list) {
        templates = list;
        notifyDataSetChanged();
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumb;
        private ImageView shape;
        private Template template;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(ResourceIds.templateThumb);
            shape = itemView.findViewById(ResourceIds.templateShape);
            thumb.setColorFilter(Color.LTGRAY);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            template = getTemplateAt(position);
            ImageLoader.loadImage(activity, EditorPaths.assetPrefix.concat(template.getThumbPath()), thumb);
            if (template.getShapePath() != null) {
                shape.setVisibility(View.VISIBLE);
                ImageLoader.loadWithDefault(activity, EditorPaths.assetPrefix.concat(template.getShapePath()), 0, shape);
            } else {
                shape.setVisibility(View.GONE);
            }
        }

        /**
         * Requires the hosting activity to be a ShopActivity, since it is cast before the call.
         */
        @Override
        public void onClick(View v) {
            ((ShopActivity)activity).onTemplateSelected(template);
        }
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {

        private TextView indexText;

        public IndexViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(ResourceIds.templateTitle);
        }

        //绑定模板索引
        public void bind(int position) {
            // Shows the group number, from 1 to 18.
            indexText.setText(String.valueOf(getGroupIndex(position)));
        }
    }
}
