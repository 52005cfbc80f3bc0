/*
 * Handles long presses for two screens. Kind 0, on the authenticator activity, exports the app
 * logs; any other kind, on the main activity, shows the current user title in a short toast. The
 * activity must match the kind, or the cast fails.
 */
package com.jaltetec.didgah.base.account;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltetec.didgah.base.MainActivity;

import app.util.AndroidUtils;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int kind;
    public final AppCompatActivity activity;

    public LongClickHandler(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        AppCompatActivity appCompatActivity = this.activity;
        switch (kind) {
            case 0:
                DidgahAuthenticatorActivity didgahAuthenticatorActivity = (DidgahAuthenticatorActivity) appCompatActivity;
                AndroidUtils.exportLogs(didgahAuthenticatorActivity, "Didgah");
                // Returning true consumes the press, so no click or default long-press handling
                // follows it.
                return true;
            default:
                MainActivity mainActivity = (MainActivity) appCompatActivity;
                Toast.makeText(mainActivity, mainActivity.userTitleView.getText(), Toast.LENGTH_SHORT).show();
                return true;
        }
    }
}
