/*
 * Supplies a value chosen by id: id 0 returns za.m_2.a and id 1 returns Boolean.TRUE. Id 2 looks
 * up SQLiteDatabase's hidden getThreadSession method by reflection. Any other id finds
 * beginTransaction on the return type of the method held by s2.c_2.s. Both reflective paths return
 * null on failure.
 */
package invalidation;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.lang.reflect.Method;

public final class TransactionMethodSupplier implements nb.a_2 {
    public final int id;

    public TransactionMethodSupplier(int id) {
        this.id = id;
    }

    @Override
    public final Object a() {
        int i = this.id;
        Method method = null;
        switch (i) {
            case 0:
                return za.m_2.a;
            case 1:
                return Boolean.TRUE;
            case 2:
                try {
                    // getDeclaredMethod is needed because the method is not public; setAccessible
                    // then allows invoking it.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession");
                    declaredMethod.setAccessible(true);
                    method = declaredMethod;
                }
                catch (Throwable e) {
                }
                return method;
            default:
                Method localMethod = null;
                try {
                    // Reads the lazily held session-lookup method; if it is null or has no return
                    // type, the result stays null.
                    Method beginMethod = (Method) ((za.c_2) s2.c_2.s).getValue();
                    if (beginMethod != null) {
                        Class<?> clazz = beginMethod.getReturnType();
                        if (clazz != null) {
                            // Matches the overload taking an int, a SQLiteTransactionListener, an
                            // int and a CancellationSignal, in that order.
                            localMethod = clazz.getDeclaredMethod("beginTransaction", new Class[]{Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE,
                                    CancellationSignal.class});
                        }
                    }
                } catch (Throwable e) {
                }
                return localMethod;
        }
    }

    /**
     * Ignores trackerState and always takes the id 0 branch.
     */
    public TransactionMethodSupplier(i2.i trackerState) {
        this.id = 0;
    }
}
