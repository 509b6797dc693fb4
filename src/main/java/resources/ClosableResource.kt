/*
 * Another name for java.io.Closeable; the two names are interchangeable.
 */
package resources

typealias ClosableResource = java.io.Closeable
