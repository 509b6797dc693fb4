/*
 * A generic alias for futures.Completer that keeps its type parameter T.
 */
package concurrent

typealias FutureCompleter<T> = futures.Completer<T>
