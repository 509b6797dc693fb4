/*
 * An alias, so code in this package can name diagnostics.Checks as checks.Checks.
 */
package checks

typealias Checks = diagnostics.Checks
