/*
 * Drives the station overview from its scoped store. onCreate gets the store from the connection
 * monitor and sends the start-up actions. onStart binds each view, and each screen launch, to a
 * store property, and onStop drops all of those bindings. Click handlers are attached in onResume
 * and removed in onPause, so input reaches the store only while the screen is in front. Every
 * store call is null-safe, because a missing store resets navigation instead of failing.
 */
package com.garrorio.thermomixfriend.presentation.overview

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ViewFlipper
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.bluetooth.util.Store
import app.bluetooth.util.applySchedulers
import app.bluetooth.util.navigateToHelpActivity
import app.bluetooth.util.resetNavigation
import app.bluetooth.util.visibilityFromBoolean
import app.cooking.station.state.CookingStationAction
import app.cooking.station.state.FirmwareSearchPresentState
import app.cooking.station.state.OverviewState
import app.cooking.station.state.ScannerPresentState
import app.di.AppComponentImpl
import app.di.ComponentHolder
import app.error.BluetoothError
import app.state.OverviewHintSelector
import app.state.OverviewLevelSelector
import app.state.Scope
import app.state.connectScope
import app.state.overviewScope
import app.state.putExtra
import app.store.result.None
import app.ui.button.ContentViewIndexProperty
import app.ui.button.CookingStationAdapter
import app.ui.button.ErrorProperty
import app.ui.button.FirmwareSearchPresentStateProperty
import app.ui.button.IsErrorPresentProperty
import app.ui.button.IsMyDevicePresentProperty
import app.ui.button.OptionalHelpStateProperty
import app.ui.button.OptionalMoreStateProperty
import app.ui.button.ScannerPresentStateProperty
import app.ui.button.SettingsClickListener
import app.ui.button.SortedCookingStationsProperty
import com.garrorio.thermomixfriend.R
import com.garrorio.thermomixfriend.presentation.firmwaresearch.FirmwareSearchActivity
import com.garrorio.thermomixfriend.presentation.more.MoreActivity
import com.garrorio.thermomixfriend.presentation.more.PresenceMatcher
import com.garrorio.thermomixfriend.presentation.mydevice.MyDeviceActivity
import com.garrorio.thermomixfriend.presentation.scan.ScanActivity
import com.garrorio.uicomponents.android.GarrorioButton
import com.garrorio.uicomponents.android.GarrorioTextView
import firmware.update.reducer.FirmwareAction
import firmware.update.reducer.HelpState
import io.reactivex.disposables.CompositeDisposable

/**
 * Lists the saved stations and opens the scanner, firmware search, device details, help and more
 * screens when the overview state presents them.
 */
class OverviewActivity : AppCompatActivity() {

    companion object {
        /**
         * Set by the onboarding, so the first start of this screen opens the scanner.
         */
        const val EXTRA_START_SCAN_ON_ENTRY = "key.start.scan.on.entry"
    }

    /**
     * Stays null when scope returns nothing; every use goes through a safe call.
     */
    var store: Store<OverviewState, CookingStationAction>? = null
    /**
     * Collects the subscriptions made in onStart; it is emptied in onStop and filled again on the
     * next start.
     */
    private val disposables = CompositeDisposable()
    /**
     * A single adapter for the whole life of the activity; each station emission replaces its list
     * through submitList.
     */
    private val adapter = CookingStationAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById, including the toolbar lookup on the next
        // line.
        setContentView(R.layout.overview)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Without a store, navigation is reset and every later `store?.` call is skipped.
        store = (ComponentHolder.getInstance() as AppComponentImpl).getConnectionMonitor().scope(overviewScope.toLocalValue, overviewScope.toGlobalAction)
        if (store == null) resetNavigation()

        // The adapter is attached once here; onStart only feeds it new lists.
        findViewById<RecyclerView>(R.id.cookingStationList).adapter = adapter

        // OnCreate starts the poll only for a fresh instance; the app state observation and the
        // scan on entry are likewise started once, not again after a recreation.
        store?.send(CookingStationAction.OnCreate(savedInstanceState))
        if (savedInstanceState == null) {
            store?.send(CookingStationAction.ObserveAppState)
            // The extra defaults to false, so a launch without it never starts a scan.
            if (intent.getBooleanExtra(EXTRA_START_SCAN_ON_ENTRY, false)) {
                // true is the animateIn flag, which the app reducer reads as animated.
                store?.send(CookingStationAction.DidInitiateScan(true))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.overview, menu)
        // Returning true makes the inflated menu visible.
        return true
    }

    /**
     * Handled items return true so the framework stops searching; any other item goes to the
     * default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.addDevice -> {
            store?.send(CookingStationAction.DidInitiateScan(true))
            true
        }
        R.id.more -> {
            // The more item only sends DidStartCharacteristics; the More screen itself opens only
            // through the more-state subscription in onStart.
            store?.send(CookingStationAction.DidStartCharacteristics)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // Without a store nothing is subscribed, and the views keep what the layout set.
        store?.let { store ->
            disposables.add(store.observe(SortedCookingStationsProperty.instance)
                .applySchedulers()
                .subscribe { stations -> adapter.submitList(stations) })

            // Shows the flipper child the state names, for example 0 for its first child.
            disposables.add(store.observe(ContentViewIndexProperty.instance)
                .applySchedulers()
                .subscribe { contentViewIndex -> findViewById<ViewFlipper>(R.id.contentFlipper).displayedChild = contentViewIndex })

            // This flag and showError both set errorView's visibility, so whichever emits last
            // decides.
            disposables.add(store.observe(IsErrorPresentProperty.instance)
                .applySchedulers()
                .subscribe { isErrorPresent -> findViewById<View>(R.id.errorView).visibilityFromBoolean(isErrorPresent) })

            // NONE errors are dropped before showError, so this stream never hides the panel;
            // hiding comes only from the flag stream above.
            disposables.add(store.observe(ErrorProperty.instance)
                .filter { !it.isNone() }
                .applySchedulers()
                .subscribe { error -> showError(error) })

            // Each screen opens when its present flag is set; the screen clears the flag when it
            // closes, so returning here does not open it again.
            disposables.add(store.observe(ScannerPresentStateProperty.instance)
                .filter { it != ScannerPresentState.NOT_PRESENT }
                .applySchedulers()
                .subscribe { scannerPresentState ->
                    val enterAnimation = if (scannerPresentState == ScannerPresentState.SHOULD_SHOW_WITH_ANIM) R.anim.slide_in_up else R.anim.noop_anim
                    // Only the scanner is given connectScope in its intent; SHOULD_SHOW_WITH_ANIM
                    // slides it up, and any other present value opens it with noop_anim, without
                    // motion.
                    present(ScanActivity::class.java, enterAnimation, connectScope)
                })

            // Only SHOULD_SHOW_WITH_ANIM opens firmware search; unlike the scanner, other present
            // values are ignored here.
            disposables.add(store.observe(FirmwareSearchPresentStateProperty.instance)
                .filter { it == FirmwareSearchPresentState.SHOULD_SHOW_WITH_ANIM }
                .applySchedulers()
                .subscribe { present(FirmwareSearchActivity::class.java, R.anim.slide_in_up) })

            // Opens device details on each true value; false values are filtered out.
            disposables.add(store.observe(IsMyDevicePresentProperty.instance)
                .filter { it }
                .applySchedulers()
                .subscribe { present(MyDeviceActivity::class.java, R.anim.slide_in_from_right) })

            // Help and more stay present while their state changes, so only a switch from
            // absent to present opens them.
            disposables.add(store.observe(OptionalHelpStateProperty.instance)
                .distinctUntilChanged(PresenceMatcher)
                .filter { it != None }
                .applySchedulers()
                .subscribe {
                    // The help scope is built from overviewScope, not from the emitted value, and
                    // the cast fixes its type for navigateToHelpActivity.
                    @Suppress("UNCHECKED_CAST")
                    navigateToHelpActivity(overviewScope.scope(OverviewLevelSelector, CookingStationAction.helpPrism.embed) as Scope<HelpState, FirmwareAction>)
                })

            disposables.add(store.observe(OptionalMoreStateProperty.instance)
                .distinctUntilChanged(PresenceMatcher)
                .filter { it != None }
                .applySchedulers()
                .subscribe {
                    // As with help, the scope comes from overviewScope, here with the more prism,
                    // and the screen slides in from the right.
                    present(MoreActivity::class.java, R.anim.slide_in_from_right, overviewScope.scope(OverviewHintSelector, CookingStationAction.morePrism.embed))
                })
        }
    }

    override fun onResume() {
        super.onResume()

        // Rebound on every resume; each click sends the tapped station's device address, not the
        // station itself.
        adapter.onStationClick = { station -> store?.send(CookingStationAction.DidTapUpdate(station.deviceAddress)) }
        adapter.onStationDetailsClick = { station -> store?.send(CookingStationAction.DidTapDetails(station.deviceAddress)) }
        // The help click sends DidStopScan, not a help action.
        adapter.onHelpClick = { store?.send(CookingStationAction.DidStopScan) }
        findViewById<View>(R.id.addDeviceButton).setOnClickListener { store?.send(CookingStationAction.DidInitiateScan(true)) }
    }

    override fun onPause() {
        super.onPause()

        // Taps while paused send nothing.
        adapter.onStationClick = null
        adapter.onStationDetailsClick = null
        adapter.onHelpClick = null
        // Passing null removes the button's listener, matching the adapter callbacks cleared
        // above.
        findViewById<View>(R.id.addDeviceButton).setOnClickListener(null)
    }

    override fun onStop() {
        super.onStop()
        // clear, unlike dispose, keeps the container usable, so the next onStart can add
        // subscriptions again.
        disposables.clear()
    }

    /**
     * Runs only when the activity finishes itself; a configuration change recreates the activity
     * without calling finish, so the poll keeps running through a rotation.
     */
    override fun finish() {
        super.finish()
        // Stops the poll and the app state observation.
        store?.send(CookingStationAction.DidDisconnect)
    }

    /**
     * Fills the error panel and its settings button; NONE hides the panel.
     */
    fun showError(error: BluetoothError) {
        // Visibility is set before the early return, so a NONE error still hides the panel.
        findViewById<View>(R.id.errorView).visibilityFromBoolean(!error.isNone())
        if (error.isNone()) return

        findViewById<GarrorioTextView>(R.id.errorTitle).setText(error.title)
        findViewById<GarrorioTextView>(R.id.errorDescription).setText(error.description)
        findViewById<GarrorioButton>(R.id.errorButton).run {
            setText(error.buttonText)
            // A new listener is set for each error, so the button acts on the error shown last.
            setOnClickListener(SettingsClickListener(this@OverviewActivity, error))
        }
    }

    /**
     * The overview itself always stays still with noop_anim; only the new screen animates.
     */
    private fun present(screen: Class<out Activity>, @AnimRes enterAnimation: Int, scope: Scope<*, *>? = null) {
        val intent = Intent(this, screen)
        // Screens opened without a scope get no extra at all.
        scope?.let { intent.putExtra(it) }
        // makeCustomAnimation applies the first animation to the screen being opened and the
        // second to this one.
        startActivity(intent, ActivityOptions.makeCustomAnimation(this, enterAnimation, R.anim.noop_anim).toBundle())
    }
}
