/*
 * Reads and writes the user's subtitle languages, stored in PlayerPrefs as one string of name,code
 * pairs joined by semicolons. getSubtitleLanguages parses that string and falls back to the device
 * language when nothing is stored, while saveSubtitleLanguages writes the same format back.
 */
package gallery.subtitle;

import android.text.TextUtils;

import com.lb.country.Language;

import language.LanguageRepository;

import common.AppContext;
import util.ArrayUtils;
import app.util.ListUtils;

import app.player.PlayerPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class SubtitleLanguages {
    /**
     * Returns the default locale's language code in lower case, or null if reading it throws.
     */
    private static String defaultLanguageCode() {
        try {
            Locale locale = Locale.getDefault();
            return locale.getLanguage().toLowerCase(locale);
        } catch (Exception e) {
            return null;
        }
    }

    public static List loadLanguages() {
        LanguageRepository languageRepository = LanguageRepository.getInstance(AppContext.get().getContext());
        return languageRepository.getLanguages();
    }

    public static List getSubtitleLanguages() {
        String languageText = PlayerPrefs.getInstance().getSubtitleLanguage();
        if (TextUtils.isEmpty(languageText)) {
            String defaultLang = defaultLanguageCode();
            // With nothing stored, the result is whatever the repository finds for the device
            // language code and Language.getDefault().
            return ListUtils.toList(LanguageRepository.getInstance(AppContext.get().getContext())
                    .findLanguages(defaultLang, Language.getDefault()));
        }
        List languages = new ArrayList();
        String[] pairs = languageText.split(";");
        if (ArrayUtils.size(pairs) > 0) {
            for (String pair : pairs) {
                String[] nameCode = pair.split(",");
                // A pair that does not split into exactly two parts is skipped, so
                // "English,en;broken" yields one language.
                if (ArrayUtils.size(nameCode) == 2) {
                    Language language = new Language();
                    language.setName(nameCode[0]);
                    language.setCode(nameCode[1]);
                    languages.add(language);
                }
            }
        }
        // If no pair survives, the default language is added, so this path never returns an empty
        // list.
        if (languages.isEmpty()) {
            languages.add(Language.getDefault());
        }
        return languages;
    }

    /**
     * Writes pairs with no trailing semicolon; names and codes must contain no comma or semicolon,
     * and an empty list stores an empty string, which later reads as unset.
     */
    public static void saveSubtitleLanguages(List languages) {
        StringBuilder sb = new StringBuilder();
        int size = ListUtils.size(languages);
        for (int i = 0; i < size; i++) {
            Language language = (Language) languages.get(i);
            sb.append(language.getName());
            sb.append(",");
            sb.append(language.getCode());
            if (i < size - 1) {
                sb.append(";");
            }
        }
        PlayerPrefs.getInstance().setSubtitleLanguage(sb.toString());
    }
}
