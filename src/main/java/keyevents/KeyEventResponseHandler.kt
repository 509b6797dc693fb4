/*
 * A fun interface, so a Kotlin lambda can be passed directly.
 */
package keyevents

/** Told whether the framework handled a key event; the engine's keyboard handling hands it in. */
fun interface KeyEventResponseHandler {
    fun onResponse(handled: Boolean)
}
