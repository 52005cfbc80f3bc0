/*
 * Holds fixed integer resource ids for the fragment open, close and fade enter and exit
 * animations, as plain constants.
 */
package app.resids;

public abstract class FragmentAnimations {

    public static final int fragment_close_enter = 0x7f020005;
    public static final int fragment_close_exit = 0x7f020006;
    public static final int fragment_fade_enter = 0x7f020007;
    public static final int fragment_fade_exit = 0x7f020008;
    public static final int fragment_open_enter = 0x7f020009;
    public static final int fragment_open_exit = 0x7f02000a;
}
