/*
 * Shows one shop resource group, either backgrounds or stickers, from a parcelable group bean and
 * an integer type passed in the launching Intent. initView reads those extras and sets the toolbar
 * title. populateViews then fills the title, item count and previews, and shows either one large
 * showcase image or a grid of thumbnails through ShopItemAdapter and ShopItemViewHolder. The field
 * groupDir, set in populateViews, is the local folder that both the thumbnails and downloadGroup
 * build paths from. A single download button drives the flow: AppUpdater picks its starting state,
 * downloadGroup feeds progress into it, and in state 2 a tap returns the group name to the caller
 * as the result.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.loading.AccountManager;

import ads.request.Callback;

import app.config2.AppPaths;
import app.config2.AppUpdater;
import app.crop.GroupProgressDialog;
import app.resources.R;
import gallery.glide.ImageLoader;
import app.theme.LabelLocalizer;

import com.bumptech.glide.Glide;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.model.download.ButtonProgressView;

import decoration.SpaceItemDecoration2;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.target.CustomViewTarget;

import com.bumptech.glide.request.transition.Transition;

import util.DensityUtil;
import util.NetworkUtil;
import util.ScreenUtil;
import common.ToastUtil;

public class ShopDetailsActivity extends BaseActivity {
    private TextView titleView;
    private TextView countView;
    private ImageView previewView;//预览
    private ImageView showBgView;//展示背景，无展示图时不显示
    private ImageView previewDarkView;//暗色预览
    private RecyclerView recyclerView;
    private ShopItemAdapter adapter;
    private ButtonProgressView downloadButton;

    /**
     * 0 picks backgrounds and any other value is treated as stickers by populateViews, while the
     * toolbar title tells apart 0, 1 and 2.
     */
    private int resourceType;
    /**
     * Required: populateViews dereferences it without a null check, so callers should launch
     * through start or startFromFragment.
     */
    private ResourceBean.GroupBean group;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleView = findViewById(R.id.title);
        countView = findViewById(R.id.tv_count);
        previewView = findViewById(R.id.iv_preview);
        showBgView = findViewById(R.id.iv_show_bg);
        previewDarkView = findViewById(R.id.iv_preview_dark);
        recyclerView = findViewById(R.id.recyclerView);

        downloadButton=findViewById(R.id.btn_download);

        // Falls back to 0, backgrounds, when the extra is absent.
        resourceType = getIntent().getIntExtra("key_resource_type", 0);
        group = getIntent().getParcelableExtra("key_group_bean");

        switch (resourceType) {
            case 0:
                toolbar.setTitle(R.string.s_backgrounds);
                break;
            case 1:
                toolbar.setTitle(R.string.stickers);
                break;
            case 2:
                toolbar.setTitle(R.string.s_new_tab_fills);
            default:
                break;
        }
        // Must run after both extras are read, because it uses resourceType and group.
        populateViews();//填充各种控件
    }

    private GroupProgressDialog dialog;
    private void populateViews() {
        String dataDir;
        // Type 0 uses the Background folder and every other type, including 2, uses Sticker, so
        // groupDir becomes rootDir/Sticker/ plus the group name.
        if(resourceType==0){
            countView.setText(String.format(getString(R.string.s_backgrounds_count), group.getDataList().size()));
            dataDir=AppPaths.rootDir+"/Background/";

        }else{
            countView.setText(String.format(getString(R.string.s_stickers_count), group.getDataList().size()));
            dataDir=AppPaths.rootDir+"/Sticker/";
        }
        // Must be set here, before the adapter binds rows or downloadGroup runs, since both build
        // local paths from it.
        groupDir=dataDir+group.getGroup_name();

        titleView.setText(LabelLocalizer.getLocalizedLabel(this, group.getGroup_name()));

        ImageLoader.load(this,AppPaths.EDIT_BASE+group.getPreview_bg_url(),previewView);

        // A showcase image replaces the grid entirely, so the two are never visible together.
        if(group.getShow_bg_url()!=null) {
            recyclerView.setVisibility(View.GONE);
            showBgView.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(AppPaths.EDIT_BASE+group.getShow_bg_url()).into(
                new CustomViewTarget(showBgView) {
                @Override
                public void onResourceReady(Object obj, Transition transition) {
                    applyBitmap((Bitmap) obj, transition);
                }

                @Override
                public void onLoadFailed(Drawable drawable) {
                }

                @Override
                protected void onResourceCleared(Drawable drawable) {
                }

                public void applyBitmap(Bitmap bitmap, Transition transition) {
                    // Full width less 32 dp, with height kept to the bitmap's aspect ratio; with a
                    // width of 1080 and dpToPx giving 96, width is 984, and a 500x250 bitmap gets
                    // height 492.
                    int width= ScreenUtil.getScreenWidth(ShopDetailsActivity.this)-DensityUtil.dpToPx(ShopDetailsActivity.this, 32.0f);
                    int height=(int)(width/((float)bitmap.getWidth()) *((float)bitmap.getHeight()));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)showBgView.getLayoutParams();
                    layoutParams.width=width;
                    layoutParams.height=height;
                    showBgView.setLayoutParams(layoutParams);
                    showBgView.setImageBitmap(bitmap);
                }
            });
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            showBgView.setVisibility(View.GONE);

            // Turning off nested scrolling and fixed size lets the grid's height follow its
            // content.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setHasFixedSize(false);

            recyclerView.addItemDecoration(new SpaceItemDecoration2(DensityUtil.dpToPx(this, 8), true, true));
            // Tablets get 4 columns and phones 3, with an 8 dp gap applied by the decoration.
            int spanCount = ScreenUtil.isTablet(this) ? 4 : 3;
            GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ShopItemAdapter(group.getDataList());
            recyclerView.setAdapter(adapter);
        }

        // The dark preview appears only when the group has a URL for it, and is sized the same way
        // as the showcase image.
        if(group.getPreview_d_bg_url()!=null) {
            previewDarkView.setVisibility(View.VISIBLE);
            Glide.with(this).asBitmap().load(AppPaths.EDIT_BASE+group.getPreview_d_bg_url()).into(
                    new CustomViewTarget(previewDarkView) {
                        @Override
                        public void onResourceReady(Object obj, Transition transition) {
                            applyBitmap((Bitmap) obj, transition);
                        }

                        @Override
                        public void onLoadFailed(Drawable drawable) {
                        }

                        @Override
                        protected void onResourceCleared(Drawable drawable) {
                        }

                        public void applyBitmap(Bitmap bitmap, Transition transition) {
                            int width= ScreenUtil.getScreenWidth(ShopDetailsActivity.this)-DensityUtil.dpToPx(ShopDetailsActivity.this, 32.0f);
                            int height=(int)(width/((float)bitmap.getWidth()) *((float)bitmap.getHeight()));
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)previewDarkView.getLayoutParams();
                            layoutParams.width=width;
                            layoutParams.height=height;
                            previewDarkView.setLayoutParams(layoutParams);
                            previewDarkView.setImageBitmap(bitmap);
                        }
                    });

        }

        //点击下载或使用
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 means not yet downloaded: the tap does nothing without a network, and
                // the progress dialog is shown only for a logged-in account, though the download
                // starts either way.
                if(downloadButton.getState()==0) {
                    if(!NetworkUtil.isNetworkAvailable(ShopDetailsActivity.this)){
                        ToastUtil.show(ShopDetailsActivity.this, R.string.s_connectivity_network_error_message, 500);
                        return;
                    }
                    if(AccountManager.isLoggedIn) {
                        dialog = GroupProgressDialog.newInstance(group);
                        dialog.show(getSupportFragmentManager(), dialog.getTag());
                    }
                    downloadGroup();
                }else if(downloadButton.getState()==2){
                    Intent intent=new Intent();
                    intent.putExtra("key_use_group",group.getGroup_name());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        List<String> paths=new ArrayList<>();
        for(ResourceBean.GroupBean.DataListBean t:group.getDataList()){
            paths.add(AppPaths.EDIT_BASE+t.getUrl());
        }
        //根据本地下载状态设置按钮
        switch(AppUpdater.checkVersions(group.getGroup_name(), groupDir, paths)){
            case 0:
                downloadButton.setState(0);
                break;
            case 1:
                downloadButton.setProgress(0);
                break;
            case 2:
                downloadGroup();
                break;
            case 3:
                downloadButton.setState(2);
                break;

        }

    }

    /**
     * The result arrives in the activity's onActivityResult under requestCode, with the same
     * extras that initView reads.
     */
    public static void start(AppCompatActivity activity, int resourceType, ResourceBean.GroupBean group, int requestCode) {
        Intent intent = new Intent(activity, ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", group);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as start, but the result goes to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, int resourceType,  ResourceBean.GroupBean group, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ShopDetailsActivity.class);
        intent.putExtra("key_resource_type", resourceType);
        intent.putExtra("key_group_bean", group);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Each row's item view is cast to ImageView, so the item layout's root must be an ImageView.
     */
    class ShopItemViewHolder extends RecyclerView.ViewHolder {

        private String filePath; //本地路径
        private String displayPath;  //如果本地存在显示用本地

        public void bind(String url,int position) {
            // The local file name is the normalized hash of the remote URL inside groupDir, so
            // each URL maps to exactly one file.
            filePath=groupDir+"/"+ AppUpdater.normalizedHash(url);
            int state=AppUpdater.compareWithHash(url, filePath);
            // Only state 3 from compareWithHash shows the local file; any other state loads the
            // remote URL.
            if(state==3)
                displayPath=filePath;
            else displayPath=url;

            //首次加载获取不到宽度
            if(group.getPreviewRatio()==0) {
                ImageLoader.loadRounded(ShopDetailsActivity.this, displayPath, (ImageView) itemView, 8);
            }else {
                int itemWidth = adapter.itemWidth;//这里要在主线程绑定数据后才能拿到
                // The width is unknown until a row has been laid out, so the first bind posts a
                // task to read it and caches it in the adapter; later binds reuse the cached
                // value.
                if (itemWidth == 0) {
                    itemView.post(new Runnable() {//为了拿到控件宽度
                        @Override
                        public void run() {
                            int itemWidth = itemView.getWidth();
                            adapter.itemWidth = itemWidth;

                            // Height is width divided by the ratio; a 300 px wide cell with ratio
                            // 1.5 asks for height 200.
                            ImageLoader.loadWithRatio(ShopDetailsActivity.this, displayPath, (ImageView) itemView, 8, group.getPreviewRatio(), (int) (itemWidth / group.getPreviewRatio()));
                        }
                    });
                } else {
                    ImageLoader.loadWithRatio(ShopDetailsActivity.this, displayPath, (ImageView) itemView, 8, group.getPreviewRatio(), (int) (itemWidth / group.getPreviewRatio()));
                }
            }
        }

        public ShopItemViewHolder(View itemView) {
            super(itemView);
            // Backgrounds fill the cell with no padding, while other types get 20 dp on every
            // side.
            int padding=resourceType==0?0: DensityUtil.dpToPx(ShopDetailsActivity.this, 20.0f);
            itemView.setPadding(padding, padding, padding,padding);

            // Groups flagged light with a value of 1 get a backdrop drawable behind each item;
            // others get none.
            itemView.setBackground(group.getLight() == 1?ContextCompat.getDrawable(ShopDetailsActivity.this, R.drawable.shop_item_light_bg):null);
        }
    }

    private class ShopItemAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List dataList;
        /**
         * Shared width of one grid cell in pixels, 0 until the first bound row reports its
         * measured width.
         */
        private int itemWidth;//可能根据控件的宽度设置自定义比例的bg

        ShopItemAdapter(List data) {
            dataList = data;
            inflater = getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ShopItemViewHolder ok=(ShopItemViewHolder) holder;
            // Prefixes the item's relative URL with EDIT_BASE, the same full URL that
            // downloadGroup and checkVersions use, so the hashed file names match.
            ok.bind(AppPaths.EDIT_BASE+((ResourceBean.GroupBean.DataListBean)dataList.get(position)).getUrl(),position);
        }

        @Override
        public int getItemCount() {
            // A null data list shows an empty grid rather than failing.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public ShopItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShopItemViewHolder(inflater.inflate(R.layout.item_shop_detail, parent, false));
        }
    }


    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK with an empty Intent, so the caller tells a chosen group
        // apart by the presence of key_use_group.
        setResult(RESULT_OK, new Intent());
        super.onBackPressed();
    }

    private String groupDir;//当前组的文件夹路径
    /**
     * Requests every item of the group, as full URLs, into groupDir, and reports progress and
     * errors through the download button.
     */
    private void downloadGroup() {
        List<String> paths=new ArrayList<>();
        for(int i=0;i<group.getDataList().size();i++)
            paths.add(AppPaths.EDIT_BASE+group.getDataList().get(i).getUrl());

        AppUpdater.checkAppUpdates(group.getGroup_name(),paths, groupDir, new Callback() {
            @Override
            public void onProgress(String url, long downloadedBytes, long totalBytes) {
                // Progress as a percentage: 512 of 2048 bytes gives 25.0.
                downloadButton.setProgress((((float)downloadedBytes)/totalBytes)*100);
            }

            @Override
            public void onComplete(String url) {
            }

            @Override
            public void onError(String url, int errorCode) {
                // Error code 2 resets the button and shows the update dialog, 1 shows a failure
                // toast and resets it, and 0 sets progress to 100.
                if (errorCode == 2) {
                    downloadButton.setState(0);
                    AppUpdater.showUpdateDialog(ShopDetailsActivity.this);
                }else if(errorCode == 1){
                    ToastUtil.show(ShopDetailsActivity.this, R.string.s_fail, 500);
                    downloadButton.setState(0);
                }else if(errorCode==0){
                    downloadButton.setProgress(100);
                }
            }
        });
        // Puts the button into progress mode at 0 once the request has been issued.
        downloadButton.setProgress(0);
    }


}
