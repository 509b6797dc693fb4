/*
 * Gives MutableDocument a second name; both names refer to the same class.
 */
package model

typealias DocumentRecord = MutableDocument
