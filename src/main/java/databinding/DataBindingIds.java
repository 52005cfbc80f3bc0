/*
 * Holds one resource ID constant, dataBinding, for lookups by ID.
 */
package databinding;

public abstract class DataBindingIds {
    public static final int dataBinding = 2131427526;
}
