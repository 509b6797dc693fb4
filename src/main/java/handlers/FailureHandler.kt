package handlers

/** Receives a failure's message. */
typealias FailureHandler = (String) -> Unit
