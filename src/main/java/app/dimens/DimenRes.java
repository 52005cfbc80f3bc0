/*
 * Holds one integer resource identifier, default_gap, fixed at class initialization.
 */
package app.dimens;

public abstract class DimenRes
{
    public static final int default_gap;

    static
    {
        default_gap = 2131165305;
    }
}
