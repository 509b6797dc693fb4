/*
 * Keeps one version stamp per document key; a second put for a key replaces the first.
 */
package firestorecore

import model.DocumentKey
import model.VersionStamp

/** A transaction's reads: the version each document had when first read. */
class TransactionReads {
    @JvmField
    val readVersions = HashMap<DocumentKey, VersionStamp>()
}
