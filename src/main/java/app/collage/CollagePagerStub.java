/*
 * Shows a four-step tutorial overlay, inflated from a ViewStub only on the first show(). onInflate
 * keeps the inflated view, makes it swallow all touches, and sets up a pager with swiping turned
 * off, plus Skip and Next buttons. Later show() calls make the overlay visible again and jump back
 * to the first step without animation.
 */
package app.collage;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.photoeditor.panel.TutorialStepFragment;
import app.resources.ResourceIds;
import com.prisario.photoeditor.activity.CollageActivity;

public class CollagePagerStub implements ViewStub.OnInflateListener {


    private ViewStub stub;
    /**
     * This stays null until the first inflation; until then, hide does nothing and isVisible
     * returns false.
     */
    private View view;
    private CollageActivity activity;
    private ViewPager2 pager;

    public CollagePagerStub(CollageActivity activity) {
        this.activity = activity;
        stub = activity.findViewById(ResourceIds.tutorialStub);
        stub.setOnInflateListener(this);
    }

    public void hide() {
        if (view != null)
            view.setVisibility(View.GONE);
    }

    public boolean isVisible() {
        return view != null && view.isShown();
    }

    public void show() {
        if (view == null)
            stub.inflate();
        else {
            // After inflation, ViewStub.setVisibility is applied to the inflated view, so this
            // undoes the GONE set by hide().
            stub.setVisibility(View.VISIBLE);
            pager.setCurrentItem(0, false);
        }
    }

    @Override
    public void onInflate(ViewStub stub, View view) {
        this.view = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch is consumed, so views under the overlay get no input while it is
                // shown.
                return true;
            }
        });
        pager = view.findViewById(ResourceIds.viewPager);
        // With swiping off, the only ways to move between steps are the Next button and show().
        pager.setUserInputEnabled(false);
        pager.setAdapter(new FragmentStateAdapter(activity) {
            @Override
            public int getItemCount() {
                return 4;
            }

            @Override
            public Fragment createFragment(int position) {
                return TutorialStepFragment.newInstance(position);
            }
        });
        view.findViewById(ResourceIds.tutorialSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        view.findViewById(ResourceIds.tutorialNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages run from 0 to 3 (getItemCount is 4); Next on page 3 closes the overlay
                // instead of advancing.
                if (pager.getCurrentItem() < 3) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                } else {
                    hide();
                }
            }
        });
    }
}
