/*
 * Lets the user pick a 2D or 3D effect from tabbed thumbnail lists, previews it over the editor's
 * current bitmap, and exports the result back to the activity. Tabs and titles are built from the
 * tab types in the AccountManager config, and each tab keeps its own selected item. Switching tabs
 * or tapping a thumbnail calls showEffect. showEffect swaps between a plain image preview and the
 * MirrorView, fetches any effect image on a background executor, and drops results from superseded
 * requests. Saving renders the MirrorView at the export size off the UI thread and hands the
 * bitmap to the activity.
 */
package app.editor.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.view.mirror.MirrorView;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;

import app.editor.loading.AccountManager;
import app.photoeditor.adapter.TitledPagerAdapter;
import app.ids2.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.theme.EditorPrefs;

import util.DensityUtil;

import base.BaseFragment2;
import app.panel.BasePanel;

import executor.BackgroundExecutor;

import model.BgTypeInfo;

import effect.EffectKind;
import filter.FilterItem;

import repository.EffectRepository;

import app.view.ColorConverter;

import drawable.IndicatorDrawable;
import transform.CornerTransform;
import decoration.SpaceItemDecoration2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FilterPanelFragment extends BaseFragment2 implements View.OnClickListener {
   private PhotoEditorActivity activity;
   /**
    * Holds one title per tab-type entry from the config, in config order, and is passed to the
    * pager adapter together with panels.
    */
   private List titles;
   private Effect2DTab effect2DTab;
   private Effect3DTab effect3DTab;
   private ExtendTabLayout tabLayout;
   private NoScrollViewPager viewPager;
   private List panels;
   private Bitmap bitmap;
   private FilterItem selected2D;
   private FilterItem selected3D;
   private MirrorView mirrorView;
   private Drawable selectionDrawable;
   private ImageView previewImage;
   /**
    * The tab last selected in the pager, whose selection decides what save does; it starts as the
    * first panel.
    */
   private BasePanel currentTab;
   /**
    * Each showEffect call increments this counter. A background image load applies its result only
    * if the counter still equals the value captured when the load started.
    */
   private int effectRequest;

   /**
    * These static getters and setters let the anonymous and inner classes read and change the
    * fragment's private state.
    */
   static BasePanel getCurrentTab(FilterPanelFragment fragment) {
      return fragment.currentTab;
   }

   static Drawable getSelectionDrawable(FilterPanelFragment fragment) {
      return fragment.selectionDrawable;
   }

   static PhotoEditorActivity getActivity(FilterPanelFragment fragment) {
      return fragment.activity;
   }

   static FilterItem getSelected2D(FilterPanelFragment fragment) {
      return fragment.selected2D;
   }

   static FilterItem getSelected3D(FilterPanelFragment fragment) {
      return fragment.selected3D;
   }

   static MirrorView getMirrorView(FilterPanelFragment fragment) {
      return fragment.mirrorView;
   }

   static List getPanels(FilterPanelFragment fragment) {
      return fragment.panels;
   }

   static List getTitles(FilterPanelFragment fragment) {
      return fragment.titles;
   }

   static void setCurrentTab(FilterPanelFragment fragment, BasePanel basePanel) {
      fragment.currentTab = basePanel;
   }

   static void setSelected2D(FilterPanelFragment fragment, FilterItem item) {
      fragment.selected2D = item;
   }

   static void setSelected3D(FilterPanelFragment fragment, FilterItem item) {
      fragment.selected3D = item;
   }

   @Override
   protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
      // Consuming every touch keeps taps from passing through to the editor beneath the panel.
      view.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
         }
      });
      view.findViewById(ResourceIds.btnClose).setOnClickListener(this);
      view.findViewById(ResourceIds.btnSave).setOnClickListener(this);
      this.mirrorView = (MirrorView) view.findViewById(ResourceIds.mirrorView);
      this.previewImage = (ImageView) view.findViewById(ResourceIds.previewImage);
      // Both previews start from the activity's current bitmap; showEffect decides which one is
      // visible.
      Bitmap bitmap2 = this.activity.getCurrentBitmap();
      this.bitmap = bitmap2;
      this.mirrorView.setBitmap(bitmap2);
      this.previewImage.setImageBitmap(this.bitmap);
      this.selectionDrawable = ContextCompat.getDrawable(this.activity, DrawableIds.selectionForeground);
      this.panels = new ArrayList();
      this.titles = new ArrayList();
      // Type 0 adds a 2D tab and type 1 a 3D tab, while a title is added for every entry whatever
      // its type.
      for (BgTypeInfo typeInfo : (List<BgTypeInfo>) AccountManager.getParams().getConfig().getTabTypes()) {
         if (typeInfo.getType() == 0) {
            Effect2DTab tab = new Effect2DTab(this.activity);
            this.effect2DTab = tab;
            this.panels.add(tab);
         } else if (typeInfo.getType() == 1) {
            Effect3DTab tab2 = new Effect3DTab(this.activity);
            this.effect3DTab = tab2;
            this.panels.add(tab2);
         }
         this.titles.add(this.activity.getString(typeInfo.getTitleRes()));
      }
      ExtendTabLayout extendTabLayout = (ExtendTabLayout) view.findViewById(ResourceIds.tabLayout);
      this.tabLayout = extendTabLayout;
      extendTabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
         @Override
         public void onConfigureTab(TabLayout.Tab tab, int position) {
            View tabView = LayoutInflater.from(FilterPanelFragment.this.activity).inflate(ResourceIdsMain.itemTab, tab.view, false);
            ((TextView) tabView.findViewById(ResourceIds.tabTitle)).setText((CharSequence) titles.get(position));
            tab.setCustomView(tabView);
         }
      });
      this.tabLayout.setSelectedTabIndicator(new IndicatorDrawable(this.activity, DensityUtil.dpToPx(this.activity, 60.0f), DensityUtil.dpToPx(this.activity, 2.0f)));
      // The tab strip is hidden when there is only one panel, since there is nothing to switch to.
      this.tabLayout.setVisibility(this.panels.size() > 1 ? View.VISIBLE : View.GONE);
      NoScrollViewPager noScrollViewPager = (NoScrollViewPager) view.findViewById(ResourceIds.viewPager);
      this.viewPager = noScrollViewPager;
      noScrollViewPager.setAdapter(new TitledPagerAdapter(this.activity, this.panels, this.titles));
      this.viewPager.setScrollable(false);
      this.viewPager.setSmoothScroll(false);
      this.tabLayout.setupWithViewPager(this.viewPager);
      ColorConverter.apply(this.tabLayout);
      this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageScrollStateChanged(int state) {
         }

         @Override
         public void onPageSelected(int position) {
            // Switching tabs re-shows that tab's remembered selection, so each tab restores its
            // own effect in the preview.
            FilterPanelFragment.setCurrentTab(FilterPanelFragment.this, (BasePanel) FilterPanelFragment.getPanels(FilterPanelFragment.this).get(position));
            if (FilterPanelFragment.getCurrentTab(FilterPanelFragment.this) instanceof Effect2DTab) {
               FilterPanelFragment filterPanelFragment = FilterPanelFragment.this;
               filterPanelFragment.showEffect(FilterPanelFragment.getSelected2D(filterPanelFragment));
            } else if (FilterPanelFragment.getCurrentTab(FilterPanelFragment.this) instanceof Effect3DTab) {
               FilterPanelFragment filterPanelFragment2 = FilterPanelFragment.this;
               filterPanelFragment2.showEffect(FilterPanelFragment.getSelected3D(filterPanelFragment2));
            }
         }
      });
      // Requires at least one panel from the config; get(0) throws IndexOutOfBoundsException on an
      // empty list.
      this.currentTab = (BasePanel) this.panels.get(0);
      // Posting delays the initial preview to a later UI-thread pass, after onViewCreated returns.
      this.mirrorView.post(new Runnable() {
         @Override
         public void run() {
            if (FilterPanelFragment.getCurrentTab(FilterPanelFragment.this) instanceof Effect2DTab) {
               FilterPanelFragment filterPanelFragment = FilterPanelFragment.this;
               filterPanelFragment.showEffect(FilterPanelFragment.getSelected2D(filterPanelFragment));
            } else if (FilterPanelFragment.getCurrentTab(FilterPanelFragment.this) instanceof Effect3DTab) {
               FilterPanelFragment filterPanelFragment2 = FilterPanelFragment.this;
               filterPanelFragment2.showEffect(FilterPanelFragment.getSelected3D(filterPanelFragment2));
            }
         }
      });
   }

   /**
    * For a type 0 item, shows the unmodified bitmap in previewImage. Otherwise it shows the
    * MirrorView and applies the effect at once when the item has no image source, or after Glide
    * fetches that image on the background executor. Every panel's list is then refreshed so
    * selection frames follow the new choice. item must not be null.
    */
   public void showEffect(FilterItem item) {
      final int request = ++this.effectRequest;
      if (item.getType() == 0) {
         this.mirrorView.setVisibility(View.GONE);
         this.previewImage.setVisibility(View.VISIBLE);
      } else if (item.getImageSource() == null) {
         this.mirrorView.setVisibility(View.VISIBLE);
         this.previewImage.setVisibility(View.GONE);
         this.mirrorView.setEffect(null, item);
      } else {
         this.mirrorView.setVisibility(View.VISIBLE);
         this.previewImage.setVisibility(View.GONE);
         BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
               try {
                  final Bitmap bitmap = (Bitmap) Glide.with(FilterPanelFragment.getActivity(FilterPanelFragment.this)).asBitmap().load(item.getImageSource()).submit().get();
                  FilterPanelFragment.getActivity(FilterPanelFragment.this).runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        // Drops stale results. If the user picks A (request 3) and then B (request
                        // 4) before A's image arrives, A's callback sees 3 != 4 and does nothing.
                        if (request == FilterPanelFragment.this.effectRequest) {
                           FilterPanelFragment.getMirrorView(FilterPanelFragment.this).setEffect(bitmap, item);
                        }
                     }
                  });
               } catch (ExecutionException | InterruptedException e) {
                  e.printStackTrace();
               }
            }
         });
      }
      // This runs right away, not after the image load, so selection highlights update while the
      // effect image is still loading.
      for (BasePanel panel : (List<BasePanel>) this.panels) {
         panel.refresh();
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.activity = (PhotoEditorActivity) context;
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == ResourceIds.btnClose) {
         close();
      } else if (id == ResourceIds.btnSave) {
         // A type 0 selection on the current tab means no effect, so the panel closes without
         // changing the activity's bitmap.
         if ((this.currentTab instanceof Effect2DTab) && this.selected2D.getType() == 0) {
            close();
            return;
         }
         if ((this.currentTab instanceof Effect3DTab) && this.selected3D.getType() == 0) {
            close();
            return;
         }
         // The loading indicator stays until the background render finishes and the UI-thread
         // callback hides it.
         this.activity.showLoading(true);
         BackgroundExecutor.get().execute(new Runnable() {
            @Override
            public void run() {
               int side = EditorPrefs.getInstance().getExportMaxSide();
               // The scales map the MirrorView's on-screen size to a square export of side pixels;
               // side 2048 on a 1024x512 view gives scaleX 2 and scaleY 4.
               float scaleX = (float) side / ((float) FilterPanelFragment.getMirrorView(FilterPanelFragment.this).getWidth());
               float scaleY = (float) side / ((float) FilterPanelFragment.getMirrorView(FilterPanelFragment.this).getHeight());
               // The result is built on the background executor, and only showLoading,
               // updateBitmap and close go back to the UI thread.
               final Bitmap bitmap = FilterPanelFragment.getMirrorView(FilterPanelFragment.this).createResultBitmap(scaleX, scaleY, side, side);
               FilterPanelFragment.getActivity(FilterPanelFragment.this).runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     FilterPanelFragment.getActivity(FilterPanelFragment.this).showLoading(false);
                     FilterPanelFragment.getActivity(FilterPanelFragment.this).updateBitmap(bitmap);
                     close();
                  }
               });
            }
         });
      }
   }

   @Override
   protected int getLayoutId() {
      return ResourceIdsMain.fragmentFilterPanel;
   }

   /**
    * Tab for 2D effects: a horizontal list whose first entry is an empty-path placeholder,
    * followed by the repository's 2D effects.
    */
   private class Effect2DTab extends BasePanel {
      private final Adapter2D adapter;

      public Effect2DTab(AppCompatActivity activity) {
         super(activity);
         this.contentView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelRecycler, null);
         // The repository list is copied before the placeholder is inserted at index 0.
         List list = new ArrayList(EffectRepository.getInstance().getEffects(EffectKind.TWO_D));
         FilterItem empty = new FilterItem();
         empty.setPath("");
         list.add(0, empty);
         // Index 1 is the first repository effect, so the initial selection skips the placeholder.
         // The repository must return at least one 2D effect, or this throws.
         FilterPanelFragment.setSelected2D(FilterPanelFragment.this, (FilterItem) list.get(1));
         RecyclerView recyclerView = (RecyclerView) this.contentView.findViewById(ResourceIds.recyclerView);
         int space = DensityUtil.dpToPx(activity, 4.0f);
         recyclerView.setHasFixedSize(true);
         recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
         recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
         this.adapter = new Adapter2D(activity, list);
         recyclerView.setAdapter(this.adapter);
      }

      @Override
      public void refresh() {
         // Asks the adapter for a payload rebind that redraws only the selection frames.
         Adapter2D.refresh(this.adapter);
      }
   }

   /**
    * Built like the 2D tab, but filled from the THREE_D effects and tracking selected3D.
    */
   private class Effect3DTab extends BasePanel {
      private final Adapter3D adapter;

      public Effect3DTab(AppCompatActivity activity) {
         super(activity);
         this.contentView = activity.getLayoutInflater().inflate(ResourceIdsMain.panelRecycler, null);
         List list = new ArrayList(EffectRepository.getInstance().getEffects(EffectKind.THREE_D));
         FilterItem empty = new FilterItem();
         empty.setPath("");
         list.add(0, empty);
         // As in the 2D tab, the first repository 3D effect becomes the initial selection, and an
         // empty 3D list makes this throw.
         FilterPanelFragment.setSelected3D(FilterPanelFragment.this, (FilterItem) list.get(1));
         RecyclerView recyclerView = (RecyclerView) this.contentView.findViewById(ResourceIds.recyclerView);
         int space = DensityUtil.dpToPx(activity, 4.0f);
         recyclerView.setHasFixedSize(true);
         recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
         recyclerView.addItemDecoration(new SpaceItemDecoration2(space, true, false, space, space));
         this.adapter = new Adapter3D(activity, list);
         recyclerView.setAdapter(this.adapter);
      }

      @Override
      public void refresh() {
         Adapter3D.refresh(this.adapter);
      }
   }

   /**
    * Binds one 3D effect thumbnail and turns taps into a new 3D selection.
    */
   private class Item3DHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private FilterItem effect;
      private ImageView thumb;
      private FrameLayout frame;
      private TextView label;

      public Item3DHolder(View itemView) {
         super(itemView);
         this.thumb = (ImageView) itemView.findViewById(ResourceIds.itemThumb);
         this.frame = (FrameLayout) itemView.findViewById(ResourceIds.itemFrame);
         this.label = (TextView) itemView.findViewById(ResourceIds.itemLabel);
         itemView.setOnClickListener(this);
      }

      /**
       * Type 0 items show the shared "none" icon and label. Other items load their thumbnail file
       * with 5 dp rounded corners and show the effect's name.
       */
      public void bind(FilterItem effect) {
         this.effect = effect;
         long size = 0;
         if (effect.getType() == 0) {
            this.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.thumb.setImageResource(DrawableIds.icNone);
            this.label.setText(FilterPanelFragment.this.activity.getText(StringRes.noEffect));
         } else {
            this.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(new CornerTransform(DensityUtil.dpToPx(FilterPanelFragment.this.activity, 5.0f)));
            try {
               // The file length becomes the Glide cache signature, so a rewritten thumbnail with
               // a different size is reloaded instead of served from cache. A missing file gives
               // 0, and a null path throws, which is caught and also leaves 0.
               size = new File(this.effect.getThumbPath()).length();
            } catch (Exception ignored) {

            }
            ((RequestBuilder) Glide.with(FilterPanelFragment.this.activity).load(this.effect.getThumbPath()).signature(new com.bumptech.glide.signature.ObjectKey(size))).apply(options).into(this.thumb);
            this.label.setText(this.effect.getName());
         }
         refreshSelection();
      }

      public void refreshSelection() {
         // Highlights the frame only when this holder's item equals the current 3D selection
         // according to FilterItem.equals.
         this.frame.setForeground(FilterPanelFragment.getSelected3D(FilterPanelFragment.this).equals(this.effect) ? FilterPanelFragment.getSelectionDrawable(FilterPanelFragment.this) : null);
      }

      @Override
      public void onClick(View v) {
         // Tapping the item that is already selected does nothing, so the preview is not reloaded.
         if (!FilterPanelFragment.getSelected3D(FilterPanelFragment.this).equals(this.effect)) {
            FilterPanelFragment.setSelected3D(FilterPanelFragment.this, this.effect);
            FilterPanelFragment filterPanelFragment = FilterPanelFragment.this;
            filterPanelFragment.showEffect(FilterPanelFragment.getSelected3D(filterPanelFragment));
         }
      }
   }

   /**
    * Adapter over the 3D list. It supports a light, selection-only refresh through the "check"
    * payload.
    */
   private class Adapter3D extends RecyclerView.Adapter {
      private List items;
      private LayoutInflater inflater;

      public Adapter3D(Activity context, List items2) {
         this.items = items2;
         this.inflater = context.getLayoutInflater();
      }

      static void refresh(Adapter3D adapter) {
         adapter.refreshAll();
      }

      private void refreshAll() {
         // Marks every item changed with a payload, which bindItemPartial turns into
         // refreshSelection instead of a full rebind that would reload thumbnails.
         notifyItemRangeChanged(0, getItemCount(), "check");
      }

      @Override
      public int getItemCount() {
         List list = this.items;
         // A null list counts as empty.
         if (list == null) {
            return 0;
         }
         return list.size();
      }

      public void bindItem(Item3DHolder holder, int position) {
         holder.bind((FilterItem) this.items.get(position));
      }

      public void bindItemPartial(Item3DHolder holder, int position, List payloads) {
         // With no payload, the base adapter falls back to the two-argument onBindViewHolder,
         // which does a full bind including the thumbnail load.
         if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
         } else {
            holder.refreshSelection();
         }
      }

      @Override
      public Item3DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // Item3DHolder is an inner class, so it is created against the enclosing fragment to
         // reach the selection state.
         return FilterPanelFragment.this.new Item3DHolder(this.inflater.inflate(ResourceIdsMain.itemEffect, parent, false));
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         bindItem((Item3DHolder) holder, position);
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
         bindItemPartial((Item3DHolder) holder, position, payloads);
      }
   }

   /**
    * Does the same job as the 3D holder, but against selected2D.
    */
   private class Item2DHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      private FilterItem effect;
      private ImageView thumb;
      private FrameLayout frame;
      private TextView label;

      public Item2DHolder(View itemView) {
         super(itemView);
         this.thumb = (ImageView) itemView.findViewById(ResourceIds.itemThumb);
         this.frame = (FrameLayout) itemView.findViewById(ResourceIds.itemFrame);
         this.label = (TextView) itemView.findViewById(ResourceIds.itemLabel);
         itemView.setOnClickListener(this);
      }

      public void bind(FilterItem effect) {
         this.effect = effect;
         long size = 0;
         if (effect.getType() == 0) {
            this.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.thumb.setImageResource(DrawableIds.icNone);
            this.label.setText(FilterPanelFragment.this.activity.getText(StringRes.noEffect));
         } else {
            this.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The rounded-corner transform is built on every bind of a non-empty item; the cache
            // signature and "none" handling match the 3D holder.
            CornerTransform cornerTransform = new CornerTransform(DensityUtil.dpToPx(FilterPanelFragment.this.activity, 5.0f));
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().transform(cornerTransform);
            try {
               size = new File(this.effect.getThumbPath()).length();
            } catch (Exception ignored) {

            }
            ((RequestBuilder) Glide.with(FilterPanelFragment.this.activity).load(this.effect.getThumbPath()).signature(new com.bumptech.glide.signature.ObjectKey(size))).apply(options).into(this.thumb);
            this.label.setText(this.effect.getName());
         }
         refreshSelection();
      }

      public void refreshSelection() {
         // Compares against selected2D, so holders in the 2D list ignore the 3D tab's choice.
         this.frame.setForeground(FilterPanelFragment.getSelected2D(FilterPanelFragment.this).equals(this.effect) ? FilterPanelFragment.getSelectionDrawable(FilterPanelFragment.this) : null);
      }

      @Override
      public void onClick(View v) {
         // Records the choice for the 2D tab. showEffect then previews it and refreshes both
         // lists' selection frames.
         if (!FilterPanelFragment.getSelected2D(FilterPanelFragment.this).equals(this.effect)) {
            FilterPanelFragment.setSelected2D(FilterPanelFragment.this, this.effect);
            FilterPanelFragment filterPanelFragment = FilterPanelFragment.this;
            filterPanelFragment.showEffect(FilterPanelFragment.getSelected2D(filterPanelFragment));
         }
      }
   }

   /**
    * Adapter for the 2D list; its refresh, null-safe count and payload binding match the 3D
    * adapter.
    */
   private class Adapter2D extends RecyclerView.Adapter {
      private List items;
      private LayoutInflater inflater;

      public Adapter2D(Activity context, List items2) {
         this.items = items2;
         this.inflater = context.getLayoutInflater();
      }

      static void refresh(Adapter2D adapter) {
         adapter.refreshAll();
      }

      private void refreshAll() {
         notifyItemRangeChanged(0, getItemCount(), "check");
      }

      @Override
      public int getItemCount() {
         List list = this.items;
         if (list == null) {
            return 0;
         }
         return list.size();
      }

      public void bindItem(Item2DHolder holder, int position) {
         holder.bind((FilterItem) this.items.get(position));
      }

      public void bindItemPartial(Item2DHolder holder, int position, List payloads) {
         // Empty payloads mean a full bind, while the "check" payload sent by refreshAll only
         // redraws the selection frame.
         if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
         } else {
            holder.refreshSelection();
         }
      }

      @Override
      public Item2DHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         return FilterPanelFragment.this.new Item2DHolder(this.inflater.inflate(ResourceIdsMain.itemEffect, parent, false));
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         bindItem((Item2DHolder) holder, position);
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
         bindItemPartial((Item2DHolder) holder, position, payloads);
      }
   }
}
