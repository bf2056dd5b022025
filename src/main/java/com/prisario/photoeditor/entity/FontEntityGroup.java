/*
 * Groups fonts under one name, with a flag marking the group as local. The font list is created
 * with the group and handed out directly, so callers fill the group through getFonts.
 */
package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloadable fonts of one language, shown as one page of the font shop.
 */
public class FontEntityGroup {
    private String name;
    private boolean local;
    private final List<FontEntity> fonts = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public List<FontEntity> getFonts() {
        return fonts;
    }
}
