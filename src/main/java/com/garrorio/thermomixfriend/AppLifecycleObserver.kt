/*
 * Ties app foreground and background transitions to the store and to Bluetooth error streams. On
 * start it asks the store to observe Bluetooth state and devices, marks the app foregrounded,
 * emits true on foregroundSubject and opens three subscriptions kept in one CompositeDisposable.
 * On stop it marks the app backgrounded, emits false and clears those subscriptions. Start and
 * stop need to alternate so that each start's subscriptions are released before the next start
 * adds new ones.
 */
package com.garrorio.thermomixfriend

import android.content.Context
import app.lifecycle.BleStateCombiner
import app.lifecycle.BleStateProperty
import app.lifecycle.ConnectionErrorHandler
import app.DefaultErrorHandler
import app.lifecycle.DeviceInvalidErrorHandler
import app.lifecycle.FirstBooleanFilter
import app.lifecycle.OverviewNavigator
import app.lifecycle.SubstatePresentProperty
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.state.AppAction
import app.state.AppState
import app.bluetooth.util.Store
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class AppLifecycleObserver(
    val store: Store<AppState, AppAction>,
    val context: Context
) : LifecycleObserver {

    /**
     * A hot subject, so subscribers only see foreground changes emitted after they subscribe.
     */
    val foregroundSubject = PublishSubject.create<Boolean>()
    /**
     * Holds the start-time subscriptions; clear(), unlike dispose(), leaves it usable for the next
     * start.
     */
    val disposables = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        store.send(AppAction.ObserveBleState)
        store.send(AppAction.ObserveBleDevices)
        store.send(AppAction.DidUpdateAppState(true))
        foregroundSubject.onNext(true)

        // combineLatest emits only after both substate presence and Bluetooth state have emitted,
        // then again each time either changes; results that pass FirstBooleanFilter go to
        // OverviewNavigator.
        disposables.add(
            Observable.combineLatest(
                store.select(SubstatePresentProperty),
                store.select(BleStateProperty),
                BleStateCombiner)
                .filter(FirstBooleanFilter)
                .subscribe(OverviewNavigator(this), DefaultErrorHandler)
        )

        // The gateway comes from the global ComponentHolder, which must already hold an
        // AppComponentImpl or the cast throws.
        disposables.add(
            (ComponentHolder.getInstance() as AppComponentImpl)
                .getBluetoothGateway()
                .observeDeviceInvalidErrors()
                // operate on IO thread..
                .subscribeOn(Schedulers.io())
                // .. but observe on main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeviceInvalidErrorHandler(this))
        )

        // Connection errors use the same thread split as the device-invalid stream above.
        disposables.add(
            (ComponentHolder.getInstance() as AppComponentImpl)
                .getBluetoothGateway()
                .observeConnectionErrors()
                // operate on IO thread..
                .subscribeOn(Schedulers.io())
                // .. but observe on main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ConnectionErrorHandler(this))
        )
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        store.send(AppAction.DidUpdateAppState(false))
        foregroundSubject.onNext(false)
        // Disposes all three subscriptions so handlers stop firing in the background.
        disposables.clear()
    }
}
