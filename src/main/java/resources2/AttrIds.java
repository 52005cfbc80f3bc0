/*
 * Holds Android attribute resource IDs for alpha, fonts, font-provider settings,
 * coordinator-layout keylines, anchors, inset edges, behaviors and the status-bar background. Each
 * field is a static final int with a constant initializer.
 */
package resources2;

public abstract class AttrIds {
    /**
     * As compile-time constants, these values are inlined into referencing classes, so changing
     * one needs those classes recompiled.
     */
    public static final int alpha = 2130968629;
    public static final int font = 2130969186;
    public static final int fontProviderAuthority = 2130969188;
    public static final int fontProviderCerts = 2130969189;
    public static final int fontProviderFetchStrategy = 2130969190;
    public static final int fontProviderFetchTimeout = 2130969191;
    public static final int fontProviderPackage = 2130969192;
    public static final int fontProviderQuery = 2130969193;
    public static final int fontStyle = 2130969195;
    public static final int fontVariationSettings = 2130969196;
    public static final int fontWeight = 2130969197;
    public static final int keylines = 2130969321;
    public static final int layout_anchor = 2130969336;
    public static final int layout_anchorGravity = 2130969337;
    public static final int layout_behavior = 2130969338;
    public static final int layout_dodgeInsetEdges = 2130969390;
    public static final int layout_insetEdge = 2130969401;
    public static final int layout_keyline = 2130969402;
    public static final int statusBarBackground = 2130969807;
    public static final int ttcIndex = 2130970051;
    public static final int coordinatorLayoutStyle = 2130968968;
}
