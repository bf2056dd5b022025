/*
 * Shows the lock screen of the private area and turns its outcomes into actions on the
 * PrivacyActivity. A LockView inflated in the constructor reports success and failure through
 * LockStateListener. While attached, the page also receives fingerprint, resume and password-reset
 * events from AppEventBus, and ticks from HideCountdown. Success or a password reset asks the
 * activity to refreshPresenter, while failure first sends the user to SetSecurityActivity.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.activity.PrivacyActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;

import util.ScreenUtil;
import common.ToastUtil;

import app.bus.OnEvent;

import app.gallery.event.AppEventBus;
import app.gallery.event.FingerprintFailedEvent;
import event.FingerprintSucceededEvent;
import app.gallery.event.ResumeEvent;
import app.gallery.event.SlideshowController;
import app.gallery.util.HideCountdown;
import app.popup.MenuItem2;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.StringRes;
import app.security.LockStateListener;

import java.util.ArrayList;
import java.util.List;

public class PrivacyLockPage extends BaseAlbumPage implements LockStateListener, HideCountdown.CountdownListener {
    private LockView lockView;

    public PrivacyLockPage(BaseGalleryActivity activity) {
        super(activity);
        initLock();
    }

    private void initLock() {
        // Inflated here rather than in createView, so PreviewPage.attachTo only adds this root to
        // the container.
        this.rootView = this.activity.getLayoutInflater().inflate(ResourceIdsMain.privacy_lock_page, null);
        this.lockView = (LockView) this.rootView.findViewById(ResourceIds.lock_view);
        this.lockView.setLockStateListener(this);
    }

    @Override
    public void onTick2(long j) {
        // Any exception raised while showing the remaining time is ignored.
        try {
            LockView lockView = this.lockView;
            if (lockView != null) {
                lockView.setCountdown(j);
            }
        } catch (Exception e) {
        }
    }

    public void showLockView() {
        LockView lockView = this.lockView;
        if (lockView != null) {
            // Posted to the lock view's queue, so show runs after attachTo has put the view in its
            // container.
            lockView.post(new Runnable() {
                @Override
                public void run() {
                    PrivacyLockPage.this.lockView.show();
                }
            });
        }
    }

    public void resetLock() {
        LockView lockView = this.lockView;
        if (lockView != null) {
            lockView.reset();
        }
    }

    @Override // app.security.LockStateListener
    public void onSuccess() {
        // The activity is cast to PrivacyActivity here and in the other callbacks, so the page
        // must be hosted by one.
        resetLock();
        ((PrivacyActivity) this.activity).refreshPresenter();
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        // Listeners are registered before super.attachTo. showLockView runs after it, so the root
        // is already in the container.
        AppEventBus.getInstance().register(this);
        HideCountdown.getInstance().addListener(this);
        super.attachTo(viewGroup);
        showLockView();
    }

    @Override
    public void detach() {
        // The lock is reset before the listeners are removed and the view is taken out, so the
        // next attach starts from a reset lock.
        resetLock();
        AppEventBus.getInstance().unregister(this);
        HideCountdown.getInstance().removeListener(this);
        super.detach();
    }

    @Override
    public boolean isEditable() {
        // Always false: this page has no select mode to leave on a back press.
        return false;
    }

    @Override
    public void onFinish2() {
        // Tells the lock view the countdown has ended, then clears HideCountdown's state.
        this.lockView.onCountdownFinish();
        HideCountdown.getInstance().clear();
    }

    @Override
    public List getSelectedList() {
        // Options menu with two fixed entries taken from string resources.
        ArrayList arrayList = new ArrayList();
        arrayList.add(MenuItem2.ofResource(StringRes.lock_menu_primary));
        arrayList.add(MenuItem2.ofResource(StringRes.lock_menu_secondary));
        return arrayList;
    }

    @Override
    public void onClick(View view) {

    }

    @OnEvent
    public void onFingerprintError(FingerprintFailedEvent event) {
        if (this.lockView != null) {
            this.lockView.showFingerprintError();
        }
    }

    @OnEvent
    public void onFingerprintSuccess(FingerprintSucceededEvent event) {
        onSuccess();
    }

    @OnEvent
    public void onPasswordReset(SlideshowController slideshowController) {
        ((PrivacyActivity) this.activity).refreshPresenter();
    }

    @OnEvent
    public void onResume(ResumeEvent resumeEvent) {
        LockView lockView = this.lockView;
        if (lockView != null) {
            // Each resume event updates the lock view for the current orientation.
            lockView.setLandscape(ScreenUtil.isLandscape(this.activity));
        }
    }

    @Override // app.security.LockStateListener
    public void onFailure() {
        // Shows a tip and opens SetSecurityActivity, then asks the activity to refreshPresenter
        // after 500 ms.
        ToastUtil.show(this.activity, StringRes.security_setup_tip);
        AndroidUtil.start(this.activity, SetSecurityActivity.class);
        this.lockView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PrivacyActivity) PrivacyLockPage.this.activity).refreshPresenter();
            }
        }, 500L);
    }
}
