/*
 * A generic alias for the kotlinx.coroutines ProducerScope that keeps its element type E.
 */
package channels

typealias ProducerScope<E> = kotlinx.coroutines.channels.ProducerScope<E>
