/*
 * Continuation frame for l0_2.f. Resuming stores the result, sets the top bit of label and
 * re-enters f.
 */
package invalidation;

import invalidation.l0_2;

public final class TableContinuation extends fb.c_2 {
    public a4.a_2 L$0;
    public int label;
    public final l0_2 this$0;
    public Object result;

    public TableContinuation(l0_2 outer, fb.c_2 $completion) {
        super($completion);
        this.this$0 = outer;
    }

    @Override
    public final Object n(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.f(this);
    }
}
