/*
 * Continuation frame for the static suspending l0_2.c. Its fields keep the receiver, transaction,
 * name, tables and three ints; resuming re-enters c with null and 0.
 */
package invalidation;

import invalidation.l0_2;

public final class SessionContinuation extends fb.c_2 {
    public int I$0;
    public int I$1;
    public int I$2;
    public l0_2 L$0;
    public InvalidationTransaction L$1;
    public String L$2;
    public String[] L$3;
    public int label;
    public final l0_2 this$0;
    public Object result;

    public SessionContinuation(l0_2 outer, fb.c_2 $completion) {
        super($completion);
        this.this$0 = outer;
    }

    @Override
    public final Object n(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return l0_2.c(this.this$0, null, 0, this);
    }
}
