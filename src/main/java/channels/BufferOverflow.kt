/*
 * An alias that exposes the kotlinx.coroutines channel overflow enum under this package.
 */
package channels

typealias BufferOverflow = kotlinx.coroutines.channels.BufferOverflow
