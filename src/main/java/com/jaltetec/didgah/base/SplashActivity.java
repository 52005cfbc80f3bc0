package com.jaltetec.didgah.base;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import accounts.AccountHelper;

/**
 * The launcher. With the Didgah account on the device it opens the main screen; without it, it asks
 * AccountManager to add one, which opens the login screen through DidgahAuthenticator.
 */
public class SplashActivity extends AppCompatActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (AccountHelper.getAccount(this) != null) {
            openMain();
        }
        else {
            AccountManager.get(this).addAccount("ir.jaltetec.didgah", null, null, null, this, future -> {
                if (AccountHelper.getAccount(this) != null) {
                    openMain();
                }
                else {
                    finish();
                }
            }, null);
        }
    }

    private void openMain()
    {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
