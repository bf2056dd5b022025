/*
 * Lets the user choose a decorative frame for the collage frame view, previewing each choice at
 * once. Frame data comes from ResourceConfigs through createData/applyData; a group strip lists
 * frame types, and choosing one fills the frame strip in panelContainer with that type's frames.
 * groupPosition is the shared index that the group adapter highlights. selectedFrame holds the
 * accepted frame: it is captured in onShown and on confirm, and onHide puts it back if the view
 * holds something else, so closing without confirming undoes the preview.
 */
package app.collage;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.EdgeSpacingDecoration;
import frame.FilterUtil;
import app.panel.BasePanel;
import app.onlineconfig.ResourceConfigs;
import app.photoeditor.adapter.FrameAdapter;
import app.photoeditor.adapter.FrameGroupAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import util.DensityUtil;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.FrameGroup;
import com.prisario.photoeditor.view.collage.CollageFrameView;

public class CollageFramePanel extends BasePanel implements View.OnClickListener {

    private RecyclerView recyclerView;
    private FrameGroupAdapter groupAdapter;
    private FrameAdapter frameAdapter;
    private CollageActivity activity;
    private CollageFrameView frameView;
    /**
     * -1 means no group is highlighted, which is also the value used when the frame is removed.
     */
    private int groupPosition = -1;
    private FrameBean frameBean;
    private FrameBean.Frame selectedFrame;
    private FrameLayout panelContainer;

    public CollageFramePanel(CollageActivity activity, CollageFrameView frameView) {
        super(activity);
        this.activity = activity;
        this.frameView = frameView;
        initViews();
    }

    public void applyFrame(FrameBean.Frame frame) {
        if (frame != null) {
            frameView.setFrame(frame);
            // The frame's type index drives both the group highlight and which frames the strip
            // lists.
            groupPosition = FilterUtil.indexOfType(frameBean, frame);
            groupAdapter.refreshSelection();
            frameAdapter.setFrames(FilterUtil.getFramesOfType(frameBean, frameBean.getTypes().get(groupPosition).getType()));
            recyclerView.scrollToPosition(0);
            panelContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object createData(Object o) {
        // The argument is ignored; the frame bean always comes from ResourceConfigs.
        return ResourceConfigs.getFrameBean();
    }

    @Override
    protected void applyData(Object old, Object data) {
        // Null data keeps any bean loaded earlier, and the group adapter is left as it was.
        if (data == null)
            return;
        frameBean = (FrameBean) data;
        // The group highlight follows whatever frame the view already shows when the data arrives.
        groupPosition = FilterUtil.indexOfType(frameBean, frameView.getFrame());
        groupAdapter.setBean(frameBean);
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 200.0F);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.menuConfirm) {
            // Recording the current frame before hiding means onHide finds no difference and keeps
            // it.
            selectedFrame = frameView.getFrame();
            activity.hideModeMenu();
        } else if (id == ResourceIds.menuCollapse) {
            keepsOpen();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.collageFramePanel;
    }

    @Override
    public void onHide() {
        // This is a reference comparison, so only a different Frame object triggers the restore.
        if (selectedFrame != frameView.getFrame()) {
            frameView.setFrame(selectedFrame);
            // A null selectedFrame (no frame accepted) maps to -1, so the group highlight is
            // cleared.
            groupPosition = selectedFrame == null ? -1 : FilterUtil.indexOfType(frameBean, selectedFrame);
            groupAdapter.refreshSelection();
            // Non-negative positions are used as type indexes here; below 0 the frame strip
            // is hidden.
            if (groupPosition >= 0) {
                frameAdapter.setFrames(FilterUtil.getFramesOfType(frameBean, frameBean.getTypes().get(groupPosition).getType()));
                recyclerView.scrollToPosition(0);
                panelContainer.setVisibility(View.VISIBLE);
            } else {
                panelContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean keepsOpen() {
        // isShown also requires every ancestor to be visible, so this returns false while the
        // whole panel is hidden, and only an open frame strip is closed and reported as true.
        if (panelContainer.isShown()) {
            panelContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onShown() {
        // The frame on screen when the panel opens is the one restored if the user leaves without
        // confirming.
        selectedFrame = frameView.getFrame();
    }

    public void initViews() {
        view.findViewById(ResourceIds.menuConfirm).setOnClickListener(this);
        view.findViewById(ResourceIds.menuCollapse).setOnClickListener(this);
        RecyclerView groupList = view.findViewById(ResourceIds.frameGroupList);
        groupList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        groupAdapter = new FrameGroupAdapter(activity, new FrameGroupAdapter.FrameGroupHost() {
            @Override
            public void onGroupSelected(FrameGroup group) {
                // -2 opens the shop, -1 removes the frame
                if (group.getResourcesIndex() == -2) {
                    // A resources index of -2 opens the shop with fixed arguments and leaves the
                    // frame unchanged.
                    ShopActivity.launchFromActivity(activity, 1, 4, false, 36);
                } else if (group.getResourcesIndex() == -1) {
                    frameView.setFrame(null);
                    // groupPosition becomes -1 here, matching the "no frame" state.
                    groupPosition = group.getResourcesIndex();
                    groupAdapter.refreshSelection();
                } else {
                    // Any other index selects that entry of the bean's type list; groupPosition
                    // stays unchanged until a frame from the strip is actually picked.
                    frameAdapter.setFrames(FilterUtil.getFramesOfType(frameBean, frameBean.getTypes().get(group.getResourcesIndex()).getType()));
                    recyclerView.scrollToPosition(0);
                    panelContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getSelectedIndex() {
                return groupPosition;
            }
        });
        groupList.setAdapter(groupAdapter);
        panelContainer = view.findViewById(ResourceIds.frameListContainer);
        recyclerView = view.findViewById(ResourceIds.frameList);
        int space = DensityUtil.dp2px(activity, 8.0F);
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(space, true, false, space, space, DensityUtil.dp2px(activity, 56.0F)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new FrameAdapter(activity, new FrameAdapter.FrameHost() {
            @Override
            public void onFrameSelected(FrameBean.Frame frame) {
                // Picks arriving while the frame strip is not on screen are ignored.
                if (recyclerView.isShown()) {
                    frameView.setFrame(frame);
                    frameAdapter.refreshSelection();
                    groupPosition = FilterUtil.indexOfType(frameBean, frame);
                    groupAdapter.refreshSelection();
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                return frameView.getFrame();
            }
        });
        recyclerView.setAdapter(frameAdapter);
        // The panel refreshes first, and only then is the frame configuration requested; the data
        // reaches the group adapter later through applyData.
        refresh();
        ResourceConfigs.loadFrameConfig();
    }
}
