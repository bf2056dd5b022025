/*
 * Builds the player's first-run gesture guide as a PlayFragment made entirely in code: a dimmed
 * full-screen column of three centred hint lines that a tap anywhere dismisses.
 */
package panel;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.R;

import playfragment.PlayFragment;

/**
 * The panels of the full-screen player. create() gives the gesture guide shown the first time a
 * video is played: a dimmed screen naming the gestures, closed by a tap.
 */
public abstract class PlayerFragments {

    public static PlayFragment create() {
        return new GuideFragment();
    }

    /**
     * The first-time gesture guide.
     */
    public static class GuideFragment extends PlayFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout root = new LinearLayout(inflater.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            // The colour is ARGB, so the leading 0xB3 byte leaves the veil partly transparent and
            // the player shows through.
            root.setBackgroundColor(0xB3000000);
            // A clickable root takes every touch over the whole guide, so any tap reaches its
            // listener and closes the guide.
            root.setClickable(true);
            root.setOnClickListener(v -> close());
            int[] hints = {R.string.video_guide_seek, R.string.video_guide_brightness, R.string.video_guide_volume};
            // Converts 12 dp to pixels with the screen density, e.g. 24 px at density 2.0; this
            // padding is used on all four sides of each hint.
            int pad = Math.round(12 * inflater.getContext().getResources().getDisplayMetrics().density);
            for (int hint : hints) {
                TextView text = new TextView(inflater.getContext());
                text.setText(hint);
                text.setTextColor(Color.WHITE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                text.setGravity(Gravity.CENTER);
                text.setPadding(pad, pad, pad, pad);
                root.addView(text);
            }
            return root;
        }
    }
}
