/*
 * Removes one alert: execute deletes its row from the local alerts table by encAlertId, then
 * deliver removes the row at the result callback's position from the fragment's list and refreshes
 * the options menu when an activity is attached. The constructor passes the executor and main
 * handler of BaseApplication to AsyncOperation, which decides on which threads the two steps run.
 */
package alert;

import android.app.Application;

import async.AsyncOperation;

import com.jaltetec.didgah.common.BaseApplication;

import app.main.AlertDatabaseHelper;

public final class DismissAlertTask extends AsyncOperation {
    public final AlertItem alert;
    public final Application application;
    public final AlertActionCallback resultCallback;

    public DismissAlertTask(AlertItem alertItem, BaseApplication baseApplication, AlertActionCallback alertActionCallback, Application application, AlertActionCallback resultCallback) {
        super(alertActionCallback, 4, baseApplication.executor, baseApplication.mainHandler);
        this.alert = alertItem;
        this.application = application;
        this.resultCallback = resultCallback;
    }

    @Override
    public final void execute() {
        AlertDatabaseHelper.getInstance(this.application).getWritableDatabase().delete("alerts", "enc_alert_id = ?", new String[]{this.alert.encAlertId});
    }

    @Override
    public final void deliver() {
        AlertActionCallback alertActionCallback = this.resultCallback;
        AlertFragment alertFragment = alertActionCallback.fragment;
        alertFragment.recyclerView.removeItemAt(alertActionCallback.position);
        if (alertFragment.getActivity() != null) {
            alertFragment.getActivity().invalidateOptionsMenu();
        }
    }
}
