// Stands in for the gift wall library's GiftSource: where gift images and store links come from.
package giftcore;

/**
 * Source of the gift feed.
 */
public interface GiftSource {

    /** Base URL that the feed's image paths are relative to. */
    String getImageBaseUrl();

    /** Text appended to every store URL (such as a referrer). */
    String getMarketSuffix();
}
