package resources;

/**
 * All members are static, so abstract only keeps the class from being instantiated. Every field is
 * a compile-time constant that callers inline. A caller compiled against an older value keeps
 * using that value until it is rebuilt.
 */
public abstract class DrawableResources {

    /**
     * Names are in alphabetical order and values rise with them, but not by one each time.
     */
    public static final int avd_hide_password = 2131230839;
    public static final int avd_show_password = 2131230840;
    /**
     * Here 2131230840 jumps to 2131230883, and later 2131230887 jumps to 2131230920, so
     * neighbouring names need not differ by one. Never compute a drawable ID by adding an offset
     * to another constant.
     */
    public static final int design_fab_background = 2131230883;
    public static final int design_ic_visibility = 2131230884;
    public static final int design_ic_visibility_off = 2131230885;
    public static final int design_password_eye = 2131230886;
    public static final int design_snackbar_background = 2131230887;
    /**
     * The ic_ entries are spread out, e.g. 2131230920, then 2131230935, then 2131230936. Only
     * pairs such as the expand_less and expand_more icons are adjacent.
     */
    public static final int ic_arrow_back_black_24 = 2131230920;
    public static final int ic_clear_black_24 = 2131230935;
    public static final int ic_clock_black_24dp = 2131230936;
    public static final int ic_expand_less_22px = 2131230944;
    public static final int ic_expand_more_22px = 2131230945;
    public static final int ic_keyboard_black_24dp = 2131230953;
    public static final int ic_m3_chip_check = 2131230956;
    public static final int ic_m3_chip_checked_circle = 2131230957;
    public static final int ic_m3_chip_close = 2131230958;
    public static final int ic_mtrl_arrow_circle = 2131230961;
    public static final int ic_mtrl_checked_circle = 2131230962;
    public static final int ic_mtrl_chip_checked_black = 2131230963;
    public static final int ic_mtrl_chip_checked_circle = 2131230964;
    public static final int ic_mtrl_chip_close_circle = 2131230965;
    public static final int ic_search_black_24 = 2131230979;
    /**
     * From 2131231001 through 2131231060 the values are consecutive, one per line, across the m3_,
     * material_, mtrl_ and navigation entries.
     */
    public static final int m3_avd_hide_password = 2131231001;
    public static final int m3_avd_show_password = 2131231002;
    public static final int m3_bottom_sheet_drag_handle = 2131231003;
    public static final int m3_password_eye = 2131231004;
    public static final int m3_popupmenu_background_overlay = 2131231005;
    public static final int m3_radiobutton_ripple = 2131231006;
    public static final int m3_selection_control_ripple = 2131231007;
    public static final int m3_split_button_chevron_avd = 2131231008;
    public static final int m3_tabs_background = 2131231009;
    public static final int m3_tabs_line_indicator = 2131231010;
    public static final int m3_tabs_rounded_line_indicator = 2131231011;
    public static final int m3_tabs_transparent_background = 2131231012;
    public static final int material_cursor_drawable = 2131231013;
    public static final int material_ic_calendar_black_24dp = 2131231014;
    public static final int material_ic_clear_black_24dp = 2131231015;
    public static final int material_ic_edit_black_24dp = 2131231016;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231017;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231018;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231019;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231020;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231021;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231022;
    public static final int mtrl_bottomsheet_drag_handle = 2131231023;
    public static final int mtrl_checkbox_button = 2131231024;
    public static final int mtrl_checkbox_button_checked_unchecked = 2131231025;
    public static final int mtrl_checkbox_button_icon = 2131231026;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231027;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231028;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231029;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231030;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231031;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231032;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231033;
    public static final int mtrl_dialog_background = 2131231034;
    public static final int mtrl_dropdown_arrow = 2131231035;
    public static final int mtrl_ic_arrow_drop_down = 2131231036;
    public static final int mtrl_ic_arrow_drop_up = 2131231037;
    public static final int mtrl_ic_cancel = 2131231038;
    public static final int mtrl_ic_check_mark = 2131231039;
    public static final int mtrl_ic_checkbox_checked = 2131231040;
    public static final int mtrl_ic_checkbox_unchecked = 2131231041;
    public static final int mtrl_ic_error = 2131231042;
    public static final int mtrl_ic_indeterminate = 2131231043;
    public static final int mtrl_navigation_bar_item_background = 2131231044;
    public static final int mtrl_popupmenu_background = 2131231045;
    public static final int mtrl_popupmenu_background_overlay = 2131231046;
    public static final int mtrl_switch_thumb = 2131231047;
    public static final int mtrl_switch_thumb_checked = 2131231048;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231049;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231050;
    public static final int mtrl_switch_thumb_pressed = 2131231051;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231052;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231053;
    public static final int mtrl_switch_thumb_unchecked = 2131231054;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231055;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231056;
    public static final int mtrl_switch_track = 2131231057;
    public static final int mtrl_switch_track_decoration = 2131231058;
    public static final int mtrl_tabs_default_indicator = 2131231059;
    /**
     * This last value, 2131231060, is the highest in the class.
     */
    public static final int navigation_empty_icon = 2131231060;
}
