package app.http;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.AuthFlowCallback;
import com.jaltetec.didgah.common.async.AsyncOperationException;

import app.util.AndroidUtils;
import async.AsyncOperationFailure;

import dialogs.ProgressDialogFragment;

/**
 * Base of every server request. execute() shows the progress dialog the DialogMode asks for, then
 * calls sendRequest(), which hands this task to HttpClient as both the Volley listener and error
 * listener. The Volley callbacks hide the dialog per mode and pass on to onSuccess / onError.
 * An error answer that the request's session was abandoned on the server goes instead to
 * AuthFlowCallback, which clears the flag and replays the request (or restarts the app).
 */
public abstract class AsyncRequestTask implements Response.Listener<Object>, Response.ErrorListener {

    public static final String TAG_PROGRESS_DIALOG = "tag_progress_dialog";
    /**
     * The server's reference code (with the empty GUID) for a session abandoned on the server; its
     * return value is true when the app must restart rather than replay.
     */
    public static final int SESSION_ABANDONED = 40;

    /** Number of executed tasks that have not finished yet. */
    public static int activeCount;
    /** The running tasks by their id. */
    public static final SparseArray<AsyncRequestTask> queue = new SparseArray<>();
    private static int lastId;

    public final Context context;
    public final DialogMode dialogMode;
    /** False keeps the progress dialog from being shown whatever the mode. */
    public boolean showProgress;
    /** Read after the session abandon flag is cleared: restart the app instead of replaying. */
    public boolean shouldRestart;
    private int id;
    private boolean canceled;
    private ProgressDialogFragment progressDialog;

    public AsyncRequestTask(Context context) {
        this(context, DialogMode.DO_NOTHING);
    }

    public AsyncRequestTask(Context context, boolean progress) {
        this(context, progress ? DialogMode.DISMISS_AUTOMATICALLY : DialogMode.DO_NOTHING);
    }

    public AsyncRequestTask(Context context, DialogMode dialogMode) {
        this.context = context;
        this.dialogMode = dialogMode;
        this.showProgress = dialogMode == DialogMode.DISMISS_AUTOMATICALLY
                || dialogMode == DialogMode.DISMISS_AUTOMATICALLY_ONLY_ON_ERROR;
    }

    /**
     * The only start method.
     */
    public final void execute() {
        activeCount++;
        id = ++lastId;
        queue.put(id, this);
        if (showProgress) {
            showProgressDialog();
        }
        try {
            sendRequest();
        } catch (Exception e) {
            finish(true);
            onError(e);
        }
    }

    public abstract void sendRequest();

    public abstract void onSuccess(Object result);

    public abstract void onError(Exception e);

    @Override
    public final void onResponse(Object response) {
        if (canceled) return;
        finish(false);
        onSuccess(response);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (canceled) return;
        finish(true);
        AsyncOperationException.ServerError serverError = new AsyncOperationFailure(error).serverError;
        if (serverError != null && serverError.referenceCode == SESSION_ABANDONED
                && AndroidUtils.isSameTextIgnoreCase(serverError.referenceSoftwareGuid, "00000000-0000-0000-0000-000000000000")) {
            shouldRestart = Boolean.TRUE.equals(serverError.returnValue);
            new AuthFlowCallback(2, context, this).execute();
            return;
        }
        onError(error);
    }

    private void finish(boolean error) {
        if (queue.get(id) == this) {
            queue.remove(id);
            activeCount--;
        }
        if (dialogMode == DialogMode.DO_NOTHING
                || (!error && dialogMode == DialogMode.DISMISS_AUTOMATICALLY_ONLY_ON_ERROR)) {
            return;
        }
        hideProgress();
    }

    private void showProgressDialog() {
        if (!(context instanceof FragmentActivity)) return;
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing()) return;
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.message = activity.getString(R.string.progress_dialog_title);
        try {
            dialog.show(activity.getSupportFragmentManager(), TAG_PROGRESS_DIALOG);
            progressDialog = dialog;
        } catch (IllegalStateException ignored) {
            // The activity state is already saved
        }
    }

    /**
     * Dismisses the progress dialog shown on this task's activity, whoever showed it.
     */
    public void hideProgress() {
        // The own dialog may still sit in a pending transaction, where the tag lookup misses it.
        if (progressDialog != null) {
            try {
                progressDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException ignored) {
            }
            progressDialog = null;
        }
        if (context instanceof FragmentActivity) {
            dismissProgressDialog((FragmentActivity) context);
        }
    }

    private static void dismissProgressDialog(FragmentActivity activity) {
        // Every dialog under the tag: the activity may show its own besides a task's.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && TAG_PROGRESS_DIALOG.equals(fragment.getTag())) {
                try {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * Drops the running tasks of the activity, so their results are not delivered, and dismisses
     * its progress dialog.
     */
    public static void cancelRequests(FragmentActivity activity) {
        for (int i = queue.size() - 1; i >= 0; i--) {
            AsyncRequestTask task = queue.valueAt(i);
            if (task != null && task.context == activity) {
                task.canceled = true;
                task.hideProgress();
                queue.removeAt(i);
                activeCount--;
            }
        }
        if (activity != null) {
            dismissProgressDialog(activity);
        }
    }
}
