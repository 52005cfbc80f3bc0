/*
 * Starts the task by calling AsyncTask.execute directly, handing it the input varargs array as
 * given.
 */
package com.jaltetec.didgah.barcodefragment.common.executor;

import android.os.AsyncTask;

public final class DefaultAsyncTaskExecInterface implements AsyncTaskExecInterface {
    @Override
    public <T> void execute(final AsyncTask<T, ?, ?> asyncTask, final T... input) {
        asyncTask.execute(input);
    }
}
