/*
 * Extends WebView so the text-selection action menu can be suppressed. While showActionModeMenu is
 * false, each of the four startActionMode variants passes BlockingActionModeCallback in place of
 * the caller's callback. The most recently started ActionMode is kept, so switching the menu off
 * can finish it.
 */
package com.jaltetec.didgah.common.ckeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.webkit.WebView;

import editor.BlockingActionModeCallback;

public class CKEditorWebView extends WebView {

    public ActionMode actionMode;
    public boolean showActionModeMenu = true;
    public final BlockingActionModeCallback blockingActionModeCallback = new BlockingActionModeCallback(this);

    public CKEditorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switching the menu off finishes the current action mode, if there is one; switching it on
     * only affects modes started afterwards.
     */
    public void setShowActionModeMenu(boolean showActionModeMenu) {
        this.showActionModeMenu = showActionModeMenu;

        if (!showActionModeMenu) {
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // The result is stored even when it is null, so actionMode always reflects the latest
        // start attempt.
        return actionMode = super.startActionMode(!showActionModeMenu ? blockingActionModeCallback : callback, type);
    }

    @Override
    public final ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback, int type) {
        return actionMode = super.startActionModeForChild(originalView, !showActionModeMenu ? blockingActionModeCallback : callback, type);
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        return actionMode = super.startActionMode(!showActionModeMenu ? blockingActionModeCallback : callback);
    }

    @Override
    public final ActionMode startActionModeForChild(View originalView, ActionMode.Callback callback) {
        return actionMode = super.startActionModeForChild(originalView, !showActionModeMenu ? blockingActionModeCallback : callback);
    }
}
