/*
 * Wraps any ObservableSource as an effect Observable; Update and Reducer name the reducer contract
 * that returns such effects. Cancellation goes through one companion map, shared by all instances
 * and locked on itself. Each cancellable subscription adds its own stop subject under its id.
 * Stopping an id removes the whole set and signals every subject in it, which ends those runs
 * through takeUntil.
 */
package app.bluetooth.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.Callable

typealias Update<Value, Action> = Pair<Value, List<ObservableWrapper<out Action>>>
typealias Reducer<Value, Action> = (Value, Action) -> Update<Value, Action>

/**
 * An effect: the actions it emits are sent back to the store. A cancellable effect stops when an
 * effect made by [cancel] with the same id is subscribed.
 */
class ObservableWrapper<T>(private val source: ObservableSource<T>) : Observable<T>() {

    constructor(value: T) : this(Observable.just(value))

    override fun subscribeActual(observer: Observer<in T>) = source.subscribe(observer)

    /** Maps each value and stays an effect. */
    fun <R> map(mapper: (T) -> R): ObservableWrapper<R> = ObservableWrapper(map(Function<T, R> { mapper(it) }))

    // defer builds this once per subscription; with cancelInFlight, runs already registered under
    // id are stopped before the new one registers.
    fun cancellable(id: Any, cancelInFlight: Boolean = false): ObservableWrapper<T> = ObservableWrapper(defer {
        if (cancelInFlight) {
            stop(id)
        }
        val stopSignal = PublishSubject.create<Unit>()
        synchronized(inFlight) { inFlight.getOrPut(id) { mutableSetOf() }.add(stopSignal) }
        // doFinally drops the subject on completion, error or disposal; an emptied set stays under
        // its id until the next stop.
        takeUntil(stopSignal).doFinally { synchronized(inFlight) { inFlight[id]?.remove(stopSignal) } }
    })

    companion object {
        private val inFlight = HashMap<Any, MutableSet<PublishSubject<Unit>>>()

        private fun stop(id: Any) {
            synchronized(inFlight) { inFlight.remove(id)?.toList() }?.forEach { it.onNext(Unit) }
        }

        // The stop runs when the returned effect is subscribed, not when cancel is called; the
        // effect then completes with no items.
        fun <T> cancel(id: Any): ObservableWrapper<T> = fromCompletable(Completable.fromAction { stop(id) })

        fun <T> fromCompletable(completable: Completable): ObservableWrapper<T> = ObservableWrapper(completable.toObservable())

        /** Runs the work when the effect is subscribed, and emits nothing. */
        class DeferredWork<T>(private val work: () -> Unit) : Callable<ObservableSource<T>> {
            override fun call(): ObservableSource<T> {
                work()
                return empty()
            }
        }
    }
}
