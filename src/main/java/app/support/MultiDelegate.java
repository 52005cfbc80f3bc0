package app.support;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ContentInfo;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.jaltetec.didgah.base.MainActivity;
import com.jaltetec.didgah.base.R;
import com.jaltetec.didgah.base.account.DidgahAuthenticatorActivity;
import com.jaltetec.didgah.common.BaseApplication;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.google.android.material.floatingtoolbar.FloatingToolbarLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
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
import calendar.DateConverter;
import calendar.DateFormatException;

import core.AnalyticsContext;

import dialog.ConfirmDialog;

import errors.InvalidTypeException;

import events.EventLogger;

import graphics.InsetValues;

import onboarding.trial.ui.DialogClickListener;

import insets.InsetsControllerBase;

import measurement.AnalyticsHost;
import measurement.AnalyticsImpl;
import measurement.AnalyticsLoggers;
import measurement.AnalyticsService;
import measurement.ConsentParser;
import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.EventRecorder;
import measurement.InstanceFactory;
import measurement.Logger;
import measurement.ParsedConsent;
import measurement.SessionSettings;

import app.http.AsyncRequestTask;
import app.http.HttpClient;

import app.gms.AndroidApi;

import resources.StringResources;

import app.selection.ExtraViewHolder;
import app.selection.SelectionCallback;

import time.TimeSource;

import tracking.AnalyticsProvider;

import ui.SnackbarFactory;

import app.util.AndroidUtils;

import views.ContentInfoBuilder;
import views.ContentInfoSource;
import views.ContentInfoWrapper;
import views.InsetsCompat;
import views.InsetsControllerImpl;
import views.InsetsListener;

/**
 * One object plays many roles, chosen by `type`. `value` holds that role's state, and each method
 * casts it to the class it expects. Calling a method that belongs to another role throws
 * ClassCastException. Known tags: 12 is a ContentInfo.Builder, 13 a ContentInfo, 14 a
 * GestureDetector, 16 an insets controller, 17 a consent EnumMap and 18 a ParsedConsent.
 */
public final class MultiDelegate implements ExceptionListener, SelectionCallback, EventLogger, InsetsListener, androidx.slidingpanelayout.widget.d_2, ContentInfoBuilder, ContentInfoSource, InstanceFactory
{
   // Tag selecting which role this instance plays and how value is interpreted
   public final int type;
   /**
    * Set by the constructors. It stays null for tag 4 and for any tag the int-only constructor
    * does not handle.
    */
   public Object value;
   
   public static MultiDelegate fromText(String string)
   {
      // Only a string of exactly one character is parsed. Null, empty or longer input yields
      // UNINITIALIZED. The isEmpty test runs first, so charAt(0) is never reached on an empty
      // string.
      ParsedConsent consent = !TextUtils.isEmpty(string) && string.length() <= 1 ? ConsentParser.fromChar(string.charAt(0)) : ParsedConsent.UNINITIALIZED;
      return new MultiDelegate(18, consent);
   }
   
   /**
    * `value` must be an AnalyticsService, and nothing happens until its impl is ready. sessionId
    * is a millisecond timestamp, and the session index logged and stored is in whole seconds. The
    * "_sid" event is recorded before the index is stored, then "_s", then "_ssr" only when a
    * referrer is present.
    */
   public void startSession(long sessionId)
   {
      AnalyticsService service = (AnalyticsService) value;
      service.ensureInitialized();
      AnalyticsImpl impl = (AnalyticsImpl) service.impl;
      if (impl.isReady())
      {
         SessionSettings settings = impl.sessionSettings;
         AnalyticsImpl.checkSessionSettings(settings);
         settings.sessionStartTime.set(sessionId);
         
         // This only null-checks the clock. The time logged below comes straight from SystemClock,
         // not from the clock.
         impl.clock.getClass();
         // Time since boot, not wall-clock time. It is used only in the log line.
         long systemTime = SystemClock.elapsedRealtime();
         
         AnalyticsLoggers loggers = impl.loggers;
         AnalyticsImpl.checkLoggers(loggers);
         loggers.sessionLogger.logWithValue(systemTime, "Session started, time");
         
         // Integer division truncates, so 5_999 ms gives index 5.
         long sessionIndex = sessionId / 1000;
         EventRecorder eventRecorder = impl.eventRecorder;
         AnalyticsImpl.checkEventRecorder(eventRecorder);
         eventRecorder.logEventWithId(sessionId, Long.valueOf(sessionIndex), "auto", "_sid");
         
         AnalyticsImpl.checkSessionSettings(settings);
         settings.sessionId.set(sessionIndex);
         // Clearing the open flag stops updateSession from starting this session again.
         settings.sessionOpen.set(false);
         
         Bundle bundle = new Bundle();
         bundle.putLong("_sid", sessionIndex);
         AnalyticsImpl.checkEventRecorder(eventRecorder);
         eventRecorder.logEventWithParams(sessionId, bundle, "auto", "_s");
         
         String referrer = settings.referrer.get();
         // isEmpty covers both null and "", so no "_ssr" event is sent without a referrer.
         if (!TextUtils.isEmpty(referrer))
         {
            Bundle referrerBundle = new Bundle();
            referrerBundle.putString("_ffr", referrer);
            AnalyticsImpl.checkEventRecorder(eventRecorder);
            eventRecorder.logEventWithParams(sessionId, referrerBundle, "auto", "_ssr");
         }
      }
   }
   
   /**
    * Needs a tag-17 instance. An existing status for the same type is overwritten.
    */
   public void setStatus(ConsentType type, ConsentStatus status)
   {
      ((EnumMap<ConsentType, ConsentStatus>) value).put(type, status);
   }
   
   /**
    * Only a null or empty origin is accepted. It is recorded as an "_err" event stamped with
    * wall-clock time, and any other origin throws.
    */
   @Override
   public void onEvent(String origin, String name, Bundle bundle)
   {
      EventRecorder eventRecorder = (EventRecorder) value;
      if (TextUtils.isEmpty(origin))
      {
         AnalyticsImpl analyticsImpl = (AnalyticsImpl) eventRecorder.impl;
         analyticsImpl.clock.getClass();
         eventRecorder.logEvent("auto", "_err", bundle, true, true, System.currentTimeMillis());
      }
      else
      {
         eventRecorder.getClass();
         throw new IllegalStateException("Unexpected call on client side");
      }
   }
   
   @Override
   public ClipData getClip()
   {
      return ((ContentInfo) value).getClip();
   }
   
   @Override
   public ContentInfoWrapper build()
   {
      // `value` must be a ContentInfo.Builder (tag 12). The built ContentInfo is wrapped in a new
      // tag-13 delegate.
      return new ContentInfoWrapper(new MultiDelegate((ContentInfo) ((ContentInfo.Builder) value).build()));
   }
   
   /**
    * View type 1 is a date header. Every other type gets an alert row.
    */
   @Override
   public ExtraViewHolder createViewHolder(ViewGroup parent, int type)
   {
      if (type == 1)
         return new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert_header, parent, false));
      return new AlertViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_alert, parent, false));
   }
   
   /**
    * Snooze (action 0) is always wired. Dismiss (action 1) is enabled only for dismissable items.
    * Both branches set alpha, so a recycled row never keeps the dimmed or full look of the item it
    * last showed.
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
   
   /**
    * Type 3 binds an alert row and type 1 a date header. Other types are left untouched. An alert
    * row binds nothing while the fragment has no activity.
    */
   @Override
   public void bindItemWithType(ExtraViewHolder holder, int position, int type)
   {
      AlertFragment alertFragment = (AlertFragment) value;
      if (type == 3)
      {
         AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
         FragmentActivity activity = alertFragment.getActivity();
         AlertItem alertItem = (AlertItem) alertFragment.recyclerView.getItem(position);
         Configuration configuration = alertFragment.presenter;
         TextView dateTextView = alertViewHolder.dateTextView;
         if (activity != null)
         {
            TextView titleTextView = alertViewHolder.titleTextView;
            String title = alertItem.title;
            // A null title is shown as empty, so a recycled row does not keep text from a previous
            // item.
            if (title == null)
               title = "";
            titleTextView.setText(title);
            // The converter is only null-checked here. The row shows just the time of day,
            // formatted with SimpleDateFormat in the default locale.
            DateConverter converter = DateConverter.of(CalendarType.JALALI);
            long alertDate = alertItem.alertDate;
            converter.getClass();
            // Follows the device's 12/24-hour setting, e.g. "14:05" versus "02:05 PM".
            dateTextView.setText(DateFormat.is24HourFormat(activity)
                  ? new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(alertDate))
                  : new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(new Date(alertDate)));
            // New items are bold in both title and time. Setting the style every time also resets
            // recycled rows.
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
            // Icon precedence: request-handler alerts first, then a lookup by icon type name (an
            // unknown name gives the blank icon), then the numeric icon code.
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
               // Two code ranges share drawables, e.g. 3 and 26 are both letters. Codes 15 and 16
               // have a single code each, 41 and 47 are extra aliases, and any unlisted code gets
               // the blank icon.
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
            alertViewHolder.priorityView.setBackgroundColor(configuration.getPriorityColor(alertItem.priorityId));
         }
      }
      else if (type == 1)
      {
         DateHeaderViewHolder headerViewHolder = (DateHeaderViewHolder) holder;
         DateHeaderItem headerItem = (DateHeaderItem) alertFragment.recyclerView.getItem(position);
         CalendarType calendarType = alertFragment.calendarType;
         TextView dateTextView = headerViewHolder.dateTextView;
         headerItem.getClass();
         Calendar today = Calendar.getInstance();
         Calendar itemDate = Calendar.getInstance();
         itemDate.setTimeInMillis(headerItem.timestamp);
         // "Today" and "yesterday" are judged in the device's default time zone, since both
         // calendars come from the default instance.
         if (DateHeaderItem.isSameDay(today, itemDate))
         {
            dateTextView.setText(R.string.list_item_alert_header__date_today);
         }
         else
         {
            GregorianCalendar yesterday = new GregorianCalendar();
            // Subtracting a day rolls back across month and year boundaries, e.g. the 1st of a
            // month becomes the last day of the previous month.
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            Calendar itemDate2 = Calendar.getInstance();
            itemDate2.setTimeInMillis(headerItem.timestamp);
            if (DateHeaderItem.isSameDay(yesterday, itemDate2))
            {
               dateTextView.setText(R.string.list_item_alert_header__date_yesterday);
            }
            else
            {
               long timestamp = headerItem.timestamp;
               // A zero or negative timestamp, or a formatting failure, leaves the header text as
               // it was.
               if (timestamp > 0)
               {
                  try
                  {
                     // Older dates use the fragment's calendar type and the default time zone.
                     DateConverter converter = DateConverter.of(calendarType);
                     converter.getClass();
                     dateTextView.setText(converter.format(timestamp, TimeZone.getDefault()));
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
   
   @Override
   public AppCompatActivity getActivity2()
   {
      return (AppCompatActivity) ((AlertFragment) value).getActivity();
   }
   
   @Override
   public String getTitle()
   {
      return ((AlertFragment) value).getString(R.string.fragment_alert_empty_list);
   }
   
   @Override
   public boolean onMenuItemSelected(MenuItem item)
   {
      // Both actions act on the current selection with -1. Any item, including an unknown one, is
      // reported as handled.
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
   public int getFlags()
   {
      return ((ContentInfo) value).getFlags();
   }
   
   @Override
   public ContentInfo getContentInfo()
   {
      return (ContentInfo) value;
   }
   
   /**
    * With `selected` true, this only enables the dismiss menu item when at least one selected item
    * is dismissable. With `selected` false, the item at `position` is opened.
    */
   @Override
   public void onSelectionChanged(int position, boolean selected)
   {
      AlertFragment fragment = (AlertFragment) value;
      
      if (selected)
      {
         ArrayList<AlertItem> selectedItems = fragment.getSelectedItems();
         if (selectedItems != null)
         {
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
         // Returns before any activity access once the fragment is detached.
         if (fragment.getActivity() == null)
            return;
         ((MainActivity) fragment.getActivity()).toolbarHelper.update();
         // Called before the static availability check below.
         HttpClient.getInstance(fragment.getActivity());
         // When offline, a snackbar is shown and the method returns, but only if the fragment has
         // a view. Without a view it carries on.
         if (!HttpClient.isNetworkAvailable() && fragment.getView() != null)
         {
            SnackbarFactory.make(R.string.error_no_connection, fragment.getView()).show();
            return;
         }
         fragment.getActivity().getApplication();
         AlertType alertType = alertItem.alertType;
         AlertType originalAlertType = alertItem.alertType;
         // Alert types that cannot handle the item only get a toast, and no intent is built.
         if (!alertType.canHandle(alertItem))
         {
            Toast.makeText(fragment.getActivity(), R.string.error__open_alert_cannot_open_alert_from_didgah, Toast.LENGTH_LONG).show();
            return;
         }
         Intent intent = originalAlertType.createIntent(fragment.getActivity(), alertItem);
         // setFlags replaces any flags createIntent already put on the intent.
         if (intent != null)
            intent.setFlags(0x10008000);
         // Resolving the intent first keeps startActivity from throwing when no app handles it. In
         // that case a confirm dialog is shown instead.
         if (intent != null && !fragment.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty())
         {
            List<AlertItem> items = fragment.recyclerView.getItems();
            int itemIndex = items.indexOf(alertItem);
            // The background dismiss runs only if the item is still in the list and its type is
            // snoozable. The activity starts without waiting for it.
            if (itemIndex >= 0)
            {
               AlertActionCallback callback = new AlertActionCallback(fragment, itemIndex, 2);
               if (fragment.getActivity() != null && originalAlertType.isSnoozable())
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
            String action1 = fragment.getString(R.string.fragment_alert__dialog_destination_app_not_installed_button_positive);
            DialogClickListener listener = new DialogClickListener(3, fragment, alertItem);
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.message = fragment.getString(R.string.fragment_alert__dialog_destination_app_not_installed_message);
            dialog.type = 0;
            dialog.positiveText = action1;
            dialog.positiveListener = listener;
            dialog.negativeText = fragment.getString(R.string.fragment_alert__dialog_destination_app_not_installed_button_negative);
            dialog.negativeListener = null;
            // The dialog is shown with an empty tag.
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
   public void setLinkUri(Uri uri)
   {
      AndroidApi.setContentLinkUri((ContentInfo.Builder) value, uri);
   }
   
   @Override
   public void onExceptionOccurred(int requestCode, AsyncOperationFailure failure)
   {
      // Tag 1 reports through MainActivity's helper. Every other tag expects a FragmentActivity:
      // it cancels that activity's pending requests, shows a toast and reports the failure.
      switch (type)
      {
      case 1:
         MainActivity activity = (MainActivity) value;
         activity.helper.reportException(activity, failure, "MainActivity.authenticateWeb()");
         break;
      default:
         FragmentActivity activity1 = (FragmentActivity) value;
         AsyncRequestTask.cancelRequests(activity1);
         Toast.makeText(activity1, StringResources.activity_settings__message_create_zip_error, Toast.LENGTH_LONG).show();
         AnalyticsProvider.getInstance().reportError("sendLogFiles()", failure);
         break;
      }
   }
   
   @Override
   public int getSource()
   {
      return ((ContentInfo) value).getSource();
   }
   
   @Override
   public void onSelectionCleared()
   {
      AlertFragment fragment = (AlertFragment) value;
      // Pre-increment: the shared static key is bumped first, and the new value is passed. It is
      // shared by every AlertFragment.
      fragment.loadItems(++AlertFragment.minSortKey, fragment.software, true);
   }
   
   @Override
   @SuppressWarnings("unchecked")
   public Object create()
   {
      // Tag 6 calls a no-argument constructor. Any other tag builds an empty EnumSet from a
      // parameterized type, e.g. EnumSet<Color> gives EnumSet.noneOf(Color.class). A raw or
      // wildcard type argument throws InvalidTypeException.
      switch (type)
      {
      case 6:
         Constructor<?> constructor = (Constructor<?>) value;
         try
         {
            // A null argument array means no arguments.
            return constructor.newInstance((Object[]) null);
         }
         catch (InstantiationException e)
         {
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", e);
         }
         catch (InvocationTargetException e)
         {
            // Unwrapped, so the RuntimeException's cause is the exception thrown by the
            // constructor itself.
            Throwable cause = e.getTargetException();
            throw new RuntimeException("Failed to invoke " + constructor + " with no args", cause);
         }
         catch (IllegalAccessException e)
         {
            throw new AssertionError(e);
         }
      default:
         Type elementType = (Type) value;
         if (!(elementType instanceof ParameterizedType))
            throw new InvalidTypeException("Invalid EnumSet type: " + elementType.toString());
         Type elementTypeArgument = ((ParameterizedType) elementType).getActualTypeArguments()[0];
         if (!(elementTypeArgument instanceof Class<?>))
            throw new InvalidTypeException("Invalid EnumSet type: " + elementType.toString());
         return EnumSet.noneOf((Class) elementTypeArgument);
      }
   }
   
   /**
    * Tag 16 built around an existing controller, without a view.
    */
   public MultiDelegate(WindowInsetsController windowInsetsController)
   {
      this.type = 16;
      InsetsControllerImpl insetsControllerImpl = new InsetsControllerImpl(null);
      insetsControllerImpl.controller = windowInsetsController;
      value = insetsControllerImpl;
   }
   
   @Override
   public void setExtras(Bundle extras)
   {
      AndroidApi.setContentExtras((ContentInfo.Builder) value, extras);
   }
   
   @Override
   public void onScrollFinished()
   {
      AlertFragment fragment = (AlertFragment) value;
      // Pre-decrement of a static key shared by every AlertFragment. The new value is passed.
      fragment.loadItems(--AlertFragment.maxSortKey, fragment.software, false);
   }
   
   @Override
   public String toString()
   {
      // Tag 17 gives "1" followed by one status code per ConsentType in declaration order, with
      // missing entries written as UNSET. The length is always 1 plus the number of ConsentType
      // values.
      switch (type)
      {
      case 13:
         return "ContentInfoCompat{" + ((ContentInfo) value) + "}";
      case 17:
         StringBuilder stringBuilder = new StringBuilder("1");
         // This `type` shadows the field inside the loop.
         for (ConsentType type : ConsentType.values())
         {
            ConsentStatus status = ((EnumMap<ConsentType, ConsentStatus>) value).get(type);
            if (status == null)
               status = ConsentStatus.UNSET;
            stringBuilder.append(status.getCode());
         }
         return stringBuilder.toString();
      default:
         return super.toString();
      }
   }
   
   public MultiDelegate(DidgahAuthenticatorActivity authenticatorActivity, GestureDetector.SimpleOnGestureListener gestureListener)
   {
      this.type = 14;
      value = new GestureDetector(authenticatorActivity, gestureListener, null);
   }
   
   @Override
   public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insets)
   {
      FloatingToolbarLayout toolbarLayout = (FloatingToolbarLayout) value;
      boolean layoutEnabled = toolbarLayout.p;
      
      // Insets are read only when at least one of the four layout flags is set. Otherwise they
      // pass through ignored.
      if (layoutEnabled || toolbarLayout.r || toolbarLayout.q || toolbarLayout.s)
      {
         InsetValues systemBarsInset = insets.impl.getInsets(7 | 8 | 128);
         // The bottom, top, right and left values go into u, v, x and w before a() runs.
         toolbarLayout.u = systemBarsInset.bottom;
         toolbarLayout.v = systemBarsInset.top;
         toolbarLayout.x = systemBarsInset.right;
         toolbarLayout.w = systemBarsInset.left;
         toolbarLayout.a();
      }
      // Returned as received, not replaced.
      return insets;
   }
   
   @Override
   public void setFlags(int flags)
   {
      AndroidApi.setContentFlags((ContentInfo.Builder) value, flags);
   }
   
   /**
    * If the session has expired now, it is marked open. A new session starts at the current
    * wall-clock time only when the process is in the foreground. Otherwise the open flag stays set
    * for updateSession to act on.
    */
   public void checkForeground()
   {
      AnalyticsService service = (AnalyticsService) value;
      service.ensureInitialized();
      AnalyticsImpl impl = (AnalyticsImpl) service.impl;
      SessionSettings settings = impl.sessionSettings;
      AnalyticsImpl.checkSessionSettings(settings);
      TimeSource clock = impl.clock;
      clock.getClass();
      if (settings.isExpired(System.currentTimeMillis()))
      {
         SessionSettings settings2 = impl.sessionSettings;
         AnalyticsImpl.checkSessionSettings(settings2);
         settings2.sessionOpen.set(true);
         ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
         ActivityManager.getMyMemoryState(appProcessInfo);
         if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
         {
            AnalyticsLoggers loggers = impl.loggers;
            AnalyticsImpl.checkLoggers(loggers);
            loggers.sessionLogger.log("Detected application was in foreground");
            clock.getClass();
            startSession(System.currentTimeMillis());
         }
      }
   }
   
   /**
    * `type` is 1-based: 1 is init, 2 and 5 pick by the error and warning flags, 4 is session, and
    * 3 or anything else is default. The argument list must be non-null. With 1 to 3 arguments they
    * are logged alongside the name. With none or more than 3, only the name is logged.
    */
   public void logEvent(int type, String eventName, List<Object> arguments, boolean isError, boolean isWarning)
   {
      AnalyticsContext context = (AnalyticsHost) value;
      
      Logger logger;
      switch (type - 1)
      {
      case 0:
         AnalyticsLoggers loggers = ((AnalyticsImpl) context.impl).loggers;
         AnalyticsImpl.checkLoggers(loggers);
         logger = loggers.initLogger;
         break;
      case 1:
         // For type 2: error goes to debugLogger, warning to infoLogger, neither to warnLogger.
         if (isError)
         {
            AnalyticsLoggers loggers2 = ((AnalyticsImpl) context.impl).loggers;
            AnalyticsImpl.checkLoggers(loggers2);
            logger = loggers2.debugLogger;
         }
         else
         {
            if (!isWarning)
            {
               AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
               AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
               AnalyticsImpl.checkLoggers(loggers4);
               logger = loggers4.warnLogger;
               break;
            }
            
            AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
            AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
            AnalyticsImpl.checkLoggers(loggers4);
            logger = loggers4.infoLogger;
         }
         break;
      case 3:
         AnalyticsImpl analyticsImpl = (AnalyticsImpl) context.impl;
         AnalyticsLoggers loggers3 = analyticsImpl.loggers;
         AnalyticsImpl.checkLoggers(loggers3);
         logger = loggers3.sessionLogger;
         break;
      case 4:
         // For type 5: error goes to errorLogger, warning to verboseLogger, neither to
         // warningLogger.
         if (isError)
         {
            AnalyticsLoggers loggers2 = ((AnalyticsImpl) context.impl).loggers;
            AnalyticsImpl.checkLoggers(loggers2);
            logger = loggers2.errorLogger;
         }
         else
         {
            if (!isWarning)
            {
               AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
               AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
               AnalyticsImpl.checkLoggers(loggers4);
               logger = loggers4.warningLogger;
               break;
            }
            
            AnalyticsImpl analyticsImpl3 = (AnalyticsImpl) context.impl;
            AnalyticsLoggers loggers4 = analyticsImpl3.loggers;
            AnalyticsImpl.checkLoggers(loggers4);
            logger = loggers4.verboseLogger;
         }
         break;
      default:
         AnalyticsImpl analyticsImpl2 = (AnalyticsImpl) context.impl;
         AnalyticsLoggers loggers5 = analyticsImpl2.loggers;
         AnalyticsImpl.checkLoggers(loggers5);
         logger = loggers5.defaultLogger;
         break;
      }
      
      switch (arguments.size())
      {
      case 1:
         logger.logWithValue(arguments.get(0), eventName);
         break;
      case 2:
         logger.logWithTwoValues(arguments.get(0), arguments.get(1), eventName);
         break;
      case 3:
         logger.logWithValues(eventName, arguments.get(0), arguments.get(1), arguments.get(2));
         break;
      default:
         logger.log(eventName);
         break;
      }
   }
   
   /**
    * Makes a shallow copy, so later changes to the caller's map do not affect this one.
    */
   public MultiDelegate(EnumMap<ConsentType, ConsentStatus> consents)
   {
      type = 17;
      EnumMap<ConsentType, ConsentStatus> map = new EnumMap<>(ConsentType.class);
      value = map;
      map.putAll(consents);
   }
   
   public MultiDelegate(View v)
   {
      this.type = 16;
      // From API 30 the platform-backed controller is used. Older versions fall back to the base
      // implementation.
      if (Build.VERSION.SDK_INT >= 30)
      {
         InsetsControllerImpl insetsControllerImpl = new InsetsControllerImpl(v);
         insetsControllerImpl.view = v;
         value = insetsControllerImpl;
      }
      else
      {
         InsetsControllerBase baseInsetsController = new InsetsControllerBase(v);
         value = baseInsetsController;
      }
   }
   
   public MultiDelegate(ClipData clip, int source)
   {
      type = 12;
      value = AndroidApi.createContentInfoBuilder(clip, source);
   }
   
   /**
    * sessionId is a millisecond timestamp. The expiry check must run before the start time is
    * overwritten, since it judges the old session. A new session starts if the open flag is set,
    * whether by this call or earlier.
    */
   public void updateSession(long sessionId)
   {
      AnalyticsService service = (AnalyticsService) value;
      service.ensureInitialized();
      service.verifyState();
      
      AnalyticsImpl impl = (AnalyticsImpl) service.impl;
      SessionSettings currentSession = impl.sessionSettings;
      
      AnalyticsImpl.checkSessionSettings(currentSession);
      if (currentSession.isExpired(sessionId))
      {
         AnalyticsImpl.checkSessionSettings(currentSession);
         currentSession.sessionOpen.set(true);
         impl.getScheduler().endSession();
      }
      
      AnalyticsImpl.checkSessionSettings(currentSession);
      currentSession.sessionStartTime.set(sessionId);
      
      if (currentSession.sessionOpen.get())
         startSession(sessionId);
   }
   
   public void setStatusFromCode(ConsentType type, int code)
   {
      ConsentStatus resolvedStatus;
      // Both 0 and -20 map to API. Any code not listed becomes UNSET.
      switch (code)
      {
      case -30:
         resolvedStatus = ConsentStatus.TCF;
         break;
      case -20:
         resolvedStatus = ConsentStatus.API;
         break;
      case -10:
         resolvedStatus = ConsentStatus.MANIFEST;
         break;
      case 0:
         resolvedStatus = ConsentStatus.API;
         break;
      case 30:
         resolvedStatus = ConsentStatus.INITIALIZATION;
         break;
      default:
         resolvedStatus = ConsentStatus.UNSET;
         break;
      }
      ((EnumMap<ConsentType, ConsentStatus>) value).put(type, resolvedStatus);
   }
   
   public MultiDelegate(int type, Object obj)
   {
      this.type = type;
      value = obj;
   }
   
   /**
    * Tag 4 returns early, so `value` stays null. Tag 17 starts with an empty consent map, and
    * every other tag gets null.
    */
   public MultiDelegate(int type)
   {
      this.type = type;
      Object obj = null;
      switch (type)
      {
      case 4:
         return;
      case 17:
         obj = new EnumMap<ConsentType, ConsentStatus>(ConsentType.class);
         break;
      }
      this.value = obj;
   }
   
   public MultiDelegate(ContentInfo info)
   {
      type = 13;
      // Rejects null before it is stored.
      info.getClass();
      value = (ContentInfo) info;
   }
}
