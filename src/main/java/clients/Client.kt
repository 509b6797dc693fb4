/*
 * DEFAULT_OPTIONS is one shared ClientOptions instance built with the no-argument constructor.
 */
package clients

import options.ClientOptions

/** A client made with its options. */
class Client(val options: ClientOptions) {
    companion object {
        @JvmField val DEFAULT_OPTIONS = ClientOptions()
    }
}
