/*
 * Shows one tutorial page: a Lottie animation and a caption chosen by the step number passed
 * through newInstance. Steps 0, 1 and 2 get the first three animation and caption pairs. Any other
 * value, including a negative one, gets the fourth pair.
 */
package app.photoeditor.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import app.resources.ResourceIds;
import app.resources.ResourceIdsLarge;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import base.BaseFragment2;

public class TutorialStepFragment extends BaseFragment2 {
    private int step;
    private LottieAnimationView animationView;
    private TextView titleView;

    public static TutorialStepFragment newInstance(int step) {
        TutorialStepFragment fragment = new TutorialStepFragment();
        Bundle args = new Bundle();
        args.putInt("key_step", step);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // getInt returns 0 when the arguments lack "key_step", which selects the first page.
        step = getArguments().getInt("key_step");
        animationView = rootView.findViewById(ResourceIds.animation_view);
        titleView = rootView.findViewById(ResourceIds.step_text);

        // The step only picks resources here and is not read again after initViews.
        if (step == 0) {
            animationView.setAnimation(ResourceIdsLarge.tutorial_animation_1);
            titleView.setText(StringRes.tutorial_step_1);
        } else if (step == 1) {
            animationView.setAnimation(ResourceIdsLarge.tutorial_animation_2);
            titleView.setText(StringRes.tutorial_step_2);
        } else if (step == 2) {
            animationView.setAnimation(ResourceIdsLarge.tutorial_animation_3);
            titleView.setText(StringRes.tutorial_step_3);
        } else {
            animationView.setAnimation(ResourceIdsLarge.tutorial_animation_4);
            titleView.setText(StringRes.tutorial_step_4);
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.fragment_tutorial_step;
    }
}
