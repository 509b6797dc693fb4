/*
 * An alias, so code that names StreamBase uses AbstractStream directly with no wrapper.
 */
package app.runner

typealias StreamBase = AbstractStream
