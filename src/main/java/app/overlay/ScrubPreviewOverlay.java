/*
 * Shows a thumbnail, a progress bar and a time label while the user scrubs, and reports each
 * position relative to where playback was when the overlay appeared. show records that start
 * position. updateProgress and setThumbnail refresh the views only while the overlay's view is
 * attached. hide clears the start position and restores the default thumbnail.
 */
package app.overlay;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.player.PlaylistPlayer;
import format.TimeFormatter;

public class ScrubPreviewOverlay extends PlayOverlay {
    private ImageView thumbView;
    private TextView timeText;
    private ProgressBar progressBar;
    /**
     * Playback position captured in show; each label's offset is measured from it.
     */
    private int startPosition;

    public ScrubPreviewOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    public void show() {
        super.show();
        // Read after super.show, so the offset base is the position when the overlay appears.
        startPosition = PlaylistPlayer.getInstance().getCurrentPosition();
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(ResourceIdsMain.video_scrub_preview_overlay, null);
        thumbView = view.findViewById(ResourceIds.scrub_thumbnail);
        timeText = view.findViewById(ResourceIds.scrub_time);
        progressBar = view.findViewById(ResourceIds.scrub_progress);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        startPosition = 0;
        // thumbView is set only by createView, so a hide before any view exists skips the reset.
        if (thumbView != null) {
            thumbView.setImageResource(DrawableRes.video_thumbnail_default);
        }
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * E.g. progress 90000 from start 60000 shows the formatted 90000 followed by [+30000
     * formatted]; moving back to 45000 gives a [-] part of 15000.
     */
    public void updateProgress(ImageEntity imageEntity, int progress) {
        // Updates are dropped while the view is missing or detached.
        if (view != null && view.getParent() != null) {
            // The bar's maximum follows the current entity's duration, narrowed to int.
            progressBar.setMax((int) imageEntity.getDuration());
            progressBar.setProgress(progress);
            StringBuilder text = new StringBuilder();
            text.append(TimeFormatter.formatTime(progress)).append("[");
            if (progress >= startPosition) {
                text.append("+").append(TimeFormatter.formatTime(progress - startPosition));
            } else {
                text.append("-").append(TimeFormatter.formatTime(startPosition - progress));
            }
            text.append("]");
            timeText.setText(text.toString());
        }
    }

    public void setThumbnail(Bitmap bitmap) {
        // A null bitmap or a detached view leaves the current thumbnail in place.
        if (bitmap != null && view != null && view.getParent() != null) {
            thumbView.setImageBitmap(bitmap);
        }
    }
}
