// Stands in for the maker's com.lb.country.Language (utility library not served by any registry).
package com.lb.country;

import java.util.Locale;

/**
 * A language by name and ISO code ("English", "en"); two languages are equal when their codes are.
 */
public class Language {

    private String name;
    private String code;

    public Language() {
    }

    /** English, the language used when none is chosen. */
    public static Language getDefault() {
        Language language = new Language();
        language.setName("English");
        language.setCode("en");
        return language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The language's name in the user's locale when the code is known, else the stored name. */
    public String getDisplayName() {
        if (code != null && !code.isEmpty()) {
            Locale locale = new Locale(code);
            String display = locale.getDisplayLanguage(Locale.getDefault());
            if (display != null && !display.isEmpty() && !display.equalsIgnoreCase(code)) {
                return display;
            }
        }
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Language)) {
            return false;
        }
        String other = ((Language) o).code;
        return code == null ? other == null : code.equalsIgnoreCase(other);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return name + "," + code;
    }
}
