/*
 * Adapts a one-argument function to a lifecycle Observer that passes each changed value to the
 * function. Equality and hash code follow the wrapped function, so two adapters over the same
 * function compare equal.
 */
package app.dispatch

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(val function: Function1<Any?, Any?>) :
    Observer<Any?>,
    FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> =
        function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return function == other.functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
