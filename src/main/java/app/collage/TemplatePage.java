/*
 * Lists the collage templates for the current photo count in a two-row horizontal grid and lets
 * the user pick one for the CollageView. The photo count serves as the template category. When it
 * changes, refresh starts a load through BasePanel: loadData fetches the templates, and
 * onDataLoaded stores them, rebinds the grid and scrolls to the view's current template. Tapping a
 * cell sets that template on the view and rebinds all cells with a check payload, so only their
 * selection tint changes.
 */
package app.collage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import app.panel.BasePanel;
import app.resources.ResGroupC;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme.EditorPaths;
import gallery.glide.ImageLoader;
import util.DensityUtil;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;

import java.util.List;

/** 拼图模板 */
public class TemplatePage extends BasePanel {

  private RecyclerView recycler;
  private TemplateAdapter adapter;
  /**
   * Templates for category; null until the first load finishes, and the adapter reports zero items
   * until then.
   */
  private List templates;
  private CollageActivity activity;
  /**
   * Photo count the current templates were loaded for; it starts at 0, so refresh loads as soon as
   * the photo count differs from 0.
   */
  private int category;
  private CollageView collageView;

  public TemplatePage(CollageActivity activity, CollageView collageView) {
    super(activity);
    this.activity = activity;
    this.collageView = collageView;
    initViews();
    refresh();
  }

  private void initViews() {
    rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.collageTemplatePanel, null);
    recycler = rootView.findViewById(ResourceIds.templateRecycler);
    // Two rows scrolling horizontally, with 8 dp spacing between cells.
    GridLayoutManager manager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
    recycler.setLayoutManager(manager);
    int space = DensityUtil.dpToPx(activity, 8);
    recycler.addItemDecoration(new SpaceItemDecoration(space));
    adapter = new TemplateAdapter();
    recycler.setAdapter(adapter);
  }

  @Override
  protected Object loadData(Object param) {
    // The templates come from the category field that refresh sets.
    return TemplateHelper.get().getTemplates(category);
  }

  @Override
  protected void onDataLoaded(Object param, Object data) {
    templates = (List) data;
    adapter.notifyDataSetChanged();
    // Scrolls so the template the view already uses is in sight.
    recycler.scrollToPosition(templates.indexOf(collageView.getTemplate()));
  }

  @Override
  public void refresh() {
    // Reloads only when the photo count changed; otherwise the same list is rebound to show the
    // current selection.
    if (category != activity.getPhotoCount()) {
      category = activity.getPhotoCount();
      startLoading();
    } else {
      adapter.notifyDataSetChanged();
      if (templates != null) {
        recycler.scrollToPosition(templates.indexOf(collageView.getTemplate()));
      }
    }
  }

  class TemplateAdapter extends RecyclerView.Adapter {

    private void notifyCheckChanged() {
      // The check payload makes every bound cell take the partial path and only update its tint.
      notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
      return templates == null ? 0 : templates.size();
    }

    public void bindItem(TemplateHolder holder, int position) {
      holder.bind(position);
    }

    public void bindItemPartial(TemplateHolder holder, int position, List<Object> payloads) {
      // With no payload, RecyclerView.Adapter's default forwards to the two-argument
      // onBindViewHolder for a full bind; any payload only updates the selection.
      if (payloads.isEmpty()) {
        super.onBindViewHolder(holder, position, payloads);
      } else {
        holder.updateSelection();
      }
    }

    @Override
    public TemplateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new TemplateHolder(
          LayoutInflater.from(activity).inflate(ResourceIdsMain.collageTemplateItem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindItem((TemplateHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      bindItemPartial((TemplateHolder) holder, position, payloads);
    }
  }

  class TemplateHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Template template;
    private ImageView thumbView, shapeView;

    public TemplateHolder(View itemView) {
      super(itemView);
      thumbView = itemView.findViewById(ResourceIds.templateThumb);
      shapeView = itemView.findViewById(ResourceIds.templateShape);
      itemView.setOnClickListener(this);
    }

    public void bind(int postion) {
      template = (Template) templates.get(postion);
      ImageLoader.loadImage(activity, EditorPaths.assetPrefix.concat(template.getThumbPath()), thumbView);
      // The shape overlay is shown only for templates with a shape path and hidden otherwise, so a
      // recycled cell does not keep an old overlay.
      if (template.getShapePath() != null) {
        shapeView.setVisibility(View.VISIBLE);
        ImageLoader.loadImageWithPlaceholder(
            activity, EditorPaths.assetPrefix.concat(template.getShapePath()), 0, shapeView);
      } else {
        shapeView.setVisibility(View.GONE);
      }
      updateSelection();
    }

    public void updateSelection() {
      // The selected template's thumbnail is tinted with selectedColor and all others white; the
      // match uses Template.equals.
      thumbView.setColorFilter(
          template.equals(collageView.getTemplate())
              ? activity.getResources().getColor(ResGroupC.selectedColor)
              : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
      // Every cell is refreshed, so the old selection loses its tint and the new one gains it.
      collageView.setTemplate(template);
      adapter.notifyCheckChanged();
    }
  }
}
