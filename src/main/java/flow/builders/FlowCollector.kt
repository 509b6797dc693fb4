/*
 * Local alias for the kotlinx.coroutines FlowCollector; both names are one type.
 */
package flow.builders

typealias FlowCollector<T> = kotlinx.coroutines.flow.FlowCollector<T>
