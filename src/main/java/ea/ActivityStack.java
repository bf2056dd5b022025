/*
 * Keeps one process-wide list of live activities in creation order. init registers the single
 * instance for lifecycle callbacks, onActivityCreated appends, onActivityDestroyed removes, and
 * getActivities hands out a snapshot. Every list access is synchronized on the instance, so a
 * reader on another thread never sees the list halfway through a change. Until init runs, the list
 * stays empty.
 */
package ea;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first. It follows them through the activity lifecycle
 * callbacks once init is called with the application.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Built eagerly, so getInstance needs no locking.
     */
    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    /**
     * Guards against a second registration, which would add every activity twice.
     */
    private boolean registered;

    public static ActivityStack getInstance() {
        return instance;
    }

    /** Starts following the application's activities; later calls do nothing. */
    public synchronized void init(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /** A copy of the open activities, so callers may finish them while iterating. */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Appended at creation, so index 0 is always the oldest activity still alive.
        activities.add(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // remove(Object) drops the first equal entry; an activity that was never added is ignored.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
