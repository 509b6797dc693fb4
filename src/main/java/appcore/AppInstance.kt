/*
 * The persistence key is the name itself, so two instances with the same name produce the same
 * key.
 */
package appcore

/** One named app instance; its name keys what it persists. */
class AppInstance(private val name: String) {
    fun persistenceKey(): String = name
}
