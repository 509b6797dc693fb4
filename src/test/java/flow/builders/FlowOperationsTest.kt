/*
 * Tests flow builders and collectors that are run with runBlocking. callbackFlow, the
 * error-catching collector, first and takeWhile are checked for how they end or abort the upstream
 * flow. DataStoreOperation and SuspendOperation take an integer selector that picks what each
 * emitted value does: unwrap store states, reload a store, feed a callback or aggregator, drop
 * leading values, or emit under another context. The weighted-aggregation tests use a shared
 * record list whose time spans overlap the requested ranges by different amounts.
 */
package flow.builders

import aggregation.PrecipitationAggregator
import aggregation.SeriesAggregator
import aggregation.SeriesRecord
import aggregation.WeightedAggregator
import datastore.DataState
import datastore.FinalState
import datastore.ReadFailure
import datastore.StoreImpl
import datastore.Uninitialized
import java.io.IOException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import records.Data
import records.PrecipitationRecord
import records.PrecipitationRecord.Companion as P
import requests.AggregateRequest
import requests.TimeRange

class FlowOperationsTest {
  private fun run(block: suspend () -> Unit) = runBlocking { block() }
  private fun collect(out: MutableList<Any?>) = FlowCollector<Any?> { out.add(it) }

  /**
   * Values sent from another thread arrive in order, and close ends the flow. A builder block that
   * returns without awaitClose fails with an IllegalStateException that names awaitClose.
   */
  @Test fun callbackFlowEmitsWhatItsCallbackSends() = run {
    val flow = callbackFlow<Int> { Thread { trySend(1); trySend(2); close() }.start(); awaitClose() }
    assertEquals(listOf(1, 2), flow.toList())
    val e = assertThrows(IllegalStateException::class.java) { run { callbackFlow<Int> { send(1) }.toList() } }
    assertTrue(e.message!!.contains("awaitClose"))
  }

  /**
   * After normal completion the handler runs with null and can still emit (3 is appended). After a
   * failure it sees the exception, but its emit does not reach the collector and the failure is
   * rethrown. If the handler itself throws, the original failure is attached as suppressed.
   */
  @Test fun onErrorRunsWithNullOrTheFailure() = run {
    var seen: Throwable? = IOException()
    assertEquals(listOf(1, 2, 3), CatchingFlowCollector(flowOf(1, 2)) { seen = it; emit(3) }.toList())
    assertEquals(null, seen)
    val boom = IOException("boom")
    val failing = CatchingFlowCollector(flow { emit(1); throw boom }) { seen = it; emit(9) }
    val out = ArrayList<Int>()
    assertSame(boom, assertThrows(IOException::class.java) { run { failing.collect { out.add(it) } } })
    assertEquals(listOf(1), out)
    assertSame(boom, seen)
    val other = CatchingFlowCollector(flow<Int> { throw boom }) { throw IllegalStateException() }
    assertSame(boom, assertThrows(IllegalStateException::class.java) { run { other.collect {} } }.suppressed.single())
  }

  /**
   * first returns the first value and aborts the flow, so the error after it is never raised. For
   * callbackFlow the awaitClose block still runs.
   */
  @Test fun firstAbortsTheFlowAndUnregisters() = run {
    var unregistered = false
    assertEquals(1, flow { emit(1); error("not aborted") }.first())
    assertEquals(7, callbackFlow { send(7); send(8); awaitClose { unregistered = true } }.first())
    assertTrue(unregistered)
  }

  /**
   * Selector 1 passes on DataState values and rethrows a FinalState's failure. Uninitialized and
   * ReadFailure states throw IllegalStateException.
   */
  @Test fun unwrapsStoreStates() = run {
    val out = ArrayList<Any?>()
    flowOf(DataState("a"), DataState(2)).collect(DataStoreOperation(collect(out), 1))
    assertEquals(listOf("a", 2), out)
    val failure = IOException()
    assertSame(failure, assertThrows(IOException::class.java) { run { DataStoreOperation(collect(out), 1).emit(FinalState(failure)) } })
    for (state in listOf(Uninitialized, ReadFailure(failure)))
      assertThrows(IllegalStateException::class.java) { run { DataStoreOperation(collect(out), 1).emit(state) } }
  }

  /**
   * Before readAndUpdate the store is not initialized, so emitted values trigger no reads. After
   * it (read 1), each of the two values triggers another read, so the cached value is 3.
   */
  @Test fun reloadsOnlyOnceInitialized() = run {
    var reads = 0
    val store = StoreImpl { ++reads }
    flowOf("x").collect(DataStoreOperation(store, 2))
    assertEquals(0, reads)
    store.readAndUpdate(false)
    flowOf("x", "y").collect(DataStoreOperation(store, 2))
    assertEquals(3, (store.stateCache.current() as DataState).value)
  }

  @Test fun handsValuesToCallback() = run {
    val out = ArrayList<Any?>()
    flowOf(1, "b").collect(DataStoreOperation(callbacks.ValueCallback<Any?> { out.add(it) }, 3))
    assertEquals(listOf(1, "b"), out)
  }

  /**
   * The two records give rain 3 and 1 and snow 1 and 5, so the snow sum is 6 and the extremes are
   * max 3 and 5, min 1 and 1. Each record's grid label is added once per requested metric, six
   * times each.
   */
  @Test fun aggregatesPrecipitation() = run {
    val agg = PrecipitationAggregator(listOf(P.RAIN_AVG, P.RAIN_MAX, P.RAIN_MIN, P.SNOW_AVG, P.SNOW_MAX, P.SNOW_MIN))
    fun rec(rain: Double, snow: Double, label: String) =
      PrecipitationRecord(PrecipitationRecord.Amount(rain), PrecipitationRecord.Amount(snow), PrecipitationRecord.Grid(label))
    DataStoreOperation(agg, 4).emit(listOf(rec(3.0, 1.0, "A"), rec(1.0, 5.0, "B")))
    assertEquals(2L, agg.rainStats[P.RAIN_AVG]!!.count)
    assertEquals(6.0, agg.rainStats[P.SNOW_AVG]!!.sum, 0.0)
    assertEquals(mapOf(P.RAIN_MAX to 3.0, P.RAIN_MIN to 1.0, P.SNOW_MAX to 5.0, P.SNOW_MIN to 1.0), agg.rainExtremes)
    assertEquals(List(6) { "A" } + List(6) { "B" }, agg.rainGeoUrns)
  }

  @Test fun takeWhileStopsAtFirstFailure() = run {
    // The flow is aborted at 5, so the error after it never fires. A first value that fails the
    // predicate gives an empty list even though 1 follows.
    assertEquals(listOf(1, 2), flow { emit(1); emit(2); emit(5); error("not aborted") }.takeWhile { it < 3 }.toList())
    assertEquals(emptyList<Int>(), flowOf(5, 1).takeWhile { it < 3 }.toList())
  }

  private fun t(s: Long) = Instant.ofEpochSecond(s)
  private fun data(from: Long, to: Long, pop: Long?, id: String) =
    Data(t(from), t(to), ZoneOffset.ofHours(2), pop?.let { Data.Origin(it) }, Data.Meridian(id))
  private val records = listOf(data(0, 10, 200, "a"), data(5, 15, 100, "b"), data(10, 20, 50, "c"), data(-10, 0, 7, "d"), data(2, 3, null, "e"))

  /**
   * The weight is the overlap with [0,10] divided by the record's length. a counts fully (200), b
   * half (5 of 10 s, 50), c and d touch only at an edge and add 0, and e has no population. The
   * total is 250.
   */
  @Test fun sumsWeightTimesPopulationInRange() = run {
    val agg = WeightedAggregator(TimeRange(t(0), t(10)))
    FilteredSuspendOperation(1, AggregateRequest(TimeRange(t(0), t(10))), agg).emit(records)
    assertEquals(250.0, agg.total, 1e-9)
    assertEquals(setOf("a", "b"), agg.ids)
  }

  @Test fun weightedSumWithNullAndLocalBounds() = run {
    // With no bounds every record counts fully, so the total is 200+100+50+7 = 357. e is still
    // skipped because it has no population.
    val open = WeightedAggregator(TimeRange())
    FilteredSuspendOperation(1, AggregateRequest(TimeRange()), open).emit(records)
    assertEquals(357.0, open.total, 1e-9)
    val local = WeightedAggregator(TimeRange())
    // At the records' +2 h offset, this local start is instant 12. Only b both starts before the
    // end bound 8 and ends after 12.
    val start = LocalDateTime.ofEpochSecond(12 + 7200, 0, ZoneOffset.UTC)
    FilteredSuspendOperation(1, AggregateRequest(TimeRange(endTime = t(8), localStartTime = start)), local).emit(records)
    assertEquals(setOf("b"), local.ids)
  }

  @Test fun dropsWhilePredicateHolds() = run {
    val out = ArrayList<Any?>()
    val below2: suspend (Any?) -> Boolean = { (it as Int) < 2 }
    // Values are dropped only until the predicate first fails. After that everything passes,
    // including the later 1.
    flowOf(1, 2, 3, 1).collect(SuspendOperation(Ref.BooleanRef(), collect(out), below2, 0))
    assertEquals(listOf(2, 3, 1), out)
  }

  @Test fun emitsInOtherContextUndispatched() = run {
    val local = ThreadLocal<String>()
    val thread = Thread.currentThread()
    val seen = ArrayList<Any?>()
    // The collector runs under the given coroutine name and thread-local on the calling thread,
    // with no dispatch. The thread-local is restored once emit returns.
    val op = SuspendOperation(FlowCollector<Any?> {
      seen.addAll(listOf(it, currentCoroutineContext()[CoroutineName]?.name, local.get(), Thread.currentThread() === thread))
    }, CoroutineName("other") + local.asContextElement("set"))
    op.emit(1)
    assertEquals(listOf(1, "other", "set", true), seen)
    assertEquals(null, local.get())
  }

  @Test fun aggregatesSeries() = run {
    val agg = SeriesAggregator()
    val groups = listOf(SeriesRecord("a", listOf(SeriesRecord.Point(4.0), SeriesRecord.Point(2.0))), "skip", SeriesRecord("b", emptyList()))
    // The mapper turns non-SeriesRecord entries into null and they are skipped. Points 4 and 2
    // give count 2, sum 6, low 2 and high 4. Key b is kept even though it has no points.
    SuspendOperation({ v: Any? -> v as? SeriesRecord }, null, agg, 2).emit(groups)
    assertEquals(listOf(2L, 6.0, 2.0, 4.0, setOf("a", "b")), listOf(agg.total.count, agg.total.sum, agg.lowest, agg.highest, agg.keys))
  }
}
