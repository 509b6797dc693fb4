package model

/** What an expression is evaluated against: the fields of one document. */
class EvaluationContext(val fields: Map<String, Value>)
