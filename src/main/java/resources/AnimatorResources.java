/*
 * Named int constants for animator, state-list and motion-spec entries, written as fixed literals
 * rather than read from an R class.
 */
package resources;

/**
 * Abstract and without instance members, so the class only holds static constants.
 */
public abstract class AnimatorResources {

    /**
     * Values rise by one in declaration order, from 2130837504 to 2130837508.
     */
    public static final int chevron_checked_unchecked = 2130837504;
    public static final int chevron_unchecked_checked = 2130837505;
    public static final int design_appbar_state_list_animator = 2130837506;
    public static final int design_fab_hide_motion_spec = 2130837507;
    public static final int design_fab_show_motion_spec = 2130837508;
    /**
     * The sequence jumps by seven to 2130837515 here, then rises by one for each entry up to
     * 2130837543.
     */
    public static final int m3_appbar_state_list_animator = 2130837515;
    public static final int m3_btn_elevated_btn_state_list_anim = 2130837516;
    public static final int m3_btn_state_list_anim = 2130837517;
    public static final int m3_card_elevated_state_list_anim = 2130837518;
    public static final int m3_card_state_list_anim = 2130837519;
    public static final int m3_chip_state_list_anim = 2130837520;
    public static final int m3_elevated_chip_state_list_anim = 2130837521;
    public static final int m3_extended_fab_change_size_collapse_motion_spec = 2130837522;
    public static final int m3_extended_fab_change_size_expand_motion_spec = 2130837523;
    public static final int m3_extended_fab_hide_motion_spec = 2130837524;
    public static final int m3_extended_fab_show_motion_spec = 2130837525;
    public static final int m3_extended_fab_state_list_animator = 2130837526;
    public static final int m3_fab_state_list_animator = 2130837527;
    public static final int m3_split_button_chevron_overshoot_interpolator = 2130837528;
    public static final int m3_split_button_chevron_reverse_rotation = 2130837529;
    public static final int m3_split_button_chevron_rotation = 2130837530;
    /**
     * The mtrl entries continue the same run. Several share a suffix with an m3 entry but hold a
     * different value, for example m3_extended_fab_state_list_animator is 2130837526 while
     * mtrl_extended_fab_state_list_animator is 2130837539.
     */
    public static final int mtrl_btn_state_list_anim = 2130837531;
    public static final int mtrl_btn_unelevated_state_list_anim = 2130837532;
    public static final int mtrl_card_state_list_anim = 2130837533;
    public static final int mtrl_chip_state_list_anim = 2130837534;
    public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2130837535;
    public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2130837536;
    public static final int mtrl_extended_fab_hide_motion_spec = 2130837537;
    public static final int mtrl_extended_fab_show_motion_spec = 2130837538;
    public static final int mtrl_extended_fab_state_list_animator = 2130837539;
    public static final int mtrl_fab_hide_motion_spec = 2130837540;
    public static final int mtrl_fab_show_motion_spec = 2130837541;
    public static final int mtrl_fab_transformation_sheet_collapse_spec = 2130837542;
    public static final int mtrl_fab_transformation_sheet_expand_spec = 2130837543;
}
