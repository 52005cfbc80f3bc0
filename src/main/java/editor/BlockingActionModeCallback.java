package editor;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltetec.didgah.common.ckeditor.CKEditorWebView;

/**
 * Used by CKEditorWebView while the action menu is off: it refuses to create the mode, so no
 * text selection menu shows.
 */
public final class BlockingActionModeCallback implements ActionMode.Callback {
    public final CKEditorWebView webView;

    public BlockingActionModeCallback(CKEditorWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
