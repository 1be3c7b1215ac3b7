/*
 * Shows a splash layout while the store decides which screen to open first. onCreate gets a child
 * store from the app component's connection monitor. onStart sends StartAction and watches the
 * selected start screen. When DEVICE_LIST or LAST_USED arrives, it sends ReadyAction, navigates
 * and finishes. Subscriptions are collected in disposables and cleared in onStop, so each start
 * subscribes again.
 */
package com.garrorio.thermomixfriend.presentation.splash

import android.app.Activity
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.garrorio.thermomixfriend.R

import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.splash.SplashAction
import app.splash.SplashState
import app.splash.StartScreen
import app.start.ui.DeviceSelectionMapper
import app.start.ui.ScanStateAddressSelector
import app.common.base.ui.splash.navigateToDeviceList
import app.common.base.ui.splash.navigateToLastUsedDevice
import app.bluetooth.util.Store
import app.bluetooth.util.applySchedulers

import io.reactivex.disposables.CompositeDisposable

class SplashScreenActivity : AppCompatActivity() {

    /**
     * Null until onCreate assigns it; onStart uses store?.run, so nothing is sent or observed
     * while it is null.
     */
    var store: Store<SplashState, SplashAction>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ComponentHolder.getInstance()
        setContentView(R.layout.splash_activity)

        val connectionMonitor = (ComponentHolder.getInstance() as AppComponentImpl).connectionMonitor
        // Created once per activity instance, so the same store is kept across stop and start
        // cycles but replaced if the activity is recreated.
        store = connectionMonitor.createChildStore(ScanStateAddressSelector, DeviceSelectionMapper)
    }

    override fun onStart() {
        super.onStart()
        store?.run {
            // Sent on every onStart before observing, so returning from the background starts the
            // selection again.
            this.send(SplashAction.StartAction)
            val disposable = this.observe(SplashState::selectedStartScreen)
                .applySchedulers().subscribe({
                    // The navigation is created first, the store is told it is ready, then it runs
                    val navigation: () -> Unit
                    // Any other start screen value returns early without navigating, leaving the
                    // splash shown until a later emission.
                    when (it) {
                        StartScreen.DEVICE_LIST -> {
                            navigation = { this@SplashScreenActivity.navigateToDeviceList() }
                            this@SplashScreenActivity.store?.send(SplashAction.ReadyAction)
                        }
                        StartScreen.LAST_USED -> {
                            navigation = { this@SplashScreenActivity.navigateToLastUsedDevice() }
                            this@SplashScreenActivity.store?.send(SplashAction.ReadyAction)
                        }
                        else -> return@subscribe
                    }
                    navigation()
                    // Finishing removes the splash from the back stack once the next screen has
                    // been started.
                    this@SplashScreenActivity.finish()
                })
            disposables.add(disposable)
        }
    }

    override fun onStop() {
        super.onStop()
        // clear rather than dispose, so the same CompositeDisposable can accept new subscriptions
        // in the next onStart.
        disposables.clear()
    }

    /**
     * Initialized at construction despite its position, so it exists before any lifecycle callback
     * uses it.
     */
    val disposables = CompositeDisposable()

    /**
     * What the splash navigation starts the next screen from.
     */
    class Navigator(val activity: Activity)
}
