/*
 * Sends one of five HTTP requests and handles its outcome, with the integer type chosen at
 * construction selecting the branch in sendRequest, onError and onSuccess alike. Type 0 calls the
 * logout endpoint, 1 posts an OTP validation body, 2 fetches smart-file HTML, 3 syncs alert
 * changes, and any other value calls dismissall. sendRequest hands this object to HttpClient as
 * its response handler, and onSuccess and onError read the same argument and target fields that
 * sendRequest used. Alert sync keeps the last server sync time in the default shared preferences
 * and mirrors alerts into a local SQLite table.
 */
package com.jaltetec.didgah.base.account;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.notification.model.AlertChangesFilterViewModel;
import com.jaltetec.didgah.base.notification.model.AlertChangesViewModel;
import com.jaltetec.didgah.common.version.ServiceUrls;

import java.util.ArrayList;
import java.util.Iterator;

import alert.AlertFragment;
import alert.AlertItem;
import alert.AlertLoaderCallback;
import async.AsyncOperationFailure;
import app.notification.RecentChange;
import app.main.AlertDatabaseHelper;
import editor.EditorCallback;
import editor.EditorContentState;
import editor.EditorViewModel;
import invalidation.AlertPayload;
import analytics.AnalyticsProvider;
import app.http.AsyncRequestTask;
import app.http.HttpClient;
import notifications.NotificationCallback;
import app.util.AndroidUtils;

/**
 * One request/response handler whose behaviour is picked by type. argument and target are cast to
 * per-type classes in sendRequest, onError and onSuccess, so they must match the type they are built
 * with.
 */
public final class AccountRequestCallback extends AsyncRequestTask {
   // Selects which request this callback sends and how its result is handled
   public final int type;
   /**
    * Request input for each type: the logout activity (0), the OTP request body (1), the encoded
    * file id (2), or the Context used for the request (3 and default).
    */
   public final Object argument;
   /**
    * Receiver of the outcome for each type: logout callback, OTP fragment, editor callback,
    * notification callback or alert loader callback; it must be the class the matching branch
    * casts to.
    */
   public final Object target;

   /**
    * General constructor; the caller must pair argument and target with type exactly as the casts
    * in the three switches expect, or a ClassCastException follows.
    */
   public AccountRequestCallback(Context ctx, Object argument, Object target, int type) {
      super(ctx);
      this.type = type;
      this.argument = argument;
      this.target = target;
   }

   @Override
   public void sendRequest() {
      switch(this.type) {
      case 0:
         String url0 = ServiceUrls.kernelUrl + "/mobile/authentication/logout";
         HttpClient.getInstance((DidgahLogoutActivity)this.argument).fetchString(url0, this, this);
         return;
      case 1:
         String url1 = ServiceUrls.kernelUrl + "/mobile/authentication/validateotp";
         // The OTP fragment's activity supplies the client context; the body string is posted and
         // the reply is read as a plain Object, which onSuccess turns into LoginInfo.
         HttpClient.getInstance(((OtpFragment)this.target).getActivity()).postObject(url1, (String)this.argument, Object.class, this, this);
         return;
      case 2:
         String encFileId = (String)this.argument;
         String url2 = ServiceUrls.commonUrl + "/File/SmartFile/GetSmartHtmlContent?encFileID=" + encFileId;
         HttpClient.getInstance((Context)this.context).getObject(url2, String.class, this, this, true);
         return;
      case 3:
         String url3 = ServiceUrls.commonUrl + "/alert/alert/GetAlertChanges";
         Context context = (Context)this.argument;
         HttpClient client;
         // The cached client lookup is serialised on the HttpClient class lock.
         synchronized(HttpClient.class) {
            client = HttpClient.getInstanceWithCacheTime(context, 302);
         }

         String lastAlertTime = null;
         if (context != null) {
            // No preferences name is given, so the default preferences are used
            lastAlertTime = (TextUtils.isEmpty(null) ? PreferenceManager.getDefaultSharedPreferences(context)
                    : context.getSharedPreferences((String)null, 0)).getString("key_last_time", (String)null);
         }

         // With no stored time yet (first sync or no context), a fixed earliest timestamp is sent
         // instead.
         if (lastAlertTime == null) {
            lastAlertTime = "0001-01-01T00:00:00";
         }

         AlertChangesFilterViewModel dto = new AlertChangesFilterViewModel();
         dto.LastSyncTime = lastAlertTime;
         dto.PageSize = 2000000000;
         client.postObject(url3, dto, AlertChangesViewModel.class, this, this);
         return;
      default:
         String url4 = ServiceUrls.commonUrl + "/alert/alert/dismissall";
         HttpClient.getInstance((Context)this.argument).fetchString(url4, this, this);
         return;
      }
   }

   @Override
   public void onError(Exception e) {
      switch(this.type) {
      // Logout reports completion on failure too, so the caller proceeds the same way whether or
      // not the server call succeeded.
      case 0:
         ((LogoutCallback)this.target).onSuccess(null, null, null);
         break;
      case 1:
         OtpFragment.handleOtpError((OtpFragment)this.target, e, ".login()");
         break;
      case 2:
         ((EditorCallback)this.target).onExceptionOccurred(0, new AsyncOperationFailure(e));
         break;
      // Alert sync failures are logged to analytics before the notification callback is told about
      // them.
      case 3:
         AnalyticsProvider.getInstance().logError("Alert.getNotifications()", e);
         ((NotificationCallback)this.target).onExceptionOccurred(0, new AsyncOperationFailure(e));
         break;
      default:
         ((AlertLoaderCallback)this.target).onExceptionOccurred(0, new AsyncOperationFailure(e));
      }

   }

   @Override
   public void onSuccess(Object result) {
      switch(this.type) {
      case 0:
         ((LogoutCallback)this.target).onSuccess(null, null, null);
         break;
      case 1:
         OtpFragment otpFragment = (OtpFragment)this.target;
         // Nothing is done when the fragment is no longer attached to an activity.
         if (otpFragment.getActivity() != null) {
            try {
               // If building LoginInfo from the reply throws, the error takes the same path as a
               // request failure.
               LoginInfo loginInfo = new LoginInfo(result);
               // -1 is Activity.RESULT_OK; the login info is handed back to the calling activity
               // under key_result, and then this activity closes.
               otpFragment.getActivity().setResult(-1, (new Intent()).putExtra("key_result", loginInfo));
               otpFragment.getActivity().finish();
            } catch (Exception e) {
               OtpFragment.handleOtpError(otpFragment, e, ".login()");
            }
         }
         break;
      case 2:
         String content = (String)result;
         androidx.lifecycle.MutableLiveData contentData = ((EditorViewModel)((EditorCallback)this.target).viewModel).contentData;
         EditorContentState state = new EditorContentState();
         state.loaded = true;
         state.content = content;
         // postValue is used so the state can be published from a non-main thread.
         contentData.postValue(state);
         break;
      case 3:
         AlertChangesViewModel model = (AlertChangesViewModel)result;
         Context context = (Context)this.argument;
         NotificationCallback callback = (NotificationCallback)this.target;
         ArrayList items = null;
         AlertPayload payload;
         // The response fields are copied into an AlertPayload; a null response yields a null
         // payload, which is reported as an error below.
         if (model != null) {
            payload = new AlertPayload();
            payload.state = model.LastSyncTime;
            payload.initialized = model.ThereAreMoreNewAlerts;
            payload.source = AndroidUtils.exchangeList(model.RecentChangedAlerts);
            payload.cachedValue = AndroidUtils.exchangeList(model.NewAlerts);
         } else {
            payload = null;
         }

         if (payload == null) {
            callback.onExceptionOccurred(0, new AsyncOperationFailure("notification response is null", -1));
         } else {
            ArrayList newItems = (ArrayList)payload.cachedValue;
            ArrayList itemsToApply = (ArrayList)payload.source;
            // The new sync time is stored with commit before the database work, so it is saved
            // even if the writes below throw.
            if (context != null) {
               String lastSyncTime = (String)payload.state;
               // No preferences name is given, so the default preferences are used
               (TextUtils.isEmpty(null) ? PreferenceManager.getDefaultSharedPreferences(context)
                       : context.getSharedPreferences((String)null, 0)).edit()
                       .putString("key_last_time", lastSyncTime).commit();
            }

            // items stays null when there is no context or both lists are null; otherwise it
            // collects every new alert saved below.
            if (context != null && (newItems != null || itemsToApply != null)) {
               items = new ArrayList();
               SQLiteDatabase db = AlertDatabaseHelper.getInstance(context).getWritableDatabase();
               db.beginTransaction();
               try {
                  // With ThereAreMoreNewAlerts false and fewer than 20 new alerts, each recent
                  // change is applied to the stored rows; otherwise the whole alerts table is
                  // cleared and refilled from the new alerts. For example, 5 new alerts apply the
                  // changes, while 25 new alerts clear the table first.
                  if (!payload.initialized && (newItems == null || newItems.size() < 20)) {
                     if (itemsToApply != null) {

                        RecentChange change;
                        for(Iterator changeIterator = itemsToApply.iterator(); changeIterator.hasNext(); change.applyToDatabase(context, db)) {
                           change = (RecentChange)changeIterator.next();
                        }
                     }
                  } else {
                     AlertDatabaseHelper.getInstance(context).getWritableDatabase().delete("alerts", (String)null, (String[])null);
                  }

                  if (newItems != null) {

                     AlertItem item;
                     // Each new alert is saved first and then added to items in the loop's update
                     // step.
                     for(Iterator itemIterator = newItems.iterator(); itemIterator.hasNext(); items.add(item)) {
                        item = (AlertItem)itemIterator.next();
                        item.saveToDatabase(db);
                     }
                  }

                  // Only reached when all writes succeed, so a throw rolls back both the delete
                  // and the inserts.
                  db.setTransactionSuccessful();
               } finally {
                  // Ended even when a write throws, so the database is not left inside the
                  // transaction.
                  db.endTransaction();
               }
            }

            // The last argument is true when the response carried any new alerts or any changes;
            // with both lists null or empty it is false.
            callback.onItemsLoaded(0, items, false, !AndroidUtils.isNullOrEmpty(newItems) || !AndroidUtils.isNullOrEmpty(itemsToApply));
         }
         break;
      default:
         AlertFragment fragment = ((AlertLoaderCallback)this.target).fragment;
         // After dismissing all, the list is reset only while the fragment is attached: it is
         // scrolled to the top, its date headers are dropped and paging restarts at page 1.
         if (fragment.getActivity() != null) {
            RecyclerView recyclerView = fragment.recyclerView.getRecyclerView();
            if (recyclerView != null) {
               recyclerView.scrollToPosition(0);
            }

            fragment.dateHeaders.clear();
            fragment.recyclerView.setPageNumber(1);
            // The shared static minSortKey is incremented before the reload, so the reload gets a
            // key one higher than the last.
            fragment.loadItems(++AlertFragment.minSortKey, fragment.software, true);
         }
      }

   }

   /**
    * OTP constructor: the request body is the argument and the fragment receives the result.
    */
   public AccountRequestCallback(OtpFragment fragment, FragmentActivity activity, String requestBody) {
      super(activity, true);
      this.type = 1;
      this.target = fragment;
      this.argument = requestBody;
   }

   /**
    * Dismiss-all constructor: type 4 falls to the default branches; alertActivity is the Context
    * for the request, while activity goes to the superclass.
    */
   public AccountRequestCallback(FragmentActivity activity, FragmentActivity alertActivity, AlertLoaderCallback callback) {
      super(activity, true);
      this.type = 4;
      this.argument = alertActivity;
      this.target = callback;
   }
}
