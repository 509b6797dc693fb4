/*
 * Local alias for app.tasks.ViewSnapshot; both names are one type.
 */
package firestorecore

typealias ViewSnapshot = app.tasks.ViewSnapshot
