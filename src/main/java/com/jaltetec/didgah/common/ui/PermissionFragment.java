/*
 * Base for fragments that need runtime permissions. A subclass fills permissions and implements
 * onPermissionGranted, and onAttach registers a launcher that requests them all at once, with the
 * result going to a SharedCallbacks instance. Two ready-made listeners either launch that request
 * or open the app's system settings page. Static helpers build one localized line per denied
 * permission, show it in a ConfirmDialog (cancelable for the rational case, not for the
 * non-rational one), and can later rebind the buttons of the non-rational dialog, found by its
 * tag.
 */
package com.jaltetec.didgah.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import resources.StringResources;

import com.jaltetec.didgah.barcodefragment.SharedCallbacks;

import java.util.ArrayList;

import dialog.ConfirmDialog;

import app.util.AndroidUtils;

/**
 * An abstract base fragment that allows child fragment to require permission from the user to use, if it's not granted.
 */
public abstract class PermissionFragment extends BaseFragment {

  public abstract void onPermissionGranted();

  /** The permissions a subclass asks for when the rational dialog is accepted. */
  public String[] permissions = new String[0];

  public ActivityResultLauncher<String[]> permissionLauncher;

  /**
   * Meant as a dialog's positive action; it does nothing before onAttach, while the launcher is
   * still null.
   */
  public final DialogInterface.OnClickListener rationalLauncher = (dialog, which) -> {
    if (permissionLauncher != null) permissionLauncher.launch(permissions);
  };

  /**
   * Opens this app's details page in system settings, where the user can grant permissions by
   * hand.
   */
  public final DialogInterface.OnClickListener nonRationalLauncher = (dialog, which) -> {
    if (getActivity() != null)
      startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", getActivity().getPackageName(), null)));
  };

  @Override
  public final void onAttach(final Context context) {
    super.onAttach(context);

    // registerForActivityResult must be called before the fragment is created; onAttach runs
    // before onCreate, which meets that. Each attach registers a new launcher.
    permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new SharedCallbacks(17, this));
  }

  /**
   * Show a dialog if requesting permission is considered rationally explainable.
   *
   * @param activity       Activity
   * @param permissions    Permissions
   * @param positiveAction Action on positive button click
   */
  public static void showRationalPermissionDialog(@NonNull final AppCompatActivity activity,
                                                  @NonNull final ArrayList<String> permissions,
                                                  @Nullable final DialogInterface.OnClickListener positiveAction) {
    // hide Keyboard
    AndroidUtils.hideKeyboard(activity);

    // One line per permission, each ending in a newline, so the message ends with one too; an
    // empty list gives an empty message.
    final StringBuilder rationalMessage = new StringBuilder();
    for (String permission : permissions)
      rationalMessage.append(getDeniedPermissionMessage(activity, permission)).append("\n");

    ConfirmDialog confirmDialog = new ConfirmDialog();
    // Back presses or taps outside can close this dialog.
    confirmDialog.cancelable = true;
    confirmDialog.message = rationalMessage.toString();
    confirmDialog.messageResId = 0;
    confirmDialog.positiveButtonTitle = activity.getString(StringResources.dialog_fragment_permission_rational__button_positive_title);
    confirmDialog.positiveButtonListener = positiveAction;
    confirmDialog.negativeButtonTitle = activity.getString(StringResources.dialog__negative_button_title_return);
    // The negative button only closes the dialog.
    confirmDialog.negativeButtonListener = (dialog, which) -> dialog.dismiss();
    confirmDialog.show(activity.getSupportFragmentManager(), "tag_dialog_show_rational_permission");
  }

  /**
   * Show a dialog on permission non-rationally explainable, that the app needs some permissions in order to function correctly.
   *
   * @param permissions     DeniedPermissions, that needed
   * @param positiveAction  Action on positive button click
   * @param negativeDismiss Action on when negative button click
   */
  public static void showNonRationalPermissionDialog(@NonNull final FragmentActivity activity,
                                                     @NonNull final ArrayList<String> permissions,
                                                     @NonNull final DialogInterface.OnClickListener positiveAction,
                                                     final DialogInterface.OnClickListener negativeDismiss) {
    // Guards against a null passed in despite the annotation.
    if (activity == null) {
      return;
    }

    AndroidUtils.hideKeyboard(activity);

    final StringBuilder nonRationalMessage = new StringBuilder();
    for (final String permission : permissions) {
      // Checked inside the loop, so any lines already built for earlier permissions are dropped
      // along with it.
      if (Build.VERSION.SDK_INT >= 33 && permission.equals("android.permission.POST_NOTIFICATIONS")) {
        // no dialog is shown on API 33+ when the notification permission is among the denied ones
        return;
      }
      nonRationalMessage.append(getDeniedPermissionMessage(activity, permission)).append("\n");
    }

    ConfirmDialog confirmDialog = new ConfirmDialog();
    // Marked not cancelable, unlike the rational dialog.
    confirmDialog.cancelable = false;
    Dialog dialog = confirmDialog.getDialog();
    if (dialog != null)
      dialog.setCancelable(false);
    confirmDialog.message = nonRationalMessage.toString();
    confirmDialog.messageResId = 0;
    confirmDialog.positiveButtonTitle = activity.getString(StringResources.dialog_fragment_permission_rational__button_positive_title);
    confirmDialog.positiveButtonListener = positiveAction;
    confirmDialog.negativeButtonTitle = activity.getString(StringResources.dialog__negative_button_title_return);
    confirmDialog.negativeButtonListener = negativeDismiss;
    // This tag is the one updateNonRationalDialog looks up.
    confirmDialog.show(activity.getSupportFragmentManager(), "tag_dialog_show_non_rational_permission");
  }

  /**
   * Update the actions of the non-rational permission dialog, if it is shown.
   *
   * @param positiveAction  Action on positive button click
   */
  public static void updateNonRationalDialog(@NonNull final AppCompatActivity activity,
                                             @NonNull final DialogInterface.OnClickListener positiveAction) {
    // Any fragment under this tag must be a ConfirmDialog, or the cast throws.
    ConfirmDialog confirmDialog = (ConfirmDialog) activity.getSupportFragmentManager().
      findFragmentByTag("tag_dialog_show_non_rational_permission");

    if (confirmDialog != null) {
      confirmDialog.setCallback(positiveAction);
      AlertDialog alertDialog = confirmDialog.alertDialog;
      if (alertDialog != null)
        if (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
          confirmDialog.negativeButtonListener = null;
          confirmDialog.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> confirmDialog.dismiss());
        }
    }
  }

  /**
   * Builds the denied-permission message for the given permission.
   *
   * @param permission Permission
   * @return String
   */
  public static String getDeniedPermissionMessage(@NonNull final FragmentActivity activity, @NonNull String permission) {
    final Resources resources = activity.getResources();

    // Every permission uses the same message format, which takes one argument.
    int messageId = StringResources.fragment_permission__denied_permission_message;
    // Write and read variants map to the same name. A permission not listed keeps its raw name;
    // for example, android.permission.READ_CONTACTS is inserted as that string.
    switch (permission) {
      case "android.permission.ACCESS_FINE_LOCATION":
        permission = activity.getResources().getString(StringResources.fragment_permission__permission_location);
        break;
      case "android.permission.WRITE_INTERNAL_STORAGE":
      case "android.permission.READ_INTERNAL_STORAGE":
        permission = activity.getResources().getString(StringResources.fragment_permission__permission_internal_storage);
        break;
      case "android.permission.WRITE_EXTERNAL_STORAGE":
      case "android.permission.READ_EXTERNAL_STORAGE":
        permission = activity.getResources().getString(StringResources.fragment_permission__permission_external_storage);
        break;
      case "android.permission.RECORD_AUDIO":
        permission = activity.getResources().getString(StringResources.fragment_permission__permission_microphone);
        break;
      case "android.permission.WRITE_CALENDAR":
      case "android.permission.READ_CALENDAR":
        permission = activity.getResources().getString(StringResources.fragment_permission__permission_calendar);
        break;
      case "android.permission.CAMERA":
        permission = activity.getResources().getString(StringResources.fragment_permission__permission_camera);
        break;
    }

    // For example, CAMERA puts the localized camera label into the denied message.
    return resources.getString(messageId, permission);
  }
}
