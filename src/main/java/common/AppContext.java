/*
 * Singleton that registers one set of activity lifecycle callbacks on the application and builds
 * shared state from them: an ordered stack of live activities, the last resumed activity, and a
 * count of started activities. When that count goes from 0 to 1, foreground listeners get state 1;
 * when it drops back to 0, they get state 0. Tracking starts only when init runs; activities
 * created earlier never enter the stack. get and getInstance return the same object, and
 * getActivity is getCurrentActivity.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and follows the activities that are alive (creation order) and started,
 * so any code can reach the top activity or learn when the app enters or leaves the foreground.
 */
public final class AppContext {

    /** Told the new state: 1 when the app comes to the foreground, 0 when it leaves it. */
    public interface ForegroundListener {
        void onForegroundChanged(int state);
    }

    /** The activities alive, oldest first. */
    public static final class ActivityStack {
        /**
         * Guarded by the stack's own monitor; every accessor is synchronized on it.
         */
        private final List<Activity> activities = new ArrayList<>();

        /** A copy, so callers may finish activities while walking it. */
        public synchronized List<Activity> getActivities() {
            return new ArrayList<>(activities);
        }

        synchronized void add(Activity activity) {
            // Removing first keeps each activity in the list at most once, and moves one that is
            // added again to the newest end.
            activities.remove(activity);
            activities.add(activity);
        }

        synchronized void remove(Activity activity) {
            activities.remove(activity);
        }

        synchronized Activity top() {
            // The last element is the newest; an empty list gives null rather than an exception.
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }

        synchronized int size() {
            return activities.size();
        }
    }

    private static final AppContext INSTANCE = new AppContext();

    private final ActivityStack stack = new ActivityStack();
    private final List<ForegroundListener> foregroundListeners = new ArrayList<>();
    private Application application;
    /**
     * Set on every resume and cleared only when that same activity is destroyed, so a paused or
     * stopped activity can still be returned.
     */
    private Activity resumedActivity;
    /**
     * Number of activities between onStart and onStop; foreground and background are reported only
     * when it crosses zero.
     */
    private int startedCount;
    /**
     * Changed only through setInitialized; init never touches it.
     */
    private boolean initialized;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext get() {
        return INSTANCE;
    }

    public static ActivityStack getActivityStack() {
        return INSTANCE.stack;
    }

    /**
     * Only the first call registers; later calls (every activity makes one) change nothing.
     */
    public synchronized void init(Application app) {
        // A null app leaves the application unset, so a later call with a real application still
        // registers the callbacks.
        if (application != null || app == null) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                stack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value, so only the first start of a run (0 to 1)
                // reports foreground.
                if (startedCount++ == 0) {
                    notifyForeground(1);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going negative when a stop arrives without a
                // matching start, such as for an activity started before registration. When one
                // activity opens another, the new one starts before the old one stops, so the
                // count goes 1, 2, 1 and no transition is reported.
                if (startedCount > 0 && --startedCount == 0) {
                    notifyForeground(0);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // A destroyed activity leaves both the stack and the resumed slot, so neither
                // keeps a dead activity.
                stack.remove(activity);
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The application itself, or null before init.
     */
    public Context getContext() {
        return application;
    }

    /** The activity created last that is still alive, or null. */
    public Activity getTopActivity() {
        return stack.top();
    }

    /** The activity resumed last if it is still alive, else the top activity. */
    public Activity getCurrentActivity() {
        Activity activity = resumedActivity;
        // The field is read once into a local, so the null check and the return see the same
        // value.
        return activity != null ? activity : stack.top();
    }

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public int getActivityCount() {
        return stack.size();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void addForegroundListener(ForegroundListener listener) {
        // Duplicates are ignored, so a listener added twice is called once per change.
        synchronized (foregroundListeners) {
            if (!foregroundListeners.contains(listener)) {
                foregroundListeners.add(listener);
            }
        }
    }

    /** Finishes every activity that is alive. */
    public void exit() {
        // Iterates a copy, because finishing can lead to onActivityDestroyed removing entries from
        // the stack.
        for (Activity activity : stack.getActivities()) {
            activity.finish();
        }
    }

    private void notifyForeground(int state) {
        // The copy is taken under the lock and the listeners are called outside it, so a listener
        // may add listeners without deadlock or a concurrent-modification failure.
        List<ForegroundListener> copy;
        synchronized (foregroundListeners) {
            copy = new ArrayList<>(foregroundListeners);
        }
        for (ForegroundListener listener : copy) {
            listener.onForegroundChanged(state);
        }
    }
}
