// Stands in for the gift wall library's GiftManager: a gift wall that has no gifts; opening it shows nothing.
package gift;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.gift.ui.GiftLauncher;
import app.giftstore.GiftStore;
import observer.DataObservable;

/**
 * Entry point of the gift wall (recommended apps). There is no gift feed in this build, so the
 * list of gifts stays empty, no gift is new and the wall is never shown.
 */
public class GiftManager {

    /** Picks one gift out of the list of gifts. */
    public interface GiftQuery {
        GiftEntity query(List<GiftEntity> gifts);
    }

    /** Access to the loaded gifts. */
    public class GiftLoader {
        /** Runs the query on the loaded gifts and returns its answer. */
        public Object query(GiftQuery query) {
            return query.query(new ArrayList<>(gifts));
        }
    }

    /** Counts clicks on gifts. */
    public class ClickRecorder {
        public void record(GiftEntity gift, boolean clicked) {
            if (clicked) gift.setClicked(gift.getClicked() + 1);
        }
    }

    private static final GiftManager INSTANCE = new GiftManager();

    private final List<GiftEntity> gifts = new ArrayList<>();
    private final List<DataObservable.OnDataChangedListener> listeners = new ArrayList<>();
    private final GiftLoader giftLoader = new GiftLoader();
    private final ClickRecorder clickRecorder = new ClickRecorder();
    private Context context;
    private AdInitConfig config;

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdInitConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    /** Gets ready to take gift data; nothing to set up without a gift service. */
    public void prepare() {
    }

    /** Told when the gifts change; they never do here. */
    public void addListener(DataObservable.OnDataChangedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(DataObservable.OnDataChangedListener listener) {
        listeners.remove(listener);
    }

    public GiftLoader getGiftLoader() {
        return giftLoader;
    }

    public ClickRecorder getClickRecorder() {
        return clickRecorder;
    }

    public GiftStore getGiftStore() {
        return GiftStore.getInstance();
    }

    /** Gifts not clicked yet; always 0 since there are no gifts. */
    public int getNewGiftCount() {
        int count = 0;
        for (GiftEntity gift : gifts) {
            if (gift.getClicked() == 0) count++;
        }
        return count;
    }

    /** Opens a gift's app or store page. */
    public void openGift(GiftEntity gift) {
        clickRecorder.record(gift, true);
        GiftLauncher.launch(context, gift, null);
    }

    public void showGift(GiftEntity gift) {
        GiftLauncher.launch(context, gift, null);
    }

    /** Opens the gift wall; with no gifts there is nothing to show. */
    public void openGiftWall(Activity activity) {
    }

    public void showGifts(Activity activity) {
        openGiftWall(activity);
    }
}
