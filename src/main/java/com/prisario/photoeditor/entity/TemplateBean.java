/*
 * Holds the parsed template config and the per-template data passed between screens. Both lists
 * are created and stored on first read when the json left them out. Template is Parcelable, with
 * ten fields written and read in the same order and the boolean sent as one byte. Its equality and
 * hash use only the archive path, so a parceled copy matches the entry it came from.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The poster template config (template.json, read with Gson): the template types shown as tabs,
 * and all templates, each naming its type. ResourceConfigs fills in the download, save and
 * unpack paths of every template.
 */
public class TemplateBean {
    private List<Type> types;
    private List<Template> templates;

    public List<Type> getTypes() {
        if (types == null) {
            types = new ArrayList<>();
        }
        return types;
    }

    public List<Template> getTemplates() {
        if (templates == null) {
            templates = new ArrayList<>();
        }
        return templates;
    }

    /** One template type (a tab of the template panel). */
    public static class Type {
        private String type;

        public String getType() {
            return type;
        }
    }

    /**
     * One template: its archive (template, a path relative to the resource server) is downloaded
     * and unpacked; preview is the list image; location holds one entry per photo slot
     * ("left,top,right,bottom"); width and height give the list image's aspect ratio.
     */
    public static class Template implements Parcelable {
        private String type;
        private String template;
        private String preview;
        private boolean hot;
        private List<String> location;
        /**
         * Together with height this gives the list image's shape; for example, 600 by 800 is a 3:4
         * image.
         */
        private int width;
        private int height;
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        public Template() {
        }

        /**
         * The order here must match writeToParcel field for field. Adding a field to one side only
         * shifts every later read.
         */
        protected Template(Parcel in) {
            type = in.readString();
            template = in.readString();
            preview = in.readString();
            // Any non-zero byte reads as true, and writeToParcel writes only 1 or 0.
            hot = in.readByte() != 0;
            // A null list written by writeStringList comes back null here, and getLocation then
            // replaces it with an empty list.
            location = in.createStringArrayList();
            width = in.readInt();
            height = in.readInt();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };

        public String getType() {
            return type;
        }

        public String getTemplate() {
            return template;
        }

        public String getPreview() {
            return preview;
        }

        public boolean isHot() {
            return hot;
        }

        public List<String> getLocation() {
            // Created and stored on first read, so slot entries added through the returned list
            // stay with the template.
            if (location == null) {
                location = new ArrayList<>();
            }
            return location;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getSavePath() {
            return savePath;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        /** Templates are the same when they name the same archive (copies come from parcels). */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Template)) {
                return false;
            }
            Template other = (Template) o;
            // type, preview, slots and paths are ignored. A null archive equals only another null
            // archive.
            return template == null ? other.template == null : template.equals(other.template);
        }

        @Override
        public int hashCode() {
            // Agrees with equals: a null archive hashes to 0, otherwise the hash is the archive
            // string's hash.
            return template == null ? 0 : template.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(template);
            dest.writeString(preview);
            dest.writeByte((byte) (hot ? 1 : 0));
            dest.writeStringList(location);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }
    }
}
