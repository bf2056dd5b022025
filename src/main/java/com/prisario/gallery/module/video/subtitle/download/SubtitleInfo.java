/*
 * Holds one subtitle search result as plain mutable fields with getters and setters, filled by
 * whoever reads the search response. Identity rests only on id, so lists and sets treat results
 * with the same file id as one entry, whatever their other fields hold.
 */
package com.prisario.gallery.module.video.subtitle.download;

import android.text.TextUtils;

/**
 * One subtitle file found online: the fields of an OpenSubtitles search result. Two infos are
 * equal when their subtitle file ids are.
 */
public class SubtitleInfo {
    private String id;
    private String fileName;
    private String encoding;
    private String format;
    private String languageCode;
    private String languageName;
    private long size;
    private String downloadLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The title shown to the user is the file name.
     */
    public String getTitle() {
        // Same value as getFileName, so null when no file name was set.
        return fileName;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    /**
     * The ISO 639 code, for example "en"; the name when no code came with the result.
     */
    public String getLanguage() {
        // An empty or null code falls back to the name, which may itself be null.
        return TextUtils.isEmpty(languageCode) ? languageName : languageCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleInfo)) {
            return false;
        }
        // TextUtils.equals treats two null ids as equal, so two infos without ids compare equal.
        return TextUtils.equals(id, ((SubtitleInfo) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same id gives the same hash, and a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
