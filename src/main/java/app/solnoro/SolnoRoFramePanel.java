/*
 * Panel for choosing a frame on the SolnoRo screen, from a row of frame types and, beneath it, the
 * list of frames of the chosen type. Frame data arrives through the load that initViews starts:
 * loadData fetches the FrameBean from ResourceConfigs, and bindData stores it and hands it to the
 * group adapter. Frame choices go into the shared SolnoRoConfigure, each followed by
 * activity.refreshFrame so the preview redraws. selectedIndex drives the type highlight, and
 * pendingFrame is the frame that onHide puts back.
 */
package app.solnoro;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.onlineconfig.ResourceConfigs;
import app.panel.BasePanel;
import app.photoeditor.adapter.FrameAdapter;
import app.photoeditor.adapter.FrameGroupAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

import com.prisario.photoeditor.activity.SolnoRoActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.FrameGroup;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

import util.DensityUtil;

import decoration.EdgeSpacingDecoration;

import frame.FilterUtil;

public class SolnoRoFramePanel extends BasePanel implements View.OnClickListener {
    private SolnoRoActivity activity;
    private SolnoRoConfigure configure;
    private FrameLayout frameContainer;
    private FrameBean frameBean;
    private FrameAdapter frameAdapter;
    private FrameGroupAdapter groupAdapter;
    /**
     * Because this is refreshed on confirm as well as in onShown, onHide reverts only choices made
     * since the later of the two.
     */
    private FrameBean.Frame pendingFrame;
    private RecyclerView frameRecycler;
    /**
     * Index into frameBean.getTypes() of the highlighted type, read by the group adapter through
     * getSelectedIndex. The remove-frame entry sets it to -1, which is also its value before any
     * data is bound.
     */
    private int selectedIndex = -1;

    public SolnoRoFramePanel(SolnoRoActivity activity, SolnoRoConfigure configure) {
        super(activity);
        this.activity = activity;
        this.configure = configure;
        // initViews has to run after activity and configure are assigned, since it starts the data
        // load and builds the adapters whose callbacks use both.
        initViews();
    }

    public void initViews() {
        this.view.findViewById(ResourceIds.btnConfirm).setOnClickListener(this);
        this.view.findViewById(ResourceIds.btnCollapse).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) this.view.findViewById(ResourceIds.groupRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.groupAdapter = new FrameGroupAdapter(this.activity, new FrameGroupAdapter.FrameGroupHost() {
            @Override
            public void onGroupSelected(FrameGroup frameGroup) {
                // -2 opens the shop, -1 removes the frame, others open that frame type
                if (frameGroup.getResourcesIndex() == -2) {
                    ShopActivity.launchFromActivity(SolnoRoFramePanel.this.activity, 4, 4, false, 36);
                } else if (frameGroup.getResourcesIndex() == -1) {
                    SolnoRoFramePanel.this.configure.setFrame(null);
                    SolnoRoFramePanel.this.activity.refreshFrame();
                    // Here getResourcesIndex is -1, so this stores the remove entry's index for
                    // the group adapter to highlight.
                    SolnoRoFramePanel.this.selectedIndex = frameGroup.getResourcesIndex();
                    SolnoRoFramePanel.this.groupAdapter.refreshSelection();
                } else {
                    // The group's index is used directly as an index into frameBean.getTypes().
                    // Picking a type only fills and shows the frame list; the applied frame and
                    // selectedIndex stay unchanged until a frame is tapped.
                    SolnoRoFramePanel.this.frameAdapter.setFrames(FilterUtil.getFramesByType(SolnoRoFramePanel.this.frameBean, ((FrameBean.Type) SolnoRoFramePanel.this.frameBean.getTypes().get(frameGroup.getResourcesIndex())).getType()));
                    SolnoRoFramePanel.this.frameRecycler.scrollToPosition(0);
                    SolnoRoFramePanel.this.frameContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getSelectedIndex() {
                return SolnoRoFramePanel.this.selectedIndex;
            }
        });
        recyclerView.setAdapter(this.groupAdapter);
        this.frameContainer = (FrameLayout) this.view.findViewById(ResourceIds.frameListLayout);
        this.frameRecycler = (RecyclerView) this.view.findViewById(ResourceIds.frameRecycler);
        int spacing = DensityUtil.dp2px(this.activity, 8.0f);
        this.frameRecycler.addItemDecoration(new EdgeSpacingDecoration(spacing, true, false, spacing, spacing, DensityUtil.dp2px(this.activity, 56.0f)));
        this.frameRecycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        this.frameAdapter = new FrameAdapter(this.activity, new FrameAdapter.FrameHost() {
            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // Taps are ignored unless the frame list is really on screen, that is, the
                // recycler and all its ancestors, the container included, are visible and
                // attached.
                if (SolnoRoFramePanel.this.frameRecycler.isShown()) {
                    SolnoRoFramePanel.this.configure.setFrame(frame);
                    SolnoRoFramePanel.this.activity.refreshFrame();
                    SolnoRoFramePanel.this.frameAdapter.refreshSelection();
                    // The type highlight follows the tapped frame's own type, found again by
                    // FilterUtil rather than taken from the list being shown.
                    SolnoRoFramePanel.this.selectedIndex = FilterUtil.findTypeIndex(SolnoRoFramePanel.this.frameBean, frame);
                    SolnoRoFramePanel.this.groupAdapter.refreshSelection();
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                // Selection state lives only in configure, so refreshSelection after
                // configure.setFrame relies on this getter returning the new frame.
                return SolnoRoFramePanel.this.configure.getFrame();
            }
        });
        this.frameRecycler.setAdapter(this.frameAdapter);
        // startLoad begins the load served by loadData and bindData below; frameBean stays null
        // until bindData receives a non-null result.
        startLoad();
        ResourceConfigs.loadFrameConfig();
    }

    /**
     * Applies a frame chosen elsewhere and opens its type's list; null is ignored. frameBean must
     * already be bound and findTypeIndex must give a valid index, because that index goes straight
     * into getTypes().get.
     */
    public void selectFrame(FrameBean.Frame frame) {
        if (frame != null) {
            this.configure.setFrame(frame);
            this.activity.refreshFrame();
            this.selectedIndex = FilterUtil.findTypeIndex(this.frameBean, frame);
            this.groupAdapter.refreshSelection();
            this.frameAdapter.setFrames(FilterUtil.getFramesByType(this.frameBean, ((FrameBean.Type) this.frameBean.getTypes().get(this.selectedIndex)).getType()));
            this.frameRecycler.scrollToPosition(0);
            this.frameContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object loadData(Object obj) {
        return ResourceConfigs.getFrameBean();
    }

    @Override
    protected void bindData(Object obj, Object result) {
        if (result != null) {
            FrameBean bean = (FrameBean) result;
            this.frameBean = bean;
            // Recomputed from the frame configure already holds, so the type row highlights it as
            // soon as the data arrives.
            this.selectedIndex = FilterUtil.findTypeIndex(bean, this.configure.getFrame());
            this.groupAdapter.setBean(this.frameBean);
        }
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(this.activity, 200.0f);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.btnConfirm) {
            // Confirm makes the current frame the one onHide keeps, so the hide that follows
            // changes nothing.
            this.pendingFrame = this.configure.getFrame();
            this.activity.hideMenu();
        } else if (view.getId() == ResourceIds.btnCollapse) {
            keepsOpen();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.panelSolnoRoFrame;
    }

    // Restores the frame that was active when the panel was shown.
    @Override
    public void onHide() {
        FrameBean.Frame frame = this.pendingFrame;
        // This is a reference comparison: after confirm, or when nothing was picked, the panel
        // hides without touching the preview.
        if (frame != this.configure.getFrame()) {
            this.configure.setFrame(frame);
            this.activity.refreshFrame();
            // Stored as the plain type index, like the other assignments.
            this.selectedIndex = frame == null ? -1 : FilterUtil.findTypeIndex(this.frameBean, frame);
            this.groupAdapter.refreshSelection();
            int index = this.selectedIndex;
            // Only non-negative values refer to a real type and reopen its frame list; anything
            // else hides the list.
            if (index >= 0) {
                this.frameAdapter.setFrames(FilterUtil.getFramesByType(this.frameBean, ((FrameBean.Type) this.frameBean.getTypes().get(index)).getType()));
                this.frameRecycler.scrollToPosition(0);
                this.frameContainer.setVisibility(View.VISIBLE);
                return;
            }
            this.frameContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean keepsOpen() {
        // Returns true only when it acted by collapsing an open frame list; false means the list
        // was already hidden.
        if (!this.frameContainer.isShown()) {
            return false;
        }
        this.frameContainer.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onShown() {
        // Captures the frame in use on entry so that onHide can revert a choice the user never
        // confirmed.
        this.pendingFrame = this.configure.getFrame();
    }
}
