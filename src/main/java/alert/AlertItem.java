/*
 * Models one alert and moves it between three shapes: the server view model, a row of the local
 * "alerts" table, and ContentValues for writing that row back. Every constructor chooses an
 * AlertType from the reference software GUID, entity type and extended info. enc_alert_id is the
 * key: saveToDatabase upserts by it, deleteAlerts removes by it, equals compares it and extractIds
 * collects it. Items sort newest alertDate first, interleaved with date headers. Static tables
 * give snooze durations and icon drawables by type name.
 */
package alert;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import analytics.AnalyticsProvider;

import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.alert.model.AlertViewModel;
import com.jaltetec.didgah.base.alert.model.InventoryExtendedInfoModel;

import app.main.AlertDatabaseHelper;

import general.GeneralAlertType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import json.JsonHelper;

import requests.RequestAlertType;

import app.selection.ItemType;

import app.util.AndroidUtils;

import workflow.WorkflowAlertType;

public final class AlertItem implements ItemType {
    /**
     * Snooze durations in minutes, from 5 up to 20160, which is 14 days; dialog listeners index it
     * by the clicked row position, so its order is the order of the choices.
     */
    public static final ArrayList SNOOZE_MINUTES;
    public final AlertType alertType;
    /**
     * Maps lower-case icon type names to drawable ids; HashMap matches keys exactly, so a lookup
     * must use this letter case.
     */
    public static final HashMap ICON_BY_TYPE = new HashMap();
    /**
     * The Cursor constructor reads columns by position in this same order: index 1 is enc_alert_id
     * and index 21 is icon_type_name.
     */
    public static final String[] COLUMNS = {"_id", "enc_alert_id", "guid", "flag", "dismissable", "enc_reference_id", "enc_reference_guid", "reference_entity_type", "reference_software_guid", "body", "is_new", "sender_title", "title", "date", "alert_date", "priority_id", "dismissed", "deleted", "trace_person_id", "icon", "extended_info", "icon_type_name"};
    public String encAlertId;
    public String guid;
    public int flag;
    public boolean dismissable;
    public String encReferenceId;
    public String encReferenceGuid;
    public String referenceEntityType;
    public String referenceSoftwareGuid;
    public String body;
    public boolean isNew;
    public String senderTitle;
    public String title;
    /**
     * Set to -1 by the view-model constructor when the server text cannot be parsed.
     */
    public long date;
    public long alertDate;
    public int priorityId;
    public boolean dismissed;
    public boolean deleted;
    public String tracePersonId;
    public int icon;
    public String extendedInfo;
    public String iconTypeName;

    static {
        SNOOZE_MINUTES = new ArrayList();
        SNOOZE_MINUTES.add(5);
        SNOOZE_MINUTES.add(10);
        SNOOZE_MINUTES.add(15);
        SNOOZE_MINUTES.add(30);
        SNOOZE_MINUTES.add(60);
        SNOOZE_MINUTES.add(120);
        SNOOZE_MINUTES.add(240);
        SNOOZE_MINUTES.add(360);
        SNOOZE_MINUTES.add(480);
        SNOOZE_MINUTES.add(1440);
        SNOOZE_MINUTES.add(2880);
        SNOOZE_MINUTES.add(4320);
        SNOOZE_MINUTES.add(10080);
        SNOOZE_MINUTES.add(20160);
        // Several keys share one drawable: "leave", "leaverequestflow" and "newleaverequest" all
        // give ic_alert_leave_request.
        HashMap hashMap = ICON_BY_TYPE;
        hashMap.put("blank", Integer.valueOf(R.drawable.ic_alert_blank));
        hashMap.put("error", Integer.valueOf(R.drawable.ic_alert_error));
        hashMap.put("warning", Integer.valueOf(R.drawable.ic_alert_warning));
        hashMap.put("letter", Integer.valueOf(R.drawable.ic_alert_letter));
        hashMap.put("draft", Integer.valueOf(R.drawable.ic_alert_draft));
        hashMap.put("message", Integer.valueOf(R.drawable.ic_alert_message));
        hashMap.put("fax", Integer.valueOf(R.drawable.ic_alert_fax));
        hashMap.put("email", Integer.valueOf(R.drawable.ic_alert_email));
        hashMap.put("pendingletter", Integer.valueOf(R.drawable.ic_alert_pending_letter));
        hashMap.put("letterexternalforwards", Integer.valueOf(R.drawable.ic_alert_letter_external_forwards));
        hashMap.put("announcement", Integer.valueOf(R.drawable.ic_alert_announcement));
        hashMap.put("appointment", Integer.valueOf(R.drawable.ic_alert_appointment));
        hashMap.put("task", Integer.valueOf(R.drawable.ic_alert_task));
        hashMap.put("form", Integer.valueOf(R.drawable.ic_alert_form));
        hashMap.put("leaverequest", Integer.valueOf(R.drawable.ic_alert_leave_request));
        hashMap.put("extraworkrequest", Integer.valueOf(R.drawable.ic_alert_extra_work_request));
        hashMap.put("missionrequest", Integer.valueOf(R.drawable.ic_alert_mission_request));
        hashMap.put("summon", Integer.valueOf(R.drawable.ic_alert_summon));
        hashMap.put("decreedraw", Integer.valueOf(R.drawable.ic_alert_decree_draw));
        hashMap.put("employmentforms", Integer.valueOf(R.drawable.ic_alert_employment_forms));
        hashMap.put("forgottenlogrequest", Integer.valueOf(R.drawable.ic_alert_forgotten_log_request));
        hashMap.put("delayjustificationrequest", Integer.valueOf(R.drawable.ic_alert_delay_justification_request));
        hashMap.put("voucherflow", Integer.valueOf(R.drawable.ic_alert_voucher_flow));
        hashMap.put("feedback", Integer.valueOf(R.drawable.ic_alert_feedback));
        hashMap.put("survey", Integer.valueOf(R.drawable.ic_alert_survey));
        // Keys starting with "new" reuse the icon of their base name, so "newletter" and "letter"
        // both give ic_alert_letter.
        hashMap.put("newblank", Integer.valueOf(R.drawable.ic_alert_blank));
        hashMap.put("newletter", Integer.valueOf(R.drawable.ic_alert_letter));
        hashMap.put("newdraft", Integer.valueOf(R.drawable.ic_alert_draft));
        hashMap.put("newmessage", Integer.valueOf(R.drawable.ic_alert_message));
        hashMap.put("newfax", Integer.valueOf(R.drawable.ic_alert_fax));
        hashMap.put("newemail", Integer.valueOf(R.drawable.ic_alert_email));
        hashMap.put("newpendingletter", Integer.valueOf(R.drawable.ic_alert_pending_letter));
        hashMap.put("newletterexternalforwards", Integer.valueOf(R.drawable.ic_alert_letter_external_forwards));
        hashMap.put("newannouncement", Integer.valueOf(R.drawable.ic_alert_announcement));
        hashMap.put("newappointment", Integer.valueOf(R.drawable.ic_alert_appointment));
        hashMap.put("newtask", Integer.valueOf(R.drawable.ic_alert_task));
        hashMap.put("newform", Integer.valueOf(R.drawable.ic_alert_form));
        hashMap.put("newleaverequest", Integer.valueOf(R.drawable.ic_alert_leave_request));
        hashMap.put("newsummon", Integer.valueOf(R.drawable.ic_alert_summon));
        hashMap.put("newdecreedraw", Integer.valueOf(R.drawable.ic_alert_decree_draw));
        hashMap.put("newemploymentforms", Integer.valueOf(R.drawable.ic_alert_employment_forms));
        // "newsummonresponse" has no base entry of its own and reuses the summon icon.
        hashMap.put("newsummonresponse", Integer.valueOf(R.drawable.ic_alert_summon));
        hashMap.put("newforgottenlogrequest", Integer.valueOf(R.drawable.ic_alert_forgotten_log_request));
        hashMap.put("newdelayjustificationrequest", Integer.valueOf(R.drawable.ic_alert_delay_justification_request));
        hashMap.put("newvoucherflow", Integer.valueOf(R.drawable.ic_alert_voucher_flow));
        hashMap.put("newfeedback", Integer.valueOf(R.drawable.ic_alert_feedback));
        hashMap.put("newsurvey", Integer.valueOf(R.drawable.ic_alert_survey));
        hashMap.put("newdecreeapproved", Integer.valueOf(R.drawable.ic_alert_decree_draw));
        hashMap.put("missionrequestflow", Integer.valueOf(R.drawable.ic_alert_mission_request));
        hashMap.put("missionrequestworkflowusecase", Integer.valueOf(R.drawable.ic_alert_mission_request));
        hashMap.put("leaverequestflow", Integer.valueOf(R.drawable.ic_alert_leave_request));
        hashMap.put("leaverequestccflow", Integer.valueOf(R.drawable.ic_alert_leave_request));
        hashMap.put("leaverequestworkflowusecase", Integer.valueOf(R.drawable.ic_alert_leave_request));
        hashMap.put("letterexternalforward", Integer.valueOf(R.drawable.ic_alert_letter_external_forwards));
        hashMap.put("leave", Integer.valueOf(R.drawable.ic_alert_leave_request));
        hashMap.put("forgottenlogrequestflow", Integer.valueOf(R.drawable.ic_alert_forgotten_log_request));
        hashMap.put("forgottenlogworkflowusecase", Integer.valueOf(R.drawable.ic_alert_forgotten_log_request));
        hashMap.put("forgottenlogrequestworkflowusecase", Integer.valueOf(R.drawable.ic_alert_forgotten_log_request));
        hashMap.put("remoteworkrequestflow", Integer.valueOf(R.drawable.ic_alert_remote_work));
        hashMap.put("remoteworkworkflowusecase", Integer.valueOf(R.drawable.ic_alert_remote_work));
        hashMap.put("remoteworkrequestworkflowusecase", Integer.valueOf(R.drawable.ic_alert_remote_work));
        hashMap.put("extraworkrequestflow", Integer.valueOf(R.drawable.ic_alert_extra_work_request));
        hashMap.put("extraworkworkflowusecase", Integer.valueOf(R.drawable.ic_alert_extra_work_request));
        hashMap.put("extraworkrequestworkflowusecase", Integer.valueOf(R.drawable.ic_alert_extra_work_request));
        hashMap.put("itemrequest", Integer.valueOf(R.drawable.ic_alert_item_request));
        // Every meeting-related name from here down shares ic_alert_meeting.
        hashMap.put("reminder", Integer.valueOf(R.drawable.ic_alert_meeting));
        hashMap.put("invitation", Integer.valueOf(R.drawable.ic_alert_meeting));
        hashMap.put("acceptdeclinetentative", Integer.valueOf(R.drawable.ic_alert_meeting));
        hashMap.put("locationchanged", Integer.valueOf(R.drawable.ic_alert_meeting));
        hashMap.put("cancel", Integer.valueOf(R.drawable.ic_alert_meeting));
        hashMap.put("discussionboard", Integer.valueOf(R.drawable.ic_alert_meeting));
        hashMap.put("locationdatetimechanged", Integer.valueOf(R.drawable.ic_alert_meeting));
    }

    /**
     * Builds an item that carries only its AlertType; every data field keeps its default, so
     * encAlertId is null.
     */
    public AlertItem(String softwareGuid, String entityType, String extendedInfo) {
        this.alertType = createAlertType(softwareGuid, entityType, extendedInfo);
    }

    /**
     * Deletes the rows of all given items in one transaction: setTransactionSuccessful runs only
     * after every delete, so if any delete throws, endTransaction rolls all of them back. An empty
     * list commits an empty transaction.
     */
    public static void deleteAlerts(Context context, List list) {
        SQLiteDatabase writableDatabase = AlertDatabaseHelper.getInstance(context).getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                writableDatabase.delete("alerts", "enc_alert_id = ?", new String[]{((AlertItem) it.next()).encAlertId});
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            // Ended even when a delete throws, so the database is not left inside the transaction.
            writableDatabase.endTransaction();
        }
    }

    /**
     * Chooses the handler type in three steps: a null entity type gives the default
     * GeneralAlertType(19); the one software GUID tested here gets its own rules; every other
     * software GUID is matched on entity type alone. Example: software GUID null and entity type
     * "Leave" pass both early checks and return RequestAlertType(18).
     */
    public static AlertType createAlertType(String softwareGuid, String entityType, String extendedInfo) {
        // This check also keeps null away from the String switch below, which would throw
        // NullPointerException on it.
        if (entityType == null) {
            return new GeneralAlertType(19);
        }
        // equalsIgnoreCase returns false for a null softwareGuid, so a missing GUID falls through
        // to the switch.
        if ("C27421B8-0F80-4E67-8FEC-D49CEC05A251".equalsIgnoreCase(softwareGuid)) {
            // Stocktaking entity types are decided here, before extended info is parsed.
            if ("NewStocktakingRegister".equalsIgnoreCase(entityType) || "StocktakingFinished".equalsIgnoreCase(entityType)) {
                return new RequestAlertType(19);
            }
            if (extendedInfo != null) {
                try {
                    // extendedInfo is JSON read into InventoryExtendedInfoModel; only a
                    // WorkflowUseCaseType of "ItemRequest", in any letter case, selects
                    // EssItemRequestHandler.
                    InventoryExtendedInfoModel model = (InventoryExtendedInfoModel) new JsonHelper().fromJson(InventoryExtendedInfoModel.class, extendedInfo);
                    if (model != null && "ItemRequest".equalsIgnoreCase(model.WorkflowUseCaseType)) {
                        return new EssItemRequestHandler();
                    }
                } catch (Exception e) {
                    // unreadable extended info falls back to the default type
                }
            }
            // Any other entity type under this GUID, including one with null or unreadable
            // extended info, gets the default type.
            return new GeneralAlertType(19);
        }
        // Unlike the checks above, a String switch is case-sensitive: "Letter" gives
        // GeneralAlertType(16) while "letter" falls to the default.
        switch (entityType) {
            case "Letter":
                return new GeneralAlertType(16);
            case "LeaveRequestCCFlow":
            case "LeaveRequestFlow":
            case "LeaveRequestWorkflowUseCase":
            case "Leave":
                return new RequestAlertType(18);
            case "Message":
                return new RequestAlertType(17);
            case "MissionRequestWorkflowUseCase":
            case "MissionRequestFlow":
                return new WorkflowAlertType(18);
            case "Invitation":
            case "Reminder":
            case "LocationChanged":
            case "LocationDateTimeChanged":
            case "AcceptDeclineTentative":
            case "DiscussionBoard":
            case "Cancel":
                return new WorkflowAlertType(19);
            case "ForgottenLogRequestWorkflowUseCase":
            case "ForgottenLogRequestFlow":
                return new GeneralAlertType(17);
            case "ExtraWorkRequestFlow":
            case "ExtraWorkRequestWorkflowUseCase":
                return new WorkflowAlertType(17);
            case "Draft":
                return new WorkflowAlertType(16);
            case "RemoteWorkRequestFlow":
            case "RemoteWorkRequestWorkflowUseCase":
                return new GeneralAlertType(18);
            default:
                return new GeneralAlertType(19);
        }
    }

    /**
     * Returns null for a null list, otherwise the encAlertId of each non-null item in list order;
     * an item whose id is null still adds a null entry.
     */
    public static ArrayList extractIds(List list) {
        if (list == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AlertItem alertItem = (AlertItem) it.next();
            if (alertItem != null) {
                arrayList.add(alertItem.encAlertId);
            }
        }
        return arrayList;
    }

    @Override
    public final int compareTo(Object obj) {
        ItemType itemType = (ItemType) obj;
        if (itemType instanceof AlertItem) {
            return Long.compare(((AlertItem) itemType).alertDate, this.alertDate);
        }
        if (itemType instanceof DateHeaderItem) {
            return Long.compare(((DateHeaderItem) itemType).timestamp, this.alertDate);
        }
        return 0;
    }

    /**
     * _id is never written here; guid is written only when set, so updating an existing row from
     * an item with a null guid leaves the stored guid as it was.
     */
    public final ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("enc_alert_id", this.encAlertId);
        contentValues.put("flag", Integer.valueOf(this.flag));
        if (this.guid != null) {
            contentValues.put("guid", this.guid);
        }
        contentValues.put("dismissable", Boolean.valueOf(this.dismissable));
        contentValues.put("enc_reference_id", this.encReferenceId);
        contentValues.put("enc_reference_guid", this.encReferenceGuid);
        contentValues.put("reference_entity_type", this.referenceEntityType);
        contentValues.put("reference_software_guid", this.referenceSoftwareGuid);
        contentValues.put("body", this.body);
        contentValues.put("is_new", Boolean.valueOf(this.isNew));
        contentValues.put("sender_title", this.senderTitle);
        contentValues.put("title", this.title);
        contentValues.put("date", Long.valueOf(this.date));
        contentValues.put("alert_date", Long.valueOf(this.alertDate));
        contentValues.put("priority_id", Integer.valueOf(this.priorityId));
        contentValues.put("dismissed", Boolean.valueOf(this.dismissed));
        contentValues.put("deleted", Boolean.valueOf(this.deleted));
        contentValues.put("trace_person_id", this.tracePersonId);
        contentValues.put("icon", Integer.valueOf(this.icon));
        String info = this.extendedInfo;
        // A null extended info is stored as an empty string rather than SQL NULL.
        if (info == null) {
            info = "";
        }
        contentValues.put("extended_info", info);
        contentValues.put("icon_type_name", this.iconTypeName);
        return contentValues;
    }

    /**
     * Identity is encAlertId alone, so two items with the same id but different content are equal.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof AlertItem) {
            return this.encAlertId.equals(((AlertItem) obj).encAlertId);
        }
        return false;
    }

    /**
     * Upserts by encAlertId: an item without an id is not written; if a row with that id exists it
     * is updated, otherwise a new row is inserted. A null cursor from the query leads straight to
     * an insert.
     */
    public final void saveToDatabase(SQLiteDatabase database) {
        if (this.encAlertId == null) {
            return;
        }
        Cursor query = database.query("alerts", new String[]{"enc_alert_id"}, "enc_alert_id = ?", new String[]{this.encAlertId}, null, null, null);
        if (query != null) {
            // An empty cursor makes moveToFirst return false, which leads to the insert branch.
            if (query.moveToFirst() && query.getCount() > 0) {
                database.update("alerts", toContentValues(), "enc_alert_id = ?", new String[]{this.encAlertId});
            } else {
                database.insert("alerts", null, toContentValues());
            }
            query.close();
            return;
        }
        database.insert("alerts", null, toContentValues());
    }

    @Override
    public final int getType() {
        return 3;
    }

    /**
     * A constant hash stays consistent with equals, since items with equal ids always share it.
     */
    public final int hashCode() {
        return 0;
    }

    /**
     * Copies the server view model field by field, with Unread becoming isNew; dismissed and
     * deleted are not read from it and stay false.
     */
    public AlertItem(AlertViewModel alertViewModel) {
        this.encAlertId = alertViewModel.ID;
        this.guid = alertViewModel.Guid;
        this.flag = alertViewModel.Flag;
        this.dismissable = alertViewModel.Dismissable;
        this.encReferenceId = alertViewModel.ReferenceId;
        this.encReferenceGuid = alertViewModel.ReferenceGuid;
        this.referenceEntityType = alertViewModel.ReferenceEntityType;
        this.referenceSoftwareGuid = alertViewModel.ReferenceSoftwareGuid;
        this.body = alertViewModel.Body;
        this.isNew = alertViewModel.Unread;
        this.senderTitle = alertViewModel.SenderTitle;
        this.title = alertViewModel.Title;
        this.priorityId = alertViewModel.PriorityId;
        this.tracePersonId = alertViewModel.TracePersonId;
        this.icon = alertViewModel.Icon;
        this.iconTypeName = alertViewModel.IconTypeName;
        String dateText = alertViewModel.Date;
        // A failed parse is logged and leaves -1, so a bad date text never stops the item from
        // being built.
        long parsedDate = -1;
        try {
            parsedDate = AndroidUtils.parseDate(dateText);
        } catch (ParseException e) {
            AnalyticsProvider.getInstance().logException("AlertAlert().date", e);
        }
        this.date = parsedDate;
        String alertDateText = alertViewModel.AlertDate;
        // An unparseable AlertDate gives -1, which compareTo places after every item with a
        // positive alertDate.
        long parsedAlertDate = -1;
        try {
            parsedAlertDate = AndroidUtils.parseDate(alertDateText);
        } catch (ParseException e) {
            AnalyticsProvider.getInstance().logException("AlertAlert().alertDate", e);
        }
        this.alertDate = parsedAlertDate;
        // The raw extended info is both stored and passed to createAlertType, so the saved text
        // and the chosen type come from the same value.
        String info = alertViewModel.ExtendedInfo;
        this.extendedInfo = info;
        this.alertType = createAlertType(this.referenceSoftwareGuid, this.referenceEntityType, info);
    }

    /**
     * Reads a row by position, so the cursor's columns must follow COLUMNS order. Flags are stored
     * as integers and only the value 1 reads as true; any other value reads as false.
     */
    public AlertItem(Cursor cursor) {
        boolean isDeleted = false;
        // Column 0, _id, is read and discarded; the item keeps no local row id.
        cursor.getLong(0);
        this.encAlertId = cursor.getString(1);
        this.guid = cursor.getString(2);
        this.flag = cursor.getInt(3);
        this.dismissable = cursor.getInt(4) == 1;
        this.encReferenceId = cursor.getString(5);
        this.encReferenceGuid = cursor.getString(6);
        this.referenceEntityType = cursor.getString(7);
        this.referenceSoftwareGuid = cursor.getString(8);
        this.body = cursor.getString(9);
        this.isNew = cursor.getInt(10) == 1;
        this.senderTitle = cursor.getString(11);
        this.title = cursor.getString(12);
        this.date = cursor.getLong(13);
        this.alertDate = cursor.getLong(14);
        this.priorityId = cursor.getInt(15);
        this.dismissed = cursor.getInt(16) == 1;
        if (cursor.getInt(17) == 1) {
            isDeleted = true;
        }
        this.deleted = isDeleted;
        this.tracePersonId = cursor.getString(18);
        this.icon = cursor.getInt(19);
        this.extendedInfo = cursor.getString(20);
        this.iconTypeName = cursor.getString(21);
        // The type is rebuilt from the stored reference fields, so a row read back gets the same
        // choice as the item it was saved from, given the same values.
        this.alertType = createAlertType(this.referenceSoftwareGuid, this.referenceEntityType, this.extendedInfo);
    }
}
