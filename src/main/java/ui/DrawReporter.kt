/*
 * onDraw only increments frames, and flush reads the count and zeroes it before calling sink, so
 * three draws followed by a flush report 3 and a second flush right after reports 0.
 */
package ui

import android.view.ViewTreeObserver

/** Counts the frames a view tree draws and reports them to [sink] on each flush. */
class DrawReporter(private val sink: (Int) -> Unit) : ViewTreeObserver.OnDrawListener {
    @JvmField
    var frames = 0

    override fun onDraw() {
        frames++
    }

    companion object {
        @JvmStatic
        fun flush(reporter: DrawReporter) {
            val drawn = reporter.frames
            reporter.frames = 0
            reporter.sink(drawn)
        }
    }
}
