package com.jaltetec.didgah.base;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltetec.didgah.common.onboarding.OnBoardingActivity;
import com.jaltetec.didgah.common.onboarding.OnBoardingItemsLoader;

import accounts.AccountHelper;

/**
 * The launcher. With the Didgah account on the device it opens the main screen; without it, it asks
 * AccountManager to add one, which opens the login screen through DidgahAuthenticator; once the
 * user has signed in there, the onboarding comes before the main screen.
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
                    openOnBoarding();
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

    /** The onboarding's items come from an asset; its Start opens the main screen. */
    private void openOnBoarding()
    {
        startActivity(new Intent(this, OnBoardingActivity.class)
                .putExtra("key_on_boarding_items", OnBoardingItemsLoader.loadItemsFromAssets(this, "on_boarding_items.json"))
                .putExtra("key_app_name", getString(R.string.app_name)));
        finish();
    }
}
