/*
 * Sorts notification kinds into five channel ids: correspondence for letters, drafts and messages;
 * one shared channel for leave, missions, forgotten logs, remote work, extra work and item
 * requests; and separate channels for meetings, stocktaking and everything else.
 */
package app.notification;

public enum NotificationType
{
    LETTER,
    DRAFT,
    MESSAGE,
    LEAVE,
    MISSION,
    FORGOTTEN_LOG,
    REMOTE_WORK,
    EXTRA_WORK,
    MEETING,
    STOCKTAKING,
    ITEM_REQUEST,
    OTHER;

    /**
     * Each of the twelve constants has a case, so the null starting value is returned only for a
     * constant added without one.
     */
    public String getNotificationChannelId()
    {
        String notificationChannelId = null;
        switch (this)
        {
            case LETTER:
            case DRAFT:
            case MESSAGE:
                notificationChannelId = "NotificationChannelCorrespondence";
                break;
            case LEAVE:
            case MISSION:
            case FORGOTTEN_LOG:
            case REMOTE_WORK:
            case EXTRA_WORK:
            case ITEM_REQUEST:
                notificationChannelId = "NotificationChannelEss";
                break;
            case MEETING:
                notificationChannelId = "NotificationChannelMeetings";
                break;
            case STOCKTAKING:
                notificationChannelId = "NotificationChannelStocktaking";
                break;
            case OTHER:
                notificationChannelId = "NotificationChannelOther";
                break;
        }

        return notificationChannelId;
    }
}
