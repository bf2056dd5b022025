/*
 * Lets the user set, reset or check a security question and answer, in a mode chosen by the
 * "reset" and "check" intent extras. In check mode the stored question is shown read-only, and a
 * correct answer opens SetPasswordActivity in reset mode. Otherwise both fields are validated,
 * written to SettingsStore and announced with PasswordSetEvent. A dropdown popup lists the
 * built-in questions plus any saved custom one. Picking an entry fills the question field, while
 * the last entry clears the field for free typing.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import util.DensityUtil;
import common.EditTextUtils;
import util.ScreenUtil;
import common.ToastUtil;

import eventbus.Subscribe;

import app.gallery.event.CancelLockEvent;
import app.gallery.event.EventBus;
import app.gallery.event.ImageChangedEvent;
import event.PasswordSetEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.theme2.ThemeManager;

import app.gallery.util.SettingsStore;
import app.gallery.util.Settings2;
import app.gallery.util.StringUtils;
import res.ArrayRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsMain;
import app.resources.ResourceIdsSmall;
import app.resources.StringRes;

public class SetSecurityActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "reset" extra. It changes the title and toast and decides whether a result is
     * set.
     */
    private boolean isReset;

    /**
     * Built lazily on the first dropdown click and reused on every later click.
     */
    private PopupWindow mPopup;
    /**
     * Read from the "check" extra. It switches save() from storing to comparing the typed answer.
     */
    private boolean isCheck;
    private EditText passwordInput;
    private EditText confirmInput;
    private ImageView dropdownIcon;
    private ArrayAdapter suggestionAdapter;
    /**
     * Stays -1 until a suggestion is picked, then holds its list position.
     */
    private int selectedIndex = -1;

    /**
     * Copies the built-in array into a mutable list and inserts the stored question at index
     * length-1, just before the last built-in entry, unless it already matches one. Example: five
     * built-ins plus a custom question give six items, with the custom one at 4. An empty stored
     * question leaves the list as the built-ins alone.
     */
    private List buildSuggestions() {
        String[] builtInSuggestions = getResources().getStringArray(ArrayRes.security_questions);

        List result = new ArrayList<>(Arrays.asList(builtInSuggestions));
        String savedPassword = SettingsStore.getInstance().getQuestion();

        if (!TextUtils.isEmpty(savedPassword)) {
            boolean found = false;
            for (String suggestion : builtInSuggestions) {
                if (suggestion.equals(savedPassword)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                result.add(builtInSuggestions.length - 1, savedPassword);
            }
        }
        return result;
    }

    private void showPopup() {
        // The keyboard is hidden first so it does not cover the dropdown.
        EditTextUtils.hideKeyboard(this.passwordInput, this);

        // The suggestion list is computed once per activity instance, when the popup is first
        // built.
        if (this.mPopup == null) {
            ListView listView = new ListView(this);
            listView.setDividerHeight(0);
            suggestionAdapter = new ArrayAdapter(this, ResourceIdsMain.item_spinner_checked,
                    buildSuggestions());
            listView.setAdapter(suggestionAdapter);

            int btnWidth = dropdownIcon.getMeasuredWidth();
            int margin = DensityUtil.dpToPx(this, 18.0F);
            // Popup width is the screen width minus the dropdown icon's measured width minus 18dp
            // on each side. Example: 1080px screen, 144px icon and 54px margin give
            // 1080-144-108=828.
            int width = (ScreenUtil.getScreenWidth(this) - btnWidth) - (margin * 2);

            // A height of -2 is WRAP_CONTENT. The popup is focusable and dismissed by outside
            // touches.
            this.mPopup = new PopupWindow(listView, width, -2, true);
            this.mPopup.setBackgroundDrawable(ThemeManager.getInstance().getTheme().getPopupBackground());
            this.mPopup.setTouchable(true);
            this.mPopup.setOutsideTouchable(true);

            mPopup.setOnDismissListener(() -> onPopupDismissed());
            listView.setOnItemClickListener((parent, view, position, id) -> onSuggestionSelected(parent, view, position, id));
        }

        // The window is dimmed while the popup shows. The dismiss listener restores full alpha
        // however the popup closes.
        setWindowAlpha(0.8F);
        this.mPopup.showAsDropDown(this.passwordInput);
    }

    private void onPopupDismissed() {
        setWindowAlpha(1.0F);
    }

    private void onSuggestionSelected(AdapterView<?> parent, View view, int position, long id) {
        this.mPopup.dismiss();
        this.selectedIndex = position;

        // Any entry except the last copies its text into the question field and moves focus to the
        // answer. The last entry clears the field and focuses it for a custom question.
        if (position != suggestionAdapter.getCount() - 1) {
            CharSequence selectedPassword = (CharSequence) suggestionAdapter.getItem(position);
            passwordInput.setText(selectedPassword);
            passwordInput.clearFocus();
            confirmInput.requestFocus();
        } else {
            confirmInput.clearFocus();
            passwordInput.requestFocus();
            passwordInput.setText("");
        }
    }

    private void setWindowAlpha(float alpha) {
        Window window = getWindow();
        // The changed alpha takes effect only once the params are set back on the window.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = alpha;
        window.setAttributes(layoutParams);
    }

    /**
     * Here password holds the question text and confirmPassword holds the answer. Each validation
     * failure shows a toast and returns, keeping the screen open. Every path that gets past
     * validation hides both keyboards and finishes.
     */
    private void save() {
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmInput.getText().toString();

        if (this.isCheck) {
            String answer = SettingsStore.getInstance().getAnswer();

            // The blank check looks at a copy with whitespace removed, but the match below
            // compares the raw text, so spaces and case count.
            if (TextUtils.isEmpty(StringUtils.removeWhitespace(confirmPassword))) {
                ToastUtil.showToast(this, StringRes.security_answer_empty);
                return;
            }
            if (!confirmPassword.equals(answer)) {
                ToastUtil.showToast(this, StringRes.security_answer_error);
                return;
            }
            // In check mode a matching answer opens password reset and then falls through to close
            // this screen.
            SetPasswordActivity.startReset(this);
        } else {
            // The question field must hold text, whether typed or filled from a suggestion
            if (TextUtils.isEmpty(StringUtils.removeWhitespace(password))) {
                ToastUtil.showToast(this, StringRes.security_question_empty);
                return;
            }
            if (TextUtils.isEmpty(StringUtils.removeWhitespace(confirmPassword))) {
                ToastUtil.showToast(this, StringRes.security_answer_empty);
                return;
            }

            // Question and answer are stored as typed, with surrounding whitespace kept.
            SettingsStore.getInstance().setQuestion(password);
            SettingsStore.getInstance().setAnswer(confirmPassword);
            // The shared Settings2.lockOrientation flag is cleared whenever a question is saved.
            Settings2.lockOrientation = false;
            EventBus.getDefault().post(PasswordSetEvent.create());

            int messageResId;
            // RESULT_OK is set only for a first-time setup, not for a reset.
            if (this.isReset) {
                messageResId = StringRes.security_reset_success;
            } else {
                setResult(RESULT_OK);
                messageResId = StringRes.security_set_success;
            }
            ToastUtil.showToast(this, messageResId);
        }
        EditTextUtils.hideKeyboard(this.passwordInput, this);
        EditTextUtils.hideKeyboard(this.confirmInput, this);
        finish();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsMain.layout_set_security;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // These extras come from startReset and startCheck below.
        this.isReset = getIntent().getBooleanExtra("reset", false);
        this.isCheck = getIntent().getBooleanExtra("check", false);
        initViews();
    }

    private void initViews() {
        CustomToolbarLayout toolbarLayout = findViewById(ResourceIds.custom_tool_bar);
        toolbarLayout.setupToolbar(this, StringRes.set_security);

        TextView secretAnswerTitle = findViewById(ResourceIds.security_title);
        this.passwordInput = findViewById(ResourceIds.security_question_edit);

        this.dropdownIcon = findViewById(ResourceIds.security_question_dropdown);
        this.dropdownIcon.setOnClickListener(this);

        this.confirmInput = findViewById(ResourceIds.security_answer_edit);
        findViewById(ResourceIds.security_confirm).setOnClickListener(this);

        TextView secretAnswerDesc = findViewById(ResourceIds.security_desc);

        // In check mode the stored question is shown but cannot be edited or focused. The dropdown
        // and title are hidden.
        if (isCheck) {
            toolbarLayout.setTitle(getString(StringRes.close_security));
            secretAnswerDesc.setText(StringRes.input_password_hint);
            passwordInput.setText(SettingsStore.getInstance().getQuestion());
            passwordInput.setEnabled(false);
            passwordInput.setFocusable(false);
            dropdownIcon.setVisibility(View.GONE);
            secretAnswerTitle.setVisibility(View.GONE);
        } else {
            int titleResId;

            // Reset mode leaves the question field as laid out, while a first-time setup prefills
            // the default question and moves focus to the answer.
            if (this.isReset) {
                titleResId = StringRes.reset_security;
            } else {
                titleResId = StringRes.set_security;
                this.passwordInput.setText(StringRes.security_question_default);
                this.passwordInput.clearFocus();
                this.confirmInput.requestFocus();
            }
            toolbarLayout.setTitle(getString(titleResId));
            secretAnswerDesc.setText(StringRes.please_input_password_hint);
        }
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Back and skip both end the screen. The skip listener is attached in
        // onPrepareOptionsMenu.
        if (vid != ResourceIds.toolbar_back && vid != ResourceIds.menu_skip) {
            if (vid == ResourceIds.security_question_dropdown) {
                this.showPopup();
            } else if (vid == ResourceIds.security_confirm) {
                this.save();
            }
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    protected boolean shouldRegisterEvents() {
        return true;

    }

    @Subscribe
    public void onLockPrivate(ImageChangedEvent event) {
        lockIfNeeded();
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared on every prepare. The skip item is added only while
        // isFirstSetSecurity holds, and that flag is cleared right away, so a later menu rebuild
        // drops the item.
        menu.clear();
        if (SettingsStore.getInstance().isFirstSetSecurity()) {
            getMenuInflater().inflate(ResourceIdsSmall.menu_security_skip, menu);
            SettingsStore.getInstance().setFirstSetSecurity(false);
            // Skip is an action view, so its click goes to onClick here rather than to
            // onOptionsItemSelected.
            menu.findItem(ResourceIds.menu_skip).getActionView().setOnClickListener(this);
        }
        return true;
    }

    /**
     * Both helpers use startActivity, so no result comes back to the caller.
     */
    public static void startReset(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    public static void startCheck(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }
}
