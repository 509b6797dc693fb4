/*
 * Alias for a Future whose result type is left open.
 */
package futures

typealias FutureHandle = java.util.concurrent.Future<*>
