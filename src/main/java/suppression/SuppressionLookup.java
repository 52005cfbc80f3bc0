/*
 * Finds Throwable's public addSuppressed method by reflection once, at class initialization. It
 * stores the method in addSuppressedMethod, or null if no match exists.
 */
package suppression;

import java.lang.reflect.Method;

import ob.g_2;

public abstract class SuppressionLookup {
    public static final Method addSuppressedMethod;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        g_2.b(throwableMethods);
        Method found = null;
        for (Method method : throwableMethods) {
            if (g_2.a(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                g_2.d(parameterTypes, "getParameterTypes(...)");
                // Only a one-parameter overload yields a non-null type; any other arity gives null
                // and cannot match Throwable.
                Class<?> parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (g_2.a(parameterType, Throwable.class)) {
                    found = method;
                    // Stops at the first match, so a later duplicate from getMethods is ignored.
                    break;
                }
            }
        }
        addSuppressedMethod = found;
        // The getSuppressed lookup result is not stored.
        for (Method method2 : throwableMethods) {
            if (g_2.a(method2.getName(), "getSuppressed")) {
                break;
            }
        }
    }
}
