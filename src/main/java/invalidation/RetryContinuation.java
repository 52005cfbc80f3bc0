/*
 * Continuation frame for o_2.a. Resuming stores the result, sets the top bit of label and
 * re-enters a with null.
 */
package invalidation;

import invalidation.o_2;

public final class RetryContinuation extends fb.c_2 {
    public int label;
    public final o_2 this$0;
    public Object result;

    public RetryContinuation(o_2 $outer, fb.c_2 $completion) {
        super($completion);
        this.this$0 = $outer;
    }

    @Override
    public final Object n(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.a(null, this);
    }
}
