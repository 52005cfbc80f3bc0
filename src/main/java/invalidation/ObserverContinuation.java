/*
 * Continuation frame for the static suspending l0_2.d. Its fields keep the transaction, a name, a
 * table array and two ints across suspension.
 */
package invalidation;

import invalidation.l0_2;

public final class ObserverContinuation extends fb.c_2 {
    public int I$0;
    public int I$1;
    public InvalidationTransaction L$0;
    public String L$1;
    public String[] L$2;
    public int label;
    public final l0_2 this$0;
    public Object result;

    public ObserverContinuation(l0_2 outer, fb.c_2 $completion) {
        super($completion);
        this.this$0 = outer;
    }

    @Override
    public final Object n(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        // Re-enters d with null and 0 in place of the original arguments; the saved fields carry
        // the real values.
        return l0_2.d(this.this$0, null, 0, this);
    }
}
