package results

/** The same listener type as listeners.ResultListener. */
typealias ResultListener = listeners.ResultListener
