package editor;

import android.content.DialogInterface;

import com.jaltetec.didgah.common.ckeditor.CKEditorFragment;

/**
 * Positive button of the exit confirmation of CKEditorFragment: leaves the editor without saving.
 */
public final class ConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final CKEditorFragment fragment;

    public ConfirmListener(int kind, CKEditorFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
