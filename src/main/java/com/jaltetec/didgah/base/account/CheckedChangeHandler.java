/*
 * Passes a switch's checked state to one of two targets chosen by type: type 0 sets the
 * authenticator activity's ssl flag, and type 1 toggles the editor web view's action-mode menu and
 * stores the same choice in the editor settings.
 */
package com.jaltetec.didgah.base.account;

import android.widget.CompoundButton;

import com.jaltetec.didgah.common.ckeditor.CKEditorFragment;
import com.jaltetec.didgah.common.ckeditor.CKEditorWebView;

import editor.EditorSettings;

public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {

    public final int type;
    public final Object target;

    public CheckedChangeHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // target must be of the class that the type expects, or the cast throws
        // ClassCastException; any other type ignores the change.
        switch (type) {
            case 0:

                ((DidgahAuthenticatorActivity) target).ssl = isChecked;

                break;
            case 1:

                CKEditorFragment fragment = (CKEditorFragment) target;

                ((CKEditorWebView) fragment.binding.webView).setShowActionModeMenu(isChecked);
                // The current settings object is changed in place; if it is null, only the web
                // view is updated.
                EditorSettings settings = (EditorSettings) fragment.viewModel.settings.getValue();
                if (settings != null)
                    settings.showActionModeMenu = isChecked;

                break;
        }
    }
}
