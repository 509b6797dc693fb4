package handlers

/** Receives a task's result. */
typealias ResultHandler = (Any?) -> Unit
