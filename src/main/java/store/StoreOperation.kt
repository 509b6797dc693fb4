package store

/** Work done on a store. */
typealias StoreOperation = Runnable
