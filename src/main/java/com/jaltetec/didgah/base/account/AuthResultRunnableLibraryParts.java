package com.jaltetec.didgah.base.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.snackbar.SnackbarContentLayout;
import state.DeferredStateTarget;
import ui.BarActionClickListener;

/**
 * Library internals that the original build (R8) merged into {@link AuthResultRunnable}. Moved here verbatim;
 * this file is kept out of the build.
 */
final class AuthResultRunnableLibraryParts {
    // From run(), kind 1 (SideSheetBehavior settle) and the default (DeferredStateTarget):
            case 1:
                final SideSheetBehavior behavior = (SideSheetBehavior)target;
                final View view = (View)behavior.E.get();
                // The call is skipped when get() yields null.
                if (view != null)
                    behavior.z(view, code, false);
                return;
            default:
                ((DeferredStateTarget)target).applyState(code);

    // From run(), kind 0: Snackbar.setAction internals, inlined by the original build and replaced there by
    // Snackbar.setAction:
                        final CharSequence text = noticeBar.context.getText(R.string.action_install_m_key_one_title);
                        final Button actionView = ((SnackbarContentLayout)noticeBar.view.getChildAt(0)).getActionView();
                        // The action is shown only when its title text is non-empty. Otherwise the
                        // button is hidden and unbound.
                        if (!TextUtils.isEmpty(text))
                        {
                            noticeBar.hasAction = true;
                            actionView.setVisibility(View.VISIBLE);
                            actionView.setText(text);
                            actionView.setOnClickListener(new BarActionClickListener(0, noticeBar, onClickListener));
                        }
                        else
                        {
                            actionView.setVisibility(View.GONE);
                            actionView.setOnClickListener(null);
                            noticeBar.hasAction = false;
                        }
}
