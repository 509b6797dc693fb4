package datastore

/** No data has been read yet. */
object Uninitialized : StoreState()
