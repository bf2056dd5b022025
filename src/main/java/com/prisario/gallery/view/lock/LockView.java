/*
 * Builds the whole lock screen in code: a header with the prompt and PIN marks, and a body with
 * the PIN pad, a pattern pad and the forgot link. Both pads feed finished entries into onEntry(),
 * which sends them to verify() or setNew() depending on the mode. The mode, lockStyle, firstEntry
 * and locked fields together decide what reset() shows and whether input is accepted. Wrong-entry
 * counts live in the SecurityErrorCounter singleton rather than in the view, so a lockout survives
 * the view being rebuilt. refresh() must run after the mode or the saved password changes so the
 * no-password and lockout cases are picked up.
 */
package com.prisario.gallery.view.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.gallery.util.ActionDialogs;
import app.gallery.util.HideCountdown;
import app.gallery.util.SettingsStore;
import app.resources.R;
import app.security.FingerprintAuthHelper;
import app.security.LockStateListener;
import app.security.SecurityErrorCounter;
import app.theme2.ThemeManager;
import common.ToastUtil;

import com.prisario.gallery.activity.SetSecurityActivity;

/**
 * Password screen of the private folder, as a PIN pad or a 3x3 pattern (SettingsStore lock style
 * 0 or 1). In verify mode the entry (or an enrolled fingerprint, through FingerprintAuthHelper) is
 * checked against the saved password: a match calls onSuccess, and MAX_ERRORS wrong entries lock
 * the input for the HideCountdown window. With no password saved yet, verify mode takes the first
 * password instead. In set mode a new password is entered twice and saved, then onFailure reports
 * it set (set-other switches to the other lock style first). The "forgot password" link opens the
 * security question (SetSecurityActivity in check mode).
 */
public class LockView extends LinearLayout {
    private static final int MODE_VERIFY = 0;
    private static final int MODE_SET = 1;
    /**
     * Wrong entries in a row before input is locked; the count is shared through
     * SecurityErrorCounter.
     */
    private static final int MAX_ERRORS = 5;
    /**
     * Fewest dots a pattern entry may have; PIN entries are instead exactly PIN_LENGTH digits.
     */
    private static final int MIN_LENGTH = 4;
    private static final int PIN_LENGTH = 4;

    private final TextView messageView;
    private final TextView inputView;
    private final GridLayout pinPad;
    private final PatternPad patternPad;
    private final TextView forgotView;
    private LockStateListener listener;

    private int mode = MODE_VERIFY;
    /** 0 PIN, 1 pattern. */
    private int lockStyle;
    private final StringBuilder input = new StringBuilder();
    /** In set mode, the first entry while the second one confirms it. */
    private String firstEntry;
    /**
     * While true the pads take no input and the prompt is left showing the countdown text.
     */
    private boolean locked;
    private FingerprintAuthHelper fingerprint;
    /** Set mode was entered from verify mode because no password was saved yet. */
    private boolean firstSet;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        setPadding(padding, padding, padding, padding);
        int textColor = ThemeManager.getInstance().getCurrentTheme().getTextColor();

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(textColor);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        header.addView(messageView);
        inputView = new TextView(context);
        inputView.setGravity(Gravity.CENTER);
        inputView.setTextColor(textColor);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        inputView.setLetterSpacing(0.4f);
        header.addView(inputView);
        // Header and body are the view's only two children, which setLandscape() relies on when it
        // gives each half the width.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        body.setGravity(Gravity.CENTER);
        pinPad = createPinPad(context, textColor);
        body.addView(pinPad);
        patternPad = new PatternPad(context);
        body.addView(patternPad, new LayoutParams(dp(260), dp(260)));
        forgotView = new TextView(context);
        forgotView.setText(R.string.lock_forgot_password);
        forgotView.setTextColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        forgotView.setPadding(0, dp(16), 0, dp(16));
        forgotView.setOnClickListener(v -> {
            if (ActionDialogs.hasPasswordRecovery()) {
                SetSecurityActivity.startCheck(getContext());
            } else {
                ToastUtil.showToast(getContext(), R.string.password_recovery_unset);
            }
        });
        body.addView(forgotView);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Runs with mode still MODE_VERIFY, so a view built before any password exists opens
        // straight in first-set mode.
        refresh();
    }

    private GridLayout createPinPad(Context context, int textColor) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        // Keys 1-9, then an empty cell, 0 and delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        for (String key : keys) {
            Button button = new Button(context);
            button.setText(key);
            button.setTextColor(textColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            button.setBackgroundColor(Color.TRANSPARENT);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(72);
            params.height = dp(64);
            grid.addView(button, params);
            if (key.isEmpty()) {
                button.setEnabled(false);
            } else if (key.equals("\u232B")) {
                // The last key is bound to deleteLast(); every other non-blank key appends its own
                // label as a digit.
                button.setOnClickListener(v -> deleteLast());
            } else {
                button.setOnClickListener(v -> appendDigit(key));
            }
        }
        return grid;
    }

    public void setLockStateListener(LockStateListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setLockStateListener().
     */
    public void setListener(LockStateListener listener) {
        setLockStateListener(listener);
    }

    /**
     * Checks the entry against the saved password.
     */
    public void showVerifyPassword() {
        mode = MODE_VERIFY;
        firstSet = false;
        // Unlike refresh(), this neither switches to first-set mode when no password exists nor
        // checks for a lockout, and locked keeps its current value.
        lockStyle = SettingsStore.getInstance().getLockStyle();
        reset();
    }

    /**
     * Takes a new password of the current lock style.
     */
    public void showSetPassword() {
        mode = MODE_SET;
        firstSet = false;
        lockStyle = SettingsStore.getInstance().getLockStyle();
        reset();
    }

    /**
     * Takes a new password of the other lock style (PIN instead of pattern, or the reverse).
     */
    public void showSetOtherPassword() {
        mode = MODE_SET;
        firstSet = false;
        // Any stored style other than 1 counts as PIN here, so the other style is the pattern;
        // setNew() later stores this style, which switches the lock type.
        lockStyle = SettingsStore.getInstance().getLockStyle() == 1 ? 0 : 1;
        reset();
    }

    /**
     * Shows the lock, picking up a lockout window that is still running.
     */
    public void show() {
        setVisibility(VISIBLE);
        refresh();
    }

    /**
     * Re-reads the lock style in verify mode and resumes a pending lockout.
     */
    public void refresh() {
        if (mode == MODE_VERIFY) {
            // Only verify mode re-reads the style, so a set-other session keeps its flipped style
            // through a refresh.
            lockStyle = SettingsStore.getInstance().getLockStyle();
        }
        if (mode == MODE_VERIFY && !ActionDialogs.hasPrivacyPassword()) {
            // Nothing to check yet: the first password is set here, then it is checked again.
            mode = MODE_SET;
            firstSet = true;
        }
        // Cleared first so a finished lockout does not stay in force; the block below sets it
        // again only when the count is still at the limit.
        locked = false;
        if (mode == MODE_VERIFY && SecurityErrorCounter.getInstance().getErrorCount() >= MAX_ERRORS) {
            // start() resumes the window if it is still running, and clears the count otherwise.
            HideCountdown.getInstance().start();
            // Re-read after start(), which may have cleared the count when the window had already
            // run out.
            locked = SecurityErrorCounter.getInstance().getErrorCount() >= MAX_ERRORS;
        }
        reset();
    }

    /**
     * Clears the entry and shows the prompt of the current mode.
     */
    public void reset() {
        input.setLength(0);
        firstEntry = null;
        patternPad.clear();
        boolean pattern = lockStyle == 1;
        pinPad.setVisibility(pattern ? GONE : VISIBLE);
        inputView.setVisibility(pattern ? GONE : VISIBLE);
        patternPad.setVisibility(pattern ? VISIBLE : GONE);
        // The forgot link is for verify mode only; while setting a password there is nothing to
        // recover.
        forgotView.setVisibility(mode == MODE_VERIFY ? VISIBLE : GONE);
        if (!locked) {
            showPrompt();
        }
        updateInputView();
        setInputEnabled(!locked);
        // Fingerprint listens only in verify mode with input open on a visible view; show() sets
        // VISIBLE before refresh() so this check passes when the lock appears. All other cases
        // stop any listening helper.
        if (mode == MODE_VERIFY && !locked && getVisibility() == VISIBLE
                && FingerprintAuthHelper.isFingerprintAvailable(getContext())) {
            if (fingerprint == null) {
                fingerprint = new FingerprintAuthHelper(getContext());
            }
            fingerprint.startListening();
        } else {
            stopFingerprint();
        }
    }

    private void stopFingerprint() {
        if (fingerprint != null) {
            fingerprint.stopListening();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFingerprint();
        super.onDetachedFromWindow();
    }

    private void showPrompt() {
        if (mode == MODE_SET) {
            // reset() clears firstEntry first, so a reset always shows the first-entry prompt of
            // set mode.
            messageView.setText(firstEntry == null ? R.string.set_password : R.string.lock_confirm_password);
        } else {
            messageView.setText(lockStyle == 1 ? R.string.lock_draw_pattern : R.string.lock_enter_password);
        }
    }

    /**
     * Seconds left of the lockout after too many wrong entries.
     */
    public void setCountdown(long seconds) {
        locked = true;
        setInputEnabled(false);
        // The number is shown as given, for example 30 gives the try-again text with 30 seconds.
        messageView.setText(getContext().getString(R.string.lock_try_again_later, Long.valueOf(seconds)));
    }

    public void updateCountdown(long seconds) {
        setCountdown(seconds);
    }

    /**
     * The lockout ended: entries are taken again.
     */
    public void onCountdownFinish() {
        // Clears the shared count so the next refresh() does not find it at the limit and lock
        // again.
        SecurityErrorCounter.getInstance().setErrorCount(0);
        locked = false;
        reset();
    }

    /**
     * Same as onCountdownFinish().
     */
    public void onCountdownFinished() {
        onCountdownFinish();
    }

    public void showFingerprintError() {
        messageView.setText(R.string.fingerprintFailed);
    }

    /**
     * In landscape the prompt sits beside the pad instead of above it.
     */
    public void setLandscape(boolean landscape) {
        setOrientation(landscape ? HORIZONTAL : VERTICAL);
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            // A width of 0 with weight 1 for both children splits the width equally between prompt
            // and pad.
            params.width = landscape ? 0 : LayoutParams.MATCH_PARENT;
            params.weight = landscape ? 1 : 0;
            getChildAt(i).setLayoutParams(params);
        }
        setGravity(landscape ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Keeps the content below a transparent status bar.
     */
    public void setStatusBarHeight(int height) {
        // The top padding is the base 24 dp plus the bar, for example 72 + 72 = 144 px at density
        // 3 with a 72 px bar.
        setPadding(getPaddingLeft(), dp(24) + height, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Drops the listener and the entry; called when the host screen closes.
     */
    public void release() {
        stopFingerprint();
        listener = null;
        input.setLength(0);
        firstEntry = null;
        patternPad.clear();
    }

    private void setInputEnabled(boolean enabled) {
        for (int i = 0; i < pinPad.getChildCount(); i++) {
            View key = pinPad.getChildAt(i);
            // A key is enabled only if it has a label, so the blank cell stays off when input is
            // opened again.
            key.setEnabled(enabled && !((Button) key).getText().toString().isEmpty());
        }
        patternPad.setEnabled(enabled);
    }

    private void appendDigit(String digit) {
        // Extra taps are dropped once four digits are in, which also covers the 100 ms before
        // onEntry() clears the buffer.
        if (locked || input.length() >= PIN_LENGTH) {
            return;
        }
        input.append(digit);
        updateInputView();
        if (input.length() == PIN_LENGTH) {
            // Copied before posting so the posted entry does not depend on the buffer, which taps
            // can still change.
            String entry = input.toString();
            // Posted so the last dot shows before the entry is handled.
            postDelayed(() -> onEntry(entry), 100);
        }
    }

    private void deleteLast() {
        if (input.length() > 0) {
            input.setLength(input.length() - 1);
            updateInputView();
        }
    }

    private void updateInputView() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < PIN_LENGTH; i++) {
            // One filled mark per entered digit and an empty one for each place left, always
            // PIN_LENGTH marks in all.
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        inputView.setText(dots);
    }

    private void onEntry(String entry) {
        // Cleared before dispatch so the next attempt starts empty whatever verify() or setNew()
        // does.
        input.setLength(0);
        updateInputView();
        if (mode == MODE_VERIFY) {
            verify(entry);
        } else {
            setNew(entry);
        }
    }

    private void verify(String entry) {
        SettingsStore settings = SettingsStore.getInstance();
        // The saved value matching the current style is checked; an empty saved value never
        // matches, so such an entry always counts as wrong.
        String saved = lockStyle == 1 ? settings.getPattern() : settings.getPassword();
        if (!saved.isEmpty() && saved.equals(entry)) {
            SecurityErrorCounter.getInstance().setErrorCount(0);
            patternPad.clear();
            stopFingerprint();
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        // With 4 wrong entries counted, this one makes 5, reaches MAX_ERRORS and starts the
        // lockout; below that only the wrong-entry text shows.
        int errors = SecurityErrorCounter.getInstance().getErrorCount() + 1;
        SecurityErrorCounter.getInstance().setErrorCount(errors);
        if (errors >= MAX_ERRORS) {
            locked = true;
            setInputEnabled(false);
            stopFingerprint();
            HideCountdown.getInstance().restart();
            // Shows the lockout text straight away with 30 seconds and sets locked again through
            // setCountdown().
            setCountdown(30);
        } else {
            messageView.setText(lockStyle == 1 ? R.string.lock_wrong_pattern : R.string.lock_wrong_password);
        }
        // Runs for every wrong entry; on a PIN it only flags the hidden pattern pad, which clears
        // itself 600 ms later.
        patternPad.showError();
    }

    private void setNew(String entry) {
        // First of the two entries: it is stored and the prompt asks for confirmation.
        if (firstEntry == null) {
            firstEntry = entry;
            patternPad.clear();
            showPrompt();
            return;
        }
        if (!firstEntry.equals(entry)) {
            // A mismatch drops the first entry, so the user must enter both again rather than
            // retry only the confirmation.
            firstEntry = null;
            messageView.setText(R.string.lock_password_mismatch);
            patternPad.showError();
            return;
        }
        SettingsStore settings = SettingsStore.getInstance();
        if (lockStyle == 1) {
            settings.setPattern(entry);
        } else {
            settings.setPassword(entry);
        }
        // Storing the style makes the lock type follow the password just set, which matters after
        // showSetOtherPassword().
        settings.setLockStyle(lockStyle);
        // A first password set through refresh() returns the view to verify mode, so the next
        // entry is checked against it.
        if (firstSet) {
            firstSet = false;
            mode = MODE_VERIFY;
        }
        firstEntry = null;
        patternPad.clear();
        if (listener != null) {
            listener.onFailure();
        }
    }

    private int dp(float value) {
        // Truncates toward zero, so at density 2.625 dp(24) gives 63 px rather than 63.0 rounded
        // up.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * 3x3 grid of dots joined by dragging; the entry is the sequence of dot numbers (1-9), taken
     * when the finger lifts with at least MIN_LENGTH dots.
     */
    private class PatternPad extends View {
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Dot indices 0 to 8 in the order they were touched, each at most once.
         */
        private final List<Integer> selected = new ArrayList<>();
        private float touchX;
        private float touchY;
        private boolean drawing;
        private boolean error;

        PatternPad(Context context) {
            super(context);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(4));
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
        }

        void clear() {
            selected.clear();
            drawing = false;
            error = false;
            invalidate();
        }

        void showError() {
            error = true;
            invalidate();
            // clear() also resets error, so the red pattern disappears 600 ms after it is shown.
            postDelayed(this::clear, 600);
        }

        private float cellSize() {
            // The grid uses the shorter side, so in a non-square view it sits in the top-left
            // square.
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int index) {
            // index % 3 gives the column and index / 3 the row, so index 5 is the right dot of the
            // middle row.
            return cellSize() * (index % 3) + cellSize() / 2;
        }

        private float centerY(int index) {
            return cellSize() * (index / 3) + cellSize() / 2;
        }

        private int hitDot(float x, float y) {
            // The hit circle is a third of a cell, so adjacent circles never overlap and each
            // point hits at most one dot.
            float radius = cellSize() / 3;
            for (int i = 0; i < 9; i++) {
                float dx = x - centerX(i);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning false while disabled or locked means the view takes no gesture at all, so
            // no dots or entry can start.
            if (!isEnabled() || locked) {
                return false;
            }
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch drops any pattern still shown, including one waiting for its
                    // error clear.
                    clear();
                    drawing = true;
                    addDot(hitDot(touchX, touchY));
                    break;
                case MotionEvent.ACTION_MOVE:
                    addDot(hitDot(touchX, touchY));
                    break;
                case MotionEvent.ACTION_UP:
                    drawing = false;
                    // Indices become digits 1 to 9, so touching 0, 1, 2 then 5 enters "1236". The
                    // entry is handed over at once, with no delay as on the PIN pad.
                    if (selected.size() >= MIN_LENGTH) {
                        StringBuilder entry = new StringBuilder();
                        for (int index : selected) {
                            entry.append(index + 1);
                        }
                        onEntry(entry.toString());
                    } else if (!selected.isEmpty()) {
                        messageView.setText(R.string.lock_pattern_too_short);
                        showError();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clear();
                    break;
            }
            invalidate();
            return true;
        }

        private void addDot(int index) {
            // -1 means no dot was hit; skipped dots passed over on the way are not filled in.
            if (index >= 0 && !selected.contains(index)) {
                selected.add(index);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int color = error ? Color.RED : ThemeManager.getInstance().getCurrentTheme().getAccentColor();
            int idleColor = ThemeManager.getInstance().getCurrentTheme().getSecondaryTextColor();
            linePaint.setColor(color);
            if (!selected.isEmpty()) {
                Path path = new Path();
                path.moveTo(centerX(selected.get(0)), centerY(selected.get(0)));
                for (int i = 1; i < selected.size(); i++) {
                    path.lineTo(centerX(selected.get(i)), centerY(selected.get(i)));
                }
                // While the finger is down the line runs on from the last dot to the touch point.
                if (drawing) {
                    path.lineTo(touchX, touchY);
                }
                canvas.drawPath(path, linePaint);
            }
            for (int i = 0; i < 9; i++) {
                dotPaint.setColor(selected.contains(i) ? color : idleColor);
                // Selected dots are drawn larger and in the line colour, the rest smaller in the
                // theme's secondary text colour.
                canvas.drawCircle(centerX(i), centerY(i), selected.contains(i) ? dp(10) : dp(6), dotPaint);
            }
        }
    }
}
