/*
 * Describes one file-system entry by path, name, parent path and directory flag, either taken from
 * a File or set field by field. copyFrom overwrites every field from another instance, id
 * included. Equality and hash use only the path, so the same path read twice counts as one item in
 * lists and sets, whatever its id, level or removable flag.
 */
package com.prisario.gallery.module.video.subtitle.entity;

import android.text.TextUtils;

import java.io.File;

/**
 * A file or folder shown in the subtitle lists and the folder browser. Level is the depth below
 * the storage list (0 the list itself, 1 a storage root); removable marks items on removable
 * storage. Two items are equal when their paths are.
 */
public class FolderFile {
    /**
     * -1 until setId or copyFrom sets it; the File constructors leave it at -1.
     */
    private long id = -1;
    private String name;
    private String path;
    private String parentPath;
    private boolean directory;
    private boolean removable;
    private int level;

    public FolderFile() {
    }

    public FolderFile(String path) {
        // File.getAbsolutePath in the other constructor resolves a relative path against the
        // working directory.
        this(new File(path));
    }

    public FolderFile(File file) {
        // Read once here, so later changes on disk are not reflected; isDirectory is false for a
        // path that does not exist.
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        // getParent is null for a root path such as "/".
        this.parentPath = file.getParent();
        this.directory = file.isDirectory();
    }

    /**
     * Removable and level are not set by the File constructors; they come only from the setters or
     * from here.
     */
    public void copyFrom(FolderFile other) {
        this.id = other.id;
        this.name = other.name;
        this.path = other.path;
        this.parentPath = other.parentPath;
        this.directory = other.directory;
        this.removable = other.removable;
        this.level = other.level;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    /**
     * The folder the item lies in, for showing under its name.
     */
    public String getFolderPath() {
        // An empty string instead of null for a root item, so it can be shown as it is.
        return parentPath != null ? parentPath : "";
    }

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FolderFile)) {
            return false;
        }
        // Two items with null paths are equal, in line with the hash of 0 below.
        return TextUtils.equals(path, ((FolderFile) o).path);
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
