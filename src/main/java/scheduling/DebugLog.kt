/*
 * Another name for logging.Logger; the two names are interchangeable.
 */
package scheduling

typealias DebugLog = logging.Logger
