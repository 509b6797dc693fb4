package model

/** The order of two values; UNORDERED when they cannot be ordered (other kinds, NaN, a missing value). */
enum class ComparisonResult { LESS_THAN, EQUAL, GREATER_THAN, UNORDERED }
