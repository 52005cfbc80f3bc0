/*
 * Main screen activity that hosts the alert list fragment tagged "cartable", a navigation drawer
 * and a toolbar spinner for choosing a software. onCreate builds the toolbar and drawer header,
 * restores the configuration and the rationale flag, and registers a preference listener and an
 * alert broadcast receiver. That receiver sets reloadPending and calls updateDrawerInfo, which
 * refreshes the header and badges and then either starts cache validation (no configuration yet)
 * or refreshes the spinner and reloads the list. loadSavedSoftware picks the last used software
 * for the spinner and fragment. Drawer items run after a delay, and barcode scanning passes camera
 * permission handling before its result feeds a RegistrationTask.
 */
package com.jaltetec.didgah.base;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltetec.didgah.base.account.DidgahLogoutActivity;
import com.jaltetec.didgah.base.account.LongClickHandler;
import com.jaltetec.didgah.base.account.PlatformCallbackAdapter;
import com.jaltetec.didgah.base.account.RegistrationCallback;
import com.jaltetec.didgah.base.preferences.DidgahSettingsActivity;
import com.jaltetec.didgah.common.configuration.Configuration;
import com.jaltetec.didgah.common.configuration.Software;
import com.jaltetec.didgah.common.feature.FeatureManager;
import com.jaltetec.didgah.common.feature.NewFeaturesActivity;
import com.jaltetec.didgah.common.history.ChangeHistoryActivity;
import com.jaltetec.didgah.common.preferences.ClientCachedData;
import com.jaltetec.didgah.common.ui.BaseActivity;
import com.jaltetec.didgah.common.ui.NavigationDrawerBackgroundLayout;
import com.jaltetec.didgah.common.ui.PermissionFragment;
import com.jaltetec.didgah.customrecyclerview.CustomRecyclerView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.main.AlertDatabaseHelper;
import app.main.DidgahErrorMessageProvider;
import app.main.SoftwareFilterAdapter;
import app.main.SoftwareSelectionListener;
import app.main.SyncTokenCallback;

import alert.AlertFragment;

import app.util.AndroidUtils;

import app.auth.RegistrationTask;
import app.http.DialogMode;
import app.selection.SelectionAdapter;
import app.support.MultiDelegate;

import dialog.ConfirmDialog;

import settings.UserSettings;
import utils.SyncManager;
import push.TokenRegistration;
import services.PlayServicesChecker;
import loader.CacheValidationCallback;
import loader.CacheValidationMode;
import webauth.WebAuthSettings;
import navigation.ToolbarHelper;
import drawer.DrawerToolbarHelper;
import onboarding.trial.ui.ConfigurationCallback;
import accounts.AccountHelper;
import analytics.AnalyticsProvider;
import actionmode.SelectionActionMode;
import calendar.CalendarType;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request code of the barcode scanner launch; onActivityResult reads a scanned barcode only
     * under this code.
     */
    public static final int NO_REQUEST_CODE = 0;
    /**
     * Request code of the logout screen; a successful result restarts the app from its launcher.
     */
    public static final int LOGOUT_REQUEST_CODE = 2;

    public NavigationView navigationView;
    public TextView userTitleView;
    public TextView avatarView;
    /**
     * Null until it is supplied or restored from the saved bundle; while null, updateDrawerInfo
     * starts cache validation instead of refreshing the spinner and list.
     */
    public Configuration configuration;
    /**
     * A new alert arrived: the list is reloaded on the next drawer refresh, which runs at once.
     */
    public final BroadcastReceiver alertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag must be set before the refresh, because updateDrawerInfo reloads the list
            // only when it finds the flag set and a configuration present; otherwise the flag
            // waits for a later refresh.
            reloadPending = true;
            updateDrawerInfo();
        }
    };
    /**
     * Created in onCreate on first start, or looked up by the "cartable" tag after recreation; the
     * lookup can give null, which is why callers check it.
     */
    public AlertFragment cartableFragment;
    /**
     * Set by the preference listener when the language key changes; onStart then finishes and
     * relaunches the activity.
     */
    public boolean languageChanged;

    // Opens this app's system settings page, where a permission denied for good can be granted.
    public final DialogInterface.OnClickListener permissionResultCallback = (dialog, which) ->
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)));

    // Positive button of the camera rationale dialog: asks for the permission again.
    public final DialogInterface.OnClickListener permissionCallback = (dialog, which) -> {
        // Set before the request so that a denial right after the rationale dialog does not also
        // open the app settings dialog in onRequestPermissionsResult.
        rationalPermissionRequested = true;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    };

    public final DidgahErrorMessageProvider helper =
            new DidgahErrorMessageProvider();
    /**
     * Consumed and cleared by updateDrawerInfo, but only on a call made while configuration is
     * non-null.
     */
    public boolean reloadPending;
    public ToolbarHelper toolbarHelper;
    /**
     * True when the current camera request came from the rationale dialog; saved across recreation
     * so the denial handling still knows the request's origin.
     */
    public boolean rationalPermissionRequested;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_main__app_bar__toolbar);
        setSupportActionBar(toolbar);
        // The title stays empty; once software is available, showSoftwareSpinner also turns off
        // title display and shows the spinner.
        setTitle("");
        // Tablets use drawer mode 1, phones drawer mode 0
        toolbarHelper = getResources().getBoolean(R.bool.device_is_tablet) ?
                new DrawerToolbarHelper(this, 1) :
                new DrawerToolbarHelper(this, 0);
        toolbarHelper.setupToolbar(toolbar);

        // On first creation the fragment is added under the "cartable" tag; after recreation the
        // fragment manager has already restored it, so it is looked up by that tag, and the
        // configuration and flag come back from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            cartableFragment = new AlertFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.activity_main_content, cartableFragment, "cartable").commit();
        } else {
            cartableFragment = (AlertFragment) getSupportFragmentManager().findFragmentByTag("cartable");
            configuration = (Configuration) savedInstanceState.getSerializable("key_configuration");
            rationalPermissionRequested = savedInstanceState.getBoolean("is_rational_permission_requested");
        }

        // A rationale dialog still showing after recreation is given this instance's
        // permissionCallback, and its cancel listener is cleared.
        ConfirmDialog rationalDialog = (ConfirmDialog)
                getSupportFragmentManager().findFragmentByTag("tag_dialog_show_rational_permission");
        if (rationalDialog != null) {
            rationalDialog.setCallback(permissionCallback);
            rationalDialog.cancelListener = null;
        }

        // Any settings dialog shown for a permission denied for good is likewise handed this
        // instance's callback.
        PermissionFragment.updateNonRationalDialog(this, permissionResultCallback);

        WebAuthSettings webAuthSettings = WebAuthSettings.getInstance(getApplication());

        navigationView = (NavigationView) findViewById(R.id.activity_main__nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        NavigationDrawerBackgroundLayout headerView = (NavigationDrawerBackgroundLayout) navigationView.getHeaderView(0);
        // The staff title line is hidden, so the user title gets the top padding meant for a title
        // shown on its own.
        headerView.findViewById(
                R.id.navigation_drawer_header__text_view_staff_title).setVisibility(View.GONE);
        View userTitleTextView = headerView.findViewById(
                R.id.navigation_drawer_header__text_view_user_title);
        userTitleTextView.setPaddingRelative(userTitleTextView.getPaddingStart(), headerView.getResources().getDimensionPixelSize(
                R.dimen.navigation_drawer_header__user_title_only_padding_top), userTitleTextView.getPaddingEnd(), userTitleTextView.getPaddingBottom());
        userTitleView = (TextView) headerView.findViewById(R.id.navigation_drawer_header__text_view_user_title);
        avatarView = (TextView) headerView.findViewById(R.id.navigation_drawer_header__text_view_avatar);
        // The avatar scales and rotates about a fixed x offset at its top edge.
        avatarView.setPivotX(getResources().getDimensionPixelSize(R.dimen.navigation_drawer_header__avatar_pivot_x));
        avatarView.setPivotY(0);
        userTitleView.setMaxLines(2);
        userTitleView.setOnLongClickListener(new LongClickHandler(MainActivity.this, 1));

        // This item starts the barcode scan in openDrawerItem, so it is shown only while web
        // authentication is enabled.
        navigationView.getMenu().findItem(
                R.id.menu_navigation_drawer__item_web_authentication).setVisible(webAuthSettings.isEnabled());

        // Watches this store for the language and calendar type keys; the listener is removed
        // again in onDestroy.
        SharedPreferences preferences = getSharedPreferences("client_persist_config", MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // In sync mode 0 without Play services the mode is switched to 1; with them a push token
        // is requested and SyncTokenCallback receives the result.
        if (UserSettings.getSyncMode(this) == 0) {
            if (!PlayServicesChecker.isAvailable(this, false)) {
                UserSettings.setSyncMode(this, 1);
            } else {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new SyncTokenCallback(MainActivity.this, 0));
            }
        }

        // Senders must use this exact action, the class name plus ".AlertNotificationReceiver", to
        // reach alertReceiver.
        IntentFilter filter = new IntentFilter(MainActivity.class.getName() + ".AlertNotificationReceiver");
        // The receiver is not exported. The flag exists from API 33; older versions register
        // without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(alertReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alertReceiver, filter);
        }
        // The request is made only from API 33, where notifications need a runtime permission;
        // registerForActivityResult is called here during onCreate because the library rejects
        // registration once the activity has started.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Ask for the notification permission through the activity result registry
                PlatformCallbackAdapter callback = new PlatformCallbackAdapter(28);
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), callback)
                        .launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate; unregistering a receiver that was never
        // registered would throw.
        SharedPreferences preferences = getSharedPreferences("client_persist_config", MODE_PRIVATE);
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        unregisterReceiver(alertReceiver);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same keys that onCreate and onRestoreInstanceState read back.
        outState.putSerializable("key_configuration", configuration);
        outState.putBoolean("is_rational_permission_requested", rationalPermissionRequested);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same key as onCreate, so the configuration is the saved one even if something
        // changed the field in between.
        configuration = (Configuration) savedInstanceState.getSerializable("key_configuration");
    }

    @Override
    public final void updateDrawerInfo() {
        if (navigationView != null) {
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                SharedPreferences preferences = getSharedPreferences("client_config", MODE_PRIVATE);
                // The badge shows only when a stored latest version exists and is newer: a stored
                // 57 against an installed 55 shows it, while a missing value reads as 0 and hides
                // it. If the package lookup fails, the badge is left as it was.
                int latestVersion = preferences.getInt("key_latest_version", 0);
                try {
                    boolean newVersionIsAvailable = latestVersion > 0
                            && latestVersion > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    MenuItem item = menu.findItem(R.id.menu_navigation_drawer__item_changes_history);
                    if (item != null) {
                        ImageView navItemActionView = (ImageView) item.getActionView();
                        if (navItemActionView != null) {
                            navItemActionView.setImageResource(R.drawable.ic_new_version_available);
                            navItemActionView.setVisibility(newVersionIsAvailable ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                FeatureManager.generateBadge(this, navigationView);
            }
        }

        TextView nameAvatarTextView = avatarView;
        // With no stored account name, the display name is null. Otherwise it comes from the
        // "displayName" user data of the account with that name and the app's account type.
        String username = AccountHelper.getAccountName(this);
        String fullName;
        if (username == null) {
            fullName = null;
        } else {
            Account account = new Account(username, "ir.jaltetec.didgah");
            fullName = AccountManager.get(this).getUserData(account, "displayName");
        }
        // Initials come from the first and last space separated words: "alpha beta gamma" gives
        // "a.g", "alpha" gives "a", and " x" splits into an empty first word and gives ".x". A
        // null name leaves the avatar empty.
        String avatar = "";
        if (fullName != null) {
            String[] names = fullName.split(" ");
            if (names.length != 0) {
                if (names.length == 1) {
                    String firstName = names[0];
                    avatar = TextUtils.isEmpty(firstName) ? "" : firstName.substring(0, 1);
                } else {
                    String firstName = names[0];
                    avatar = (TextUtils.isEmpty(firstName) ? "" : firstName.substring(0, 1)) + "." +
                            (TextUtils.isEmpty(names[names.length - 1]) ? "" : names[names.length - 1].substring(0, 1));
                }
            }
        }
        nameAvatarTextView.setText(avatar);
        // A null name clears the title text.
        userTitleView.setText(fullName);
        toolbarHelper.refresh();
        // Without a configuration the cache is validated and the callbacks take over; with one,
        // the spinner is rebuilt around the fragment's current software.
        if (configuration == null) {
            Application application = getApplication();
            ConfigurationCallback callback = new ConfigurationCallback(3, MainActivity.this);
            ClientCachedData.validateCache(1, application,
                    new CacheValidationCallback(MainActivity.this, application, callback), CacheValidationMode.DEFAULT);
        } else {
            //refresh spinner content
            if (cartableFragment != null) {
                showSoftwareSpinner(cartableFragment.software);
            }

            // Each reload first raises the static minSortKey, for example from 4 to 5, and passes
            // the new value to loadItems. The flag is cleared even when the fragment is missing or
            // detached and nothing reloads.
            if (reloadPending) {
                if (cartableFragment != null && cartableFragment.getActivity() != null) {
                    ++AlertFragment.minSortKey;
                    cartableFragment.loadItems(
                            AlertFragment.minSortKey, cartableFragment.software, true);
                }
                reloadPending = false;
            }
        }
    }

    /**
     * Does nothing when the configuration has no software, which leaves the spinner as it was.
     */
    public final void showSoftwareSpinner(Software selectedSoftware) {
        if (!AndroidUtils.isNullOrEmpty(configuration.availableSoftware)) {
            // The list is sorted in place before the adapter is built and before indexOf runs, so
            // indices match what the spinner shows.
            Collections.sort(configuration.availableSoftware);
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayShowTitleEnabled(false);
            }
            Spinner spinner = (Spinner) findViewById(R.id.activity_main__spinner_software);
            spinner.setVisibility(View.VISIBLE);
            int selectedPosition = 0;
            SoftwareFilterAdapter adapter = new SoftwareFilterAdapter(this,
                    R.layout.list_item_software_filter_selected,
                    R.id.list_item_software_filter__text_view_software,
                    configuration.availableSoftware);
            adapter.selectedSoftware = selectedSoftware;
            adapter.setDropDownViewResource(R.layout.list_item_software_filter);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new SoftwareSelectionListener(this, adapter));
            if (selectedSoftware != null) {
                // Spinner positions run one ahead of the list: the software at list index 2
                // becomes position 3. A null selection, or software not in the list (indexOf gives
                // -1), ends at position 0.
                selectedPosition = configuration.availableSoftware.indexOf(selectedSoftware) + 1;
            }
            spinner.setSelection(selectedPosition);
        }
    }

    @Override
    public final boolean isDrawerEnabled() {
        return true;
    }

    @Override
    public final void onBackPressed() {
        // Back is handled in order: first the toolbar helper, then any active selection action
        // mode is finished, then an active item position is cleared, and only then the default
        // action runs.
        if (toolbarHelper.handleBackPressed()) {
            return;
        }

        if (cartableFragment != null) {
            CustomRecyclerView recyclerView = cartableFragment.recyclerView;
            if (recyclerView != null) {
                SelectionAdapter adapter = recyclerView.adapter;
                if (adapter != null) {
                    SelectionActionMode actionMode = adapter.actionMode;
                    if (actionMode != null && actionMode.active) {
                        if (adapter != null && actionMode != null) {
                            actionMode.finish();
                        }
                        return;
                    }
                }
                // activePosition -1 means no item is active.
                if (adapter != null && adapter.activePosition != -1) {
                    adapter.clearActivePosition();
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button is handed to the toolbar helper instead of the default up navigation.
        if (item.getItemId() == android.R.id.home) {
            toolbarHelper.onHomeSelected();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A language change restarts the activity with CLEAR_TOP and NEW_TASK, so the screen is
        // built again under the new language.
        if (languageChanged) {
            finish();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Each time the screen becomes visible, the app's notifications are cancelled and
            // every row of the "notifications" table is deleted.
            NotificationManagerCompat.from(this).cancelAll();

            SQLiteDatabase db = AlertDatabaseHelper.getInstance(MainActivity.this).getWritableDatabase();
            db.delete("notifications", null, null);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key can be null, which the platform passes when the preferences are cleared.
        if (key != null) {
            if (key.equals("key_language")) {
                languageChanged = true;
            } else
                // if calendar type has been changed, reset the calendar type of the fragment
                // and redraw the list items
                if (key.equals("key_calendar_type")) {
                    if (cartableFragment != null && cartableFragment.getActivity() != null) {
                        // Jalali is the default when no calendar type is stored;
                        // notifyDataSetChanged redraws the rows with the new calendar type.
                        cartableFragment.calendarType = UserSettings.getCalendarType(
                                cartableFragment.getActivity(), CalendarType.JALALI);
                        RecyclerView.Adapter adapter = cartableFragment.recyclerView.adapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        }
    }

    @SuppressLint("InlinedApi")
    public final void startBarcodeScan() {
        // Devices without any camera get a toast and no permission request.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(this, R.string.error__camera_not_available, Toast.LENGTH_LONG).show();
            return;
        }

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MainActivity.this, BarcodeScannerActivity.class),
                    NO_REQUEST_CODE);
        } else {
            String requestedPermission = Manifest.permission.CAMERA;
            // If the platform wants a rationale, the dialog asks first, and its button goes
            // through permissionCallback. Otherwise the flag is reset so that a denial here can
            // lead to the settings dialog.
            if (shouldShowRequestPermissionRationale(requestedPermission)) {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(requestedPermission);
                PermissionFragment.showRationalPermissionDialog(this, permissions, this.permissionCallback);
            } else {
                this.rationalPermissionRequested = false;
                ActivityCompat.requestPermissions(this, new String[]{requestedPermission}, 1);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The barcode from the scanner becomes the input of a RegistrationTask, whose
                // progress dialog is dismissed automatically only on error.
                String barcode = data.getStringExtra("key_barcode");
                RegistrationTask registrationTask = new RegistrationTask(this, DialogMode.DISMISS_AUTOMATICALLY_ONLY_ON_ERROR,
                        MainActivity.this,
                        new MultiDelegate(1, MainActivity.this), barcode, 1);
                registrationTask.execute();
            }
        } else if (requestCode == LOGOUT_REQUEST_CODE && resultCode == RESULT_OK
                && data.getBooleanExtra("key_logout_successful", false)) {
            // Signed out: the app starts afresh from its launcher, which opens the login screen.
            startActivity(AndroidUtils.createRestartIntent(this));
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 is the camera. When it is granted, startBarcodeScan runs again and now finds
        // the permission and opens the scanner.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startBarcodeScan();
        } else if (permissions.length > 0
                && !shouldShowRequestPermissionRationale(permissions[0]) && !rationalPermissionRequested) {
            // A denial with no rationale to show, and not right after the rationale dialog, means
            // the permission was refused for good; the settings dialog is shown instead.
            ArrayList<String> deniedPermissions = null;
            if (permissions[0] != null) {
                deniedPermissions = new ArrayList<>();
                deniedPermissions.add(permissions[0]);
            }
            PermissionFragment.showNonRationalPermissionDialog(this, deniedPermissions, this.permissionResultCallback, null);
        }
    }

    public final void loadSavedSoftware() {
        // Clears the after-reconfiguration state both in the field and in the launching intent's
        // extra.
        afterReConfig = false;
        getIntent().putExtra("key_after_re_config", false);
        String selectedGuid = "";
        // Requires a non-null configuration. With no list, no saved GUID or no matching GUID, the
        // selection stays null, which picks spinner position 0 and passes null to changeSoftware.
        List<Software> userSoftwares = configuration.availableSoftware;
        Software single = null;
        if (userSoftwares != null && !userSoftwares.isEmpty()) {
            SharedPreferences preferences = getSharedPreferences("client_config", MODE_PRIVATE);
            selectedGuid = preferences.getString("key_last_software", null);
            if (!TextUtils.isEmpty(selectedGuid)) {
                for (Software item : configuration.availableSoftware) {
                    if (item.guid.equals(selectedGuid)) {
                        single = item;
                        break;
                    }
                }
            }
        }

        showSoftwareSpinner(single);

        if (cartableFragment != null) {
            // The fragment gets the configuration before changeSoftware, so the software change is
            // applied with the current configuration.
            cartableFragment.setConfiguration(configuration);
            //refresh data for cartable fragment with new software
            cartableFragment.changeSoftware(single);
        }
    }

    public final void setRegistrationId(String registrationId) {
        // Without a push token the failure is logged and SyncManager is told, and software loading
        // goes ahead here. With a token, registration starts and RegistrationCallback handles its
        // result.
        if (TextUtils.isEmpty(registrationId)) {
            AnalyticsProvider.getInstance().logError("MainActivitysetRegistrationId()", "Firebase token is null");
            SyncManager.onPushTokenUnavailable(MainActivity.this);
            loadSavedSoftware();
        } else {
            TokenRegistration.registerToken(MainActivity.this, false, registrationId, new RegistrationCallback(MainActivity.this, 1));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The item action runs 500 ms later on the main thread, while the drawer closes at once;
        // true is returned before the action runs.
        new Handler(Looper.getMainLooper()).postDelayed(() -> openDrawerItem(menuItem.getItemId()), 500L);
        toolbarHelper.closeDrawer();
        return true;
    }

    public final void openDrawerItem(int itemId) {
        // Ids that match no item are ignored. The logout screen is started for a result, which
        // onActivityResult handles under LOGOUT_REQUEST_CODE.
        if (itemId == R.id.menu_navigation_drawer__item_web_authentication) {
            startBarcodeScan();
        } else if (itemId == R.id.menu_navigation_drawer__item_changes_history) {
            startActivity(new Intent(this, ChangeHistoryActivity.class));
        } else if (itemId == R.id.menu_navigation_drawer__item_new_features) {
            startActivity(new Intent(this, NewFeaturesActivity.class));
        } else if (itemId == R.id.menu_navigation_drawer__item_settings) {
            startActivity(new Intent(this, DidgahSettingsActivity.class));
        } else if (itemId == R.id.menu_navigation_drawer__item_logout) {
            startActivityForResult(new Intent(this, DidgahLogoutActivity.class), LOGOUT_REQUEST_CODE);
        }
    }
}
