/*
 * Holds three fixed integer resource ids named as fragment view tags.
 */
package app.resids;

public abstract class FragmentViewTags {

    public static final int fragment_container_view_tag = 0x7f0b011a;
    public static final int special_effects_controller_view_tag = 0x7f0b0243;
    public static final int visible_removing_fragment_view_tag = 0x7f0b02a0;
}
