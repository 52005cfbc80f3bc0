package editor;

import android.webkit.ValueCallback;

import com.jaltetec.didgah.common.ckeditor.CKEditorFragment;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the editor's current data (editor.getData()) in the view model, so a recreated screen
 * shows it again.
 */
public final class EditorDataCallback implements ValueCallback<String> {
    public final CKEditorFragment fragment;

    public EditorDataCallback(CKEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceiveValue(String value) {
        if (fragment.viewModel == null || value == null || "null".equals(value)) {
            return;
        }
        String content;
        try {
            // The value is a JSON string literal; wrapping it in an array unquotes it.
            content = new JSONArray("[" + value + "]").getString(0);
        } catch (JSONException e) {
            content = value;
        }
        EditorSettings current = fragment.viewModel.currentSettings();
        current.content = content;
        fragment.viewModel.settings.setValue(current);
    }
}
