package app.runner

/** The payload an earlier step hands on. */
class RequestSource(@JvmField val payload: Any?)
