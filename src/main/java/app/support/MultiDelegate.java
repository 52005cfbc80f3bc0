/*
 * Serves the alert list and two async failure paths from one class. List row creation and binding,
 * the contextual menu, row taps and paging requests all read the AlertFragment held in value,
 * while onExceptionOccurred picks its handling by type. Binding reads items from the fragment's
 * recyclerView by position, so the positions passed in must match that list. The selection-cleared
 * and scroll callbacks move sort keys that are static on AlertFragment before reloading.
 */
package app.support;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import alert.AlertActionCallback;
import alert.AlertFragment;
import alert.AlertItem;
import alert.AlertItemClickListener;
import alert.AlertType;
import alert.AlertViewHolder;
import alert.DateHeaderItem;
import alert.DateHeaderViewHolder;
import alert.DismissAlertTask;
import alert.EssItemRequestHandler;

import async.AsyncOperation;
import async.AsyncOperationFailure;
import async.AsyncRunner;
import async.ExceptionListener;

import calendar.CalendarType;

import dates.DateFormatException;
import dates.DateFormatter;

import dialog.ConfirmDialog;

import onboarding.trial.ui.DialogClickListener;

import app.http.AsyncRequestTask;
import app.http.HttpClient;

import resources.StringResources;

import app.selection.ExtraViewHolder;
import app.selection.ItemType;
import app.selection.SelectionCallback;

import analytics.AnalyticsProvider;

import notice.SnackbarMessage;

import app.util.AndroidUtils;

/**
 * One object plays many roles, chosen by `type`. `value` holds that role's state, and each method
 * casts it to the class it expects. Calling a method that belongs to another role throws
 * ClassCastException. Known tags: 1 is the MainActivity (web-login failures), 2 an AlertFragment
 * (the alert list's SelectionCallback); any other tag expects a FragmentActivity (log export).
 */
public final class MultiDelegate implements ExceptionListener, SelectionCallback
{
   // Tag selecting which role this instance plays and how value is interpreted
   public final int type;
   /**
    * Set by the constructor.
    */
   public Object value;
   
   /**
    * The parameter type shadows the field type, so this tests the row kind, not the role tag:
    * TYPE_CALLBACK rows get the header layout and every other kind gets an alert row. Views are
    * inflated with attachToRoot false so the list attaches them itself.
    */
   @Override
   public ExtraViewHolder createViewHolder(ViewGroup parent, int type)
   {
      if (type == ItemType.TYPE_CALLBACK)
         return new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert_header, parent, false));
      return new AlertViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert, parent, false));
   }
   
   /**
    * Used only for alert rows, since the holder is cast to AlertViewHolder. Snooze is always wired
    * (listener code 0), while dismiss gets a listener (code 1) only for dismissable items;
    * otherwise it is disabled and dimmed to 30% opacity. Listeners capture position, so a row
    * rebound at another position gets fresh ones.
    */
   @Override
   public void bindItem(ExtraViewHolder holder, int position)
   {
      AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
      View snoozeButton = alertViewHolder.snoozeButton;
      View dismissButton = alertViewHolder.dismissButton;
      snoozeButton.setOnClickListener(new AlertItemClickListener(this, position, 0));
      AlertFragment alertFragment = (AlertFragment) value;
      if (((AlertItem) alertFragment.recyclerView.getItem(position)).dismissable)
      {
         dismissButton.setEnabled(true);
         dismissButton.setAlpha(1.0F);
         dismissButton.setOnClickListener(new AlertItemClickListener(this, position, 1));
      }
      else
      {
         dismissButton.setEnabled(false);
         dismissButton.setAlpha(0.3F);
      }
   }
   
   @Override
   public void bindItemWithType(ExtraViewHolder holder, int position, int type)
   {
      // Row kinds other than TYPE_ITEM and TYPE_CALLBACK are left untouched, and an alert row is
      // not bound at all while the fragment has no activity.
      AlertFragment alertFragment = (AlertFragment) value;
      if (type == ItemType.TYPE_ITEM)
      {
         AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
         FragmentActivity activity = alertFragment.getActivity();
         AlertItem alertItem = (AlertItem) alertFragment.recyclerView.getItem(position);
         Configuration configuration = alertFragment.configuration;
         TextView dateTextView = alertViewHolder.dateTextView;
         if (activity != null)
         {
            TextView titleTextView = alertViewHolder.titleTextView;
            String title = alertItem.title;
            // A null title or sender is shown as empty text rather than passed to setText.
            if (title == null)
               title = "";
            titleTextView.setText(title);
            // The row shows just the time of day, formatted with SimpleDateFormat in the default
            // locale.
            long alertDate = alertItem.alertDate;
            // Following the device's 24-hour setting, an alert at 14:05 renders as "14:05", or as
            // "02:05 PM" under an English default locale.
            dateTextView.setText(DateFormat.is24HourFormat(activity)
                  ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(alertDate))
                  : new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(new Date(alertDate)));
            // Items flagged isNew get a bold title and time and others normal weight, both using
            // the typeface from AndroidUtils.
            titleTextView.setTypeface(AndroidUtils.getTypeface(activity), alertItem.isNew ? Typeface.BOLD : Typeface.NORMAL);
            dateTextView.setTypeface(AndroidUtils.getTypeface(activity), alertItem.isNew ? Typeface.BOLD : Typeface.NORMAL);
            TextView staffTextView = alertViewHolder.staffTextView;
            String senderTitle = alertItem.senderTitle;
            if (senderTitle == null)
               senderTitle = "";
            staffTextView.setText(senderTitle);
            ImageView typeImageView = alertViewHolder.typeImageView;
            String iconType = alertItem.iconTypeName;
            int imageRes;
            // Icon choice runs in order of precedence: an EssItemRequestHandler alert type wins,
            // then a non-empty iconTypeName looked up in ICON_BY_TYPE, and only then the numeric
            // icon code. An unknown name gives the blank icon rather than falling through to the
            // numeric code.
            if (alertItem.alertType instanceof EssItemRequestHandler)
            {
               imageRes = R.drawable.ic_alert_item_request;
            }
            else if (!TextUtils.isEmpty(iconType))
            {
               Integer icon = (Integer) AlertItem.ICON_BY_TYPE.get(iconType);
               imageRes = icon != null ? icon : R.drawable.ic_alert_blank;
            }
            else
            {
               // Several codes share one drawable, e.g. 3 and 26 both give the letter icon, and
               // 17, 38 and 41 all give summon. Codes 15 and 16 have one each, and any code not
               // listed, such as 0 or 25, gives the blank icon.
               switch (alertItem.icon)
               {
                  case 1:  imageRes = R.drawable.ic_alert_error; break;
                  case 2:  imageRes = R.drawable.ic_alert_warning; break;
                  case 3:
                  case 26: imageRes = R.drawable.ic_alert_letter; break;
                  case 4:
                  case 27: imageRes = R.drawable.ic_alert_draft; break;
                  case 5:
                  case 28: imageRes = R.drawable.ic_alert_message; break;
                  case 6:
                  case 29: imageRes = R.drawable.ic_alert_fax; break;
                  case 7:
                  case 30: imageRes = R.drawable.ic_alert_email; break;
                  case 8:
                  case 31: imageRes = R.drawable.ic_alert_pending_letter; break;
                  case 9:
                  case 32: imageRes = R.drawable.ic_alert_letter_external_forwards; break;
                  case 10:
                  case 33: imageRes = R.drawable.ic_alert_announcement; break;
                  case 11:
                  case 34: imageRes = R.drawable.ic_alert_appointment; break;
                  case 12:
                  case 35: imageRes = R.drawable.ic_alert_task; break;
                  case 13:
                  case 36: imageRes = R.drawable.ic_alert_form; break;
                  case 14:
                  case 37: imageRes = R.drawable.ic_alert_leave_request; break;
                  case 15: imageRes = R.drawable.ic_alert_extra_work_request; break;
                  case 16: imageRes = R.drawable.ic_alert_mission_request; break;
                  case 17:
                  case 38:
                  case 41: imageRes = R.drawable.ic_alert_summon; break;
                  case 18:
                  case 39:
                  case 47: imageRes = R.drawable.ic_alert_decree_draw; break;
                  case 19:
                  case 40: imageRes = R.drawable.ic_alert_employment_forms; break;
                  case 20:
                  case 42: imageRes = R.drawable.ic_alert_forgotten_log_request; break;
                  case 21:
                  case 43: imageRes = R.drawable.ic_alert_delay_justification_request; break;
                  case 22:
                  case 44: imageRes = R.drawable.ic_alert_voucher_flow; break;
                  case 23:
                  case 45: imageRes = R.drawable.ic_alert_feedback; break;
                  case 24:
                  case 46: imageRes = R.drawable.ic_alert_survey; break;
                  default: imageRes = R.drawable.ic_alert_blank; break;
               }
            }
            typeImageView.setImageResource(imageRes);
            // The priority strip colour is looked up in Configuration by priorityId and set on
            // every bound alert row, whichever icon was chosen.
            alertViewHolder.priorityView.setBackgroundColor(configuration.getPriorityColor(alertItem.priorityId));
         }
      }
      else if (type == ItemType.TYPE_CALLBACK)
      {
         DateHeaderViewHolder headerViewHolder = (DateHeaderViewHolder) holder;
         DateHeaderItem headerItem = (DateHeaderItem) alertFragment.recyclerView.getItem(position);
         CalendarType calendarType = alertFragment.calendarType;
         TextView dateTextView = headerViewHolder.dateTextView;
         // Header labels are chosen in order: today, then yesterday, then a full date. Yesterday
         // is built by stepping a fresh calendar for now back one day of month, which add()
         // carries across month and year boundaries, e.g. 1 March goes to 28 or 29 February.
         Calendar today = Calendar.getInstance();
         Calendar itemDate = Calendar.getInstance();
         itemDate.setTimeInMillis(headerItem.timestamp);
         if (DateHeaderItem.isSameDay(today, itemDate))
         {
            dateTextView.setText(R.string.list_item_alert_header__date_today);
         }
         else
         {
            GregorianCalendar yesterday = new GregorianCalendar();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            if (DateHeaderItem.isSameDay(yesterday, itemDate))
            {
               dateTextView.setText(R.string.list_item_alert_header__date_yesterday);
            }
            else
            {
               long timestamp = headerItem.timestamp;
               // A timestamp of zero or less, or a DateFormatException from the formatter for the
               // fragment's calendarType, leaves whatever text the view already holds.
               if (timestamp > 0)
               {
                  try
                  {
                     DateFormatter converter = DateFormatter.getInstance(calendarType);
                     dateTextView.setText(converter.formatDate(timestamp, TimeZone.getDefault()));
                  }
                  catch (DateFormatException e)
                  {
                     // silently ignore
                  }
               }
            }
         }
      }
   }
   
   /**
    * Returns null while the fragment is detached, because Fragment.getActivity() does; a host that
    * is not an AppCompatActivity throws ClassCastException.
    */
   @Override
   public AppCompatActivity getHostActivity()
   {
      return (AppCompatActivity) ((AlertFragment) value).getActivity();
   }
   
   @Override
   public String getTitle()
   {
      return ((AlertFragment) value).getString(R.string.fragment_alert_empty_list);
   }
   
   /**
    * Both actions act on the current selection with index -1. The method returns true for every
    * item id, so unmatched items are also reported as handled.
    */
   @Override
   public boolean onMenuItemSelected(MenuItem item)
   {
      AlertFragment fragment = (AlertFragment) value;
      ArrayList<AlertItem> selectedItems = fragment.getSelectedItems();
      if (item.getItemId() == R.id.menu_fragment_alert_cab__item_snooze)
      {
         AlertFragment.showSnoozeDialog(fragment, selectedItems, -1);
      }
      else if (item.getItemId() == R.id.menu_fragment_alert_cab__item_dismiss)
      {
         fragment.dismissItems(-1, selectedItems);
      }
      return true;
   }
   
   @Override
   public void onSelectionChanged(int position, boolean selected)
   {
      AlertFragment fragment = (AlertFragment) value;
      
      // A true flag only recomputes whether Dismiss is enabled; false takes the path below that
      // opens the item at position.
      if (selected)
      {
         ArrayList<AlertItem> selectedItems = fragment.getSelectedItems();
         if (selectedItems != null)
         {
            // Dismiss stays enabled while at least one selected item is dismissable; an empty
            // selection disables it, and a null list leaves the menu item as it was.
            boolean hasDismissable = false;
            for (AlertItem item : selectedItems)
            {
               if (item.dismissable)
               {
                  hasDismissable = true;
                  break;
               }
            }
            fragment.recyclerView.getCabMenu().findItem(R.id.menu_fragment_alert_cab__item_dismiss).setEnabled(hasDismissable);
         }
      }
      else
      {
         AlertItem alertItem = (AlertItem) fragment.recyclerView.getItem(position);
         if (fragment.getActivity() == null)
            return;
         ((MainActivity) fragment.getActivity()).toolbarHelper.refresh();
         HttpClient.getInstance(fragment.getActivity());
         // The offline snackbar needs the fragment's view; when the view is null the flow carries
         // on without stopping here.
         if (!HttpClient.isNetworkAvailable() && fragment.getView() != null)
         {
            SnackbarMessage.make(R.string.error_no_connection, fragment.getView()).show();
            return;
         }
         AlertType alertType = alertItem.alertType;
         // alertType decides both whether the item can be opened and which Intent opens it; a null
         // intent skips the flags and ends in the not-installed dialog.
         if (!alertType.canHandle(alertItem))
         {
            Toast.makeText(fragment.getActivity(), R.string.error__open_alert_cannot_open_alert_from_didgah, Toast.LENGTH_LONG).show();
            return;
         }
         Intent intent = alertType.createIntent(fragment.getActivity(), alertItem);
         // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, and
         // the pair starts the target in a fresh task.
         if (intent != null)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
         // is what startActivity resolves against, so an empty result means no target would be
         // found.
         if (intent != null && !fragment.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty())
         {
            List<AlertItem> items = fragment.recyclerView.getItems();
            int itemIndex = items.indexOf(alertItem);
            // A dismiss task is queued only for an item still present in the list whose type is
            // snoozable; it runs on the operation's executor while the launch proceeds. The item
            // is opened whether or not a task is queued.
            if (itemIndex >= 0)
            {
               AlertActionCallback callback = new AlertActionCallback(fragment, itemIndex, 2);
               if (fragment.getActivity() != null && alertType.isSnoozable())
               {
                  Application application = fragment.getActivity().getApplication();
                  AsyncOperation operation = new DismissAlertTask(alertItem, (BaseApplication) application, callback, application, callback);
                  AsyncRunner runner = new AsyncRunner(operation, 0);
                  operation.executor.execute(runner);
               }
            }
            fragment.startActivity(intent);
         }
         else if (fragment.getActivity() != null)
         {
            // Without an activity to handle the intent, a confirm dialog offers the positive
            // action through DialogClickListener (code 3), and the negative button gets no
            // listener.
            String positiveTitle = fragment.getString(R.string.fragment_alert__dialog_destination_app_not_installed_button_positive);
            DialogClickListener listener = new DialogClickListener(3, fragment, alertItem);
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.message = fragment.getString(R.string.fragment_alert__dialog_destination_app_not_installed_message);
            dialog.type = 0;
            dialog.positiveButtonTitle = positiveTitle;
            dialog.positiveButtonListener = listener;
            dialog.negativeButtonTitle = fragment.getString(R.string.fragment_alert__dialog_destination_app_not_installed_button_negative);
            dialog.negativeButtonListener = null;
            dialog.show(fragment.getActivity().getSupportFragmentManager(), "");
         }
      }
   }
   
   @Override
   public SpannableString formatTitle(String title)
   {
      return AndroidUtils.createLinkSpannable(((AlertFragment) value).getActivity(), title);
   }
   
   @Override
   public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure)
   {
      // requestCode is ignored; only the role tag decides the handling, and value must be of the
      // type cast in that branch.
      switch (type)
      {
      case 1:
         MainActivity activity = (MainActivity) value;
         activity.helper.handleException(activity, failure, "MainActivity.authenticateWeb()");
         break;
      default:
         FragmentActivity activity1 = (FragmentActivity) value;
         // Pending requests for the activity are cancelled first, then the zip error is shown and
         // the failure logged under the label sendLogFiles().
         AsyncRequestTask.cancelRequests(activity1);
         Toast.makeText(activity1, StringResources.activity_settings__message_create_zip_error, Toast.LENGTH_LONG).show();
         AnalyticsProvider.getInstance().logError("sendLogFiles()", failure);
         break;
      }
   }
   
   @Override
   public void onSelectionCleared()
   {
      AlertFragment fragment = (AlertFragment) value;
      // Pre-increment: with minSortKey at 5 it becomes 6 and 6 is passed, with true as the third
      // argument. The key is static, so every AlertFragment sees the change.
      fragment.loadItems(++AlertFragment.minSortKey, fragment.software, true);
   }
   
   @Override
   public void onScrollFinished()
   {
      AlertFragment fragment = (AlertFragment) value;
      // Mirror of the cleared case: maxSortKey is decremented before use, e.g. 10 becomes 9 and 9
      // is passed, with false as the third argument.
      fragment.loadItems(--AlertFragment.maxSortKey, fragment.software, false);
   }
   
   /**
    * The pairing of type and value is taken as given here; a mismatched value is only detected by
    * the first cast in a method of another role.
    */
   public MultiDelegate(int type, Object value)
   {
      this.type = type;
      this.value = value;
   }
   
}
