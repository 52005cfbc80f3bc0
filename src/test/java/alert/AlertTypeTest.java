/*
 * Checks how AlertItem.createAlertType turns an alert's software guid, entity type name and
 * optional JSON extra data into an AlertType. getAction on that AlertType names the app that opens
 * the alert, and getStoreUrl says where to get that app. An entity type that matches no case, and
 * extra data that cannot be read, both end in NotificationType.OTHER.
 */
package alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.notification.NotificationType;

import org.junit.Test;

public class AlertTypeTest
{
    /**
     * Software guid passed as the first argument where the chosen handler depends on the software
     * as well as on the entity type.
     */
    private static final String INVENTORY = "c27421b8-0f80-4e67-8fec-d49cec05a251";

    @Test
    public void entityTypesChooseTheAppThatOpensTheAlert()
    {
        assertEquals(NotificationType.LETTER, AlertItem.createAlertType("x", "Letter", null).getAction());
        assertEquals(NotificationType.LEAVE, AlertItem.createAlertType("x", "LeaveRequestFlow", null).getAction());
        assertEquals(NotificationType.MEETING, AlertItem.createAlertType("x", "Invitation", null).getAction());
        assertEquals(NotificationType.DRAFT, AlertItem.createAlertType("x", "Draft", null).getAction());
        assertEquals(NotificationType.STOCKTAKING, AlertItem.createAlertType(INVENTORY, "NewStocktakingRegister", null).getAction());
        // For an Item of this software, the handler comes from the WorkflowUseCaseType field of
        // the JSON third argument, not from the entity type alone.
        AlertType itemRequest = AlertItem.createAlertType(INVENTORY, "Item", "{\"WorkflowUseCaseType\":\"ItemRequest\"}");
        assertTrue(itemRequest instanceof EssItemRequestHandler);
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltetec.didgah.correspondence",
                AlertItem.createAlertType("x", "Letter", null).getStoreUrl());
    }

    @Test
    public void unknownOrMissingEntityTypesCannotBeOpenedFromDidgah()
    {
        assertEquals(NotificationType.OTHER, AlertItem.createAlertType("x", null, null).getAction());
        // "letter" in lower case gives OTHER where "Letter" gives LETTER, so the entity type is
        // matched case-sensitively.
        assertEquals(NotificationType.OTHER, AlertItem.createAlertType("x", "letter", null).getAction());
        // Extra data that is not JSON yields OTHER rather than an exception.
        assertEquals(NotificationType.OTHER, AlertItem.createAlertType(INVENTORY, "Item", "not json").getAction());
        assertFalse(AlertItem.createAlertType("x", null, null).canHandle(null));
    }
}
