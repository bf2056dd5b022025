/*
 * Describes editor resources in two shapes that share one class. The config fields backgrounds and
 * stickers are filled from json, and the single blend background is built through the six-argument
 * constructor. The config getters never return null, but when a list is missing they hand back a
 * new empty list on each call without storing it. GroupBean and its DataListBean items are
 * Parcelable, so a group can pass between screens with its items. The attached LocalStickerGroup
 * is transient and stays behind.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource description of the editor, in two uses:
 * <ul>
 * <li>the online resource config (background.json, sticker.json, read with Gson): the background
 * and sticker groups of the shop, each a {@link GroupBean} with its images;</li>
 * <li>one downloadable blend background: an archive at url, unpacked into directory, holding a
 * background and a foreground image that are merged around the photo.</li>
 * </ul>
 */
public class ResourceBean {
    private List<GroupBean> backgrounds;
    private List<GroupBean> stickers;

    /**
     * The fields from id on belong to the blend-background shape and are set by the six-argument
     * constructor; the no-argument constructor leaves them null.
     */
    private String id;
    private String url;
    private String previewPath;
    private String directory;
    private String backgroundFile;
    private String foregroundFile;

    public ResourceBean() {
    }

    /**
     * Builds the blend-background shape. backgrounds and stickers stay null here, so their getters
     * return empty lists.
     */
    public ResourceBean(String id, String url, String previewPath, String directory,
                        String backgroundFile, String foregroundFile) {
        this.id = id;
        this.url = url;
        this.previewPath = previewPath;
        this.directory = directory;
        this.backgroundFile = backgroundFile;
        this.foregroundFile = foregroundFile;
    }

    public List<GroupBean> getBackgrounds() {
        // When the field is null, a fresh list is returned and not kept, so adding to it does not
        // change the bean.
        return backgrounds == null ? new ArrayList<GroupBean>() : backgrounds;
    }

    public List<GroupBean> getStickers() {
        return stickers == null ? new ArrayList<GroupBean>() : stickers;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getDirectory() {
        return directory;
    }

    /** File name, inside the directory, of the image drawn behind the photo. */
    public String getBackgroundFile() {
        return backgroundFile;
    }

    /** File name, inside the directory, of the image drawn over the photo. */
    public String getForegroundFile() {
        return foregroundFile;
    }

    /**
     * One group of the shop (a background or sticker pack): its name, the images shown for it in
     * the shop and the list of its items. Built-in sticker groups carry a LocalStickerGroup
     * instead. The urls are relative to the resource server.
     */
    public static class GroupBean implements Parcelable {
        /**
         * Field names follow the json keys with underscores, and Gson matches them by name.
         */
        private String group_name;
        private String group_bg_url;
        private String preview_bg_url;
        private String preview_d_bg_url;
        private String show_bg_url;
        private int light;
        private float previewRatio;
        private long uploadTime;
        private List<DataListBean> dataList;
        /**
         * transient keeps Gson from reading or writing this field, and writeToParcel leaves it out
         * too, so a group rebuilt from a parcel has no local sticker group.
         */
        private transient LocalStickerGroup localStickerGroup;

        public GroupBean() {
        }

        /**
         * Reads in writeToParcel's order. dataList is rebuilt item by item with
         * DataListBean.CREATOR and comes back null when null was written.
         */
        protected GroupBean(Parcel in) {
            group_name = in.readString();
            group_bg_url = in.readString();
            preview_bg_url = in.readString();
            preview_d_bg_url = in.readString();
            show_bg_url = in.readString();
            light = in.readInt();
            previewRatio = in.readFloat();
            uploadTime = in.readLong();
            dataList = in.createTypedArrayList(DataListBean.CREATOR);
        }

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                return new GroupBean(in);
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        /** A reloaded config holds new beans: a group is the same group by its name. */
        @Override
        public boolean equals(Object o) {
            // A group with a null name equals only itself. Two beans with the same non-null name
            // are equal even if their urls or items differ.
            return this == o || o instanceof GroupBean && group_name != null && group_name.equals(((GroupBean) o).group_name);
        }

        @Override
        public int hashCode() {
            // Matches equals: equal beans share a non-null name and so share a hash; a null name
            // hashes to 0.
            return group_name == null ? 0 : group_name.hashCode();
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_bg_url() {
            return group_bg_url;
        }

        public String getPreview_bg_url() {
            return preview_bg_url;
        }

        public String getPreview_d_bg_url() {
            return preview_d_bg_url;
        }

        public String getShow_bg_url() {
            return show_bg_url;
        }

        /** 1 when the items are light and are shown on a dark backdrop. */
        public int getLight() {
            return light;
        }

        /** Width / height of the preview images; 0 when not known. */
        public float getPreviewRatio() {
            return previewRatio;
        }

        /** Upload time in milliseconds since the epoch. */
        public long getUploadTime() {
            return uploadTime;
        }

        public List<DataListBean> getDataList() {
            // Unlike the top-level getters, this creates and stores the list on first read, so
            // items added here stay in the group.
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            return dataList;
        }

        public LocalStickerGroup getLocalStickerGroup() {
            return localStickerGroup;
        }

        public void setLocalStickerGroup(LocalStickerGroup localStickerGroup) {
            this.localStickerGroup = localStickerGroup;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(group_name);
            dest.writeString(group_bg_url);
            dest.writeString(preview_bg_url);
            dest.writeString(preview_d_bg_url);
            dest.writeString(show_bg_url);
            dest.writeInt(light);
            dest.writeFloat(previewRatio);
            dest.writeLong(uploadTime);
            // Written last, after the three primitives. The read side must take the same order:
            // name and four urls, light, previewRatio, uploadTime, then the list.
            dest.writeTypedList(dataList);
        }

        /** One item of a group: the url of its image, relative to the resource server. */
        public static class DataListBean implements Parcelable {
            private String url;

            public DataListBean() {
            }

            /**
             * Reads the single url field that writeToParcel writes.
             */
            protected DataListBean(Parcel in) {
                url = in.readString();
            }

            public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
                @Override
                public DataListBean createFromParcel(Parcel in) {
                    return new DataListBean(in);
                }

                @Override
                public DataListBean[] newArray(int size) {
                    return new DataListBean[size];
                }
            };

            public String getUrl() {
                return url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(url);
            }
        }
    }
}
