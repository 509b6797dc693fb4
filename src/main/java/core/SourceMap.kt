package core

/** Sources keyed by what they feed. */
typealias SourceMap = MutableMap<Any?, Any?>
