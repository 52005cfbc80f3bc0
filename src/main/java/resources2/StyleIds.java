/*
 * Holds style resource IDs for the coordinator-layout widget and for compat notification text
 * appearances and action views. These are compile-time constants, inlined into referencing code.
 */
package resources2;

public abstract class StyleIds {
    public static final int Widget_Support_CoordinatorLayout = 2132083991;
    public static final int TextAppearance_Compat_Notification = 2132083243;
    public static final int TextAppearance_Compat_Notification_Info = 2132083244;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132083245;
    public static final int TextAppearance_Compat_Notification_Time = 2132083246;
    public static final int TextAppearance_Compat_Notification_Title = 2132083247;
    public static final int Widget_Compat_NotificationActionContainer = 2132083652;
    public static final int Widget_Compat_NotificationActionText = 2132083653;
}
