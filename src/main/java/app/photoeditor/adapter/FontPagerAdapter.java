/*
 * Provides one page per font group, each page holding its own vertical RecyclerView of fonts
 * driven by a FontAdapter. The nested list, its spacing and its adapter are built once, when a
 * page holder is created. Binding a group only swaps the font list inside that adapter, so
 * recycled pages reuse the same RecyclerView and adapter.
 */
package app.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.FontEntityGroup;

import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import decoration.SpaceItemDecoration2;
import util.DensityUtil;
import app.util.ListUtils;

import java.util.List;

public class FontPagerAdapter extends RecyclerView.Adapter
{
    private final LayoutInflater inflater;
    private final BaseActivity activity;
    /**
     * Stays null until setGroups. getGroup has no bounds or null check, so callers must pass
     * positions below getItemCount after groups are set.
     */
    private List groups;

    public FontPagerAdapter(BaseActivity activity)
    {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount()
    {
        return ListUtils.getSize(groups);
    }

    public FontEntityGroup getGroup(int position)
    {
        return (FontEntityGroup) groups.get(position);
    }

    public void setGroups(List groups)
    {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ((FontGroupViewHolder) holder).bind((FontEntityGroup) groups.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new FontGroupViewHolder(activity, inflater.inflate(
                                               ResourceIdsMain.item_font_group, parent, false));
    }

    /**
     * Static, so it keeps no reference to the outer adapter. The activity is passed in for the
     * spacing, the layout manager and the inner FontAdapter.
     */
    private static class FontGroupViewHolder extends RecyclerView.ViewHolder
    {
        private final RecyclerView fontList;
        private final FontAdapter fontAdapter;
        private final BaseActivity activity;

        public FontGroupViewHolder(BaseActivity activity, View itemView)
        {
            super(itemView);
            this.activity = activity;
            // 4 dp is converted to pixels once and used for every spacing value of the decoration.
            int space = DensityUtil.dp2px(activity, 4F);
            fontList = (RecyclerView) itemView.findViewById(ResourceIds.font_list);
            fontList.addItemDecoration(
                        new SpaceItemDecoration2(space, false, true, space, space));
            // A LinearLayoutManager built from just a context lays the fonts out vertically.
            fontList.setLayoutManager(
                        new LinearLayoutManager(activity));
            fontAdapter = new FontAdapter(activity);
            fontList.setAdapter(fontAdapter);
        }

        public void bind(FontEntityGroup group)
        {
            // Each rebind replaces the font list and redraws every inner row through
            // FontAdapter.setFonts.
            fontAdapter.setFonts(group.getFonts());
        }
    }
}
