/*
 * Runs a transaction for a named database as a suspending call.
 */
package invalidation;

public interface InvalidationTransaction {
    Object execute(String dbName, nb.l_2 transaction, fb.c_2 $completion);
}
