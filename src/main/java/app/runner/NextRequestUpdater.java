/*
 * Pairs a target object with a long time value and uses them in four ways, depending on which
 * method runs. It can upsert a transport context's next_request_ms row, record a failure time,
 * pick a delay from session activity, or run a stream callback only if the stream has not closed
 * since. Each method casts target to the type it needs, so the constructor used must match the
 * method called. DispatchRunnable kind 17 also reads lastTimeMs as a previous backoff, with target
 * as an AtomicBackoff.
 */
package app.runner;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import clock.DefaultClock;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;

import logging.Logger;
import mapping.PriorityMapping;
import persistence.Function;
import session.Session;
import tracking.FailureTracker;
import transport.TransportContext;

public final class NextRequestUpdater implements OnFailureListener, Function {
  public final Object target;
  /**
   * Time or count whose meaning depends on the method: the next request time, failure time, first
   * active time, or a captured close count.
   */
  public long lastTimeMs;

  /**
   * lastTimeMs starts at -1 to mean unset; computeBackoffDelay fills it on its first active call.
   */
  public NextRequestUpdater(Session session) {
    this.target = session;
    this.lastTimeMs = -1;
  }
  public NextRequestUpdater(long nextTimeMs, TransportContext eventInternal) {
    this.lastTimeMs = nextTimeMs;
    this.target = eventInternal;
  }
  public NextRequestUpdater(Object target, long lastTimeMs) {
    this.target = target;
    this.lastTimeMs = lastTimeMs;
  }
  /**
   * Only the clock is stored; lastTimeMs keeps its default of 0.
   */
  public NextRequestUpdater(DefaultClock clock) {
    Preconditions.checkNotNull(clock);
    this.target = clock;
  }

  @Override
  public Object apply(Object input) {
    SQLiteDatabase database = (SQLiteDatabase) input;
    long nextTimeMs = lastTimeMs;
    TransportContext eventInternal = (TransportContext) target;

    ContentValues contentValues = new ContentValues();
    contentValues.put("next_request_ms", nextTimeMs);

    // Updates the row first; when no row matches, the key columns are added to the same values and
    // a row is inserted, so an existing backend/priority row is updated in place rather than
    // duplicated.
    int updated =
        database.update(
            "transport_contexts",
            contentValues,
            "backend_name = ? and priority = ?",
            new String[] {eventInternal.backendName, String.valueOf(PriorityMapping.toInt(eventInternal.priority))});

    if (updated < 1) {
      contentValues.put("backend_name", eventInternal.backendName);
      contentValues.put("priority", PriorityMapping.toInt(eventInternal.priority));
      database.insert("transport_contexts", null, contentValues);
    }
    return null;
  }

  @Override
  public void onFailure(Exception e) {
    FailureTracker tracker = (FailureTracker) target;
    // Stores this object's time as the tracker's last failure time; the exception itself is not
    // read.
    tracker.lastFailureMs.set(lastTimeMs);
  }

  public int computeBackoffDelay() {
    Session session = (Session) target;
    // An inactive session always gets 700 ms, whatever time has passed.
    if (!session.isActive()) {
      return 700;
    }

    long currentTime = SystemClock.uptimeMillis();
    // The first active call records the current uptime, so timing is measured from that point.
    if (lastTimeMs == -1) {
      lastTimeMs = currentTime;
    }
    long delta = currentTime - lastTimeMs;
    // Delay grows with the time since the first active call: 60 s gives 1000, 200 s gives 2000,
    // and beyond 300 s gives 4000.
    if (delta <= 120000) {
      return 1000;
    } else if (delta <= 300000) {
      return 2000;
    } else {
      return 4000;
    }
  }

  public void runIfActive(Runnable runnable) {
    AbstractStream stream = (AbstractStream) target;
    // Must run on the worker queue's thread. The runnable runs only while closeCount still equals
    // the value captured in lastTimeMs; a close in between changes the count, so the callback is
    // dropped with a debug log.
    stream.workerQueue.verifyIsCurrentThread();
    if (stream.closeCount == lastTimeMs) {
      runnable.run();
    } else {
      Logger.debug(stream.getClass().getSimpleName(), "stream callback skipped by CloseGuardedRunner.");
    }
  }
}
