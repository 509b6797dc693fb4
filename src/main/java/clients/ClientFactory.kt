/*
 * Keeps no state; each create call returns a new Client holding the options as given.
 */
package clients

import options.ClientOptions

/** Makes a Client for the options. */
class ClientFactory {
    fun create(options: ClientOptions) = Client(options)
}
