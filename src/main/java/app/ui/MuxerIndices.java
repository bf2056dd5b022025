/*
 * Holds video and audio track indices for a muxer and an extractor. Within this class, only the
 * audio muxer index can be read back, and the other three values are set without a getter.
 */
package app.ui;

class MuxerIndices {
    private int videoMuxerIndex;
    private int videoExtractorIndex;
    private int audioMuxerIndex;
    private int audioExtractorIndex;

    public int getAudioMuxerIndex() {
        return audioMuxerIndex;
    }

    public void setVideoMuxerIndex(int videoMuxerIndex) {
        this.videoMuxerIndex = videoMuxerIndex;
    }

    public void setVideoExtractorIndex(int videoExtractorIndex) {
        this.videoExtractorIndex = videoExtractorIndex;
    }

    public void setAudioMuxerIndex(int audioMuxerIndex) {
        this.audioMuxerIndex = audioMuxerIndex;
    }

    public void setAudioExtractorIndex(int audioExtractorIndex) {
        this.audioExtractorIndex = audioExtractorIndex;
    }
}
