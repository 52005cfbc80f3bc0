/*
 * Callback that receives a wrapped failure together with the failed operation's requestCode.
 */
package async;

public interface ExceptionListener {

    void onExceptionOccurred(int requestCode, AsyncOperationFailure failure);
}
