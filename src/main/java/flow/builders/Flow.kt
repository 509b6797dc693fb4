/*
 * Local alias for the kotlinx.coroutines Flow; both names are one type.
 */
package flow.builders

typealias Flow<T> = kotlinx.coroutines.flow.Flow<T>
