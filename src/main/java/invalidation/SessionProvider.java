/*
 * Supplies the current session object as an r2.c_2.
 */
package invalidation;

public interface SessionProvider {
    r2.c_2 getSession();
}
