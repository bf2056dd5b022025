/*
 * Lets the user pick a frame for the editor's current bitmap. A FrameView shows the bitmap with
 * the chosen frame, sized to the bitmap's aspect ratio inside an EditFrameLayout; below it sit a
 * horizontal strip of frame groups and a collapsible list of the frames in one group. Frame data
 * arrives as a FrameBean through bindData, and reloadData runs once at view creation and again on
 * each FrameUpdateEvent. selectedIndex is the state the group adapter reads to highlight a group:
 * -1 means no frame, and -2 marks the shop entry. Confirm passes the shown frame to the activity,
 * while close leaves without applying.
 */
package app.editor.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.FrameGroup;
import com.prisario.photoeditor.view.EditFrameLayout;
import com.prisario.photoeditor.view.editor.frame.FrameView;

import app.photoeditor.adapter.FrameAdapter;
import app.photoeditor.adapter.FrameGroupAdapter;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.onlineconfig.ResourceConfigs;
import app.model2.FrameUpdateEvent;
import ads.request.RequestManager;
import util.DensityUtil;
import decoration.EdgeSpacingDecoration;
import eventbus.Subscribe;
import base.BaseFragment2;
import frame.FilterUtil;

// 公开类：边框编辑 Fragment
// 作用：选择边框分组和具体边框，并将边框叠加显示在图片上
public class FrameFragment extends BaseFragment2 implements View.OnClickListener {
    private PhotoEditorActivity activity;  // 编辑器 Activity（获取图片、呈现结果）
    private Bitmap bitmap;  // 当前编辑的图片
    private EditFrameLayout frameLayout;  // 边框视图的外层容器（尺寸变化时通知重新适配）
    private FrameView frameView;  // 框架视图（显示当前选中的边框）
    private FrameLayout frameContainer;  // 框架列表容器（水平滑动选项）
    private RecyclerView frameRecycler;  // 框架列表 RecyclerView
    private FrameGroupAdapter groupAdapter;  // 框架分类适配器（顶部分组标签）
    private FrameAdapter frameAdapter;  // 框架项适配器（底部列表具体边框）
    private FrameBean frameBean;  // 框架资源配置（包含所有分组、分类和具体边框数据）
    private int selectedIndex = -1;  // 当前选中的分类索引（-1 表示无边框）

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_frame;
    }

    @Override
    protected Object createDefaultData(Object params) {
        // Returns the frame config held by ResourceConfigs; bindData casts its data argument to
        // this same FrameBean type.
        return ResourceConfigs.getFrameBean();
    }

    @Override
    protected boolean isPersistent() {
        return true;
    }

    // 核心方法：视图创建时初始化
    // 参数：view 根视图、inflater 布局填充器、savedInstanceState 保存状态
    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消费触摸事件，防止穿透到下层视图
                return true;
            }
        });
        // 从 Activity 获取当前编辑的图片
        bitmap = activity.getCurrentBitmap();
        // 初始化框架容器布局
        frameLayout = view.findViewById(ResourceIds.frame_edit_layout);
        // 初始化框架视图（显示边框）
        frameView = view.findViewById(ResourceIds.frame_view);
        frameView.setImageBitmap(bitmap);
        // 显示 Activity 当前使用的边框
        frameView.setFrame(activity.getCurrentFrame());
        // 绑定点击事件：关闭、确认、收起边框列表
        view.findViewById(ResourceIds.btn_close).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_collapse).setOnClickListener(this);
        // 适配框架大小以匹配图片宽高比
        fitFrameToBitmap();
        // 监听容器大小变化，重新适配框架大小
        frameLayout.setSizeChangeListener(new EditFrameLayout.SizeChangeListener() {
            @Override
            public void onSizeChanged(int w, int h) {
                // Rerun on every container resize, since the fitted size depends on the
                // container's width and height.
                fitFrameToBitmap();
            }
        });
        // 初始化框架分类选择列表（顶部）
        RecyclerView groupRecyclerView = view.findViewById(ResourceIds.frame_group_recycler);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        groupAdapter = new FrameGroupAdapter(activity, new FrameGroupAdapter.FrameGroupHost() {
            @Override
            public void onGroupSelected(FrameGroup item) {
                // Group index -2 opens the shop with request code 36, which onActivityResult
                // matches. -1 clears the frame and moves the highlight to the no-frame group. Any
                // other value indexes frameBean's types list.
                if (item.getResourcesIndex() == -2) {  // 商店入口
                    // 打开商店界面
                    ShopActivity.launchFromFragment(FrameFragment.this, 0, 4, false, 36);
                } else if (item.getResourcesIndex() == -1) {  // 无边框选项
                    // 清除框架
                    frameView.setFrame(null);
                    selectedIndex = item.getResourcesIndex();
                    groupAdapter.refreshSelection();
                } else {
                    // 根据分类显示当前分类下的所有框架
                    frameAdapter.setFrames(FilterUtil.getFramesByType(frameBean, frameBean.getTypes().get(item.getResourcesIndex()).getType()));
                    // Opening a group only fills, rewinds and shows the list; selectedIndex
                    // changes when a frame is picked, so the highlight keeps following the frame
                    // in the view.
                    frameRecycler.scrollToPosition(0);
                    frameContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }
        });
        // The group callback reads frameAdapter and frameContainer, which are assigned just below;
        // they are only used on a tap, by which time both are set.
        groupRecyclerView.setAdapter(groupAdapter);
        // 初始化框架项列表（底部）
        frameContainer = view.findViewById(ResourceIds.frame_list_layout);
        frameRecycler = view.findViewById(ResourceIds.frame_recycler);
        int space = DensityUtil.dp2px(activity, 8f);
        frameRecycler.addItemDecoration(new EdgeSpacingDecoration(space, true,
                false, space, space, DensityUtil.dp2px(activity, 56f)));
        frameRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        frameAdapter = new FrameAdapter(activity, new FrameAdapter.FrameHost() {
            @Override
            public void onFrameSelected(FrameBean.Frame item) {
                if (frameRecycler.isShown()) {  // 仅在列表可见时处理
                    // The frame is shown first. getTypeIndex then maps it back to its group, so
                    // both adapters highlight the same selection.
                    frameView.setFrame(item);
                    frameAdapter.refreshSelection();
                    // 更新分类选中索引（根据选中的框架找到所属分类）
                    selectedIndex = FilterUtil.getTypeIndex(frameBean, item);
                    groupAdapter.refreshSelection();
                }
            }

            @Override
            public FrameBean.Frame getFrame() {
                // The frame adapter marks its selected item by asking for the frame currently in
                // frameView.
                return frameView.getFrame();
            }
        });
        frameRecycler.setAdapter(frameAdapter);
        // Starts the first data load directly; the event argument is not read.
        onFrameUpdate(null);
        ResourceConfigs.loadFrameConfig();
    }

    // 绑定数据：设置框架分类和项列表
    @Override
    protected void bindData(Object params, Object data) {
        // Null data leaves frameBean, the index and the adapters unchanged.
        if (data == null) {
            return;
        }
        frameBean = (FrameBean) data;
        // frameBean is kept even after the view is gone, but the index and group adapter are
        // updated only while the view exists.
        if (!isViewDestroyed()) {
            // 计算当前选中的分类索引
            selectedIndex = FilterUtil.getTypeIndex(frameBean, frameView.getFrame());
            groupAdapter.setBean(frameBean);
        }
    }

    // 处理返回键：隐藏框架选择列表
    @Override
    public boolean onBackPressed() {
        // Back is consumed only to collapse a visible frame list; otherwise false lets the caller
        // carry on. The collapse button reuses this.
        if (frameContainer.isShown()) {
            frameContainer.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    // 处理商店界面返回的边框
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the shop's request code 36 with RESULT_OK and non-null data, and only once
        // frameView has been created.
        if (requestCode == 36 && Activity.RESULT_OK == resultCode && frameView != null && data != null) {
            FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
            if (frame != null) {
                frameView.setFrame(frame);
                // The returned frame's group becomes selected; that group's frames are then listed
                // from the start, and the list is shown.
                selectedIndex = FilterUtil.getTypeIndex(frameBean, frame);
                groupAdapter.refreshSelection();
                frameAdapter.setFrames(FilterUtil.getFramesByType(frameBean, frameBean.getTypes().get(selectedIndex).getType()));
                frameRecycler.scrollToPosition(0);
                frameContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (PhotoEditorActivity) context;
    }

    // 点击事件处理：关闭/确认/收起列表
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.btn_close) {  // 关闭按钮
            activity.closeCurrentPanel();
        } else if (viewId == ResourceIds.btn_confirm) {  // 确认按钮
            // Confirm hands the frame currently shown to the activity before closing; close skips
            // applyFrame entirely.
            activity.applyFrame(frameView.getFrame());
            activity.closeCurrentPanel();
        } else if (viewId == ResourceIds.btn_collapse) {  // 收起边框列表
            onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        RequestManager.shutdown();
        super.onDestroyView();
    }

    @Subscribe
    public void onFrameUpdate(FrameUpdateEvent event) {
        reloadData();
    }

    // 适配框架大小以匹配图片宽高比而不扭曲
    private void fitFrameToBitmap() {
        // Posted to the view's queue so sizes are read later rather than during onViewCreated. The
        // view fits the container at the bitmap's ratio: a 1080×1500 container (0.72) with a
        // 4000×3000 bitmap (1.333) is relatively narrower, giving width 1080 and height 1080/1.333
        // = 810; a 1080×600 container (1.8) is wider, giving height 600 and width 800.
        frameView.post(new Runnable() {
            @Override
            public void run() {
                float wRatio = (float) frameLayout.getWidth() / frameLayout.getHeight();
                float bRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) frameView.getLayoutParams();
                if (wRatio > bRatio) {
                    p.height = frameLayout.getHeight();
                    p.width = (int) (frameLayout.getHeight() * bRatio);
                } else {
                    p.width = frameLayout.getWidth();
                    p.height = (int) (frameLayout.getWidth() / bRatio);
                }
                frameView.setLayoutParams(p);
            }
        });
    }

}
