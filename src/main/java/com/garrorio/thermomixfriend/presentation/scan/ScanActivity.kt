/*
 * Runs a nearby-device scan screen whose state comes from a store. That store is scoped from the
 * connection monitor using a scope carried in the launching intent. onStart sends StartScan and
 * subscribes to the device list, content index, progress indicator, connect trigger and help
 * state, and onStop sends Close and clears those subscriptions. Click callbacks exist only between
 * onResume and onPause. A connect stage opens ConnectActivity for a result, and an OK result
 * closes this screen too, with no exit animation.
 */
package com.garrorio.thermomixfriend.presentation.scan

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.ViewFlipper
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.scan.NearbyDevice as ScannedDevice
import app.storage.SavedDevice
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.help.state.HelpSelector
import app.state.connectScope
import app.state.getScopeExtra
import app.help.state.ScannerEvent
import app.help.state.ScannerState
import app.scan.ui.ConnectPresentProperty
import app.scan.ui.NearbyDeviceAdapter
import app.scan.ui.NearbyDeviceViewModel
import app.scan.ui.NearbyDevicesProperty
import app.scan.ui.OptionalHelpStateProperty
import app.scan.ui.ScanContentViewIndexProperty
import app.scan.ui.ScanIndicatorVisibleProperty
import app.bluetooth.util.Store
import app.bluetooth.util.filterSome as flattenOptionObservable
import app.bluetooth.util.navigateToHelpActivity
import app.modules.main.util.observeOnMain
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.visibilityFromBoolean
import com.garrorio.thermomixfriend.R
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioToolbar
import io.reactivex.disposables.CompositeDisposable

class ScanActivity : AppCompatActivity() {

    /**
     * This is null when no scope store exists. resetNavigation is then called and every send is
     * skipped.
     */
    var store: Store<ScannerState, ScannerEvent>? = null

    val disposables = CompositeDisposable()

    val adapter = NearbyDeviceAdapter()

    /**
     * finish() uses this. It switches to noop_anim when the connect screen returns RESULT_OK.
     */
    @AnimRes var finishAnimation = R.anim.slide_out_down

    override fun onBackPressed() {
        super.onBackPressed()
        store?.send(ScannerEvent.Dismiss)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scan_activity)

        val toolbar = findViewById<GarrorioToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
        }

        // The intent must carry the scope extra. Its toLocalValue and toGlobalAction narrow the
        // monitor's store to this screen.
        val intent = this.intent!!
        val scope = intent.getScopeExtra<ScannerState, ScannerEvent>()
        val connectionMonitor = (ComponentHolder.getInstance() as AppComponentImpl).connectionMonitor
        val scopeStore = connectionMonitor.scope(scope.toLocalValue, scope.toGlobalAction)

        if (scopeStore != null) {
            store = scopeStore
        } else {
            resetNavigation(this)
        }

        val nearbyDevicesList = findViewById<RecyclerView>(R.id.nearbyDevicesList)
        nearbyDevicesList.adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                store?.send(ScannerEvent.Dismiss)
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // Because the callbacks are removed here, taps reach the store only while the activity is
        // resumed, and onResume installs them again.
        adapter.onDeviceClick = null
        adapter.onHelpClick = null
        findViewById<GarrorioButton>(R.id.scanEmptyHelpButton).setOnClickListener(null)
    }

    override fun onResume() {
        super.onResume()

        adapter.onDeviceClick = { device ->
            store?.send(ScannerEvent.DidTapSaveDevice(SavedDevice(device.deviceAddress, device.identNumber)))
        }
        adapter.onHelpClick = {
            store?.send(ScannerEvent.Retry)
        }

        val scanEmptyHelpButton = findViewById<GarrorioButton>(R.id.scanEmptyHelpButton)
        scanEmptyHelpButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                store?.send(ScannerEvent.Retry)
            }
        })
    }

    override fun onStart() {
        super.onStart()

        store?.let { store ->

            store.send(ScannerEvent.StartScan)

            disposables.add(store.observe(NearbyDevicesProperty)
                    .observeOnMain()
                    .subscribe { value ->
                        @Suppress("UNCHECKED_CAST")
                        val nearbyDevices = value as List<ScannedDevice>
                        val nearbyDeviceModels = nearbyDevices.map {
                            // A null address or ident number becomes an empty string in the view
                            // model.
                            NearbyDeviceViewModel(it.deviceAddress ?: "", it.identNumber ?: "")
                        }
                        // Only refresh the list when the devices actually changed.
                        if (adapter.devices != nearbyDeviceModels) {
                            adapter.devices = nearbyDeviceModels
                            // This rebinds the whole list, so the equality check above keeps
                            // identical emissions from triggering it.
                            adapter.notifyDataSetChanged()
                        }
                    })

            disposables.add(store.observe(ScanContentViewIndexProperty)
                    .observeOnMain()
                    .subscribe { value ->
                        findViewById<ViewFlipper>(R.id.contentFlipper).displayedChild = value as Int
                    })

            disposables.add(store.observe(ScanIndicatorVisibleProperty)
                    .observeOnMain()
                    .subscribe { indicatorVisible ->
                        findViewById<ProgressBar>(R.id.titleProgress).visibilityFromBoolean(indicatorVisible as Boolean)
                    })

            disposables.add(store.observe(ConnectPresentProperty)
                    .filter(TrueFilter.instance)
                    .observeOnMain()
                    .subscribe {
                        // onActivityResult matches request code 1000. The new screen slides in
                        // while this one stays still through noop_anim.
                        startActivityForResult(Intent(this, ConnectActivity::class.java),
                                1000, ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.noop_anim).toBundle())
                    })

            disposables.add(store.observe(OptionalHelpStateProperty)
                    .observeOnMain()
                    .distinctUntilChanged(SameNonenessComparator.instance)
                    .flattenOptionObservable()
                    .subscribe {
                        // The help screen's scope is built from connectScope with HelpSelector,
                        // and its actions are wrapped by ScannerEvent.actionWrapper.embed.
                        val destinationScope = connectScope.scope(HelpSelector, ScannerEvent.actionWrapper.embed)
                        navigateToHelpActivity(this, destinationScope)
                    })
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.noop_anim, finishAnimation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the connect screen's result counts, and only while a store exists. OK finishes this
        // screen without an exit animation, and any other result leaves it open.
        if (requestCode == 1000 && store != null) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                finishAnimation = R.anim.noop_anim
                finish()
            }
        }
    }

    override fun onDestroy() {
        // Back is sent only when the activity is really finishing, not when it is recreated.
        if (isFinishing) {
            store?.send(ScannerEvent.Back)
        }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()

        // Close is sent on every stop. The next onStart sends StartScan and subscribes again.
        store?.send(ScannerEvent.Close)
        disposables.clear()
    }
}
