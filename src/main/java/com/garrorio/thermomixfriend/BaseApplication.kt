package com.garrorio.thermomixfriend

import android.app.Application
import app.lifecycle.UncaughtErrorHandler
import app.di.AppComponentImpl
import app.di.AppInjector
import app.di.AppModule
import app.di.ApplicationModule
import app.di.ServiceModule
import app.state.AppAction
import app.state.AppState
import app.bluetooth.util.Store
import app.util.isDebug
import com.microsoft.appcenter.crashes.Crashes
import p.f.a.j

class BaseApplication : Application() {

    lateinit var store: Store<AppState, AppAction>
    lateinit var appLifecycleObserver: AppLifecycleObserver

    override fun onCreate() {
        super.onCreate()

        if (applicationContext.isDebug) {
            // plant a debug tree into the logger's forest
            val tree = y.a.a.b()
            // Planting y.a.a.d into itself is refused with IllegalArgumentException.
            if (tree === y.a.a.d) {
                throw IllegalArgumentException("Cannot plant Timber into itself.")
            }
            val forest = y.a.a.b
            // Adding to the forest and rebuilding y.a.a.c under one lock keeps the array in step
            // with the list when two threads plant at once.
            synchronized(forest) {
                forest.add(tree)
                y.a.a.c = forest.toTypedArray()
            }
        }

        // A component assigned earlier is kept, and only a missing one is built here.
        if (AppInjector.appComponent == null) {
            AppInjector.appComponent =
                AppComponentImpl(
                    AppModule(this),
                    ApplicationModule(),
                    ServiceModule()
                )
        }
        // Throws if appComponent was set earlier to a type other than AppComponentImpl.
        val component = AppInjector.appComponent as AppComponentImpl
        store = component.storeProvider.get()
        appLifecycleObserver = component.appLifecycleObserverProvider.get()

        n.m.r_2.j.g.a(appLifecycleObserver)

        val appCenter = j.c()
        synchronized(appCenter) {
            appCenter.a(this, "AppCenterSecret", true, arrayOf(Crashes::class.java))
        }
        r.a.c0.a.a_3 = UncaughtErrorHandler(this)
    }
}
