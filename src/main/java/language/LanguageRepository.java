/*
 * Builds its list once, in the constructor of a lazily made singleton, and serves copies and
 * lookups from that list.
 */
package language;

import android.content.Context;

import com.lb.country.Language;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The languages a subtitle can be searched in: every ISO 639-1 language the platform knows, named
 * in English and sorted by name.
 */
public class LanguageRepository {
    private static volatile LanguageRepository instance;
    private final List<Language> languages;

    private LanguageRepository(Context context) {
        languages = new ArrayList<>();
        // Locale.getISOLanguages gives the two-letter codes; a code whose English display name is
        // empty or just the code itself has no real name on this platform and is left out.
        for (String code : Locale.getISOLanguages()) {
            String name = new Locale(code).getDisplayLanguage(Locale.ENGLISH);
            if (name == null || name.isEmpty() || name.equalsIgnoreCase(code)) {
                continue;
            }
            Language language = new Language();
            language.setName(name);
            language.setCode(code);
            languages.add(language);
        }
        // compareToIgnoreCase orders by name whatever the letter case.
        Collections.sort(languages, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
    }

    public static LanguageRepository getInstance(Context context) {
        // Double-checked locking: the volatile field makes the object built inside the lock
        // visible to threads that skip it; only the first call's context is ever used.
        if (instance == null) {
            synchronized (LanguageRepository.class) {
                if (instance == null) {
                    instance = new LanguageRepository(context);
                }
            }
        }
        return instance;
    }

    /**
     * A copy, so callers may change it.
     */
    public List<Language> getLanguages() {
        // Only the list is copied; the Language objects in it are the repository's own, so
        // changing one changes it for every caller.
        return new ArrayList<>(languages);
    }

    /**
     * The languages whose code is code (case ignored); a list of only fallback when none is.
     */
    public List<Language> findLanguages(String code, Language fallback) {
        List<Language> result = new ArrayList<>();
        if (code != null) {
            for (Language language : languages) {
                // Example: code "EN" matches the entry with code "en"; a null code matches
                // nothing.
                if (code.equalsIgnoreCase(language.getCode())) {
                    result.add(language);
                }
            }
        }
        // With no match and a null fallback the result is an empty list, never null.
        if (result.isEmpty() && fallback != null) {
            result.add(fallback);
        }
        return result;
    }
}
