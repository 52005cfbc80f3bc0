/*
 * Picks the NotificationType for a workflow alert kind. SyncManager uses that type to choose the
 * alert's notification channel.
 */
package workflow;

import alert.ModuleAlertType;

import app.notification.NotificationType;

/**
 * Workflow alerts: kind 16 drafts, 17 extra-work requests, 18 mission requests, 19 meetings.
 */
public final class WorkflowAlertType extends ModuleAlertType {

    public WorkflowAlertType(int kind) {
        super(kind);
    }

    @Override
    public final NotificationType getAction() {
        switch (kind) {
            case 16:
                return NotificationType.DRAFT;
            case 17:
                return NotificationType.EXTRA_WORK;
            case 18:
                return NotificationType.MISSION;
            // Every kind other than 16, 17 or 18 lands here, so an unexpected kind shows as a
            // meeting instead of failing.
            default:
                return NotificationType.MEETING;
        }
    }
}
