/*
 * Keeps the app's language apart from the system locale and pushes it into Resources. The app
 * language comes from getAppLocale: English when the checker says so, otherwise systemLocale,
 * which applyConfiguration keeps current. Each activity registered by init or resume is stored
 * with the language it was last shown in, so resume can compare and recreate it; release must be
 * called when the activity goes away, or the list keeps holding it. The list methods are
 * synchronized on the class.
 */
package language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Applies the app language: the system locale, or English while the English checker says so.
 * Activities wrap their base context here and are recreated when they come back under a
 * language other than the one they were made with.
 */
public final class ConfigurationHelper {

    /** Says whether the app is to be shown in English whatever the system language. */
    public interface EnglishChecker {
        boolean useEnglish();
    }

    /**
     * One registered activity with the language it was made or last recreated with; locale is
     * changed in place when a recreate is started.
     */
    private static final class Entry {
        final Activity activity;
        Locale locale;

        Entry(Activity activity, Locale locale) {
            this.activity = activity;
            this.locale = locale;
        }
    }

    private static final List<Entry> ACTIVITIES = new ArrayList<>();
    /**
     * Taken from Locale.getDefault when the class loads and replaced only by applyConfiguration,
     * so it stays the system's choice even while the app shows English.
     */
    private static Locale systemLocale = Locale.getDefault();
    /**
     * Null until setEnglishChecker runs; while null the app language is always the system locale.
     */
    private static EnglishChecker englishChecker;

    private ConfigurationHelper() {
    }

    public static void setEnglishChecker(EnglishChecker checker) {
        englishChecker = checker;
    }

    /** The system's locale, whatever language the app is shown in. */
    public static Locale getLocale() {
        return systemLocale;
    }

    /** A context over the base whose resources use the app language. */
    public static Context wrap(Context base) {
        // The base's configuration is copied before the locale is set, so base is left as it was
        // and only the returned context uses the app language.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getAppLocale());
        return base.createConfigurationContext(configuration);
    }

    /** Called in each activity's onCreate: remembers it with the language it is made with. */
    public static synchronized void init(Activity activity, Bundle savedInstanceState) {
        find(activity);
        ACTIVITIES.add(new Entry(activity, getAppLocale()));
    }

    /** A configuration change of the activity: keeps its resources in the app language. */
    public static void update(Activity activity, Configuration configuration) {
        // applyLocale changes nothing when the primary locale already matches, so calling this on
        // every configuration change is cheap.
        applyLocale(activity.getResources(), getAppLocale());
    }

    /** Recreates the activity when the app language changed while it was away. */
    public static synchronized void resume(Activity activity) {
        Entry entry = find(activity);
        Locale locale = getAppLocale();
        // An activity never seen by init is registered here and not recreated, being taken as
        // already showing the current language.
        if (entry == null) {
            ACTIVITIES.add(new Entry(activity, locale));
        } else if (!locale.equals(entry.locale)) {
            entry.locale = locale;
            activity.recreate();
        }
    }

    public static synchronized void release(Activity activity) {
        Iterator<Entry> it = ACTIVITIES.iterator();
        while (it.hasNext()) {
            // Every entry for the activity is removed, not only the first, matching by identity.
            if (it.next().activity == activity) {
                it.remove();
            }
        }
    }

    /** After the language setting changed: applies it to the app and recreates the activity. */
    public static synchronized void applyLanguage(Activity activity) {
        Locale locale = getAppLocale();
        // The application's resources change too, so contexts that aren't an activity's also see
        // the new language.
        applyLocale(activity.getApplicationContext().getResources(), locale);
        Entry entry = find(activity);
        if (entry != null) {
            entry.locale = locale;
        }
        // Recreated even when the language is the same as before.
        activity.recreate();
    }

    /** The system configuration changed: follows its locale, then applies the app language. */
    public static void applyConfiguration(Application application, Configuration newConfig) {
        // An empty locale list keeps the previous system locale; otherwise the first, preferred,
        // locale becomes it.
        if (!newConfig.getLocales().isEmpty()) {
            systemLocale = newConfig.getLocales().get(0);
        }
        applyLocale(application.getResources(), getAppLocale());
    }

    private static Locale getAppLocale() {
        return englishChecker != null && englishChecker.useEnglish() ? Locale.ENGLISH : systemLocale;
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        // Only the primary locale is compared; the deprecated updateConfiguration, hence the
        // warning suppression, runs only when it differs.
        if (!locale.equals(configuration.getLocales().get(0))) {
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    private static Entry find(Activity activity) {
        for (Entry entry : ACTIVITIES) {
            if (entry.activity == activity) {
                return entry;
            }
        }
        return null;
    }
}
