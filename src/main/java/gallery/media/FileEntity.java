/*
 * Mutable holder for one media file's metadata, such as its id, bucket, path, size, dimensions,
 * location, time and audio tags. equals compares only fileId, bucketId and dataPath. toString
 * prints every field.
 */
package gallery.media;

public class FileEntity {
	public long fileId;
	public String title;
	public long bucketId;
	public String bucketName;
	public String displayName;
	public String mimeType;
	public String dataPath;
	public long size;
	public int width;
	public int height;
	public double latitude;
	public double longitude;
	public long dateTaken;
	public int orientation;
	public long duration;
	public String resolution;
	public String bookmark;
	public String privateFlag;
	public int albumId;
	public String album;
	public String artist;
	public String genres;

	/**
	 * Two entities with the same id, bucket and path are equal even when their other fields
	 * differ. A null path equals only another null path.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!(object instanceof FileEntity)) {
			return false;
		}
		FileEntity entity = (FileEntity) object;
		if (fileId != entity.fileId) {
			return false;
		}
		if (bucketId != entity.bucketId) {
			return false;
		}
		return dataPath != null ? dataPath.equals(entity.dataPath) : entity.dataPath == null;
	}

	@Override
	public String toString() {
		// dataPath is printed under the label "data", and privateFlag under "isPrivate".
		return "FileEntity{" + "id=" + fileId + ", title='" + title + '\'' + ", bucketId=" + bucketId + ", bucketName='" + bucketName + '\''
				+ ", displayName='" + displayName + '\'' + ", mimeType='" + mimeType + '\'' + ", data='" + dataPath + '\''
				+ ", size=" + size + ", width=" + width + ", height=" + height + ", latitude=" + latitude + ", longitude=" + longitude
				+ ", dateTaken=" + dateTaken + ", orientation=" + orientation + ", duration=" + duration + ", resolution='" + resolution + '\''
				+ ", bookmark='" + bookmark + '\'' + ", isPrivate='" + privateFlag + '\'' + ", albumId=" + albumId + ", album='" + album + '\''
				+ ", artist='" + artist + '\'' + ", genres='" + genres + '\'' + '}';
	}
}
