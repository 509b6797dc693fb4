/*
 * Gives AutoCloseable a session name, so anything closeable fits and no members are added.
 */
package support

typealias ClosableSession = AutoCloseable
