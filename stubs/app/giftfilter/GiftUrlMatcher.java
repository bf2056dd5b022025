// Stands in for the gift wall library's gift filter by image address.
package app.giftfilter;

import com.prisario.appwall.GiftEntity;

import java.util.List;

import gift.GiftManager;

/**
 * Picks the gift whose icon or poster is at the given address.
 */
public class GiftUrlMatcher implements GiftManager.GiftQuery {

    private final String url;

    public GiftUrlMatcher(String url) {
        this.url = url;
    }

    @Override
    public GiftEntity query(List<GiftEntity> gifts) {
        if (url == null) {
            return null;
        }
        for (GiftEntity gift : gifts) {
            if (url.equals(gift.getIconPath()) || url.equals(gift.getPosterPath())) {
                return gift;
            }
        }
        return null;
    }
}
