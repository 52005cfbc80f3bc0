/*
 * Continuation frame for the static suspending l0_2.b. Resuming stores the result, sets the top
 * bit of label and re-enters b.
 */
package invalidation;

import invalidation.l0_2;

public final class LockContinuation extends fb.c_2 {
    public l0_2 L$0;
    public a4.a_2 L$1;
    public int label;
    public final l0_2 this$0;
    public Object result;

    public LockContinuation(l0_2 outer, fb.c_2 $completion) {
        super($completion);
        this.this$0 = outer;
    }

    @Override
    public final Object n(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return l0_2.b(this.this$0, this);
    }
}
