/*
 * Connects a SaveDraftTask to the CKEditorFragment that started it. On success, the draft id held
 * by the fragment is handed back to the calling activity, which is then finished. On failure, the
 * fragment's own errorMessageProvider logs and shows the error.
 */
package editor;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.common.ckeditor.CKEditorFragment;

import async.AsyncOperationFailure;
import async.ExceptionListener;

/**
 * Result of SaveDraftTask: success closes the editor with RESULT_OK and the draft id, a failure is
 * shown to the user.
 */
public final class OutputListener implements ExceptionListener {
    public final int kind;
    public final CKEditorFragment fragment;

    public OutputListener(int kind, CKEditorFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * The server's result is ignored; the returned extra comes from fragment.draftId.
     */
    public void onOutputSaved(Object result) {
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity to set a result on, so nothing happens.
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("key_draft_id", fragment.draftId));
        activity.finish();
    }

    @Override
    public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure) {
        // Without an activity there is nothing to show the error on.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.errorMessageProvider.handleException(fragment.getActivity(), failure, "CKEditorFragment.onOutput()");
    }
}
