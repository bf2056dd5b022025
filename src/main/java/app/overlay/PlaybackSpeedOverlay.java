/*
 * Provides a speed panel where a seek bar, preset buttons and step buttons all drive one
 * percentage, speedPercent, which reaches PlaylistPlayer as a float factor (percent / 100). Seek
 * bar progress equals speedPercent minus 25, so 25 percent is progress 0 and 400 percent is
 * progress 375. createView takes the starting value from the player, wires the buttons to onClick
 * and positions the controls. onConfigurationChanged repositions the controls after rotation.
 * Clicks go through setSpeed, which updates the player, the bar and the label together; drags
 * update the player and the label directly.
 */
package app.overlay;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBar;

import util.DensityUtil;
import util.ScreenUtil;

import app.player.PlaylistPlayer;
import app.player.ScreenUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;

public class PlaybackSpeedOverlay extends PlayOverlay implements View.OnClickListener, SeekBar.SeekBarListener {
    private LinearLayout controlsLayout;
    private int speedPercent = 100;
    private TextView speedText;
    private SeekBar seekBar;
    private ImageView marker1x;
    private ImageView marker2x;
    private ImageView marker3x;

    public PlaybackSpeedOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    /**
     * Portrait puts the controls above the navigation bar with 10 dp sides. Landscape uses an 8 dp
     * bottom margin and insets each side by a sixth of the screen width, e.g. 320 px on a 1920 px
     * wide screen. The cast requires the view's layout params to be LinearLayout.LayoutParams.
     */
    public void updateLayoutMargins(LinearLayout linearLayout) {
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        layoutParams.bottomMargin = isPortrait ? ScreenUtils.getNavigationBarHeight(activity) : DensityUtil.dp2px(activity, 8.0f);
        layoutParams.leftMargin = isPortrait ? DensityUtil.dp2px(activity, 10.0f) : ScreenUtil.getScreenWidth(activity) / 6;
        layoutParams.rightMargin = isPortrait ? DensityUtil.dp2px(activity, 10.0f) : ScreenUtil.getScreenWidth(activity) / 6;
        linearLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(ResourceIdsMain.video_speed_overlay, null);
        seekBar = view.findViewById(ResourceIds.speed_seek_bar);
        marker1x = view.findViewById(ResourceIds.speed_marker_1x);
        marker2x = view.findViewById(ResourceIds.speed_marker_2x);
        marker3x = view.findViewById(ResourceIds.speed_marker_3x);
        seekBar.setOnSeekBarChangeListener(this);
        // Truncates the player's factor to a whole percent, e.g. 1.25 becomes 125 and progress
        // 100.
        speedPercent = (int) (PlaylistPlayer.getInstance().getSpeed() * 100);
        seekBar.setProgress(speedToProgress(speedPercent));
        speedText = view.findViewById(ResourceIds.speed_text);
        speedText.setText(formatSpeed(speedPercent));
        view.findViewById(ResourceIds.speed_025x).setOnClickListener(this);
        view.findViewById(ResourceIds.speed_reset).setOnClickListener(this);
        view.findViewById(ResourceIds.speed_1x).setOnClickListener(this);
        view.findViewById(ResourceIds.speed_2x).setOnClickListener(this);
        view.findViewById(ResourceIds.speed_3x).setOnClickListener(this);
        view.findViewById(ResourceIds.speed_4x).setOnClickListener(this);
        view.findViewById(ResourceIds.speed_increase).setOnClickListener(this);
        view.findViewById(ResourceIds.speed_decrease).setOnClickListener(this);
        controlsLayout = view.findViewById(ResourceIds.speed_controls);
        view.findViewById(ResourceIds.speed_close).setOnClickListener(this);
        // Applies margins for the orientation at creation time; later rotations go through
        // onConfigurationChanged.
        updateLayoutMargins(controlsLayout);
        return view;
    }

    @Override
    protected boolean isTouchBlocking() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Continue updating margins on orientation changes
        if (controlsLayout != null) {
            updateLayoutMargins(controlsLayout);
        }
    }

    @Override
    public void onStartTracking(SeekBar seekBar) {}

    @Override
    public void onStopTracking(SeekBar seekBar) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes flagged fromUser alter the speed; other progress changes still run the
        // marker checks below.
        if (fromUser) {
            // Reverses speedToProgress, e.g. progress 75 gives 100 percent and a factor of 1.0.
            speedPercent = progress + 25;
            PlaylistPlayer.getInstance().setSpeed(speedPercent / 100.0f);
            speedText.setText(formatSpeed(speedPercent));
        }
        // Hide each speed marker while the value is close to it
        if(progress+25> 190 && progress+25<215) {
            marker2x.setImageAlpha(0);
        }else{
            marker2x.setImageAlpha(255);
        }
        if(progress+25> 286 && progress+25<310) {
            marker3x.setImageAlpha(0);
        }else{
            marker3x.setImageAlpha(255);
        }
        if(progress+25> 90 && progress+25<115) {
            marker1x.setImageAlpha(0);
        }else{
            marker1x.setImageAlpha(255);
        }
    }

    /**
     * Offsets by the 25 percent minimum so the slowest speed sits at progress 0.
     */
    public int speedToProgress(int speed) {
        return speed - 25;
    }

    /**
     * Returns the factor with a leading space, e.g. 150 gives " 1.5" and 25 gives " 0.25".
     */
    public String formatSpeed(int speed) {
        return " " + (speed / 100.0f);
    }

    @Override
    public void onClick(View view) {
        // Every branch that reaches setSpeed assigns newSpeed, so this default of 100 is never
        // what gets applied.
        int newSpeed = 100;
        int id = view.getId();
        if (id == ResourceIds.speed_increase) {
            // Steps of 5 percent are capped at 25 to 400, e.g. 398 + 5 becomes 400 and 27 - 5
            // becomes 25.
            newSpeed = speedPercent + 5;
            if (newSpeed > 400) {
                newSpeed = 400;
            }
            speedPercent = newSpeed;
        } else if (id == ResourceIds.speed_decrease) {
            newSpeed = speedPercent - 5;
            if (newSpeed < 25) {
                newSpeed = 25;
            }
            speedPercent = newSpeed;
        } else if (id == ResourceIds.speed_025x) {
            newSpeed = 25;
        } else if (id == ResourceIds.speed_reset || id == ResourceIds.speed_1x) {
            newSpeed = 100;
        } else if (id == ResourceIds.speed_2x) {
            newSpeed = 200;
        } else if (id == ResourceIds.speed_3x) {
            newSpeed = 300;
        } else if (id == ResourceIds.speed_4x) {
            newSpeed = 400;
        } else if (id == ResourceIds.speed_close) {
            // Closing hides the panel and leaves the current speed unchanged.
            hide();
            return;
        } else {
            // Clicks from other views are ignored.
            return;
        }
        setSpeed(newSpeed);
    }

    /**
     * Keeps the stored percent, the player factor, the bar position and the label in step. No
     * clamping happens here; the values from onClick already lie between 25 and 400.
     */
    public void setSpeed(int speed) {
        speedPercent = speed;
        PlaylistPlayer.getInstance().setSpeed(speedPercent / 100.0f);
        seekBar.setProgress(speedToProgress(speedPercent));
        speedText.setText(formatSpeed(speedPercent));
    }
}
