package datastore

/** Data read successfully. */
class DataState(@JvmField val value: Any?) : StoreState()
