/*
 * A volatile slot makes each update visible to readers on other threads.
 */
package datastore

/** Holds a store's current state. */
class StateCache {
  @Volatile
  private var state: StoreState = Uninitialized

  fun current(): StoreState = state

  fun update(newState: StoreState) {
    state = newState
  }
}
