package mutation

import model.VersionStamp

/** A committed write: the version the document has after it. */
data class WriteResult(val version: VersionStamp)
