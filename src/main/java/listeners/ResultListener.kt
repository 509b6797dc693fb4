package listeners

/** Told of each successful result. */
typealias ResultListener = (Any?) -> Unit
