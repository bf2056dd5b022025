/*
 * Holds the parsed frame config and the per-frame data that travels between screens. The two lists
 * are created on first access when the config left them out, so callers can iterate without null
 * checks and what they add stays in the bean. Frame is Parcelable, writing and reading its seven
 * fields in the same order. Its equality uses the archive path and colour, so a parceled copy
 * still matches the original in a list.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame config (frame.json, read with Gson): the frame types shown as tabs, and all frames,
 * each naming its type. ResourceConfigs fills in the download, save and unpack paths of the
 * frames that are not bundled with the app.
 */
public class FrameBean {
    private List<Type> types;
    private List<Frame> frames;

    public List<Type> getTypes() {
        // Created and kept on first read when the json had no types, so the returned list is the
        // stored one.
        if (types == null) {
            types = new ArrayList<>();
        }
        return types;
    }

    public List<Frame> getFrames() {
        if (frames == null) {
            frames = new ArrayList<>();
        }
        return frames;
    }

    /** One frame type (a tab of the frame panels). */
    public static class Type {
        private String type;

        public String getType() {
            return type;
        }
    }

    /**
     * One frame: a plain colour frame (color not 0), or an image frame whose archive (frame, a
     * path relative to the resource server) is downloaded and unpacked; preview is the list image.
     */
    public static class Frame implements Parcelable {
        private String type;
        private String frame;
        private String preview;
        private int color;
        private String downloadPath;
        private String savePath;
        private String unzipPath;

        public Frame() {
        }

        /**
         * Fields are read in the order writeToParcel writes them: type, frame, preview, color,
         * then the three paths.
         */
        protected Frame(Parcel in) {
            type = in.readString();
            frame = in.readString();
            preview = in.readString();
            color = in.readInt();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
        }

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                return new Frame(in);
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        public String getType() {
            return type;
        }

        public String getFrame() {
            return frame;
        }

        public String getPreview() {
            return preview;
        }

        public int getColor() {
            return color;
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

        /** Frames are the same when they name the same archive and colour. */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Frame)) {
                return false;
            }
            Frame other = (Frame) o;
            // type, preview and the three paths take no part, so a frame with filled-in paths
            // still equals its bare config entry.
            return color == other.color && (frame == null ? other.frame == null : frame.equals(other.frame));
        }

        @Override
        public int hashCode() {
            // The hash agrees with equals, since equal frames share both inputs. For example, a
            // null archive with colour 5 gives 0 * 31 + 5 = 5.
            return (frame == null ? 0 : frame.hashCode()) * 31 + color;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(frame);
            dest.writeString(preview);
            dest.writeInt(color);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
        }
    }
}
