/*
 * Copies view ids from R into static fields that callers read instead of R; the fields are not
 * final, so any code can overwrite one, and each holds its id from class load until then.
 */
package app.ids;

import app.R;

/**
 * The view id resources that callers read by name, each field the id aapt gave the resource of
 * that name.
 */
public abstract class AdResIds {
    /**
     * The names match the resource names exactly, mixing camel case and underscores as they do.
     */
    public static int admobNativeLayout = R.id.admobNativeLayout;
    public static int giftAction = R.id.giftAction;
    public static int giftContent = R.id.giftContent;
    public static int giftDetails = R.id.giftDetails;
    public static int giftIcon = R.id.giftIcon;
    public static int giftItem = R.id.giftItem;
    public static int giftPoster = R.id.giftPoster;
    public static int giftTitle = R.id.giftTitle;
    public static int gift_badge = R.id.gift_badge;
    public static int gift_description = R.id.gift_description;
    public static int gift_icon = R.id.gift_icon;
    public static int gift_title = R.id.gift_title;
    public static int nativeAdContainer = R.id.nativeAdContainer;
    public static int urlTag = R.id.urlTag;
}
