/*
 * apply receives the SQLiteDatabase, and its return value becomes inTransaction's result.
 */
package persistence;

/** Work done on the event store's database within one transaction. */
public interface Function {
    Object apply(Object input);
}
