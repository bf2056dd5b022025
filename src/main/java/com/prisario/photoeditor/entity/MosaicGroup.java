/*
 * Pairs a group name with its list of textures; the list starts empty and can be replaced whole by
 * setMosaicList. MosaicEntity is immutable and compares by shaderPath alone. Two entries with
 * different thumbnails but the same texture therefore count as one, for example when finding the
 * selected texture in a list.
 */
package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of mosaic textures, as read from the mosaic XML by MosaicGroupLoader.
 */
public class MosaicGroup {
    private String group;
    /**
     * Starts as an empty list, but setMosaicList may store null, after which getMosaicList returns
     * null.
     */
    private List<MosaicEntity> mosaicList = new ArrayList<>();

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<MosaicEntity> getMosaicList() {
        return mosaicList;
    }

    public void setMosaicList(List<MosaicEntity> mosaicList) {
        this.mosaicList = mosaicList;
    }

    /**
     * One mosaic texture: its list thumbnail and the asset path of the texture painted by the
     * brush. Two entities are equal when they name the same texture.
     */
    public static class MosaicEntity {
        private final String thumbPath;
        private final String shaderPath;

        public MosaicEntity(String thumbPath, String shaderPath) {
            this.thumbPath = thumbPath;
            this.shaderPath = shaderPath;
        }

        public String getThumbPath() {
            return thumbPath;
        }

        public String getShaderPath() {
            return shaderPath;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof MosaicEntity)) {
                return false;
            }
            MosaicEntity other = (MosaicEntity) o;
            // thumbPath is left out of the comparison, and hashCode uses the same single field.
            return shaderPath != null ? shaderPath.equals(other.shaderPath) : other.shaderPath == null;
        }

        @Override
        public int hashCode() {
            return shaderPath != null ? shaderPath.hashCode() : 0;
        }
    }
}
