package editor;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jaltetec.didgah.base.account.AccountRequestCallback;

/**
 * View model of CKEditorFragment. settings (observed as output) carries the content to show, the
 * action menu flag, or a load failure. A draft id loads its HTML content from the server.
 */
public final class CKEditorViewModel extends EditorViewModel {
    public final MutableLiveData<EditorSettings> settings = new MutableLiveData<>();
    public final MutableLiveData<EditorSettings> output = settings;
    private final Observer<EditorContentState> contentObserver = state -> {
        EditorSettings current = currentSettings();
        current.content = state.content;
        current.failure = null;
        settings.setValue(current);
    };

    public CKEditorViewModel(Application application, String draftId) {
        super(application);
        contentData.observeForever(contentObserver);
        if (draftId != null) {
            AccountRequestCallback task = new AccountRequestCallback(application, draftId, new EditorCallback(this), 2);
            task.showProgress = false;
            task.execute();
        } else {
            settings.setValue(new EditorSettings());
        }
    }

    public EditorSettings currentSettings() {
        EditorSettings current = settings.getValue();
        return current != null ? current : new EditorSettings();
    }

    @Override
    protected void onCleared() {
        contentData.removeObserver(contentObserver);
        super.onCleared();
    }
}
