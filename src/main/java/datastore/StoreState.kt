package datastore

/** The state of a store's cached data. */
sealed class StoreState
