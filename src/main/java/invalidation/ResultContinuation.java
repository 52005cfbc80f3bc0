/*
 * Continuation frame for the static suspending l0_2.a. Resuming stores the result, sets the top
 * bit of label and re-enters a with null.
 */
package invalidation;

import invalidation.l0_2;

public final class ResultContinuation extends fb.c_2 {
    public Object L$0;
    public int label;
    public final l0_2 this$0;
    public Object result;

    public ResultContinuation(l0_2 outer, fb.c_2 $completion) {
        super($completion);
        this.this$0 = outer;
    }

    @Override
    public final Object n(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return l0_2.a(this.this$0, null, this);
    }
}
