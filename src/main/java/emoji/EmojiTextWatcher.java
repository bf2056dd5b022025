/*
 * Runs EmojiCompat over text as it is typed into an EditText, replacing emoji in just the inserted
 * range once the library has loaded. While the library is still loading, the watcher registers one
 * lazily built init callback that reprocesses the whole field when loading finishes. setEnabled
 * also reprocesses the whole field when it is turned back on.
 */
package emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

    final class EmojiTextWatcher implements TextWatcher {
        private EmojiCompat.InitCallback initCallback;
        private int replaceStrategy;
        private final EditText editText;
        private final boolean useDefaultEnabled;
        private boolean enabled = true;
        private int maxEmojiCount = Integer.MAX_VALUE;

        EmojiTextWatcher(EditText editText, boolean useDefaultEnabled) {
            this.replaceStrategy = 0;
            this.editText = editText;
            this.useDefaultEnabled = useDefaultEnabled;
        }

        private EmojiCompat.InitCallback getInitCallback() {
            if (this.initCallback == null) {
                this.initCallback = new EditTextInitCallback(this.editText);
            }
            return this.initCallback;
        }

        /**
         * Acts only when the load state is 1 (succeeded) and the view is non-null and attached;
         * the selection is read before process and handed to EmojiSelection.updateSelection
         * afterwards.
         */
        static void reprocessEditText(EditText editText, int loadState) {
            if (loadState != 1 || editText == null || !editText.isAttachedToWindow()) {
                return;
            }
            Editable editableText = editText.getEditableText();
            int selectionStart = Selection.getSelectionStart(editableText);
            int selectionEnd = Selection.getSelectionEnd(editableText);
            EmojiCompat.get().process(editableText);
            EmojiSelection.updateSelection(editableText, selectionStart, selectionEnd);
        }

        /**
         * When the default-enabled flag is off, EmojiCompat must already be configured, since
         * EmojiCompat.get() throws before initialization.
         */
        private boolean shouldSkipProcessing() {
            return !this.enabled || (!this.useDefaultEnabled && !EmojiCompat.isConfigured());
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        public boolean getEnabled() {
            return this.enabled;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // before > count means the change removed more than it inserted, so there is nothing
            // new to scan.
            if (this.editText.isInEditMode() || shouldSkipProcessing() || before > count) {
                return;
            }
            if (charSequence instanceof Spannable) {
                int loadState = EmojiCompat.get().getLoadState();
                // Process right away once loaded, otherwise wait for initialization
                if (loadState != 0) {
                    if (loadState == 1) {
                        // Only the inserted span, from start to start+count, is scanned; a
                        // maxEmojiCount of Integer.MAX_VALUE puts no cap on replacements.
                        EmojiCompat.get().process((Spannable) charSequence, start, start + count, this.maxEmojiCount, this.replaceStrategy);
                        return;
                    }
                    // State 0 (loading) and state 3 (default, not yet loading) fall through to
                    // register the callback; any other state, such as failed, does nothing.
                    if (loadState != 3) {
                        return;
                    }
                }
                EmojiCompat.get().registerInitCallback(getInitCallback());
            }
        }

        public void setEnabled(boolean enabled) {
            if (this.enabled != enabled) {
                // The callback is unregistered on every change, so a disabled watcher gets no
                // reprocess when loading finishes; a re-enabled one reprocesses at once instead.
                if (this.initCallback != null) {
                    EmojiCompat.get().unregisterInitCallback(this.initCallback);
                }
                this.enabled = enabled;
                if (enabled) {
                    reprocessEditText(this.editText, EmojiCompat.get().getLoadState());
                }
            }
        }

        private static class EditTextInitCallback extends EmojiCompat.InitCallback {
            private final Reference editTextRef;

            EditTextInitCallback(EditText editText) {
                // A weak reference, so the callback held by EmojiCompat does not keep the EditText
                // alive; a collected view yields null, and reprocessEditText then returns early.
                this.editTextRef = new WeakReference(editText);
            }

            @Override
            public void onInitialized() {
                super.onInitialized();
                EmojiTextWatcher.reprocessEditText((EditText) this.editTextRef.get(), 1);
            }
        }
    }
