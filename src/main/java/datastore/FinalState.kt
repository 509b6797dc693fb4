package datastore

/** The store is closed; readers get [exception]. */
class FinalState(@JvmField val exception: Throwable) : StoreState()
