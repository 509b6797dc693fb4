package heartbeat

import android.content.Context
import java.util.concurrent.Executor
import java.util.function.Supplier

/** Heartbeat bookkeeping for one app: what it stores under its key and who it reports to. */
class HeartbeatController(
    @JvmField val context: Context,
    @JvmField val persistenceKey: String,
    @JvmField val consumers: Set<Any?>,
    @JvmField val userAgent: Supplier<Any?>,
    @JvmField val executor: Executor,
)
