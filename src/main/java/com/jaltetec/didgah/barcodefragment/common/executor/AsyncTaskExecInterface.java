/*
 * Declares a generic hook for starting an AsyncTask with its typed input values.
 */
package com.jaltetec.didgah.barcodefragment.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

    <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... input);

}
