/*
 * Shows download progress for one resource group, with a preview, a status line, a progress bar
 * and an optional native ad area. newInstance stores the GroupBean in the arguments. onCreateView
 * reads it, builds the view and registers the dialog with RequestManager. Unlike the other
 * progress dialogs, events are matched on the group's name rather than a download path. Success,
 * signalled by error code 0, closes the dialog after four seconds, and other codes close it at
 * once. onDestroyView removes both the timer and the registration.
 */
package app.crop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import app.ads.OnAdsChangedListener;
import ads.request.Callback;
import ads.request.RequestManager;
import app.config2.AppPaths;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import gallery.glide.ImageLoader;
import util.DensityUtil;
import app.util.DrawableUtils;
import app.common.SelectionUtils;

public class GroupProgressDialog extends com.prisario.base.activity.BaseDialogFragment<BaseActivity> implements View.OnClickListener, Callback {
    /**
     * Executed through the progress bar's handler on the UI thread. Because the same object is
     * kept in this field, removeCallbacks can cancel it before a repost and on teardown.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            GroupProgressDialog.this.dismissAllowingStateLoss();
        }
    };
    private ResourceBean.GroupBean group;
    private ProgressBar progressBar;
    private TextView statusText;


    public static GroupProgressDialog newInstance(ResourceBean.GroupBean groupBean) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_GROUP_BEAN", groupBean);
        GroupProgressDialog dialog = new GroupProgressDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void adjustWindowParams(WindowManager.LayoutParams params) {
        super.adjustWindowParams(params);
        // Sets the window's y offset to minus 32 dp after the base class has filled in its
        // parameters.
        params.y = -DensityUtil.dpToPx(activity, 32.0f);
    }

    @Override
    public void onProgress(String path, long progress, long total) {
        // Only events whose path equals the group name update this dialog; events for other
        // downloads are ignored.
        if (this.group != null && SelectionUtils.isEqual(path, this.group.getGroup_name())) {
            // Converts byte counts to bar units: 100 of 400 with max 100 gives 0.25 × 100 = 25.
            // The float casts keep the ratio from truncating to 0.
            this.progressBar.setProgress((int) ((((float) progress) / ((float) total)) * ((float) this.progressBar.getMax())));
        }
    }

    @Override
    public void onComplete(String path) {
        if (this.group != null && SelectionUtils.isEqual(path, this.group.getGroup_name())) {
            // Completion for this group puts the bar back to 0 with the downloading text; the
            // success text comes only from onError with code 0.
            this.statusText.setText(StringRes.downloading);
            this.progressBar.setProgress(0);
        }
    }

    @Override
    public void onError(String path, int errorCode) {
        if (this.group != null && SelectionUtils.isEqual(path, this.group.getGroup_name())) {
            // Code 0 is treated as success. The bar goes to 100, an earlier pending dismiss is
            // cleared, and one new dismiss is posted 4000 ms later.
            if (errorCode == 0) {
                this.statusText.setText(StringRes.download_success);
                this.progressBar.setProgress(100);
                this.progressBar.removeCallbacks(this.dismissTask);
                this.progressBar.postDelayed(this.dismissTask, 4000);
                return;
            }
            // Any other error code for this group dismisses right away.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.group = (ResourceBean.GroupBean) getArguments().getParcelable("KEY_GROUP_BEAN");
        }
        final View view = LayoutInflater.from(getContext()).inflate(ResourceIdsMain.dialog_download, null);
        view.findViewById(ResourceIds.download_close).setOnClickListener(this);
        // Expects the group in the arguments, as newInstance sets it. The preview comes from
        // AppPaths.EDIT_BASE plus the group's background url, with 8 as the corner radius.
        ImageLoader.loadRoundImage(activity, AppPaths.EDIT_BASE + this.group.getGroup_bg_url(), (ImageView) view.findViewById(ResourceIds.download_preview), 8);
        this.statusText = (TextView) view.findViewById(ResourceIds.download_status);
        this.progressBar = (ProgressBar) view.findViewById(ResourceIds.download_progress);
        // Registration lasts until onDestroyView removes it.
        RequestManager.addCallback(this);
        NativeAdsContainer nativeAdsContainer = (NativeAdsContainer) view.findViewById(ResourceIds.native_ads_container);
        // When the layout has no ad container, no listener is attached and the ad area keeps its
        // inflated visibility.
        if (nativeAdsContainer != null) {
            nativeAdsContainer.setOnAdsChangedListener(new OnAdsChangedListener() {
                @Override
                public void onAdsChanged(int oldCount, int newCount) {
                    // Hide the ad area while no ad is shown
                    if (newCount == 0) {
                        view.findViewById(ResourceIds.native_ads_layout).setVisibility(View.GONE);
                    } else {
                        view.findViewById(ResourceIds.native_ads_layout).setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the delayed dismiss and unregisters before the base teardown, so no late event or
        // timer acts on destroyed views.
        this.progressBar.removeCallbacks(this.dismissTask);
        RequestManager.removeCallback(this);
        super.onDestroyView();
    }

    @Override
    protected Drawable createBackgroundDrawable() {
        // 14 dp rounded corners over a fill of -1, which is opaque white.
        return DrawableUtils.createRoundRect(DensityUtil.dpToPx(activity, 14.0f), -1);
    }
}
