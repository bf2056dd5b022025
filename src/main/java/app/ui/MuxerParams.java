/*
 * Collects the track indices for copying audio and video from an extractor into a muxer, plus the
 * buffer size needed for the largest sample. Each index starts at -1, meaning no track. hasAudio
 * and hasVideo turn true only once both the extractor index and the muxer index of that kind are
 * set.
 */
package app.ui;

class MuxerParams {
    private int audioExtractorIndex = -1;
    private int videoExtractorIndex = -1;
    private int audioMuxerIndex = -1;
    private int videoMuxerIndex = -1;
    /**
     * Starts at 1024 bytes and is only ever raised, by growBufferSize.
     */
    private int bufferSize = 1024;

    public int getAudioExtractorIndex() {
        return audioExtractorIndex;
    }

    public int getAudioMuxerIndex() {
        return audioMuxerIndex;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getVideoExtractorIndex() {
        return videoExtractorIndex;
    }

    public int getVideoMuxerIndex() {
        return videoMuxerIndex;
    }

    public boolean hasAudio() {
        return audioExtractorIndex != -1 && audioMuxerIndex != -1;
    }

    public boolean hasVideo() {
        return videoMuxerIndex != -1 && videoExtractorIndex != -1;
    }

    public void setAudioExtractorIndex(int audioExtractorIndex) {
        this.audioExtractorIndex = audioExtractorIndex;
    }

    public void setAudioMuxerIndex(int audioMuxerIndex) {
        this.audioMuxerIndex = audioMuxerIndex;
    }

    /**
     * Keeps the largest size seen: with 1024 stored, 4096 raises it to 4096, and a later 2000
     * leaves it at 4096.
     */
    public void growBufferSize(int sampleSize) {
        if (sampleSize > bufferSize) {
            bufferSize = sampleSize;
        }
    }

    public void setVideoExtractorIndex(int videoExtractorIndex) {
        this.videoExtractorIndex = videoExtractorIndex;
    }

    public void setVideoMuxerIndex(int videoMuxerIndex) {
        this.videoMuxerIndex = videoMuxerIndex;
    }

    public String toString() {
        return "MuxerParams{audioExtractorIndex=" + audioExtractorIndex + ", videoExtractorIndex=" + videoExtractorIndex + ", audioMuxerIndex=" + audioMuxerIndex + ", videoMuxerIndex=" + videoMuxerIndex + ", bufferSize=" + bufferSize + '}';
    }
}
