package dialogs;

/**
 * The update shown by an update dialog (an AppUpdateInfo) and the activity that showed it.
 */
public class UpdateInfoHolder {
    public Object updateInfo;
    public Object activity;

    public UpdateInfoHolder(Object updateInfo, Object activity) {
        this.updateInfo = updateInfo;
        this.activity = activity;
    }
}
