package editor;

import async.AsyncOperationFailure;
import async.ExceptionListener;

/**
 * Receiver of the editor content request (AccountRequestCallback type 2): the content goes to
 * viewModel.contentData, a failure to the screen through the settings.
 */
public final class EditorCallback implements ExceptionListener {
    public final CKEditorViewModel viewModel;

    public EditorCallback(CKEditorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        EditorSettings current = viewModel.currentSettings();
        current.failure = failure;
        viewModel.settings.postValue(current);
    }
}
