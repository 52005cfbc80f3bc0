/*
 * Continuation frame for a suspending call on c0_2. Resuming stores the result and marks label
 * before re-entering a.
 */
package invalidation;

import invalidation.c0_2;

public final class IndexContinuation extends fb.c_2 {
    public c0_2 L$0;
    public int[] L$1;
    public int label;
    public final c0_2 this$0;
    public Object result;

    public IndexContinuation(c0_2 outer, db.c_2 $completion) {
        super($completion);
        this.this$0 = outer;
    }

    @Override
    public final Object n(Object $result) {
        this.result = $result;
        // OR-ing in Integer.MIN_VALUE sets the top bit of label and keeps its lower bits intact.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.a(null, this);
    }
}
