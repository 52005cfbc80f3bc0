package editor;

import async.AsyncOperationFailure;

/**
 * State of the CKEditor screen: the content to load, whether the text action menu shows, or the
 * failure of loading the content.
 */
public final class EditorSettings {
    public String content;
    public boolean showActionModeMenu = true;
    public AsyncOperationFailure failure;
}
