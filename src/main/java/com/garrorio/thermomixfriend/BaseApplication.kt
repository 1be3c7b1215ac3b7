/*
 * Serves as the application entry point: it builds the dependency component once, takes the store
 * and lifecycle observer from it, and registers the observer with the process lifecycle so
 * foreground and background events reach it. It also plants debug logging, starts crash reporting
 * and installs a global RxJava error handler.
 */
package com.garrorio.thermomixfriend

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import app.lifecycle.UncaughtErrorHandler
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.di.AppModule
import app.di.ApplicationModule
import app.di.ServiceModule
import app.state.AppAction
import app.state.AppState
import app.bluetooth.util.Store
import app.bluetooth.util.isDebug
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.crashes.Crashes
import io.reactivex.plugins.RxJavaPlugins
import timber.log.Timber

class BaseApplication : Application() {

    lateinit var store: Store<AppState, AppAction>
    lateinit var appLifecycleObserver: AppLifecycleObserver

    override fun onCreate() {
        super.onCreate()

        if (applicationContext.isDebug) {
            // plant a debug tree into the logger's forest
            Timber.plant(Timber.DebugTree())
        }

        // Builds the component only when none exists, so an instance set earlier is kept.
        if (ComponentHolder.instance == null) {
            ComponentHolder.instance =
                AppComponentImpl(
                    AppModule(this),
                    ApplicationModule(),
                    ServiceModule()
                )
        }
        val component = ComponentHolder.instance as AppComponentImpl
        store = component.storeProvider.get()
        appLifecycleObserver = component.appLifecycleObserverProvider.get()

        // The process lifecycle reports start and stop for the whole app, not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        AppCenter.start(this, "AppCenterSecret", Crashes::class.java)
        RxJavaPlugins.setErrorHandler(UncaughtErrorHandler(this))
    }
}
