package core

/** Refers to a controller from a task posted for it. */
class ControllerRef(@JvmField val controller: Any?)
