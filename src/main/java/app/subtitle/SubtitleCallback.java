package app.subtitle;

import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import java.util.ArrayList;

/** 字幕回调 */
public interface SubtitleCallback {
    /**
     * @param request  请求
     * @param infoList 字幕列表
     */
    void onSubtitleList(SubtitleRequest request, ArrayList<SubtitleInfo> infoList);

    /**
     * @param request 请求
     * @param info    字幕信息
     * @param path    字幕路径
     */
    void onSubtitleDownloaded(SubtitleRequest request, SubtitleInfo info, String path);
}
