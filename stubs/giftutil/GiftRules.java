// Stands in for the gift wall library's GiftRules: the badge rule and the image cache location.
package giftutil;

import java.io.File;

import com.prisario.appwall.GiftEntity;

import common.AppContext;

/**
 * Rules of the gift wall.
 */
public abstract class GiftRules {

    /**
     * Badges of a gift: [0] new (never clicked), [1] updated.
     */
    public static boolean[] getBadgeFlags(GiftEntity gift) {
        return new boolean[]{gift.getClicked() == 0, gift.isUpdated()};
    }

    /**
     * The file a gift image from url is cached in, under the app's cache directory.
     */
    public static String getFilePath(String url) {
        File dir = new File(AppContext.getInstance().getApplication().getCacheDir(), "gift");
        return new File(dir, String.valueOf(url.hashCode())).getAbsolutePath();
    }
}
