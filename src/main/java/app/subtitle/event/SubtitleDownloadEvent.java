/*
 * Event for a subtitle download outcome: the superclass receives the request's entity and the
 * info, and this class also keeps the request and the saved path for receivers that need them.
 */
package app.subtitle.event;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import subtitleevent.SubtitleDownloadResultEvent;

/**
 * Posted after a downloaded subtitle was saved to path and set on the request's entity. Players
 * receive it as a SubtitleDownloadResultEvent.
 */
public class SubtitleDownloadEvent extends SubtitleDownloadResultEvent {
    private final SubtitleRequest request;
    private final String path;

    public SubtitleDownloadEvent(SubtitleRequest request, SubtitleInfo info, String path) {
        // With a null path the info is replaced by null, so receivers of the base event see null
        // info whenever no file was saved.
        super(request.getEntity(), path != null ? info : null);
        this.request = request;
        this.path = path;
    }

    public SubtitleRequest getRequest() {
        return request;
    }

    public String getPath() {
        return path;
    }
}
