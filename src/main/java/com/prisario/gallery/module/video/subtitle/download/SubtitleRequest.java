/*
 * Collects a video, its wanted languages, a query and a user agent through chained setters, then
 * turns them into the parameter arrays for a subtitle search. getSearchCriteria puts the file's
 * hash and byte size first and the name criteria second; getFallbackCriteria builds the name
 * struct alone. Both use getLanguageIds, which turns two-letter codes into three-letter
 * bibliographic codes. computeHash reads the video file directly, so the first search depends on
 * the file being readable when it is built.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.text.TextUtils;

import com.lb.country.Language;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * One online subtitle search for a video: the video, the wanted languages, the name to search
 * for and the user agent the server knows the app by. It builds the criteria of the OpenSubtitles
 * XML-RPC SearchSubtitles call.
 */
public class SubtitleRequest {
    private ImageEntity entity;
    /**
     * A raw list; getLanguageIds casts every item to Language, so any other element type throws
     * ClassCastException.
     */
    private List languages;
    private String query;
    /**
     * Only stored and returned here; none of the criteria include it.
     */
    private String userAgent;

    public SubtitleRequest setEntity(ImageEntity entity) {
        this.entity = entity;
        return this;
    }

    public ImageEntity getEntity() {
        return entity;
    }

    /**
     * A list of com.lb.country.Language.
     */
    public SubtitleRequest setLanguages(List languages) {
        this.languages = languages;
        return this;
    }

    public List getLanguages() {
        return languages;
    }

    public SubtitleRequest setQuery(String query) {
        this.query = query;
        return this;
    }

    public String getQuery() {
        return query;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * The first search: by the video file's OpenSubtitles hash and size when the file can be read,
     * and by the name the user typed (the server answers both criteria in one list).
     */
    public Object[] getSearchCriteria() {
        // The name struct is built first because it becomes the second element when the hash
        // succeeds.
        Object[] byName = getFallbackCriteria();
        File file = entity != null && entity.getPath() != null ? new File(entity.getPath()) : null;
        // A missing entity or path, a directory or an unreadable file all leave hash null, and the
        // name search is used alone.
        String hash = file != null && file.isFile() ? computeHash(file) : null;
        if (hash == null) {
            return byName;
        }
        HashMap<String, Object> criteria = new HashMap<>();
        criteria.put("sublanguageid", getLanguageIds());
        criteria.put("moviehash", hash);
        // The byte size goes out as a string, like the hash.
        criteria.put("moviebytesize", String.valueOf(file.length()));
        // Two structs in one array: the hash criteria first, the name criteria second.
        return new Object[]{criteria, byName[0]};
    }

    /**
     * The second search, by name only.
     */
    public Object[] getFallbackCriteria() {
        HashMap<String, Object> criteria = new HashMap<>();
        criteria.put("sublanguageid", getLanguageIds());
        // A null query becomes an empty string, so the map never holds null.
        criteria.put("query", query != null ? query : "");
        return new Object[]{criteria};
    }

    /**
     * The server wants ISO 639-2 codes joined by commas, for example "eng,fre"; "all" when no
     * language is chosen.
     */
    private String getLanguageIds() {
        StringBuilder builder = new StringBuilder();
        if (languages != null) {
            for (Object item : languages) {
                String code = ((Language) item).getCode();
                if (TextUtils.isEmpty(code)) {
                    continue;
                }
                // Two-letter codes go through Locale; e.g. "fr" gives getISO3Language "fra", then
                // mapped to "fre". Codes of other lengths pass unchanged.
                if (code.length() == 2) {
                    try {
                        // On MissingResourceException the two-letter code is appended as it was
                        // given.
                        code = toBibliographic(new Locale(code).getISO3Language());
                    } catch (MissingResourceException ignored) {
                        // Kept as given.
                    }
                }
                // Commas go only between codes, and skipped empty codes add none: "en", "", "de"
                // gives "eng,ger".
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(code);
            }
        }
        // A null list, an empty list or a list of only empty codes all give "all".
        return builder.length() > 0 ? builder.toString() : "all";
    }

    /**
     * ISO 639-2 has a bibliographic code, used by the server, beside some terminology codes.
     */
    private static String toBibliographic(String code) {
        // Codes not listed are returned unchanged, e.g. "eng" or "spa".
        switch (code) {
            case "sqi": return "alb";
            case "hye": return "arm";
            case "eus": return "baq";
            case "bod": return "tib";
            case "mya": return "bur";
            case "zho": return "chi";
            case "ces": return "cze";
            case "nld": return "dut";
            case "fra": return "fre";
            case "kat": return "geo";
            case "deu": return "ger";
            case "ell": return "gre";
            case "isl": return "ice";
            case "mkd": return "mac";
            case "mri": return "mao";
            case "msa": return "may";
            case "fas": return "per";
            case "ron": return "rum";
            case "slk": return "slo";
            case "cym": return "wel";
            default: return code;
        }
    }

    /**
     * The OpenSubtitles hash: the file size plus the sum of the first and the last 64 KiB read as
     * little-endian 64-bit words, as 16 hex digits. Null when the file cannot be read.
     */
    static String computeHash(File file) {
        // 65536 bytes.
        final int chunk = 64 * 1024;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long size = raf.length();
            long hash = size;
            // For a file under 64 KiB both reads start at offset 0 and cover the whole file, so it
            // is summed twice.
            hash += sumChunk(raf, 0, (int) Math.min(chunk, size));
            // The last chunk starts 64 KiB before the end; the int cast cannot overflow because
            // the length is at most 65536.
            hash += sumChunk(raf, Math.max(0, size - chunk), (int) Math.min(chunk, size));
            // Overflow wraps in long arithmetic, and %016x prints the 64-bit two's-complement
            // value as 16 lowercase hex digits, zero-padded.
            return String.format(Locale.US, "%016x", hash);
        } catch (IOException e) {
            // This also covers a file removed between the isFile check and opening, since
            // FileNotFoundException is an IOException.
            return null;
        }
    }

    private static long sumChunk(RandomAccessFile raf, long offset, int length) throws IOException {
        byte[] buffer = new byte[length];
        raf.seek(offset);
        // readFully throws EOFException if fewer bytes remain, which leads to the null result.
        raf.readFully(buffer);
        long sum = 0;
        // Only whole 8-byte words are summed; bytes after the last multiple of 8 are not added.
        for (int i = 0; i + 8 <= length; i += 8) {
            long word = 0;
            // Builds the word from its highest byte down, so buffer[i] ends up as the lowest byte
            // (little-endian); bytes 01 00 00 00 00 00 00 00 give 1.
            for (int b = 7; b >= 0; b--) {
                // The mask stops negative bytes from sign-extending over the higher bits.
                word = (word << 8) | (buffer[i + b] & 0xFFL);
            }
            sum += word;
        }
        return sum;
    }
}
