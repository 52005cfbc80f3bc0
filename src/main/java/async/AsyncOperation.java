/*
 * Base for two-step work that AsyncRunner drives: execute runs where the runner runs, then deliver
 * is posted to handler, or, if execute throws, the failure goes to listener with requestCode.
 */
package async;

import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.Executor;

public abstract class AsyncOperation {

    public final Handler handler;
    public final ExceptionListener listener;
    public final int requestCode;
    public final Executor executor;

    public AsyncOperation(ExceptionListener listener, int requestCode, Executor executor, Handler handler) {
        this.listener = listener;
        this.requestCode = requestCode;
        this.executor = executor;
        this.handler = handler;
    }

    public abstract void execute() throws IOException, InterruptedException;

    public abstract void deliver();
}
