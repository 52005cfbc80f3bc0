/*
 * Gives int aliases of R.string ids. Code passes them wherever a string resource id is expected,
 * as SnackbarMessage.make(int, View) does, and the text is looked up in the current resources at
 * that moment. Fields run in ASCII name order, with underscore before letters, so a new alias goes
 * at its sorted place.
 */
package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R string ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class StringResources {
    public static final int activity_settings__message_create_zip_error = R.string.activity_settings__message_create_zip_error;
    public static final int activity_voice_recorder__title = R.string.activity_voice_recorder__title;
    /**
     * collapsed_title and expand_title carry no prefix, like the expand_collapse and
     * expandable_text ids.
     */
    public static final int collapsed_title = R.string.collapsed_title;
    /**
     * The dialog__ strings carry no screen name; the dialog_app_update__ ones below share their
     * prefix with the dialog_app_update layout and its view ids.
     */
    public static final int dialog__negative_button_title_return = R.string.dialog__negative_button_title_return;
    public static final int dialog__positive_button_title_restart_now = R.string.dialog__positive_button_title_restart_now;
    public static final int dialog__positive_button_title_yes = R.string.dialog__positive_button_title_yes;
    public static final int dialog__register_trial_complete = R.string.dialog__register_trial_complete;
    public static final int dialog_app_update__button_negative_title = R.string.dialog_app_update__button_negative_title;
    public static final int dialog_app_update__button_positive_title = R.string.dialog_app_update__button_positive_title;
    public static final int dialog_app_update__title = R.string.dialog_app_update__title;
    public static final int dialog_biometrics__button_negative = R.string.dialog_biometrics__button_negative;
    public static final int dialog_biometrics__confirm_to_continue = R.string.dialog_biometrics__confirm_to_continue;
    public static final int dialog_fragment_permission_rational__button_positive_title = R.string.dialog_fragment_permission_rational__button_positive_title;
    public static final int expand_title = R.string.expand_title;
    public static final int fragment_ckeditor__confirm_exit_message = R.string.fragment_ckeditor__confirm_exit_message;
    public static final int fragment_ckeditor_title = R.string.fragment_ckeditor_title;
    public static final int fragment_new_features__error_load_features = R.string.fragment_new_features__error_load_features;
    /**
     * After the denied message comes one fragment_permission__permission_ string per permission
     * kind: calendar, camera, external and internal storage, location and microphone.
     */
    public static final int fragment_permission__denied_permission_message = R.string.fragment_permission__denied_permission_message;
    public static final int fragment_permission__permission_calendar = R.string.fragment_permission__permission_calendar;
    public static final int fragment_permission__permission_camera = R.string.fragment_permission__permission_camera;
    public static final int fragment_permission__permission_external_storage = R.string.fragment_permission__permission_external_storage;
    public static final int fragment_permission__permission_internal_storage = R.string.fragment_permission__permission_internal_storage;
    public static final int fragment_permission__permission_location = R.string.fragment_permission__permission_location;
    public static final int fragment_permission__permission_microphone = R.string.fragment_permission__permission_microphone;
    /**
     * The three fragment_trial_on_boarding__ strings share a screen name with the
     * list_item_trial_on_boarding_page_header layout and its icon and slogan view ids.
     */
    public static final int fragment_trial_on_boarding__header_base = R.string.fragment_trial_on_boarding__header_base;
    public static final int fragment_trial_on_boarding__header_standard = R.string.fragment_trial_on_boarding__header_standard;
    public static final int fragment_trial_on_boarding__slogan = R.string.fragment_trial_on_boarding__slogan;
    public static final int fragment_voice_recorder__confirm_dialog_message = R.string.fragment_voice_recorder__confirm_dialog_message;
    /**
     * The two light_version_request_ strings form a success and failure pair for one request.
     */
    public static final int light_version_request_fail = R.string.light_version_request_fail;
    public static final int light_version_request_successful = R.string.light_version_request_successful;
    /**
     * trial_register_failed pairs by name with dialog__register_trial_complete as its failure
     * counterpart.
     */
    public static final int trial_register_failed = R.string.trial_register_failed;
}
