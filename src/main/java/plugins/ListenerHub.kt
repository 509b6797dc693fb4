/*
 * The list is copy-on-write, so iterating it stays valid while listeners are added.
 */
package plugins

import java.util.concurrent.CopyOnWriteArrayList
import results.ResultListener

/** Holds the listeners that are told of results. */
class ListenerHub {
    val listeners = CopyOnWriteArrayList<ResultListener>()
}
