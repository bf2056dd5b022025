/*
 * Abstract grid page that inflates a shared layout (view flipper, header text, sliding-select
 * layout, recycler grid and empty/animation views) and leaves adapter wiring and selection
 * behaviour to subclasses. The constructor calls initViews before initRecycler, so subclass
 * recycler setup can rely on recyclerView and gridLayoutManager already being assigned. Selection
 * callbacks are forwarded: updates redraw check marks, while count and mode changes go to the
 * hosting activity. Clicks pass a double-click guard and are then dispatched by view id.
 */
package app.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;

import app.gallery.core.SelectionManager;
import app.gallery.core.SelectionManager.SelectionListener;
import app.gallery.util.Settings2;
import app.gallery.util.UiUtil;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.theme2.ThemeStyle;

import common.ColorUtil;

import theme.ThemeColors2;

import java.util.List;

public abstract class BaseGridPage extends BaseAlbumPage implements SelectionListener {
    protected ViewFlipper viewFlipper;
    protected TextView headerText;
    protected SlidingSelectLayout slidingSelectLayout;
    protected GalleryRecyclerView recyclerView;
    protected GridLayoutManager gridLayoutManager;
    protected View emptyView;
    protected LottieAnimationView lottieView;
    protected ImageView selectAllButton;
    protected boolean hasData;


    protected abstract void initRecycler();

    public abstract void setSelectAll(boolean selectAll);

    public abstract List getImageList();

    public abstract SelectionManager getSelection();

    public abstract void startSelection();

    public abstract void exitSelection();

    public abstract List getSelectedImages();

    protected abstract void refreshChecks();

    /**
     * Both overridable calls run inside this constructor, before any subclass field initialisers
     * have run, so subclass overrides of initViews or initRecycler see those fields at their
     * default values.
     */
    public BaseGridPage(BaseActivity activity) {
        super(activity);
        initViews();
        initRecycler();
    }

    @Override
    public void onSelectionUpdated() {
        refreshChecks();
    }


    @Override
    public void onCountChanged(int count) {
        ((AlbumImageActivity) activity).updateSelectionCount(count);
    }

    @Override
    public void onModeChanged(boolean selectMode) {
        ((AlbumImageActivity) activity).setSelectMode(selectMode);
    }

    protected void initViews() {
        // Inflated without a parent, and applyInsets runs right after so the root is adjusted
        // before any child view is looked up.
        rootView = activity.getLayoutInflater().inflate(ResourceIdsMain.idLowerM4, null);
        applyInsets();
        viewFlipper = (ViewFlipper) rootView.findViewById(ResourceIds.eh);
        headerText = (TextView) rootView.findViewById(ResourceIds.Ua);
        rootView.findViewById(ResourceIds.Va).setOnClickListener(this);
        iconView = (ImageView) rootView.findViewById(ResourceIds.Zd);
        iconView.setOnClickListener(this);
        selectAllButton = (ImageView) rootView.findViewById(ResourceIds.Yd);
        selectAllButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(ResourceIds.be);
        slidingSelectLayout = (SlidingSelectLayout) rootView.findViewById(ResourceIds.Xe);
        recyclerView = (GalleryRecyclerView) rootView.findViewById(ResourceIds.Wb);
        // The grid starts with Settings2.columnCountLarge columns and 2 of spacing per item, and
        // is hidden here; nothing in this class makes it visible again.
        gridLayoutManager = new GridLayoutManager(activity, Settings2.columnCountLarge);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(ResourceIds.d4);
        lottieView = (LottieAnimationView) rootView.findViewById(ResourceIds.c9);
    }


    @Override
    public void updateBackground(ThemeColors2 theme) {
        // The base background is applied first, then the select-all icon is re-tinted from -1 and
        // the theme's resolved accent color so it follows theme changes.
        super.updateBackground(theme);
        ThemeStyle colors = (ThemeStyle) theme;
        // Guarded because selectAllButton is only assigned in initViews and is null before that
        // runs.
        if (selectAllButton != null) {
            ImageViewCompat.setImageTintList(selectAllButton, ColorUtil.createStateList(-1, colors.getResolvedAccentColor()));
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, so a double tap cannot, for example, toggle select-all on
        // and straight back off.
        if (UiUtil.isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (v.getId() == ResourceIds.Va) {
            ((MainActivity) activity).openMainPopup(v);
        } else if (id == ResourceIds.Zd) {
            // Tapping this icon only ever leaves select mode; outside select mode the tap does
            // nothing.
            if (getSelection().isSelectMode()) {
                exitSelection();
            }
        } else if (id == ResourceIds.Yd) {
            // Select-all toggles from the button's current selected state: a selected button
            // passes false and clears the selection, an unselected one passes true.
            setSelectAll(!v.isSelected());
        }
    }
}
