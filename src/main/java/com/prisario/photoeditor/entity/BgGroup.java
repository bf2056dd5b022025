/*
 * Holds the read-only data of one background tab. A single id serves as both the group's id and
 * its resource index, and the icon comes from iconId or iconPath depending on the kind of group.
 */
package com.prisario.photoeditor.entity;

/**
 * A tab of the background panel: built-in groups have a negative id and an icon resource;
 * downloaded resource groups have their index as id and a preview image path.
 */
public class BgGroup {
    private final int id;
    private final int iconId;
    private final String iconPath;
    private final String name;

    public BgGroup(int id, int iconId, String iconPath, String name) {
        this.id = id;
        this.iconId = iconId;
        this.iconPath = iconPath;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /** Same as getId: the index into the resource list, or the negative id of a built-in group. */
    public int getResourcesIndex() {
        return id;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }
}
