/*
 * Runs an AsyncOperation in two steps: type 0 calls execute and then posts a type-1 runner to the
 * operation's handler, which calls deliver there. If execute throws, the handler instead gets a
 * task that passes the wrapped failure to the listener.
 */
package async;

import android.os.Handler;

public final class AsyncRunner implements Runnable {

    // 0 runs the operation and posts the result, any other value delivers it
    public final int type;
    public final AsyncOperation operation;

    public AsyncRunner(AsyncOperation operation, int type) {
        this.type = type;
        this.operation = operation;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                AsyncOperation operation = this.operation;
                Handler handler = operation.handler;
                try {
                    operation.execute();
                    handler.post(new AsyncRunner(operation, 1));
                } catch (Exception e) {
                    // Any Exception, including IOException and InterruptedException, reaches the
                    // listener as an AsyncOperationFailure.
                    handler.post(() -> operation.listener.onExceptionOccurred(operation.requestCode, new AsyncOperationFailure(e)));
                }
                return;
            default:
                this.operation.deliver();
                return;
        }
    }
}
