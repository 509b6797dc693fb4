/*
 * Holds the credentials and a single lock object for each channel.
 */
package remote

import credentials.AuthCredentials

/** The channel calls go through, with the credentials whose token they carry. */
class CallChannel(@JvmField val credentials: AuthCredentials) {
    @JvmField
    val lock = Any()
}
