/*
 * Opens and closes one panel at a time in one of two containers: the primary one, or the
 * right-side one when the panel's isRightSide is true. show swaps the current panel into its
 * container and calls openCurrent, while close and closeIfOpen take it down. When a panel
 * animates, onAnimationUpdate runs its container's bottom margin from minus the panel height to 0
 * on open, and back on close. Each container's visible flag is what isOpen reports: it turns true
 * when opening starts and false when closing starts. The container itself is set GONE only once
 * the close animation ends. PanelListener hears of each open and close as it begins.
 */
package app.panel;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import util.AnimatorCallbackAdapter;

import app.resources.ResourceIds;

import base.BaseFragment2;

public class PanelAnimator implements ValueAnimator.AnimatorUpdateListener {

    private AppCompatActivity activity;

    /**
     * Left null when the layout has no panelContainer; secondaryContainer is likewise null without
     * rightPanelContainer.
     */
    private PanelContainer primaryContainer;
    private ValueAnimator openAnimator;
    private PanelContainer secondaryContainer;
    private ValueAnimator closeAnimator;
    private PanelListener listener;
    private BasePanel currentPanel;


    public PanelAnimator(AppCompatActivity activity, PanelListener listener) {
        this.activity = activity;
        this.listener = listener;

        FrameLayout container = activity.findViewById(ResourceIds.panelContainer);
        if(container != null) {
            primaryContainer = new PanelContainer(container);
        }
        container = activity.findViewById(ResourceIds.rightPanelContainer);
        if(container != null)
            secondaryContainer = new PanelContainer(container);

        // Empty int animators; openCurrent and close set their start and end values before each
        // start.
        openAnimator = ValueAnimator.ofInt();
        openAnimator.addUpdateListener(this);
        openAnimator.addListener(new AnimatorCallbackAdapter(){

            @Override
            public void onAnimationStart(Animator animation) {
                // Each callback picks the container from currentPanel as it is when the callback
                // runs.
                if(currentPanel.isRightSide()){
                    secondaryContainer.show();
                    secondaryContainer.visible = true;
                } else {
                    primaryContainer.show();
                    primaryContainer.visible = true;
                }
            }
        });

        closeAnimator = ValueAnimator.ofInt();
        closeAnimator.addUpdateListener(this);
        // Visible drops at the start of a close, so isOpen is false at once. The container stays
        // on screen while it slides, until this end callback hides it.
        closeAnimator.addListener(new AnimatorCallbackAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                if(currentPanel.isRightSide()){
                    secondaryContainer.hide();
                } else {
                    primaryContainer.hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if(currentPanel.isRightSide()){
                    secondaryContainer.visible = false;
                } else {
                    primaryContainer.visible = false;
                }
            }
        });
    }

    private void openCurrent() {
        if (currentPanel == null) {
            return;
        }
        // Cancelling a running close fires its end callback, which hides the container, so the
        // cancel comes before the container is shown again.
        closeAnimator.cancel();
        if(currentPanel.shouldAnimate()) {
            // For example, a panel measuring 300 px slides from a bottom margin of -300 to 0.
            openAnimator.setIntValues(-currentPanel.getHeight(), 0);
            openAnimator.start();
        } else {
            if(currentPanel.isRightSide()){
                secondaryContainer.setBottomMargin(0);
                secondaryContainer.show();
                secondaryContainer.visible = true;
            } else {
                primaryContainer.setBottomMargin(0);
                primaryContainer.show();
                primaryContainer.visible = true;
            }
        }

        // The listener is told at once, not when the open animation ends.
        listener.onPanelShown(currentPanel);
    }

    public void close() {
        if(!isOpen()){
            return;
        }

        // The onHide and onPanelHidden calls below run right after the close starts, not when it
        // ends.
        if(currentPanel.shouldAnimate()) {
            closeAnimator.setIntValues(0, -currentPanel.getHeight());
            closeAnimator.start();
        } else {
            if(currentPanel.isRightSide()){
                secondaryContainer.hide();
                secondaryContainer.visible = false;
            } else {
                primaryContainer.hide();
                primaryContainer.visible = false;
            }
        }

        currentPanel.onHide();
        listener.onPanelHidden(currentPanel);
    }

    public boolean isOpen() {
        if (currentPanel == null) {
            return false;
        }
        return currentPanel.isRightSide() ? secondaryContainer.visible : primaryContainer.visible;
    }

    public boolean isShowing(BasePanel panel) {
        return currentPanel == panel && isOpen();
    }

    /**
     * Back-press helper that returns true when there was an open panel to deal with. A close
     * already under way also counts as handled, so repeated presses during it do nothing. A panel
     * whose keepsOpen is true stays open but is still reported as handled.
     */
    public boolean closeIfOpen() {
        if (currentPanel == null) {
            return false;
        }
        if (closeAnimator.isStarted() || closeAnimator.isRunning()){
            return true;
        }
        if(currentPanel.isRightSide() && secondaryContainer.visible){
            if (currentPanel.keepsOpen()) {
                return true;
            }
            close();
            return true;
        }

        if(!currentPanel.isRightSide() && primaryContainer.visible){
            if (currentPanel.keepsOpen()) {
                return true;
            }

            close();
            return true;
        }
        return false;
    }

    /**
     * A different panel first gets onHide if the old one is open; the old container is then
     * emptied and hidden before the new view goes in at its measured height. The same panel just
     * reopens if it is closed. onShown runs on every call, even when the panel was already
     * showing.
     */
    public void show(BasePanel panel){
        if(currentPanel != panel) {
            if(isOpen()){
                currentPanel.onHide();
            }
            if(currentPanel != null) {
                if (currentPanel.isRightSide()) {
                    secondaryContainer.clear();
                    secondaryContainer.hide();
                } else {
                    primaryContainer.clear();
                    primaryContainer.hide();
                }
            }
            currentPanel = panel;
            if(currentPanel.isRightSide()) {
                secondaryContainer.showView(currentPanel.getView(), currentPanel.getHeight());
            } else {
                primaryContainer.showView(currentPanel.getView(), currentPanel.getHeight());
            }
            openCurrent();
        } else if(!isOpen()){
            openCurrent();
        }
        currentPanel.onShown();
    }

    /**
     * Same setup as the activity constructor, except that the containers are looked up in the
     * fragment's content view.
     */
    public PanelAnimator(BaseFragment2 fragment, PanelListener listener) {
        this.activity = (AppCompatActivity) fragment.getActivity();
        this.listener = listener;

		FrameLayout container = fragment.getContentView().findViewById(ResourceIds.panelContainer);
		if(container != null) {
			primaryContainer = new PanelContainer(container);
		}
		container = fragment.getContentView().findViewById(ResourceIds.rightPanelContainer);
		if(container != null)
			secondaryContainer = new PanelContainer(container);

        openAnimator = ValueAnimator.ofInt();
        openAnimator.addUpdateListener(this);
        openAnimator.addListener(new AnimatorCallbackAdapter(){

            @Override
            public void onAnimationStart(Animator animation) {
                if(currentPanel.isRightSide()){
                    secondaryContainer.show();
                    secondaryContainer.visible = true;
                } else {
                    primaryContainer.show();
                    primaryContainer.visible = true;
                }
            }
        });

        closeAnimator = ValueAnimator.ofInt();
        closeAnimator.addUpdateListener(this);
        closeAnimator.addListener(new AnimatorCallbackAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                if(currentPanel.isRightSide()){
                    secondaryContainer.hide();
                } else {
                    primaryContainer.hide();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if(currentPanel.isRightSide()){
                    secondaryContainer.visible = false;
                } else {
                    primaryContainer.visible = false;
                }
            }
        });
    }

    /**
     * Shared by both animators: copies the animated value into the bottom margin of the container
     * on the current panel's side.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if(currentPanel.isRightSide()) {
            secondaryContainer.setBottomMargin((Integer) animation.getAnimatedValue());
        } else {
            primaryContainer.setBottomMargin((Integer) animation.getAnimatedValue());
        }
    }
}
