/*
 * Static helpers called by the editor screens. One checks an image's aspect ratio from its header
 * alone, and one deletes the Mosaic, Crop and Cutout work folders under EditorPaths.basePath.
 * Dialogs start from newStyledDialogBuilder, which openAppOrInstall reuses, and message colour is
 * patched by setDialogMessageColor, which showLimitDialog applies after show. The two navigation
 * fillers size each item from the screen width and tag it with its type, and buildResourceUrls
 * maps material entries to local paths under AppPaths folders, naming each file by
 * AppUpdater.normalizedHash of its full URL.
 */
package app.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.BottomMenu;
import com.welmerix.common.view.navigation.NavigationItem;
import com.welmerix.common.view.navigation.NavigationLayout;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.resources.R;

import common.AppContext;
import util.DensityUtil;
import app.gallery.util.FileUtils;
import app.common.PackageUtil;
import util.ScreenUtil;
import common.ToastUtil;

import app.dialog.CommonDialog;
import app.helper.ShapeHelper;

import model.BgTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片编辑器通用工具类。
 *
 * 聚合临时文件清理、Dialog 样式构建、导航栏操作、底部菜单视觉状态、
 * 应用安装检测、应用打开/安装引导等跨模块复用逻辑。
 * 所有方法均为静态方法，无需实例化。
 */
public abstract class EditorUiUtils {

    // -------------------------------------------------------------------------
    // 图片校验
    // -------------------------------------------------------------------------

    /**
     * 校验图片宽高比是否在允许范围内（宽/高在 0.25 ~ 4.0 之间）。
     * 若超出范围或解码失败则 Toast 提示，返回 false。
     *
     * @param context  用于显示 Toast 的上下文
     * @param path     图片文件路径
     * @return 合法返回 true，不合法返回 false
     */
    public static boolean isImageSizeValid(Context context, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outWidth and
        // outHeight without allocating pixels, so the check stays cheap even for very large files.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int msgRes;
        // A missing or unreadable file leaves both sizes non-positive, which selects the
        // decode-failure message instead of the ratio message.
        if (opts.outWidth > 0 && opts.outHeight > 0) {
            float ratio = (float) opts.outWidth / (float) opts.outHeight;
            // Both bounds are inclusive: 4000x1000 gives 4.0 and passes, while 4001x1000 gives
            // about 4.001 and fails, and so does 1000x4001 at about 0.2499.
            if (ratio >= 0.25f && ratio <= 4.0f) return true;
            msgRes = R.string.image_ratio_unsupported;
        } else {
            msgRes = R.string.image_decode_failed;
        }
        // Only the two failure paths reach this toast; a valid image has already returned true
        // without showing any message.
        ToastUtil.showResource(context, msgRes);
        return false;
    }

    // -------------------------------------------------------------------------
    // 临时目录清理
    // -------------------------------------------------------------------------

    /**
     * 清理马赛克、裁剪、抠图三类临时缓存目录。
     */
    public static void clearTempDirs() {
        // Each folder is joined onto EditorPaths.basePath, so these deletes hit the intended
        // folders only after initStoragePath has set that prefix.
        FileUtils.delete(new File(EditorPaths.resolvePath("Mosaic")));
        FileUtils.delete(new File(EditorPaths.resolvePath("Crop")));
        FileUtils.delete(new File(EditorPaths.resolvePath("Cutout")));
    }

    // -------------------------------------------------------------------------
    // Dialog 构建
    // -------------------------------------------------------------------------

    /**
     * 创建带统一编辑器风格的对话框参数。
     *
     * 预设白色圆角背景（圆角 8dp）。
     * 调用方可在返回值上继续设置文字、按钮等属性，
     * 最后再传入 CommonDialog.show() 显示。
     *
     * @param context  上下文
     * @return 已预配置的对话框参数
     */
    public static CommonDialog.Params newStyledDialogBuilder(Context context) {
        CommonDialog.Params builder = CommonDialog.Params.create(context);
        // -1 is the ARGB int for opaque white, and the 8dp corner radius is converted to pixels
        // for the current screen density.
        builder.background = ShapeHelper.createRoundRect(-1, DensityUtil.dp2px(context, 8.0f));
        // cancelable starts out true here, so a caller that needs a dialog which cannot be
        // dismissed must clear it on the returned params.
        builder.cancelable = true;
        return builder;
    }

    // -------------------------------------------------------------------------
    // 导航项填充
    // -------------------------------------------------------------------------

    /**
     * 自适应宽度地填充导航栏项列表。
     *
     * 每个导航项的宽度默认为 64dp；若总宽度小于可用宽度，则平分可用宽度。
     * 可用宽度为屏幕宽度减去 72dp。
     *
     * @param context  上下文
     * @param layout   目标导航布局（会先清空原有子项）
     * @param items    导航数据列表
     */
    public static void fillNavigationItems(Context context, NavigationLayout layout, List items) {
        // The old children are removed first, so calling this again replaces the items instead of
        // appending to them.
        layout.removeAllViews();
        int itemWidth = DensityUtil.dp2px(context, 64.0f);
        // Items start at 64dp and are widened only when they all fit: on a 360dp screen the space
        // is 360 - 72 = 288dp, so four items needing 256dp each become 72dp, while five items
        // needing 320dp keep 64dp.
        if (items.size() * itemWidth < ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 72.0f)) {
            // An empty list reaches this division with items.size() equal to 0, so callers must
            // pass at least one item; integer division also leaves any remainder pixels
            // unassigned.
            itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 72.0f)) / items.size();
        }
        Iterator it = items.iterator();
        while (it.hasNext()) {
            // Every element must be a BgTypeInfo; any other element throws ClassCastException
            // partway through the loop, after the earlier items have already been added.
            BgTypeInfo info = (BgTypeInfo) it.next();
            NavigationItem nav = new NavigationItem(context);
            // A height of -1 is MATCH_PARENT, so each item fills the layout's height at the
            // computed width.
            nav.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, -1));
            nav.setContent(info.getIcon(), info.getTitle());
            nav.setTag(info.getType());
            layout.addView(nav);
        }
        // refresh runs once, only after every child has been added.
        layout.refresh();
    }

    /**
     * 按屏幕完整宽度填充导航栏项列表。
     *
     * 与 fillNavigationItems 的区别在于可用宽度为屏幕完整宽度（不减去 72dp）。
     *
     * @param context  上下文
     * @param layout   目标导航布局（会先清空原有子项）
     * @param items    导航数据列表
     */
    public static void fillNavigationItemsFixed(Context context, NavigationLayout layout, List items) {
        layout.removeAllViews();
        int itemWidth = DensityUtil.dp2px(context, 64.0f);
        // Same rule without the 72dp margin: on a 360dp screen four items need 256dp, which is
        // less than 360dp, so each item becomes 90dp.
        if (items.size() * itemWidth < ScreenUtil.getScreenWidth(context)) {
            // As in fillNavigationItems, an empty list reaches this division by zero, so the list
            // must hold at least one item.
            itemWidth = ScreenUtil.getScreenWidth(context) / items.size();
        }
        Iterator it = items.iterator();
        while (it.hasNext()) {
            BgTypeInfo info = (BgTypeInfo) it.next();
            NavigationItem nav = new NavigationItem(context);
            nav.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, -1));
            nav.setContent(info.getIcon(), info.getTitle());
            nav.setTag(info.getType());
            layout.addView(nav);
        }
        layout.refresh();
    }

    // -------------------------------------------------------------------------
    // 应用安装检测
    // -------------------------------------------------------------------------

    /**
     * 检查背景橡皮擦应用（photo.editor.background.eraser）是否已安装。
     *
     * @return true 表示已安装，false 表示未安装
     */
    public static boolean isEraserInstalled() {
        // The application context comes from AppContext, so this check needs no Activity from the
        // caller.
        return PackageUtil.isInstalled(AppContext.getInstance().getContext(), "photo.editor.background.eraser");
    }

    // -------------------------------------------------------------------------
    // 资源路径构建
    // -------------------------------------------------------------------------

    /**
     * 根据素材列表构建各素材的本地路径列表。
     *
     * 拼接规则：
     * <pre>
     *   imgUrl = EDIT_BASE + bean.getUrl()
     *   result = 目录前缀 + baseName + "/" + normalizedHash(imgUrl)
     * </pre>
     * 根据 {@code type} 决定目录前缀：0 使用 backgroundDir，1 使用 stickerDir，其他类型跳过。
     *
     * @param group    素材列表
     * @param baseName 分组名称（作为子目录）
     * @param type     素材类型：0 = 背景，1 = 贴纸
     * @return 拼接好的路径字符串列表
     */
    public static List buildResourceUrls(List group, String baseName, int type) {
        List urls = new ArrayList();
        Iterator groupIt = group.iterator();
        while (groupIt.hasNext()) {
            ResourceBean.GroupBean.DataListBean bean =
                    (ResourceBean.GroupBean.DataListBean) groupIt.next();
            // The hash is taken over the full URL, EDIT_BASE plus the bean's url, not over the
            // relative part, so a change to EDIT_BASE changes every resulting file name.
            String imgUrl = AppPaths.EDIT_BASE + bean.getUrl();
            StringBuilder sb = new StringBuilder();
            // Example: type 0 with baseName "sky" gives backgroundDir + "sky/" + the hash, and
            // type 1 gives the same path under stickerDir instead.
            switch (type) {
                case 0:
                    sb.append(AppPaths.backgroundDir)
                            .append(baseName).append("/")
                            .append(AppUpdater.normalizedHash(imgUrl));
                    break;
                case 1:
                    sb.append(AppPaths.stickerDir)
                            .append(baseName).append("/")
                            .append(AppUpdater.normalizedHash(imgUrl));
                    break;
                default:
                    // continue skips the add below, so for any type other than 0 or 1 the result
                    // is empty however many beans group holds.
                    continue;
            }
            // One path is added per bean, in the same order as group.
            urls.add(sb.toString());
        }
        return urls;
    }

    // -------------------------------------------------------------------------
    // 应用打开 / 安装
    // -------------------------------------------------------------------------

    /**
     * 检查指定包名的第三方应用是否已安装。
     * 已安装则直接启动；未安装则弹出对话框引导用户安装。
     *
     * @param activity  当前 Activity，用于启动 Intent
     * @param packageName  目标应用包名
     */
    public static void openAppOrInstall(AppCompatActivity activity, String packageName) {
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, and both cases lead to the install dialog.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            // setFlags replaces any flags already on the returned intent with NEW_TASK, so the
            // other app opens in its own task.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent);
        } else {
            CommonDialog.Params builder = newStyledDialogBuilder(activity);
            builder.message = activity.getString(R.string.install_app_message);
            builder.negativeText = activity.getString(R.string.install_app_negative);
            builder.positiveText = activity.getString(R.string.install_app_positive);
            // Only the positive button gets a listener here; the negative text is set without one.
            builder.positiveListener = (dialog, which) -> {
                PackageUtil.openStore(activity, PackageUtil.getStoreUri(packageName));
                dialog.dismiss();
            };
            CommonDialog.show(activity, builder);
        }
    }

    // -------------------------------------------------------------------------
    // 底部菜单视觉状态
    // -------------------------------------------------------------------------

    /**
     * 根据选中状态更新底部菜单项的图标和文字颜色。
     * 选中时使用 menu_selected 颜色；未选中时使用 menu_unselected 颜色。
     *
     * @param context  上下文（用于读取颜色资源）
     * @param menu     目标菜单项
     * @param selected true 设为选中样式，false 设为未选中样式
     */
    public static void setMenuSelected(Context context, BottomMenu menu, boolean selected) {
        // Child 0 must be an ImageView and child 1 a TextView; any other BottomMenu layout throws
        // ClassCastException at these casts.
        ImageView ivIcon = (ImageView) menu.getChildAt(0);
        TextView tvLabel = (TextView) menu.getChildAt(1);
        int activeColor = ContextCompat.getColor(context, R.color.menu_selected);
        int inactiveColor = ContextCompat.getColor(context, R.color.menu_unselected);
        if (selected) {
            // SRC_IN paints the colour only over the icon's visible pixels and keeps its
            // transparency, so one drawable serves both the selected and unselected states.
            ivIcon.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            tvLabel.setTextColor(activeColor);
        } else {
            ivIcon.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            tvLabel.setTextColor(inactiveColor);
        }
    }

    // -------------------------------------------------------------------------
    // Dialog 样式修补
    // -------------------------------------------------------------------------

    /**
     * 将 AlertDialog 消息文本颜色设置为 dialog_message 颜色。
     *
     * @param dialog   对话框实例
     * @param context  上下文（用于读取颜色资源）
     */
    public static void setDialogMessageColor(AlertDialog dialog, Context context) {
        // The message view is found only once the dialog has been shown and has a message, which
        // is why showLimitDialog calls this after show().
        TextView msgView = dialog.findViewById(android.R.id.message);
        msgView.setTextColor(context.getResources().getColor(R.color.dialog_message));
    }

    // -------------------------------------------------------------------------
    // ItemView 快捷设置
    // -------------------------------------------------------------------------

    /**
     * 配置一个带图标和文字标签的可点击项。
     *
     * @param root              容器布局
     * @param iconId            图标 drawable 资源 ID
     * @param titleId           标题文字字符串资源 ID
     * @param clickListener     点击回调（传 null 时不设置点击事件）
     */
    public static void setupItemView(LinearLayout root, int iconId, int titleId,
            android.view.View.OnClickListener clickListener) {
        ((AppCompatImageView) root.findViewById(R.id.item_icon)).setImageResource(iconId);
        ((TextView) root.findViewById(R.id.item_title)).setText(titleId);
        // Passing null keeps whatever listener root already has instead of clearing it.
        if (clickListener != null) {
            root.setOnClickListener(clickListener);
        }
    }

    // -------------------------------------------------------------------------
    // 提示弹窗
    // -------------------------------------------------------------------------

    /**
     * 显示数量限制提示弹窗，消息中填入数值 25。
     *
     * @param context  上下文
     */
    public static void showLimitDialog(Context context) {
        // show() builds, displays and returns the dialog in one step, which lets the colour patch
        // below find the message view; 25 fills the format argument of limit_dialog_message, and a
        // null listener on the positive button just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.limit_dialog_title)
                .setMessage(context.getString(R.string.limit_dialog_message, 25))
                .setPositiveButton(R.string.limit_dialog_button, null)
                .show();
        setDialogMessageColor(dialog, context);
    }
}
