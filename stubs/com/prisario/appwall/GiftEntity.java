// Stands in for the gift wall library's GiftEntity: one recommended app, as read from the gift feed.
package com.prisario.appwall;

import android.content.pm.PackageManager;

import common.AppContext;

/**
 * One recommended app of the gift wall with its texts, images, store link and display counters.
 */
public class GiftEntity {

    private String title;
    private String detail;
    private String iconPath;
    private String posterPath;
    private String marketUrl;
    private String packageName;
    private String appType;
    private String showTarget;
    private String appId;
    private String version;
    private int index;
    private int clicked;
    private boolean updated;
    private int rateCount;
    private int displayCount;
    private int listCount;
    private int dialogCount;
    private int sidebarCount;
    private int interstitialCount;
    private int bannerCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getShowTarget() {
        return showTarget;
    }

    public void setShowTarget(String showTarget) {
        this.showTarget = showTarget;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getClicked() {
        return clicked;
    }

    public void setClicked(int clicked) {
        this.clicked = clicked;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public int getRateCount() {
        return rateCount;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }

    public int getDialogCount() {
        return dialogCount;
    }

    public void setDialogCount(int dialogCount) {
        this.dialogCount = dialogCount;
    }

    public int getSidebarCount() {
        return sidebarCount;
    }

    public void setSidebarCount(int sidebarCount) {
        this.sidebarCount = sidebarCount;
    }

    public int getInterstitialCount() {
        return interstitialCount;
    }

    public void setInterstitialCount(int interstitialCount) {
        this.interstitialCount = interstitialCount;
    }

    public int getBannerCount() {
        return bannerCount;
    }

    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    /** The description text (the feed's detail). */
    public String getDescription() {
        return detail;
    }

    public String getDetails() {
        return detail;
    }

    public String getIconUrl() {
        return iconPath;
    }

    /** A poster is shown when the feed gave one. */
    public boolean isShowPoster() {
        return posterPath != null;
    }

    /** Whether the app is installed on this device. */
    public boolean isInstalled() {
        if (packageName == null) return false;
        try {
            AppContext.getInstance().getApplication().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
