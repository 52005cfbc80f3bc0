package app.main;

import android.text.TextUtils;

import analytics.AnalyticsProvider;

import com.jaltetec.didgah.base.MainActivity;

import d7.d_2;
import d7.q_2;

import utils.LanguageUtils;

public final class SyncTokenCallback implements d_2 {

    /**
     * 0 selects the sync setting check. Any other value delivers the token as the registration id.
     */
    public final int type;

    public SyncTokenCallback(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public void g(final q_2 result) {
        switch (type) {
            case 0: {
                // Both the error branch and an empty token store sync setting 1. Otherwise the
                // setting is left unchanged.
                if (!result.j()) {
                    AnalyticsProvider.getInstance().reportError("MainActivity.setupSyncSetting()", "Error in getting token");
                    LanguageUtils.saveSyncSetting(activity, 1);
                } else if (TextUtils.isEmpty((String) result.h())) {
                    AnalyticsProvider.getInstance().reportError("MainActivity.setupSyncSetting()", "Token is empty");
                    LanguageUtils.saveSyncSetting(activity, 1);
                }
                return;
            }
            default: {
                // The error branch sets the registration id to null. Otherwise the token is passed
                // on as is, even when empty.
                if (!result.j()) {
                    AnalyticsProvider.getInstance().reportError("MainActivity.setRegistrationId()", "Error in getting token");
                    activity.setRegistrationId(null);
                } else {
                    activity.setRegistrationId((String) result.h());
                }
                return;
            }
        }
    }

}
