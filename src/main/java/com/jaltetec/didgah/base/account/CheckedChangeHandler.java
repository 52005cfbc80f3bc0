package com.jaltetec.didgah.base.account;

import android.widget.CompoundButton;

import com.jaltetec.didgah.common.ckeditor.CKEditorFragment;
import com.jaltetec.didgah.common.ckeditor.CKEditorWebView;
import com.google.android.material.chip.Chip;

import version.info.DispatchHolder;
import editor.EditorSettings;

/**
 * One listener for several widgets, chosen by type. target must be the class that type expects or
 * the cast fails.
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    public final Object target;

    public CheckedChangeHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (type) {
            case 0:

                ((DidgahAuthenticatorActivity) target).ssl = isChecked;

                break;
            case 1:

                // Type 1 updates the web view even when no settings are loaded yet.
                CKEditorFragment fragment = (CKEditorFragment) target;

                ((CKEditorWebView) fragment.binding.webView).setShowActionModeMenu(isChecked);
                EditorSettings settings = (EditorSettings) fragment.viewModel.settings.getValue();
                // Settings may not be set yet; the flag is then only applied to the web view.
                if (settings != null)
                    settings.showActionModeMenu = isChecked;

                break;
            default:

                Chip chip = (Chip) target;

                // Type 2 and any other type treat target as a Chip.
                com.google.android.material.internal.i internalListener = chip.y;
                if (internalListener != null) {
                    com.google.android.material.internal.a_2 group = (com.google.android.material.internal.a_2) ((DispatchHolder) internalListener).payload;

                    // Checking calls a(chip) and unchecking calls e(chip, group.b); d() runs only
                    // when that call reports a change.
                    boolean changed = isChecked ? group.a(chip) : group.e(chip, group.b);
                    if (changed) group.d();
                }

                // Forwarded after the group step, so this listener runs once the group has been
                // updated.
                CompoundButton.OnCheckedChangeListener listener = chip.x;
                if (listener != null)
                    listener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
