package editor;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds the editor content loaded from the server.
 */
public class EditorViewModel extends AndroidViewModel {
    public final MutableLiveData<EditorContentState> contentData = new MutableLiveData<>();

    public EditorViewModel(Application application) {
        super(application);
    }
}
