/*
 * Both factories build a Snackbar lasting LENGTH_LONG on the given view and differ only in taking
 * a string resource id or literal text.
 */
package notice;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Long snackbars on a view; the caller calls show().
 */
public final class SnackbarMessage {

    private SnackbarMessage() {
    }

    public static Snackbar make(int resId, View view) {
        return Snackbar.make(view, resId, Snackbar.LENGTH_LONG);
    }

    public static Snackbar make(View view, CharSequence text) {
        return Snackbar.make(view, text, Snackbar.LENGTH_LONG);
    }
}
