/*
 * One eager instance, created when the companion is first used, that registers a ClientFactory
 * under its unqualified type.
 */
package components

import clients.ClientFactory

/** The program's one component container; it registers the ClientFactory that clients are made by. */
class ComponentRegistry private constructor() : ComponentLookup() {
    init {
        add(QualifiedType.of(ClientFactory::class.java), ClientFactory())
    }

    companion object {
        private val instance = ComponentRegistry()

        @JvmStatic
        fun getInstance() = instance
    }
}
