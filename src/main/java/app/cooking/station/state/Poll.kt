package app.cooking.station.state

import app.bluetooth.util.ObservableWrapper
import app.bluetooth.util.toEffect
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * Emits the action every [interval] seconds, first after one interval, until cancelled with
 * [pollFilterTypeEqual]; starting it again replaces a poll already running under that id.
 */
fun <Action> poll(
    action: ObservableWrapper<Action>,
    pollFilterTypeEqual: Any,
    interval: Long,
    scheduler: Scheduler
): ObservableWrapper<Action> = Observable.interval(interval, interval, TimeUnit.SECONDS, scheduler)
    .concatMap { action }
    .toEffect()
    .cancellable(pollFilterTypeEqual, cancelInFlight = true)
