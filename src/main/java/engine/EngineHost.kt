package engine

/** Holds the engine that the host runs. */
class EngineHost(@JvmField val engine: EngineHandle)
