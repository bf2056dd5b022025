/*
 * Base fragment that gives player panels typed access to the hosting activity and a way to remove
 * themselves.
 */
package playfragment;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.activity.VideoPlayActivity;

/**
 * Base of the panels shown in the full-screen player's fragment container.
 */
public class PlayFragment extends Fragment {

    /**
     * The player hosting this panel, or null while detached or hosted elsewhere.
     */
    protected VideoPlayActivity getPlayActivity() {
        return getActivity() instanceof VideoPlayActivity ? (VideoPlayActivity) getActivity() : null;
    }

    /**
     * Takes this panel out of the player.
     */
    public void close() {
        VideoPlayActivity activity = getPlayActivity();
        // Nothing happens when the panel is detached, is hosted by another activity, or the
        // activity is finishing, so close() is then a no-op.
        if (activity != null && !activity.isFinishing()) {
            activity.removeFragment();
        }
    }
}
