/*
 * Gives the kotlinx.coroutines Deferred type a local name; the alias adds no behavior.
 */
package coroutines

typealias DeferredJob<T> = kotlinx.coroutines.Deferred<T>
