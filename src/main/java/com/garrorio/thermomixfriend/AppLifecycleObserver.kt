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
import app.di.AppInjector
import app.state.AppAction
import app.state.AppState
import app.bluetooth.util.Store
import n.m.e
import n.m.i
import n.m.q_2
import r.a.e0.c
import r.a.j
import r.a.w.b

/**
 * Both handlers expect AppInjector.appComponent to already be an AppComponentImpl, as
 * BaseApplication.onCreate sets it.
 */
class AppLifecycleObserver(
    val store: Store<AppState, AppAction>,
    val context: Context
) : i {

    val foregroundSubject = c<Boolean>()
    val disposables = b()

    @q_2(e.a.ON_START)
    fun onAppForegrounded() {
        // These three sends happen before foregroundSubject emits true.
        store.send(AppAction.DefaultAction)
        store.send(AppAction.Refresh)
        store.send(AppAction.DidUpdateAppState(true))
        foregroundSubject.f(true)

        // A new set of three subscriptions is added on every start, and all of them go into
        // disposables.
        disposables.c(
            j.j(
                store.select(SubstatePresentProperty),
                store.select(BleStateProperty),
                BleStateCombiner)
                .t(FirstBooleanFilter)
                .K(OverviewNavigator(this), DefaultErrorHandler, r.a.z.b.a.c, r.a.z.b.a.d)
        )

        // The cast throws if appComponent is null or of another type.
        disposables.c(
            (AppInjector.appComponent as AppComponentImpl)
                .getBluetoothGateway()
                .observeDeviceInvalidErrors()
                // operate on IO thread..
                .M(r.a.d0.a.c)
                // .. but observe on main thread
                .G(r.a.v.a.a.a())
                .K(DeviceInvalidErrorHandler(this), r.a.z.b.a.e, r.a.z.b.a.c, r.a.z.b.a.d)
        )

        disposables.c(
            (AppInjector.appComponent as AppComponentImpl)
                .getBluetoothGateway()
                .observeConnectionErrors()
                // operate on IO thread..
                .M(r.a.d0.a.c)
                // .. but observe on main thread
                .G(r.a.v.a.a.a())
                .K(ConnectionErrorHandler(this), r.a.z.b.a.e, r.a.z.b.a.c, r.a.z.b.a.d)
        )
    }

    @q_2(e.a.ON_STOP)
    fun onAppBackgrounded() {
        // Same order as on start: the store is told first, then foregroundSubject, then
        // disposables.
        store.send(AppAction.DidUpdateAppState(false))
        foregroundSubject.f(false)
        disposables.d()
    }
}
