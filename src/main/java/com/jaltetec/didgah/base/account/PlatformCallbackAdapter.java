/*
 * Applies window insets to a view as padding, with kind choosing which insets count, and also
 * serves as an exception listener and an activity result callback. Every kind pads the start, end
 * and bottom with the system-bar insets and sets the top padding to zero. Kind 2 also adds the
 * keyboard and display-cutout insets.
 */
package com.jaltetec.didgah.base.account;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import async.AsyncOperationFailure;
import async.ExceptionListener;

public final class PlatformCallbackAdapter implements OnApplyWindowInsetsListener,
        ExceptionListener, ActivityResultCallback {

    public final int kind;

    public PlatformCallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void onExceptionOccurred(int operationId, AsyncOperationFailure failure) {

    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // The top padding is set to 0 in every branch, and the insets are returned unchanged, so
        // they still pass on to child views.
        switch (kind) {
            case 0: {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPaddingRelative(insets.left, 0, insets.right, insets.bottom);
                return windowInsets;
            }
            case 1: {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPaddingRelative(insets.left, 0, insets.right, insets.bottom);
                return windowInsets;
            }
            case 2: {
                // Kind 2 takes the union of system-bar, IME and cutout insets, so the bottom
                // padding grows to clear an open keyboard.
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()
                        | WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.displayCutout());
                view.setPaddingRelative(insets.left, 0, insets.right, insets.bottom);
                return windowInsets;
            }
            case 26: {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPaddingRelative(insets.left, 0, insets.right, insets.bottom);
                return windowInsets;
            }
            default: {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPaddingRelative(insets.left, 0, insets.right, insets.bottom);
                return windowInsets;
            }
        }
    }

    @Override
    public void onActivityResult(Object it) {
    }
}
