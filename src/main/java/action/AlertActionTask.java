package action;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import alert.AlertActionCallback;
import alert.AlertItem;
import app.http.AsyncRequestTask;
import app.http.HttpClient;
import async.AsyncOperationFailure;

/**
 * Snoozes (mode 1) or dismisses (mode 2) the given alerts on the server, then drops them from the
 * local alerts table and tells the callback. Snooze posts a SnoozeRequestModel to
 * ServiceUrls.commonUrl + "/alert/alert/snooze"; dismiss posts the JSON array of encAlertIds to
 * ServiceUrls.commonUrl + "/alert/alert/dismiss". Both answer with text.
 */
public final class AlertActionTask extends AsyncRequestTask {

    public static final int MODE_SNOOZE = 1;
    public static final int MODE_DISMISS = 2;

    public final FragmentActivity activity;
    public final Object payload;
    public final AlertActionCallback callback;
    public final List<AlertItem> items;
    public final int mode;

    public AlertActionTask(FragmentActivity context, FragmentActivity activity, Object payload,
                           AlertActionCallback callback, List<AlertItem> items, int mode) {
        super(context, true);
        this.activity = activity;
        this.payload = payload;
        this.callback = callback;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public void sendRequest() {
        String path = mode == MODE_DISMISS ? "/alert/alert/dismiss" : "/alert/alert/snooze";
        HttpClient.getInstance(activity).postJson(com.jaltetec.didgah.common.version.ServiceUrls.commonUrl + path,
                payload, this, this);
    }

    @Override
    public void onSuccess(Object result) {
        AlertItem.deleteAlerts(activity, items);
        if (mode == MODE_DISMISS) {
            callback.onAlertsDismissed();
        } else {
            callback.onAlertsSnoozed();
        }
    }

    @Override
    public void onError(Exception e) {
        callback.onExceptionOccurred(mode, new AsyncOperationFailure(e));
    }
}
