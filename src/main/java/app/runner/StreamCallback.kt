package app.runner

/** The callbacks of one stream run; their work is dispatched on the stream's queue. */
class StreamCallback(@JvmField val stream: AbstractStream)
