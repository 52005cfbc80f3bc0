/*
 * Lists the three invalidation operations: no-op, add and remove.
 */
package invalidation;

public enum InvalidationOp {
    NO_OP,
    ADD,
    REMOVE;

    /**
     * Built once from values() when the enum class initializes.
     */
    private static final gb.a_2 $ENTRIES = d3.o0_2.A(values());

    public static gb.a_2 getEntries() {
        return $ENTRIES;
    }
}
