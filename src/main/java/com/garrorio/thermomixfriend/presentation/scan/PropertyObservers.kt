/*
 * Gives the connect and scan screens' stores one observe overload per app.scan.ui property object,
 * each returning an Observable of that property's value. Every overload hands one private helper a
 * reference to the whole state and a lambda that indexes the property with it. The helper selects
 * the full state, maps it through the lambda and drops consecutive equal values. All overloads
 * share that helper, so a new property needs only one more two-line overload with the right store
 * and value types.
 */
package com.garrorio.thermomixfriend.presentation.scan

import app.bluetooth.scan.NearbyDevice
import app.bluetooth.util.Store
import app.help.connect.ConnectResult
import app.help.connect.ConnectState
import app.help.connect.FinishState
import app.help.connect.HelpAction
import app.help.state.ScannerEvent
import app.help.state.ScannerState
import app.scan.ui.ButtonLoadingViewProperty
import app.scan.ui.ConnectPresentProperty
import app.scan.ui.ConnectStageProperty
import app.scan.ui.ConnectedStageProperty
import app.scan.ui.ContentViewIndexProperty
import app.scan.ui.FinishStateProperty
import app.scan.ui.InitialStageProperty
import app.scan.ui.NearbyDevicesProperty
import app.scan.ui.OptionalHelpStateProperty
import app.scan.ui.ScanContentViewIndexProperty
import app.scan.ui.ScanIndicatorVisibleProperty
import app.store.result.Option
import firmware.update.reducer.HelpState
import io.reactivex.Observable
import kotlin.reflect.KProperty1

// Store.observe takes a property reference; the property objects of app.scan.ui read their value
// with get(state) instead. These give the scan screens' stores the same observe for them: the
// value read from every new state, each change once.

private val ConnectState.whole: ConnectState get() = this

/**
 * An identity property for each state type: select takes a KProperty1, and a reference to
 * ScannerState::whole or ConnectState::whole makes select hand over the entire state for get to
 * read from.
 */
private val ScannerState.whole: ScannerState get() = this

/**
 * Equality decides what counts as a change. distinctUntilChanged compares each mapped value with
 * the one before, so a new state whose property value equals the last emits nothing. The first
 * state always emits.
 */
private fun <State : Any, Value : Any> Store<State, *>.observe(
    whole: KProperty1<State, State>,
    get: (State) -> Value
): Observable<Value> = select(whole).map { get(it) }.distinctUntilChanged()

/**
 * Connect store overloads: each differs only in the property type, which picks the overload and
 * fixes the value type. property[it] applies the property's get operator to the current
 * ConnectState.
 */
fun Store<ConnectState, HelpAction>.observe(property: ContentViewIndexProperty): Observable<Int> =
        observe(ConnectState::whole) { property[it] }

fun Store<ConnectState, HelpAction>.observe(property: InitialStageProperty): Observable<Boolean> =
        observe(ConnectState::whole) { property[it] }

fun Store<ConnectState, HelpAction>.observe(property: ButtonLoadingViewProperty): Observable<Boolean> =
        observe(ConnectState::whole) { property[it] }

fun Store<ConnectState, HelpAction>.observe(property: ConnectedStageProperty): Observable<ConnectResult> =
        observe(ConnectState::whole) { property[it] }

fun Store<ConnectState, HelpAction>.observe(property: ConnectStageProperty): Observable<Boolean> =
        observe(ConnectState::whole) { property[it] }

fun Store<ConnectState, HelpAction>.observe(property: FinishStateProperty): Observable<FinishState> =
        observe(ConnectState::whole) { property[it] }

/**
 * Scanner store overloads, the same shape over ScannerState. The optional help state arrives
 * wrapped in Option, so its absence is a value that can be emitted, which RxJava 2 would not allow
 * for null.
 */
fun Store<ScannerState, ScannerEvent>.observe(property: NearbyDevicesProperty): Observable<List<NearbyDevice>> =
        observe(ScannerState::whole) { property[it] }

fun Store<ScannerState, ScannerEvent>.observe(property: ScanContentViewIndexProperty): Observable<Int> =
        observe(ScannerState::whole) { property[it] }

fun Store<ScannerState, ScannerEvent>.observe(property: ScanIndicatorVisibleProperty): Observable<Boolean> =
        observe(ScannerState::whole) { property[it] }

fun Store<ScannerState, ScannerEvent>.observe(property: ConnectPresentProperty): Observable<Boolean> =
        observe(ScannerState::whole) { property[it] }

fun Store<ScannerState, ScannerEvent>.observe(property: OptionalHelpStateProperty): Observable<Option<HelpState>> =
        observe(ScannerState::whole) { property[it] }
