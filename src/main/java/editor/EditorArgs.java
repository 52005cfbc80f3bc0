/*
 * Creates the editor view model for a fixed draft id, built on the activity's application.
 * ViewModelProvider calls create only when its store holds no such model yet, and reuses the
 * result after that.
 */
package editor;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Factory of CKEditorViewModel for one draft.
 */
public final class EditorArgs implements ViewModelProvider.Factory {
    public final FragmentActivity activity;
    public final String draftId;

    public EditorArgs(FragmentActivity activity, String draftId, int kind, boolean flag) {
        this.activity = activity;
        this.draftId = draftId;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Whatever class is requested, a CKEditorViewModel is returned, so this factory serves
        // only that view model.
        return (T) new CKEditorViewModel(activity.getApplication(), draftId);
    }
}
