package datastore

/** The last read failed with [exception]. */
class ReadFailure(@JvmField val exception: Throwable) : StoreState()
