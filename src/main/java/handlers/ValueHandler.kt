package handlers

/** Receives a value once it is available. */
typealias ValueHandler = (Any?) -> Unit
