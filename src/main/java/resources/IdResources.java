/*
 * Gives int aliases of R.id values so code reaches views and menu items through this holder.
 * Fields run in ASCII name order, with underscore sorting before letters, so a new alias goes at
 * its sorted place. Most names begin with a prefix followed by a double underscore, and several of
 * those prefixes are layout names found in LayoutResources, such as dialog_app_update and
 * fragment_voice_recorder.
 */
package resources;

import com.jaltetec.didgah.base.R;

/**
 * Aliases of the generated R id ids that the code uses through this holder. Each keeps the value
 * of its R id.
 */
public abstract class IdResources {
    public static final int activity_voice_recorder__frame_layout_container = R.id.activity_voice_recorder__frame_layout_container;
    public static final int ckeditor_fragment__button_info = R.id.ckeditor_fragment__button_info;
    public static final int ckeditor_fragment__progressBar = R.id.ckeditor_fragment__progressBar;
    public static final int ckeditor_fragment__switch_tooltip = R.id.ckeditor_fragment__switch_tooltip;
    public static final int ckeditor_fragment__webview = R.id.ckeditor_fragment__webview;
    /**
     * R.id also holds ids declared for menu items, which is why names such as ckeditor_menu__done
     * sit among view ids.
     */
    public static final int ckeditor_menu__done = R.id.ckeditor_menu__done;
    public static final int dialog_app_update__spinner_downloads = R.id.dialog_app_update__spinner_downloads;
    public static final int dialog_app_update__text_view_change_set = R.id.dialog_app_update__text_view_change_set;
    public static final int dialog_app_update__text_view_title = R.id.dialog_app_update__text_view_title;
    /**
     * These two lack the double-underscore prefix the other ids carry.
     */
    public static final int expand_collapse = R.id.expand_collapse;
    public static final int expandable_text = R.id.expandable_text;
    public static final int fragment_new_features__progress_bar = R.id.fragment_new_features__progress_bar;
    public static final int fragment_new_features__recycler_view_features = R.id.fragment_new_features__recycler_view_features;
    public static final int fragment_voice_recorder__button_record = R.id.fragment_voice_recorder__button_record;
    public static final int fragment_voice_recorder__chronometer = R.id.fragment_voice_recorder__chronometer;
    public static final int list_item_feature__image_view_image = R.id.list_item_feature__image_view_image;
    public static final int list_item_feature__text_view_title = R.id.list_item_feature__text_view_title;
    public static final int list_item_trial_on_boarding_page_header__image_view_icon = R.id.list_item_trial_on_boarding_page_header__image_view_icon;
    public static final int list_item_trial_on_boarding_page_header__text_view_slogan = R.id.list_item_trial_on_boarding_page_header__text_view_slogan;
    public static final int menu_fragment_new_features__item_read_all = R.id.menu_fragment_new_features__item_read_all;
    /**
     * A shared id name: every layout that declares @+id/toolbar gets this same value, so it names
     * no single screen.
     */
    public static final int toolbar = R.id.toolbar;
}
