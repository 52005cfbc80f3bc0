/*
 * Maps each InvalidationOp ordinal to a case number from 1 to 3 for switch statements. For
 * example, ADD has ordinal 1, so mapping[1] is 2.
 */
package invalidation;

public abstract class LockOrderSwitchMap {
    public static final int[] $SwitchMap$invalidation$InvalidationOp;

    static {
        int[] mapping = new int[InvalidationOp.values().length];
        // A NoSuchFieldError for a missing constant is swallowed, leaving that slot at 0.
        try {
            mapping[InvalidationOp.NO_OP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[InvalidationOp.ADD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[InvalidationOp.REMOVE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$invalidation$InvalidationOp = mapping;
    }
}
