/*
 * Lets the user pick a poster template from tabbed lists and overlay its frame image on the
 * editor's current bitmap, then writes the combined image back to the activity. initView takes a
 * snapshot of the activity's bitmap, sizes the poster view to fit the frame layout and asks for
 * template data. loadDataInBackground returns the template bean, and onDataLoaded turns a non-null
 * bean into one pager page and tab per template type. applyTemplate records the chosen template,
 * resizes the view to the frame image's aspect ratio and posts a TemplateSelectedEvent. The OK
 * button exports on a background thread and hands the result to the activity on the UI thread.
 */
package app.editor.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.entity.TemplateBean;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.template.PosterView;

import java.io.File;
import java.util.ArrayList;

import ads.request.RequestManager;
import app.model2.EmptyMarker;
import app.model2.TemplateSelectedEvent;
import app.onlineconfig.ResourceConfigs;
import app.photoeditor.panel.TemplateListFragment2;
import app.resources.R;
import app.theme.EditorPrefs;
import app.theme.LabelLocalizer;
import base.BaseFragment2;
import app.event.EventDispatcher;
import executor.BackgroundExecutor;
import subscriber.EventHandler;
import com.google.android.material.tabs.TabLayoutMediator;

public class PosterTemplateFragment extends BaseFragment2 implements View.OnClickListener {
    private PhotoEditorActivity activity;
    private EditFrameLayout frameLayout;
    private PosterView posterView;
    private TemplateBean templateBean;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private Bitmap bitmap;
    /**
     * Null means no template has been applied yet; applyPosterLayout and onClick both branch on
     * it.
     */
    private TemplateBean.Template selectedTemplate;

    public TemplateBean.Template getSelectedTemplate() {
        return this.selectedTemplate;
    }

    /**
     * Posted to the poster view so the frame layout has its measured size when the sizes are read.
     * With no template, the view is fitted to the photo's aspect ratio inside the container.
     * Example: a 1080x1920 container (ratio 0.5625) and a 4000x3000 photo (ratio 1.333) take the
     * else branch, giving 1080x810. With a template, applyTemplate runs again so the frame follows
     * the new container size.
     */
    private void applyPosterLayout() {
        this.posterView.post(new Runnable() {
            @Override
            public void run() {
                posterView.setVisibility(View.VISIBLE);
                if (selectedTemplate == null) {
                    float width = (float) frameLayout.getWidth();
                    float height = (float) frameLayout.getHeight();
                    float width2 = (float) bitmap.getWidth();
                    float height2 = (float) bitmap.getHeight();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
                    // If the container is relatively wider than the image, the height is filled
                    // and the width comes from the image ratio; otherwise the width is filled.
                    if (width / height > width2 / height2) {
                        layoutParams.height = frameLayout.getHeight();
                        layoutParams.width = (int) (frameLayout.getHeight() * (width2 / height2));
                    } else {
                        layoutParams.width = frameLayout.getWidth();
                        layoutParams.height = (int) (frameLayout.getWidth() / (width2 / height2));
                    }
                    posterView.setLayoutParams(layoutParams);
                    // Passing null as the second image shows the photo with no frame.
                    posterView.setImages(bitmap, null);
                    return;
                }
                applyTemplate(selectedTemplate);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photo_editor_poster_template_layout;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity; any other host throws ClassCastException here.
        this.activity = (PhotoEditorActivity) context;
    }

    @Override
    protected void initView(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Snapshot taken when the view is created; the activity's later bitmap changes are not
        // seen until export.
        this.bitmap = this.activity.getCurrentBitmap();
        this.frameLayout = view.findViewById(R.id.background_layout1);
        this.posterView = view.findViewById(R.id.posterView);
        view.findViewById(R.id.ib_back).setOnClickListener(this);
        view.findViewById(R.id.ib_ok).setOnClickListener(this);
        applyPosterLayout();
        // Lays the view out again whenever the container resizes, so the first real measure also
        // lands here.
        this.frameLayout.setSizeChangeListener(new EditFrameLayout.SizeChangeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                applyPosterLayout();
            }
        });
        this.tabLayout = view.findViewById(R.id.tab_layout);
        this.viewPager = view.findViewById(R.id.view_pager);
        // Called directly with null to trigger the first data load; the same method also receives
        // bus events because useEventBus returns true.
        onTemplateUpdate(null);
        ResourceConfigs.loadTemplateConfig();
    }

    @Override
    protected Object loadDataInBackground(Object obj) {
        return ResourceConfigs.getTemplateBean();
    }

    @Override
    protected void onDataLoaded(Object obj, Object obj2) {
        // A null result leaves the pager with no adapter and no tabs.
        if (obj2 != null) {
            templateBean = (TemplateBean) obj2;
            // The adapter is hosted by the activity, not by this fragment, and has one page per
            // entry of getTypes in that order.
            this.viewPager.setAdapter(new FragmentStateAdapter(this.activity) {
                @Override
                public int getItemCount() {
                    return templateBean.getTypes().size();
                }

                @Override
                public Fragment createFragment(int i) {
                    return TemplateListFragment2.newInstance(filterTemplates(templateBean.getTypes().get(i).getType()));
                }
            });
            // Each tab shows the localized name of its type; attach ties the tab count to the
            // adapter.
            new TabLayoutMediator(this.tabLayout, this.viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(final TabLayout.Tab tab, final int i) {
                    View inflate = LayoutInflater.from(activity).inflate(R.layout.photo_editor_effect_tab, tab.view, false);
                    ((TextView) inflate.findViewById(R.id.tv_name)).setText(LabelLocalizer.getLocalizedLabel(activity, templateBean.getTypes().get(i).getType()));
                    tab.setCustomView(inflate);
                }
            }).attach();
        }
    }

    /**
     * Type must be non-null because equals is called on it. The "Hot" tab gathers hot templates of
     * every type. Other tabs match the type string exactly. Both paths keep only templates with
     * exactly one location.
     */
    private ArrayList<TemplateBean.Template> filterTemplates(String type) {
        if (type.equals("Hot")) {
            return getHotTemplates();
        }
        ArrayList arrayList = new ArrayList();
        for (TemplateBean.Template template : this.templateBean.getTemplates()) {
            if (template.getType().equals(type) && template.getLocation().size() == 1) {
                arrayList.add(template);
            }
        }
        return arrayList;
    }

    //获取热门模板
    private ArrayList<TemplateBean.Template> getHotTemplates() {
        // Order follows getTemplates; an empty list gives an empty page.
        ArrayList arrayList = new ArrayList();
        for (TemplateBean.Template template : this.templateBean.getTemplates()) {
            if (template.isHot() && template.getLocation().size() == 1) {
                arrayList.add(template);
            }
        }
        return arrayList;
    }

    /**
     * Reads the frame image from the template's unzip folder under the name "frame" and sizes the
     * poster view to the frame's ratio, not the photo's. Example: a 1000x1500 frame (0.667) in a
     * 1080x1600 container (0.675) fills the height, giving 1066x1600.
     */
    public void applyTemplate(TemplateBean.Template template) {
        // decodeFile returns null when the file is missing or unreadable; the template is then
        // not applied.
        Bitmap decodeFile = BitmapFactory.decodeFile(template.getUnzipPath() + File.separator + "frame");
        if (decodeFile == null) {
            return;
        }
        // Set only after a successful decode, so a failed template keeps the previous selection.
        this.selectedTemplate = template;
        float width = (float) this.frameLayout.getWidth();
        float height = (float) frameLayout.getHeight();
        float width2 = (float) decodeFile.getWidth();
        float height2 = (float) decodeFile.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) posterView.getLayoutParams();
        if (width / height > width2 / height2) {
            layoutParams.height = frameLayout.getHeight();
            layoutParams.width = (int) (frameLayout.getHeight() * (width2 / height2));
        } else {
            layoutParams.width = frameLayout.getWidth();
            layoutParams.height = (int) (frameLayout.getWidth() / (width2 / height2));
        }
        posterView.setLayoutParams(layoutParams);
        posterView.setImages(this.bitmap, decodeFile);
        // Posted on every apply, including the re-applies that applyPosterLayout makes when the
        // container resizes.
        EventDispatcher.getInstance().post(new TemplateSelectedEvent());
    }

    @Override
    public void onClick(View view) {
        // Back closes without touching the activity's bitmap.
        if (view.getId() == R.id.ib_back) {
            closeFragment();
        } else if (view.getId() == R.id.ib_ok) {
            // With no template there is nothing to combine, so OK simply closes.
            if (this.selectedTemplate == null) {
                closeFragment();
                return;
            }
            this.activity.showLoading(true);
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    int exportMaxSide = EditorPrefs.getInstance().getExportMaxSide();
                    // The scale is max side over view width, and the output width equals the max
                    // side, with the height scaled to keep the view's ratio. Example: max side
                    // 2048 with a 1024x1536 view gives a scale of 2 and an output of 2048x3072.
                    final Bitmap result = posterView.exportBitmap(((float) exportMaxSide) / ((float) posterView.getWidth()), exportMaxSide, (int) ((((float) exportMaxSide) / ((float) posterView.getWidth())) * ((float) posterView.getHeight())));
                    // Loading state, bitmap hand-off and closing must happen on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showLoading(false);
                            activity.setCurrentBitmap(result);
                            closeFragment();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        RequestManager.shutdown();
        super.onDestroyView();
    }

    /**
     * Any EmptyMarker event reloads the template data and rebuilds the tabs.
     */
    @EventHandler
    public void onTemplateUpdate(EmptyMarker emptyMarker) {
        refreshData();
    }
}
