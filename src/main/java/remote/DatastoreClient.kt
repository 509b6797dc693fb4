package remote

/** The backend client; calls go out through its channel. */
class DatastoreClient(@JvmField val callChannel: CallChannel)
