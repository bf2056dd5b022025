// Stands in for the gift wall library's gift store: keeps the gifts and package states it is given in memory; there is no gift feed in this build.
package app.giftstore;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import gift.GiftManager;

/**
 * The gifts known to the gift wall and which packages were clicked or updated. Told when a gift
 * changes (its image arrived) it has nothing to refresh.
 */
public class GiftStore {

    /** Told when a gift's data or images changed. */
    public interface Callback {
        void onGiftChanged(GiftEntity gift);
    }

    private static final GiftStore INSTANCE = new GiftStore();

    private final List<GiftEntity> gifts = new ArrayList<>();
    private final List<String> clickedPackages = new ArrayList<>();
    private final List<String> updatedPackages = new ArrayList<>();
    private final Callback callback = new Callback() {
        @Override
        public void onGiftChanged(GiftEntity gift) {
            // No gift wall views exist in this stand-in, so nothing shows the changed gift.
        }
    };

    public static GiftStore getInstance() {
        return INSTANCE;
    }

    private GiftStore() {
    }

    /**
     * Stores the gifts; replace drops the ones stored before. keepState keeps the click and
     * update state of a stored gift of the same package.
     */
    public synchronized void saveGifts(List<GiftEntity> newGifts, boolean replace, boolean keepState) {
        List<GiftEntity> old = new ArrayList<>(gifts);
        if (replace) {
            gifts.clear();
        }
        for (GiftEntity gift : newGifts) {
            for (GiftEntity stored : old) {
                if (stored.getPackageName() != null && stored.getPackageName().equals(gift.getPackageName())) {
                    if (keepState) {
                        gift.setClicked(Math.max(gift.getClicked(), stored.getClicked()));
                        gift.setUpdated(gift.isUpdated() || stored.isUpdated());
                    }
                    gifts.remove(stored);
                }
            }
            gifts.add(gift);
        }
    }

    /** Packages clicked or updated that belong to no stored gift. */
    public synchronized void savePackageStates(List<String> clicked, List<String> updated) {
        for (String name : clicked) {
            if (!clickedPackages.contains(name)) clickedPackages.add(name);
        }
        for (String name : updated) {
            if (!updatedPackages.contains(name)) updatedPackages.add(name);
        }
    }

    /** The gift the query picks out of the stored gifts, or null. */
    public synchronized Object find(GiftManager.GiftQuery query) {
        return query.query(new ArrayList<>(gifts));
    }

    public Callback getCallback() {
        return callback;
    }
}
