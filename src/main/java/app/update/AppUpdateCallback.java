package app.update;

import async.ExceptionListener;

/// <summary>
/// Interface to be implemented wherever an <see cref="AppUpdateInfo"/> result has to be obtained.
/// </summary>
public interface AppUpdateCallback extends ExceptionListener {

    /// <summary>
    /// Receives the result of update.
    /// </summary>
    /// <param name="updateInfo">
    /// An <see cref="AppUpdateInfo"/> object if the server returned update data. Otherwise, it is null.
    /// </param>
    void onUpdateResult(AppUpdateInfo updateInfo);
}
