/*
 * Holds the root layout and the four views of the editor screen: an info button, a progress
 * indicator, a tooltip switch and the editor web view. All are set once through the constructor.
 * There is no inflate method, so the caller must pass in views it has already found.
 */
package databinding;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.jaltetec.didgah.common.ckeditor.CKEditorWebView;

/**
 * Hand-written binding of fragment_ckeditor; CKEditorFragment looks the views up.
 */
public final class FragmentCkeditorBinding {
    public final ConstraintLayout root;
    public final AppCompatImageButton buttonInfo;
    public final CircularProgressIndicator progressBar;
    public final SwitchCompat switchTooltip;
    public final CKEditorWebView webView;

    public FragmentCkeditorBinding(ConstraintLayout root, AppCompatImageButton buttonInfo, CircularProgressIndicator progressBar,
                                   SwitchCompat switchTooltip, CKEditorWebView webView) {
        this.root = root;
        this.buttonInfo = buttonInfo;
        this.progressBar = progressBar;
        this.switchTooltip = switchTooltip;
        this.webView = webView;
    }
}
