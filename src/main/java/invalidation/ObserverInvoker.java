/*
 * Function object whose id picks what it does with its single argument. Id 0 takes a Set and reads
 * a value collection from the tracker state held in q under that state's lock. Any other id casts
 * the argument to Throwable and passes it to l on q.
 */
package invalidation;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import invalidation.p_2;
import wb.x0_2;

public final class ObserverInvoker extends ob.f_2 implements nb.l_2 {
    public final int id;

    public ObserverInvoker(int arity, Object receiver, Class owner, String name, String signature, int flags, int mode, int id) {
        super(arity, receiver, owner, name, signature, flags, mode);
        this.id = id;
    }

    @Override
    public final Object i(Object obj) {
        switch (this.id) {
            case 0:
                Set it = (Set) obj;
                // Checks the incoming set under the parameter name p0.
                ob.g_2.e(it, "p0");

                i2.i trackerState = (i2.i) this.q;
                ReentrantLock reentrantLock = trackerState.d;
                // The lock is held only while c.values() is read and handed to ab.k_2.n0;
                // unlocking in finally releases it even if that throws.
                reentrantLock.lock();
                Iterable values;
                try {
                    values = ab.k_2.n0(trackerState.c.values());
                } finally {
                    reentrantLock.unlock();
                }

                // Iteration runs after the lock has been released.
                Iterator iterator = values.iterator();
                if (iterator.hasNext()) {
                    ((p_2) iterator.next()).getClass();
                    throw null;
                }
                // Reached only when the iterated values are empty.
                return za.m_2.a;
            default:
                Throwable exception = (Throwable) obj;

                ((x0_2) this.q).l(exception);
                return za.m_2.a;
        }
    }

}
